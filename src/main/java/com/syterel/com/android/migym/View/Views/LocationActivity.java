package com.syterel.com.android.migym.View.Views;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.async.SynchronizationTask;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gym picker: the chain's gyms, nearest first when the device's location is known; a gym can
 * be chosen, made the favourite, mapped, and searched by name or city.
 */
public class LocationActivity extends PurchaseLocationsActivity {

	private LatLng deviceLocation;

	@Override
	public void activityInitialzation() {
		GymConstants.SCHEDULE_LOADED = false;
		super.activityInitialzation();
		secondTitle = getString(R.string.location_title);
		setTitle();
	}

	@Override
	protected void populateViews() {
		header.setBackgroundColor(Utilities.getPrimaryColor());
		headerTitle.setText(R.string.location_header_title);
		headerContent.setText(R.string.location_header_content);
		headerTitle.setTextColor(appTextColor);
		headerContent.setTextColor(appTextColor);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				showGyms();
			}
		});
		showGyms();
	}

	@Override
	protected boolean isPurchaseList() {
		return false;
	}

	@Override
	protected void onDeviceLocationReceived(LatLng location) {
		deviceLocation = location;
		showGyms();
	}

	private void showGyms() {
		String search = searchField.getText().toString().trim().toLowerCase();
		List<Gym> gyms = new ArrayList<Gym>();
		for (Gym gym : gymManager.readAllGyms()) {
			if (search.length() == 0 || String.valueOf(gym.getName()).toLowerCase().contains(search)
					|| String.valueOf(gym.getCity()).toLowerCase().contains(search)) {
				gyms.add(gym);
			}
		}
		loadLocationList(gyms, -1, deviceLocation == null ? null : deviceLocation.latitude,
				deviceLocation == null ? null : deviceLocation.longitude, true);
	}

	/** Makes the gym the selected one and opens the screen the member came from. */
	@Override
	protected void onSelectedLocation(Gym gym) {
		new SynchronizationTask(gym, this).execute();
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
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
