package com.syterel.com.android.migym.Business;

import android.content.Context;

import com.syterel.com.android.migym.Data.Info.Gym;

/**
 * Chooses the gym the member works with.
 */
public class SearchManager {

	private static SearchManager instance;
	private final GymManager gymManager;

	private SearchManager(Context context) {
		// Shares the GymManager singleton, so the gym chosen here is the one
		// GymManager.getSelectedGym returns.
		gymManager = GymManager.getInstance(context);
	}

	public static synchronized SearchManager getInstance(Context context) {
		if (instance == null) {
			instance = new SearchManager(context);
		}
		return instance;
	}

	/** Makes gym the selected gym and reads its data. */
	public void setSelectedGym(Gym gym) {
		gymManager.setSelectedGymAndRead(gym);
	}
}
