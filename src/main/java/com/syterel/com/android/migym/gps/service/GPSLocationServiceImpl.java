package com.syterel.com.android.migym.gps.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.Info.LocationData;

import java.util.Observer;

/**
 * The device's location through the platform's LocationManager: the first fix is stored in
 * GymManager and the observer is told true; it is told false when no provider is on.
 */
public class GPSLocationServiceImpl implements LocationListener {

	private final LocationManager locationManager;
	private final Context context;
	private LocationData locationData;
	private Observer observer;

	public GPSLocationServiceImpl(LocationData locationData) {
		this.locationData = locationData;
		context = locationData.getContext();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * This asks both the GPS and network providers. The first fix from either one completes the
	 * observer. The observer hears false at once when neither provider could be asked.
	 */
	public void getUserLocation(LocationData locationData, Observer observer) {
		this.locationData = locationData;
		this.observer = observer;
		boolean requested = false;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager != null && locationManager.isProviderEnabled(provider)) {
					// A time and distance of 0 ask for every fix. Fixes are delivered on the main
					// looper and keep coming until removeLocationUpdates is called.
					locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
					requested = true;
				}
			} catch (SecurityException e) {
				// no permission for this provider: the others may still answer
			}
		}
		if (!requested) {
			observer.update(null, false);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		locationData.setLocation(location);
		GymManager.getInstance(context).setLocation(location.getLatitude(), location.getLongitude());
		// The observer is cleared before it is told, so only the first fix is reported. Later
		// fixes still update locationData and GymManager.
		Observer waiting = observer;
		observer = null;
		if (waiting != null) {
			waiting.update(null, true);
		}
	}

	/** Stops telling the observer. */
	public void unRegisterListeners() {
		// Location updates keep running until removeLocationUpdates is called.
		observer = null;
	}

	/** Stops the location updates. */
	public void removeLocationUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
