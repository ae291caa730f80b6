/*
 * Base fragment for the booking flow. Subclasses call init from onCreate, which loads the shared
 * gym manager, theme config, selected gym, selected event and text color. It provides navigation
 * helpers that add screens to mindbody_frame with slide animations and back-stack entries, and a
 * cancel that removes the current screen and pops the stack. It also offers an OK-alert helper and
 * a jump back to the schedules activity. Its own onCreateView inflates the container layout and
 * pushes the class-details screen as the first entry.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.migym.tilton.R;

/**
 * Parent fragment of all fragments used for mind body.
 */
public class MindbodyParentFragment extends SherlockFragment {

	
	/**
	 * These stay null or zero until a subclass calls init.
	 */
	protected GymManager gymManager;
	protected GymConfig gymConfig;
	protected Gym selectedGym;
	protected Event selectedEvent;
	protected int appTextColor;
	
	/*
	 * Load database objects
	 */
	protected void init() {
		
		// The selected gym and event are whatever GymManager holds as the current selection when
		// init runs.
		gymManager = GymManager.getInstance(getActivity());		
		gymConfig = GymConfig.getInstance();
		selectedGym = gymManager.getSelectedGym();
		selectedEvent = gymManager.getSelectedEvent();
		appTextColor = gymConfig.getTheme_text_color();
		
	}

	/**
	 * Subclasses shown here override this method. When it runs, the inflated container supplies
	 * mindbody_frame and the class-details screen becomes the first back-stack entry.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.activity_mindbody_parent_activity, container, false);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		MindBodyClassDetailsFragment fragment = new MindBodyClassDetailsFragment();
		ft.add(R.id.mindbody_frame, fragment, "MindBodyClassDetailsFragment");
		ft.addToBackStack("MindBodyClassDetailsFragment").commit();
		return v;
	}
	
	/*
	 * Goes back to previous fragment
	 */
	public void onCancelButtonPressed(Fragment currentFragment) {

		// A null fragment is ignored.
		if (currentFragment != null) {
			FragmentManager fm = getActivity().getSupportFragmentManager();

			FragmentTransaction transaction = fm.beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_right_in,
					R.anim.slide_right_out);
			// The fragment is removed in its own transaction, and then the top back-stack entry is
			// popped; popBackStack runs asynchronously.
			transaction.remove(currentFragment).commit();
			fm.popBackStack();

		}
	}

	protected void createAlert(String title, String message) {

		DialogUtils dialogUtils = new DialogUtils(getActivity());
		// DialogUtils takes the message first and the title second, which is why the arguments are
		// swapped relative to this method.
		dialogUtils.createOkAlert(message, title);

	}

	/*
	 * Goes to success screen, if user has puchased the class
	 */
	protected void goToSuccessView(String classHeader) {

		// The screen is added over the current one rather than replacing it, and its tag and
		// back-stack name are the same string.
		MindbodyPurchaseCompleteFragment completeFragment = new MindbodyPurchaseCompleteFragment(
				classHeader);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out);
		transaction.add(R.id.mindbody_frame, completeFragment,
				"MindbodyPurchaseCompleteFragment");
		transaction.addToBackStack("MindbodyPurchaseCompleteFragment").commit();

	}

	/*
	 * Goes to message screen, if user hasn't puchased the class
	 */
	protected void goToPurchaseMessageView(String classHeader) {

		MindbodyPurchaseMessageFragment messageFragment = new MindbodyPurchaseMessageFragment(
				classHeader);
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_left_in,
				R.anim.slide_left_out);
		transaction.add(R.id.mindbody_frame, messageFragment,
				"MindbodyPurchaseMessageFragment");
		transaction.addToBackStack("MindbodyPurchaseMessageFragment").commit();

	}

	/*
	 * Goes to Schedule screen
	 */
	protected void toScheduleScreen() {

		// Finishing the current activity keeps Back on the schedules screen from returning into
		// the booking flow. The slide-right transition is applied after the finish.
		Intent i = new Intent(getActivity(), SchedulesActivity.class);
		startActivity(i);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}


}
