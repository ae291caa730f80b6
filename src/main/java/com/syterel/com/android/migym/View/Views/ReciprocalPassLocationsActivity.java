package com.syterel.com.android.migym.View.Views;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chain's gyms where a member's reciprocal pass lets them train, nearest first; the search
 * narrows them by name or city, and a gym opens its website.
 */
public class ReciprocalPassLocationsActivity extends PurchaseLocationsActivity {

	private LatLng deviceLocation;

	@Override
	protected void populateViews() {
		header.setBackgroundColor(Utilities.getPrimaryColor());
		headerTitle.setText(R.string.reciprocal_pass_header_title);
		headerContent.setText(R.string.reciprocal_pass_header_content);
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
			if (TextUtils.isEmpty(search) || String.valueOf(gym.getName()).toLowerCase().contains(search)
					|| String.valueOf(gym.getCity()).toLowerCase().contains(search)) {
				gyms.add(gym);
			}
		}
		loadLocationList(gyms, -1, deviceLocation == null ? null : deviceLocation.latitude,
				deviceLocation == null ? null : deviceLocation.longitude, false);
	}

	@Override
	protected void onSelectedLocation(Gym gym) {
		if (!TextUtils.isEmpty(gym.getWebsiteUrl())) {
			onUrlSelected(gym.getWebsiteUrl());
		}
	}
}
