package com.syterel.com.android.migym.View.Views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.LocationData;
import com.syterel.com.android.migym.adapters.ExpandableLocationMapAdapter;
import com.syterel.com.android.migym.gps.service.GPSLocationServiceImpl;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The base of the screens that list the chain's locations for a pass: a header, a search field
 * (an empty search looks near the device) and the list of locations.
 */
public abstract class PurchaseLocationsActivity extends BaseSherlockActivity implements
		ExpandableLocationMapAdapter.ViewListener {

	/**
	 * These views are found in activityInitialization and are null before it runs.
	 */
	protected View header;
	protected TextView headerTitle;
	protected TextView headerContent;
	protected View searchButton;
	protected EditText searchField;
	protected ListView locationList;
	private ExpandableLocationMapAdapter adapter;
	private GPSLocationServiceImpl locationProvider;

	/** Fills the header and hooks up the search. */
	protected abstract void populateViews();

	/** Where the device is, once known; the chain's gyms are listed nearest first from there. */
	protected LatLng deviceLocation;

	/**
	 * Fills the header with its title and text and lists the chain's gyms whose name or city
	 * holds the search text; the search button lists them again.
	 */
	protected void populateChainGyms(int title, int content, final boolean keepScrollPosition) {
		header.setBackgroundColor(Utilities.getPrimaryColor());
		headerTitle.setText(title);
		headerContent.setText(content);
		headerTitle.setTextColor(appTextColor);
		headerContent.setTextColor(appTextColor);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				showChainGyms(keepScrollPosition);
			}
		});
		showChainGyms(keepScrollPosition);
	}

	protected void showChainGyms(boolean keepScrollPosition) {
		// Matching is a case-insensitive substring test on the trimmed text. An empty search lists
		// every gym, and String.valueOf keeps a gym without a name or city from throwing.
		String search = searchField.getText().toString().trim().toLowerCase();
		List<Gym> gyms = new ArrayList<Gym>();
		for (Gym gym : gymManager.readAllGyms()) {
			if (search.length() == 0 || String.valueOf(gym.getName()).toLowerCase().contains(search)
					|| String.valueOf(gym.getCity()).toLowerCase().contains(search)) {
				gyms.add(gym);
			}
		}
		// -1 means no row opens its map. Without a device location, the gyms keep the order
		// readAllGyms gives.
		loadLocationList(gyms, -1, deviceLocation == null ? null : deviceLocation.latitude,
				deviceLocation == null ? null : deviceLocation.longitude, keepScrollPosition);
	}

	/** The device's location, or null when it cannot be had. */
	protected abstract void onDeviceLocationReceived(LatLng location);

	protected abstract void onSelectedLocation(Gym gym);

	/** Whether the rows show the pass price and website (else the favourite star). */
	protected boolean isPurchaseList() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init calls activityInitialization, so populateViews and the first list run before the
		// title below is set.
		super.init(this);
		secondTitle = getString(R.string.purchase_locations_title);
		setTitle();
	}

	@Override
	public void activityInitialization() {
		View view = getLayoutInflater().inflate(R.layout.activity_purchase_locations, mDrawerLayout, false);
		mDrawerLayout.addView(view, 0);
		header = view.findViewById(R.id.purchase_locations_header);
		headerTitle = (TextView) view.findViewById(R.id.purchase_locations_header_title);
		headerContent = (TextView) view.findViewById(R.id.purchase_locations_header_content);
		searchField = (EditText) view.findViewById(R.id.purchase_locations_search_field);
		searchButton = view.findViewById(R.id.purchase_locations_search_button);
		locationList = (ListView) view.findViewById(R.id.purchase_locations_list);
		// populateViews needs the views found above. The location is asked for last, so the list
		// shows first and is re-sorted when a position arrives.
		populateViews();
		determineDeviceLocation();
	}

	/**
	 * Shows gyms; with a device position (latitude and longitude not null) each gym gets its
	 * distance and the list is sorted by it. expandedPosition opens that row's map (-1: none).
	 */
	protected void loadLocationList(List<Gym> gyms, int expandedPosition, Double latitude, Double longitude,
			boolean keepScrollPosition) {
		// This closes any progress shown while the list was being prepared.
		progressDialog.dismiss();
		if (latitude != null && longitude != null) {
			// The device's country code goes to the distance calculation for every gym.
			String localeCode = getResources().getConfiguration().locale.getCountry();
			for (Gym gym : gyms) {
				Utilities.setGymDistance(gym, latitude, longitude, localeCode);
			}
			Utilities.sortListByDistance(gyms);
		}
		// The scroll position is read before the new adapter resets the list, so it can be
		// restored afterwards.
		int scroll = locationList.getFirstVisiblePosition();
		adapter = new ExpandableLocationMapAdapter(gyms, this, isPurchaseList());
		adapter.setInflater(getLayoutInflater());
		adapter.setListener(this);
		adapter.setExpandedPosition(expandedPosition);
		locationList.setAdapter(adapter);
		if (keepScrollPosition) {
			locationList.setSelection(scroll);
		}
	}

	/** Asks for the device's location; onDeviceLocationReceived gets it. */
	protected void determineDeviceLocation() {
		final LocationData locationData = new LocationData();
		locationData.setContext(this);
		locationProvider = new GPSLocationServiceImpl(locationData);
		locationProvider.getUserLocation(locationData, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				// One report is enough: updates stop at the first, whatever its outcome.
				locationProvider.removeLocationUpdates();
				// true means gymManager holds the new position, and false reports null.
				boolean updated = (Boolean) data;
				onDeviceLocationReceived(updated ? new LatLng(gymManager.getLatitude(), gymManager.getLongitude()) : null);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This is null until determineDeviceLocation has run.
		if (locationProvider != null) {
			locationProvider.removeLocationUpdates();
		}
	}

	@Override
	public void invalidateViews() {
		locationList.invalidateViews();
	}

	@Override
	public View fetchViewInList(int i) {
		return locationList.getChildAt(i);
	}

	@Override
	public void onSelectedGym(View row) {
		// The row's tag must be the adapter's ViewDataHolder, or the cast fails.
		onSelectedLocation(((ExpandableLocationMapAdapter.ViewDataHolder) row.getTag()).gym);
	}

	@Override
	public void onUrlSelected(String url) {
		Utilities.goToWebsite(Utilities.sanitizeUrl(url), this);
	}

	@Override
	public void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					focus.getWindowToken(), 0);
		}
	}

	@Override
	public View getFocus() {
		return getCurrentFocus();
	}

	@Override
	public int getPositionForView(View view) {
		return locationList.getPositionForView(view);
	}

	@Override
	public void smoothScroll(int position) {
		locationList.smoothScrollToPosition(position);
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		// Back from a purchase location list always opens the home screen.
		return true;
	}
}
