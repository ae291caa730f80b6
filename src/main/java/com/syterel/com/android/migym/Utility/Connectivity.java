package com.syterel.com.android.migym.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the device's network for the feedback mail.
 */
public class Connectivity {

	/** The network's type and subtype, such as "WIFI" or "MOBILE LTE", or "none" offline. */
	public static String describeNetwork(Context context) {
		// Unlike CheckConnectivity.checkNow, this does not accept a null context.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		String subtype = info.getSubtypeName();
		// The subtype is dropped when null or empty, so Wi-Fi reads "WIFI" with no trailing space.
		return subtype == null || subtype.length() == 0 ? info.getTypeName() : info.getTypeName() + " " + subtype;
	}
}
