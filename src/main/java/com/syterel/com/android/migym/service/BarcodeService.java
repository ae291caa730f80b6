package com.syterel.com.android.migym.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.Utilities;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the member's barcode with the server for rewards; observers get the member's points
 * (an Integer, 0 when the server does not answer).
 */
public class BarcodeService extends ServerRequest {

	public BarcodeService(Context context) {
		super(context);
	}

	public void registerUserWithBarcode(String barcode, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", String.valueOf(Utilities.getDeviceId(context)));
		params.put("barcode", barcode);
		post("/barcode/register", params, new Reply() {
			@Override
			public Object read(String body) {
				try {
					// A reply that is not JSON, or has no integer points, gives 0. So 0 also
					// stands for no answer.
					return new JSONObject(body).getInt("points");
				} catch (Exception e) {
					return 0;
				}
			}
		});
	}
}
