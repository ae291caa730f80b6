/*
 * Pairs a Context with a Location. The time, accuracy and provider getters read through to the
 * Location and return 0, 0 and null while none is set.
 */
package com.syterel.com.android.migym.Data.Info;

import android.content.Context;
import android.location.Location;

/**
 * The last device location fix and the context that asked for it.
 */
public class LocationData {
	private Context context;
	private Location location;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Milliseconds since the epoch, as Location.getTime gives them; 0 also stands for no fix.
	 */
	public long getTime() {
		return location == null ? 0 : location.getTime();
	}

	public float getAccuracy() {
		return location == null ? 0 : location.getAccuracy();
	}

	public String getProvider() {
		return location == null ? null : location.getProvider();
	}
}
