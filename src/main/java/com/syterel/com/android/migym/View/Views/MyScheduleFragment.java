/*
 * Builds the first-level screen of the schedule dialog: buttons for locations, instructors and
 * classes, a free-classes checkbox, Set and Cancel buttons, and a progress bar. Each control
 * forwards to the parent MyScheduleDialog, which owns the selections and pushes them back through
 * setAllButtonText. Instructor and class buttons and the checkbox are enabled only while locations
 * are chosen. The view is rebuilt whenever the dialog pops back to this screen, and each rebuild
 * pulls fresh labels from the parent.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.List;

public class MyScheduleFragment extends Fragment {
	public static final String TAG = "tagMyScheduleStartFragment";
	private static final String EXTRA_CHOSEN_LOCATIONS = "extraValidLocationsWereChosen";
	
	private View dividerLine;
	private MiGymButton chooseLocationsButton;
	private MiGymButton chooseInstructorsButton;
	private MiGymButton chooseClassesButton;
	private MiGymButton setButton;
	private MiGymButton cancelButton;
	private CheckBox onlyFreeCheckbox;
	private ProgressBar progress;
	private GymConfig gymConfig;
	private int appTextColor;
	
	/**
	 * Whether the parent had locations when this instance was created; it is applied on every view
	 * creation in setViewSpecialAppearance.
	 */
	private boolean locationsWereChosen;

	public static MyScheduleFragment newInstance(boolean locationsChosen) {
		MyScheduleFragment f = new MyScheduleFragment();
		Bundle args = new Bundle();
		args.putBoolean(EXTRA_CHOSEN_LOCATIONS, locationsChosen);
		f.setArguments(args);
		return f;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        locationsWereChosen = args.getBoolean(EXTRA_CHOSEN_LOCATIONS, false);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are bound before the setup helpers run because those helpers, and the parent's
		// updateAllButtonText they trigger, write to these fields.
		View v = inflater.inflate(R.layout.dialog_myschedule_create, container, false);
		v.setBackgroundColor(Utilities.getSecondaryColor());		

		gymConfig = GymConfig.getInstance();
		appTextColor = gymConfig.getTheme_text_color();

		progress = (ProgressBar) v.findViewById(R.id.myschedule_progressbar);
		
		chooseLocationsButton = (MiGymButton) v.findViewById(R.id.myschedule_choose_locations_button);
		chooseInstructorsButton = (MiGymButton) v.findViewById(R.id.myschedule_choose_instructors_button);
		chooseClassesButton = (MiGymButton) v.findViewById(R.id.myschedule_choose_classes_button);
		onlyFreeCheckbox = (CheckBox) v.findViewById(R.id.myschedule_free_classes_check);
		onlyFreeCheckbox.setTextColor(appTextColor);
		setButton = (MiGymButton) v.findViewById(R.id.myschedule_set_button);
		cancelButton = (MiGymButton) v.findViewById(R.id.myschedule_cancel_button);
		dividerLine = v.findViewById(R.id.myschedule_divider_line);
	
		((TextView)v.findViewById(R.id.myschedule_choose_instructions)).setTextColor(appTextColor);
		((TextView)v.findViewById(R.id.my_schedule_title)).setTextColor(appTextColor);
		
		setViewAppearances();

		setViewListeners();

		setViewSpecialAppearance();
		
		return v;
	}
	
	/**
	 * A null or empty list shows the default prompt from resources instead of a blank label.
	 */
	public void setClassesText(List<String> classes) {
		if (classes != null && classes.size() > 0) {
			setButtonTextWithChoices(chooseClassesButton, classes);
		}
		else {
			List<String> defaultText = new ArrayList<String>();
			defaultText.add(getString(R.string.myschedule_choose_classes_button));
			setButtonTextWithChoices(chooseClassesButton, defaultText);
		}
	}

	public void setInstructorsText(List<String> instructors) {
		if (instructors != null && instructors.size() > 0) {
			setButtonTextWithChoices(chooseInstructorsButton, instructors);
		}
		else {
			List<String> defaultText = new ArrayList<String>();
			defaultText.add(getString(R.string.myschedule_choose_instructors_button));
			setButtonTextWithChoices(chooseInstructorsButton, defaultText);
		}
	}
	
	/**
	 * Labels use gym names, while the parent matches gyms by result id; this call also enables or
	 * disables the dependent controls.
	 */
	public void setLocationsButtonText(List<Gym> selectedGyms) {
		if (selectedGyms != null && selectedGyms.size() > 0) {
			List<String> selected = new ArrayList<>();
			for (Gym g : selectedGyms) {
				selected.add(g.getName());
			}
			setButtonTextWithChoices(chooseLocationsButton, selected);
			updateViewsIfChosenLocations(true);
		}
		else {
			List<String> defaultText = new ArrayList<String>();
			defaultText.add(getString(R.string.myschedule_choose_locations_button));
			setButtonTextWithChoices(chooseLocationsButton, defaultText);
			updateViewsIfChosenLocations(false);
		}
	}
	
	/**
	 * setChecked fires the checkbox listener when the state changes, which sends the same value
	 * back to the parent's setIsFreeClassesChecked.
	 */
	public void setAllButtonText(List<Gym> locations, List<String> instructors, List<String> classes, boolean isFreeClassesChecked) {
		setLocationsButtonText(locations);
		setInstructorsText(instructors);
		setClassesText(classes);
		onlyFreeCheckbox.setChecked(isFreeClassesChecked);
	}

	public void showProgressSpinner(boolean shouldShow) {
		if (shouldShow) {
			progress.setVisibility(View.VISIBLE);
		}
		else {
			progress.setVisibility(View.GONE);
		}
	}
	
	private void setViewAppearances() {
		dividerLine.setBackgroundColor(Utilities.getPrimaryColor());
		
		chooseLocationsButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
		chooseInstructorsButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
		chooseClassesButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
		cancelButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
		
		onlyFreeCheckbox.setTextColor(appTextColor);
		
		// When the config disables the free-class filter the checkbox is hidden, though it still
		// receives checked state from setAllButtonText.
		if ( !gymConfig.isMyScheduleFreeClassFilterEnabled() ) {
			onlyFreeCheckbox.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Every handler casts getParentFragment to MyScheduleDialog, so this fragment must be hosted
	 * as that dialog's child.
	 */
	private void setViewListeners() {
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyScheduleDialog parent = (MyScheduleDialog) getParentFragment();
				parent.closeModal();
			}
		});
		
		setButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyScheduleDialog parent = (MyScheduleDialog) getParentFragment();
				parent.setSchedule();
			}
		});
		
		chooseLocationsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyScheduleDialog parent = (MyScheduleDialog) getParentFragment();
				parent.chooseLocations();
			}
		});

		chooseInstructorsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyScheduleDialog parent = (MyScheduleDialog) getParentFragment();
				parent.chooseInstructors();
			}
		});

		chooseClassesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyScheduleDialog parent = (MyScheduleDialog) getParentFragment();
				parent.chooseClasses();
			}
		});
		
		onlyFreeCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				MyScheduleDialog parent = (MyScheduleDialog) getParentFragment();
				parent.setIsFreeClassesChecked(isChecked);
			}
		});
	}

	private void setButtonTextWithChoices(MiGymButton button, List<String> choices) {
		// Joins with a comma and a space and no trailing separator; for example [Yoga, Spin] gives
		// "Yoga, Spin". The capacity is only an initial size and grows as needed.
		StringBuilder sb = new StringBuilder(choices.size() * 2);
		String prepend = "";
		for (String str : choices) {
			sb.append(prepend);
			prepend = ", ";
			sb.append(str);
		}
		button.setText(sb.toString());
	}
	
	/**
	 * Order matters: the single-gym labels and the enable state from the arguments are applied
	 * first, then updateButtonText lets the parent overwrite every label and the enable state from
	 * its current selections.
	 */
	private void setViewSpecialAppearance() {
		// If the app has only 1 gym, then configure the views to that single gym
		if ( GymConfig.getInstance().isOnlyOneGym() ) {
			setLocationsButtonText( GymManager.getInstance(getActivity()).readAllGyms() );
		}
		updateViewsIfChosenLocations(locationsWereChosen);
		updateButtonText();
	}

	private void updateButtonText() {
    	MyScheduleDialog parent = (MyScheduleDialog) getParentFragment();
		parent.updateAllButtonText();
	}
	
	/**
	 * The checkbox text turns white when enabled and the tertiary color when disabled, replacing
	 * the app text color set in onCreateView.
	 */
	private void updateViewsIfChosenLocations(boolean areChosen) {
		if (areChosen) {
			chooseInstructorsButton.enable();
			chooseClassesButton.enable();
			onlyFreeCheckbox.setEnabled(true);
			onlyFreeCheckbox.setTextColor(Color.WHITE);
		}
		else {
			chooseInstructorsButton.disable();
			chooseClassesButton.disable();
			onlyFreeCheckbox.setEnabled(false);
			onlyFreeCheckbox.setTextColor(Utilities.getTertiaryColor());
		}
	}
}
