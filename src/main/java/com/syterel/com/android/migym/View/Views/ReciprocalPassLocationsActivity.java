package com.syterel.com.android.migym.View.Views;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.migym.tilton.R;

/**
 * The chain's gyms where a member's reciprocal pass lets them train, nearest first; the search
 * narrows them by name or city, and a gym opens its website.
 */
public class ReciprocalPassLocationsActivity extends PurchaseLocationsActivity {

	@Override
	protected void populateViews() {
		populateChainGyms(R.string.reciprocal_pass_header_title, R.string.reciprocal_pass_header_content, false);
	}

	@Override
	protected boolean isPurchaseList() {
		return false;
	}

	@Override
	protected void onDeviceLocationReceived(LatLng location) {
		deviceLocation = location;
		showChainGyms(false);
	}

	@Override
	protected void onSelectedLocation(Gym gym) {
		if (!TextUtils.isEmpty(gym.getWebsiteUrl())) {
			onUrlSelected(gym.getWebsiteUrl());
		}
	}
}
