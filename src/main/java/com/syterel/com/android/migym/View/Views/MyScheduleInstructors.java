/*
 * Fragment that shows the instructor names for the gyms chosen in its parent MyScheduleDialog and
 * lets the user tick several. The caller passes earlier picks through newInstance. onCreate loads
 * the names and builds the adapter with those picks already marked. onCreateView attaches the
 * adapter, and the Done button hands the adapter's selected rows to the listener registered
 * through setInstructorsListener.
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
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.adapters.MultiSelectAdapter;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

public class MyScheduleInstructors extends Fragment{
	public static final String TAG = "tagMyScheduleInstructors";
	/**
	 * Bundle key under which newInstance stores the earlier picks so they survive fragment
	 * re-creation.
	 */
	private static final String EXTRA_SELECTED_INSTRUCTORS = "selectedInstructorNames";
	private List<String> instructors;
	private ListView instructorsView;
	private MultiSelectAdapter adapter;
	private InstructorsListener listener;

	public interface InstructorsListener {
		public void instructorsChosen(List<String> instructors);
	}

	public static MyScheduleInstructors newInstance(ArrayList<String> selectedInstructors) {
		MyScheduleInstructors f = new MyScheduleInstructors();
		Bundle args = new Bundle();
		args.putStringArrayList(EXTRA_SELECTED_INSTRUCTORS, selectedInstructors);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// May be null when newInstance was given null; the list is passed to the adapter
		// unchanged.
		ArrayList<String> previousSelected = getArguments().getStringArrayList(EXTRA_SELECTED_INSTRUCTORS);
		//Get the instructor names for the chosen gyms
		GymManager gymManager = GymManager.getInstance(getActivity());
		// Requires the parent fragment to be a MyScheduleDialog, otherwise the cast throws; the
		// names depend on the locations it currently holds.
		this.instructors = gymManager.readInstructorNamesForGyms(((MyScheduleDialog)getParentFragment()).getChosenLocations());
		adapter = new MultiSelectAdapter(getActivity(), R.id.list_item_single_label, instructors, previousSelected);
		
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_myschedule_choice_list, container, false);
		v.setBackgroundColor(Utilities.getSecondaryColor());
		
		instructorsView = (ListView)v.findViewById(R.id.myschedule_list);
		instructorsView.setAdapter(adapter);
		
		MiGymButton doneButton = (MiGymButton)v.findViewById(R.id.myschedule_list_done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> selectedInstructors = adapter.getSelectedRows();
				// The listener must be registered before Done is pressed, since it is used without
				// a check.
				listener.instructorsChosen(selectedInstructors);
			}
		});
		
		return v;	
	}

	/**
	 * Accepts any object but casts it, so anything not implementing InstructorsListener throws
	 * ClassCastException here.
	 */
	public void setInstructorsListener (Object obj) {
		listener = (InstructorsListener)obj;
	}

}
