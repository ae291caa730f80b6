package com.syterel.com.android.migym.View.Views;


import com.google.android.gms.maps.model.LatLng;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.async.SynchronizationTask;
import com.syterel.com.migym.tilton.R;

/**
 * The gym picker: the chain's gyms, nearest first when the device's location is known; a gym can
 * be chosen, made the favourite, mapped, and searched by name or city.
 */
public class LocationActivity extends PurchaseLocationsActivity {

	@Override
	public void activityInitialization() {
		// This is cleared on every opening of the picker, before the parent builds the list.
		GymConstants.SCHEDULE_LOADED = false;
		super.activityInitialization();
		secondTitle = getString(R.string.location_title);
		setTitle();
	}

	@Override
	protected void populateViews() {
		populateChainGyms(R.string.location_header_title, R.string.location_header_content, true);
	}

	@Override
	protected boolean isPurchaseList() {
		return false;
	}

	@Override
	protected void onDeviceLocationReceived(LatLng location) {
		deviceLocation = location;
		// A null location lists the gyms again without distances, keeping the scroll position.
		showChainGyms(true);
	}

	/** Makes the gym the selected one and opens the screen the member came from. */
	@Override
	protected void onSelectedLocation(Gym gym) {
		new SynchronizationTask(gym, this).execute();
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		// Without a selected gym there is no home to go back to, so Back only closes the picker.
		return gymManager.getSelectedGym() != null;
	}

	@Override
	public void onBackPressed() {
		if (shouldGoHomeOnBackPress()) {
			startHomeActivity();
		} else {
			finish();
		}
	}
}
