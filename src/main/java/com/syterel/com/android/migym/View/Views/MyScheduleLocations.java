/*
 * Fragment that lists every gym for the My Schedule locations choice and reports which ones the
 * user picked. newInstance stores the earlier selection and device position as arguments. onCreate
 * loads all gyms, then either sets each gym's distance from the device and sorts by it, or zeroes
 * every distance. It then builds the adapter with the previous selection. On Done, a non-empty
 * selection goes to locationsChosen and an empty one to locationsCleared on the listener set
 * through setLocationsListener.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.adapters.MyScheduleLocationsAdapter;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

public class MyScheduleLocations extends Fragment{
	public static final String TAG = "tagMyScheduleLocations";
	private static final String EXTRA_RESULT_IDS = "selectedGymResultIds";
	private static final String EXTRA_DEVICE_LATITUDE = "extraDeviceLatitude";
	private static final String EXTRA_DEVICE_LONGITUDE = "extraDeviceLongitude";
	private List<Gym> locations;
	private MyScheduleLocationsAdapter adapter;
	private double deviceLatitude;
	private double deviceLongitude;
	private ListView locationsView;
	private LocationsListener listener;

	public interface LocationsListener {
		public void locationsChosen(List<Gym> locations);
		public void locationsCleared();
	}
	
	/**
	 * Parameters come longitude first, then latitude; each is stored under its own key, so
	 * onCreate reads them back correctly.
	 */
	public static MyScheduleLocations newInstance(
			ArrayList<String> selectedResultIds, double longitude, double latitude) {
		MyScheduleLocations f = new MyScheduleLocations();
		Bundle args = new Bundle();
		args.putStringArrayList(EXTRA_RESULT_IDS, selectedResultIds);
		args.putDouble(EXTRA_DEVICE_LATITUDE, latitude);
		args.putDouble(EXTRA_DEVICE_LONGITUDE, longitude);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Identifiers of gyms picked earlier; the adapter uses them to pre-mark rows.
		ArrayList<String> previousSelection = getArguments().getStringArrayList(EXTRA_RESULT_IDS);
		deviceLatitude = getArguments().getDouble(EXTRA_DEVICE_LATITUDE, 0);
		deviceLongitude = getArguments().getDouble(EXTRA_DEVICE_LONGITUDE, 0);
		//Get all the gyms
		GymManager gymManager = GymManager.getInstance(getActivity());
		this.locations = gymManager.readAllGyms();
		if(locations != null) {
			// Zero in either coordinate counts as no device position; missing arguments also read
			// back as 0.
			if(deviceLatitude != 0 && deviceLongitude != 0) {
				for(Gym gym : locations) {
					// Distances must be set on every gym before the sort below, which orders by
					// them.
					Utilities.setGymDistance(gym, deviceLatitude, deviceLongitude, getResources()
							.getConfiguration().locale.getCountry());
				}
				Utilities.sortListByDistance(locations);
			} else { //No device position, so make sure all distances are 0
				for(Gym gym : locations) {
					gym.setDistance(0);
				}
			}
			// When readAllGyms returns null the adapter stays null, so the list shows nothing and
			// pressing Done clears the locations.
			adapter = new MyScheduleLocationsAdapter(getActivity(), R.id.myschedule_locations_item_name, locations, previousSelection);
		}	
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_myschedule_choice_list, container, false);
		v.setBackgroundColor(Utilities.getSecondaryColor());
		
		locationsView = (ListView)v.findViewById(R.id.myschedule_list);
		locationsView.setAdapter(adapter);
		
		MiGymButton doneButton = (MiGymButton)v.findViewById(R.id.myschedule_list_done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null adapter yields an empty list, which routes to locationsCleared below.
				List<Gym> selectedLocations = adapter != null ? adapter.getSelectedLocations() : new ArrayList<Gym>();
				
				// Zero picks is reported as a clear rather than as an empty choice.
				if(selectedLocations.size() > 0) {
					listener.locationsChosen(selectedLocations);					
				} else {
					listener.locationsCleared();
				}
			}
		});
		
		return v;	
	}

	/**
	 * Casts to LocationsListener, so an object that does not implement it throws
	 * ClassCastException; must be called before Done is pressed.
	 */
	public void setLocationsListener (Object obj) {
		listener = (LocationsListener)obj;
	}

}
