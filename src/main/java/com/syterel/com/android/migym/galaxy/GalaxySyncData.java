package com.syterel.com.android.migym.galaxy;

import android.content.Context;

import com.syterel.com.android.migym.galaxy.account.LoginSyncData;

/**
 * The full refresh of the fitness data that a screen asks for: LoginSyncData's refresh, run on
 * its own.
 */
public class GalaxySyncData extends LoginSyncData {

	public GalaxySyncData(Context context, String loadingMessage) {
		super(context, loadingMessage);
	}

	/** Downloads the goal, challenges and workouts; the observers are told when all are in. */
	public void getActiveGoals() {
		// collectNetpulseData is LoginSyncData's; this class adds no step of its own.
		collectNetpulseData();
	}
}
