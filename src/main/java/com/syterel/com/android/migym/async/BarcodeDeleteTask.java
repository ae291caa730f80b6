package com.syterel.com.android.migym.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.URLEncoder;

/**
 * Removes a barcode the device registered with the server (the counterpart of
 * BarcodeRegisterTask, at the same address).
 */
public class BarcodeDeleteTask extends AsyncTask<Void, Void, Integer> {

	private final String url;

	public BarcodeDeleteTask(Context context, String barcode) {
		String encoded;
		try {
			encoded = URLEncoder.encode(String.valueOf(barcode), "UTF-8");
		} catch (Exception e) {
			encoded = String.valueOf(barcode);
		}
		url = GymConstants.barcodeApi + GymConfig.getInstance().getCloud_db_directory() + GymConstants.devices
				+ Utilities.getDeviceId(context) + "?barcodeValue=" + encoded;
	}

	@Override
	protected Integer doInBackground(Void... nothing) {
		try {
			return new DefaultHttpClient().execute(new HttpDelete(url)).getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.e("BarcodeDeleteTask", "The barcode cannot be removed", e);
			return -1;
		}
	}
}
