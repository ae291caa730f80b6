/*
 * checkNow only reports whether the active network is connected; connectivityMessage must be
 * called separately to tell the user there is no network.
 */
package com.syterel.com.android.migym.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.syterel.com.migym.tilton.R;

/**
 * Tells whether the device is online.
 */
public class CheckConnectivity {

	/**
	 * Returns false for a null context, a missing ConnectivityManager or no active network, and
	 * true only when the active network reports isConnected.
	 */
	public Boolean checkNow(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the no-network message. */
	public void connectivityMessage(Context context) {
		// Unlike checkNow, this needs a non-null context; the toast stays up for
		// Toast.LENGTH_LONG.
		Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show();
	}
}
