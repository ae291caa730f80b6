/*
 * Lists the class names for the locations chosen in the parent schedule dialog and reports the
 * ticked rows when Done is pressed. newInstance stores the earlier selection in the arguments.
 * onCreate then loads the classes and builds the adapter with that selection already ticked. The
 * listener given through setClassesListener receives the result.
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

/**
 * Fragment of the MyScheduleDialog which shows a selectable list of the classes of the chosen locations.
 *
 */
public class MyScheduleClasses extends Fragment {

	public static final String TAG = "tagMyScheduleClasses";
	private static final String EXTRA_SELECTED_CLASSES = "selectedClassNames";
	private ClassesListener listener;
	private ListView classesView;
	private MultiSelectAdapter adapter;
	private List<String> classes;
	
	/**
	 * The earlier selection goes into the fragment arguments for onCreate to read back, and
	 * onCreate expects those arguments, so create the fragment through this method.
	 */
	public static MyScheduleClasses newInstance(ArrayList<String> selectedClasses) {
		MyScheduleClasses f = new MyScheduleClasses();
		Bundle args = new Bundle();
		args.putStringArrayList(EXTRA_SELECTED_CLASSES, selectedClasses);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> previousSelected = getArguments().getStringArrayList(EXTRA_SELECTED_CLASSES);
		GymManager gymManager = GymManager.getInstance(getActivity());
		// Requires the parent fragment to be a MyScheduleDialog; the class list is read afresh
		// from the gym manager for its chosen locations.
		classes = gymManager.readClassNamesForGyms(((MyScheduleDialog)getParentFragment()).getChosenLocations());
		adapter = new MultiSelectAdapter(getActivity(),R.id.list_item_single_label,classes,previousSelected);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_myschedule_choice_list, container, false);
		v.setBackgroundColor(Utilities.getSecondaryColor());
		classesView = (ListView) v.findViewById(R.id.myschedule_list);
		classesView.setAdapter(adapter);
		MiGymButton doneButton = (MiGymButton) v.findViewById(R.id.myschedule_list_done_button);
		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener must be set before Done is pressed, because the handler calls it
				// without a null check.
				List<String> selectedClasses = adapter.getSelectedRows();
				listener.classesChosen(selectedClasses);
			}
		});
		return v;
	}
	
	// Sets the object that receives the selected classes.
	public void setClassesListener(Object listener)
	{
		// Casts the given object, so anything that does not implement ClassesListener throws
		// ClassCastException here.
		this.listener = (ClassesListener) listener;
	}

	// Used to pass back the selected classes.
	public interface ClassesListener {
		void classesChosen(List<String> chosen);
	}
}
