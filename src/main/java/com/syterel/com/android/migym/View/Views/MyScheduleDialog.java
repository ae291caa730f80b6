/*
 * Hosts a multi-step schedule filter as a dialog whose single placeholder swaps between a
 * first-level MyScheduleFragment and location, instructor and class pickers. The chosen gyms,
 * instructors, classes and free-only flag live in this dialog's fields and are shared by every
 * child screen. Pickers report back through the listener methods, which pop the child back stack
 * to the first level and refresh its labels. Starting values are loaded from Preferences, and
 * setSchedule writes them back or clears them. A one-shot device location fix is fetched so the
 * location picker can be given coordinates.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.LocationData;
import com.syterel.com.android.migym.gps.service.GPSLocationServiceImpl;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements the three picker listener interfaces so each picker's result lands directly in this
 * dialog's selection fields.
 */
public class MyScheduleDialog extends DialogFragment implements 
	MyScheduleLocations.LocationsListener, 
	MyScheduleClasses.ClassesListener, 
	MyScheduleInstructors.InstructorsListener {

	public static final String TAG = "MyScheduleDialogFragment";
	private static final String EXTRA_WINDOW_WIDTH = "extraWindowWidth";
	private static final String EXTRA_WINDOW_HEIGHT = "extraWindowHeight";
	/**
	 * The dialog takes 90% of the passed window width and 70% of its height; see onResume.
	 */
	private static final float PERCENT_OF_WINDOW_HEIGHT = .7f;
	private static final float PERCENT_OF_WINDOW_WIDTH = .9f;
	
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Null means nothing was ever chosen, while locationsCleared leaves empty lists; every check
	 * here treats both as no selection.
	 */
	private List<String> selectedInstructors = null;
	private List<String> selectedClasses = null;
	private List<Gym> selectedLocations = null;

	/**
	 * Both stay 0 until the location observer reports a fix, and 0 is also the value stored when
	 * no location is available.
	 */
	private double deviceLatitude;
	private double deviceLongitude;
	private GPSLocationServiceImpl locationProvider;
	
	private boolean isOnlyFreeSelected;
	
	/**
	 * Puts the caller's window size in the arguments, which onCreate reads back, so instances must
	 * be built here. The dialog starts non-cancelable so Back and outside touches cannot dismiss
	 * it until the key listener allows it.
	 */
	public static MyScheduleDialog newInstance(int windowWidth, int windowHeight) {
		MyScheduleDialog f = new MyScheduleDialog();
        Bundle args = new Bundle();
        args.putInt(EXTRA_WINDOW_HEIGHT, windowHeight);
        args.putInt(EXTRA_WINDOW_WIDTH, windowWidth);
		f.setArguments(args);
		f.setCancelable(false);
		return f;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        Bundle args = getArguments();
        screenWidth = args.getInt(EXTRA_WINDOW_WIDTH);
        screenHeight = args.getInt(EXTRA_WINDOW_HEIGHT);
        
    }
	
    // Sizes the dialog relative to the window and handles the Back key
    @Override
    public void onResume() {
        super.onResume();        
        Window window = getDialog().getWindow();
        // Example: a 1080 x 1920 window gives a 972 x 1344 dialog; the int cast truncates any
        // fraction.
        window.setLayout( (int)(screenWidth * PERCENT_OF_WINDOW_WIDTH), 
        				  (int)(screenHeight * PERCENT_OF_WINDOW_HEIGHT) );
        window.setGravity(Gravity.CENTER);
        
        // Returning false lets the dialog's default Back handling run, which cancels it only after
        // setCancelable(true); returning true swallows the key after popping back from a picker.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	boolean shouldConsumeBackKey = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                    	// If at 1st-level MySchedule Fragment, then allow user to Pop Dialog with press of Back Button
                    	if (isMyScheduleFragmentVisible()) {
                    		setCancelable(true);
                     	}
                    	// Else, if at other MySchedule Fragment, then Pop to 1st-level Fragment
                    	else {
                    		setCancelable(false);
                    		popToMyScheduleFragment();
                    		shouldConsumeBackKey = true;
                    	}
                    }
                    return shouldConsumeBackKey;
            }
        });
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_myschedule_container, container, false);
		v.setBackgroundColor(Utilities.brandColor()); 		
		// Selections must be loaded before the first-level fragment is created, because
		// startMyScheduleFragment passes whether any locations exist into its arguments.
		setupDataForDialog();
		startMyScheduleFragment();
		startLocationProvider();
		return v;
	}
	
	@Override
	public void onPause() {
		// The provider is still null if creating it threw in startLocationProvider.
		if (locationProvider != null) {
			locationProvider.removeLocationUpdates();
		}		
		super.onPause();
	}

	private void startMyScheduleFragment() {
		boolean locationsChosen = (selectedLocations != null && selectedLocations.size() > 0);
		MyScheduleFragment buildMySchedule = MyScheduleFragment.newInstance(locationsChosen);
    	// The first-level entry is stored on the back stack under MyScheduleFragment.TAG so
    	// popToMyScheduleFragment can return to it by that name.
    	getChildFragmentManager().beginTransaction()
    		.addToBackStack(MyScheduleFragment.TAG)
    		.replace( R.id.dialog_placeholder, buildMySchedule, MyScheduleFragment.TAG)
    		.commit();
	}

	public void chooseLocations() {
		// Current gyms are passed as result ids, or null when none, and the coordinates are still
		// 0 if no fix has arrived yet.
		ArrayList<String> selection = null;
		if (selectedLocations != null && selectedLocations.size() > 0) {
			selection = new ArrayList<>();
			for (Gym g : selectedLocations) {
				selection.add(g.getGymResultId());
			}
		}
		MyScheduleLocations locationsFragment = MyScheduleLocations.newInstance(selection, deviceLongitude, deviceLatitude);
		locationsFragment.setLocationsListener(this);
		
    	getChildFragmentManager().beginTransaction()
    		.setCustomAnimations( R.anim.slide_left_in,R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out)
    		.addToBackStack(null)
    		.replace( R.id.dialog_placeholder, locationsFragment, MyScheduleLocations.TAG)
    		.commit();
	}

    public List<Gym> getChosenLocations() {
    	return selectedLocations;
    }
    
	public void chooseInstructors() {
		ArrayList<String> selection = null;
		if (selectedInstructors != null && selectedInstructors.size() > 0) {
			// Passes a copy, so the dialog's own list is not shared with the picker.
			selection = new ArrayList<>(selectedInstructors);
		}
		
		MyScheduleInstructors instructorsFragment = MyScheduleInstructors.newInstance(selection);
		instructorsFragment.setInstructorsListener(this);
		
    	getChildFragmentManager().beginTransaction()
			.setCustomAnimations( R.anim.slide_left_in,R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out)
			.addToBackStack(null)
			.replace( R.id.dialog_placeholder, instructorsFragment, MyScheduleInstructors.TAG)
        	.commit();
	}
	
	public void chooseClasses() {
		ArrayList<String> selection = null;
		if (selectedClasses != null && selectedClasses.size() > 0) {
			selection = new ArrayList<>(selectedClasses);
		}
		
		MyScheduleClasses classesFragment = MyScheduleClasses.newInstance(selection);
		classesFragment.setClassesListener(this);
		
    	getChildFragmentManager().beginTransaction()
			.setCustomAnimations( R.anim.slide_left_in,R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out)
			.addToBackStack(null)
			.replace( R.id.dialog_placeholder, classesFragment, MyScheduleClasses.TAG)
        	.commit();
	}
	
	public void setIsFreeClassesChecked(boolean checked) {
		isOnlyFreeSelected = checked;
	}
	
	/**
	 * Saves the current filter, or an empty filter when shouldResetMySchedule says so; either way
	 * a hosting SchedulesActivity is refreshed and the dialog closes. The loop only runs with a
	 * non-empty selectedLocations, because null or empty forces the reset branch.
	 */
	public void setSchedule() {
		if ( !shouldResetMySchedule() ) {
			List<String> resultIds = new ArrayList<>();
			for (Gym g : selectedLocations) {
				resultIds.add(g.getGymResultId());
			}
			Preferences.setMyScheduleObjects(getActivity(), resultIds, selectedInstructors, selectedClasses, isOnlyFreeSelected);
			if (getActivity() instanceof SchedulesActivity) {
				((SchedulesActivity) getActivity()).refreshActivity();
			}
			closeModal();
		}
		else {
			Preferences.setMyScheduleObjects(getActivity(), null, null, null, false);
			if (getActivity() instanceof SchedulesActivity) {
				((SchedulesActivity) getActivity()).refreshActivity();
			}
			closeModal();
		}
	}

	/**
	 * Example: with one configured gym, setupDataForDialog preselects it, so locations exist; if
	 * no instructors and no classes are chosen this still returns true and the saved filter is
	 * cleared. With several gyms, any chosen location gives false.
	 */
	private boolean shouldResetMySchedule() {
		boolean isOneGym = GymConfig.getInstance().isOnlyOneGym();
		boolean thereExistLocations = (selectedLocations != null && selectedLocations.size() > 0);
		boolean thereExistInstructors = (selectedInstructors != null && selectedInstructors.size() > 0);
		boolean thereExistClasses = (selectedClasses != null && selectedClasses.size() > 0);
		
		/**
		 * IF: user does not have any locations selected, schedule should be reset.
		 * ELSE IF: the app is configured with only 1 Gym and user does not have any instructors and classes selected, 
		 * 			then schedule should be reset.
		 * ELSE: MySchedule should NOT be reset.
		 */
		return ( !thereExistLocations || (isOneGym && (!thereExistInstructors && !thereExistClasses)) );
	}
	
	public void closeModal() {
		dismiss();
	}
	
	@Override
	public void locationsChosen(List<Gym> selectedLocations) {
		boolean changed = false;
		if (this.selectedLocations != null && this.selectedLocations.size() != selectedLocations.size()) {
			changed = true;
		}
		if (this.selectedLocations != null && !changed) {
			for (Gym originalGym : this.selectedLocations) {
				boolean foundMatch = false;
				for (Gym newGym : selectedLocations) {
					if (newGym.getGymResultId().equals(originalGym.getGymResultId())) {
						foundMatch = true;
					}
				}
				if (!foundMatch) {
					changed = true;
					break;
				}
			}
		}
		this.selectedLocations = selectedLocations;
		if (changed) {
			selectedClasses = null;
			selectedInstructors = null;
		}
		// The immediate pop recreates the first-level view before updateAllButtonText runs, so the
		// labels are written to the views actually on screen.
		popToMyScheduleFragment();
		updateAllButtonText();
	}
	
	@Override
	public void locationsCleared() {
		// Lists are emptied in place rather than set to null; every later check treats an empty
		// list like null.
		if (selectedLocations != null) {
			selectedLocations.clear();
		}
		if (selectedInstructors != null) {
			selectedInstructors.clear();
		}
		if (selectedClasses != null) {
			selectedClasses.clear();
		}
		popToMyScheduleFragment();
	}

	@Override
	public void instructorsChosen(List<String> instructorNames) {
		selectedInstructors = instructorNames;
		popToMyScheduleFragment();
		updateAllButtonText();
	}

	@Override
	public void classesChosen(List<String> classNames) {
		// No explicit label update is needed: recreating the first-level view during the pop runs
		// updateAllButtonText from its onCreateView.
		selectedClasses = classNames;
		popToMyScheduleFragment();
	}

	/**
	 * Requires the first-level fragment to be registered in the child manager, since the lookup
	 * result is used without a null check.
	 */
	public void updateAllButtonText() {
	    MyScheduleFragment myScheduleFragment = getMyScheduleFragment();
	    myScheduleFragment.setAllButtonText(selectedLocations, selectedInstructors, selectedClasses, isOnlyFreeSelected);
	}
	
	private void popToMyScheduleFragment() {
		// Flag 0 pops every entry above the one named MyScheduleFragment.TAG but keeps that entry,
		// and the pop runs synchronously, so the first level is current on return.
		getChildFragmentManager().popBackStackImmediate(MyScheduleFragment.TAG, 0);
		hideProgressSpinner();
	}

	private boolean isMyScheduleFragmentVisible() {
		Fragment myScheduleFragment = getMyScheduleFragment();
        return (myScheduleFragment != null && myScheduleFragment.isVisible());
	}
	
	private MyScheduleFragment getMyScheduleFragment() {
		return (MyScheduleFragment)getChildFragmentManager().findFragmentByTag(MyScheduleFragment.TAG);
	}
	
	/**
	 * With one configured gym every gym is preselected; saved settings, when present, then replace
	 * the locations and add classes, instructors and the free-only flag. Saved arrays are copied
	 * into ArrayLists because Arrays.asList returns a fixed-size list, and locationsCleared later
	 * calls clear() on these lists.
	 */
	private void setupDataForDialog() {
		GymManager gm = GymManager.getInstance(getActivity());
		if (GymConfig.getInstance().isOnlyOneGym()) {
			selectedLocations = gm.readAllGyms();
		}
		if ( Preferences.doesMyScheduleSettingsExist(getActivity()) ) {
			Map<String, String[]> prefs = Preferences.getMyScheduleObjects(getActivity());
			if (prefs != null) {
				selectedLocations = gm.readGymsForResultIds( Arrays.asList(prefs.get("location_ids")) );
				if (prefs.containsKey("events")) {
					selectedClasses = new ArrayList<>(Arrays.asList(prefs.get("events")));
				}
				if (prefs.containsKey("instructors")) {
					selectedInstructors = new ArrayList<>(Arrays.asList(prefs.get("instructors")));
				}
				isOnlyFreeSelected = Preferences.isOnlyShownFreeClasses(getActivity());
			}
		}
	}
	
	private void startLocationProvider() {
		try {
			LocationData locationData = new LocationData();
			locationData.setContext(getActivity());
			locationProvider = new GPSLocationServiceImpl(locationData);

			// The observer receives a Boolean telling whether a fix was obtained; listeners are
			// unregistered on the first call, so only one result is used.
			locationProvider.getUserLocation(locationData, new Observer() {
				@Override
				public void update(Observable observable, Object data) {
					Boolean isLocationUpdated = (Boolean) data;
					locationProvider.unRegisterListeners();
					
					if (isLocationUpdated) {
						GymManager gymManager = GymManager.getInstance(getActivity());
						deviceLongitude = gymManager.getLongitude();
						deviceLatitude = gymManager.getLatitude();
					}

					// A zero in either coordinate counts as no fix, and both are reset so the
					// location picker gets 0, 0 rather than a half-valid pair.
					if ((deviceLatitude == 0) || (deviceLongitude == 0) || (isLocationUpdated == false)) {
						// location not available
						deviceLatitude = 0;
						deviceLongitude = 0;
					}

					locationProvider.removeLocationUpdates();
					hideProgressSpinner();
				}
			});

		} catch (Exception e) {
			// Any failure while starting the provider still hides the first-level spinner so the
			// screen does not keep showing progress.
			hideProgressSpinner();
			Log.e("startLocationServices", "" + e.toString());
		}

	}
	
	/**
	 * Called from the location callback and from every pop; it posts to the UI thread and does
	 * nothing once the dialog has no activity. The Thread object serves only as a Runnable, so
	 * runOnUiThread calls its run method without starting a new thread.
	 */
	private void hideProgressSpinner() {
		if (getActivity() != null) {
			getActivity().runOnUiThread( new Thread(new Runnable() {
				@Override
				public void run() {
					MyScheduleFragment fragment = getMyScheduleFragment();
					if (fragment != null) {
						fragment.showProgressSpinner(false);
					}
				}
			}) );
		}
	}
	
}
