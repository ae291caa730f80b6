/*
 * Reports whether the GPS provider is enabled, asking the LocationManager fetched from the stored
 * context on each call.
 */
package com.syterel.com.android.migym.gps;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the device's GPS is switched on.
 */
public class GPSUtilityAgent {

	private final Context context;

	public GPSUtilityAgent(Context context) {
		this.context = context;
	}

	public boolean checkGpsStatus() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager counts as off instead of throwing.
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
