package com.syterel.com.android.migym.galaxy.recordworkout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.BaseAsyncTask;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.adapters.Sectionizer;
import com.syterel.com.android.migym.galaxy.adapters.SimpleSectionAdapter;
import com.syterel.com.android.migym.galaxy.models.CreateWorkout;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.android.migym.galaxy.workout.WorkoutServices;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/***************
 * Activity is used to record workout for past classes attended.
 ***************/
public class GroupFitnessActivity extends GalaxyActivity {

	private static final String TAG = GroupFitnessActivity.class.getSimpleName();
	private static final String DATE_SECTION_FORMAT = "EEE, MMM dd yyyy";
	private static final String DB_CALENDAR_FORMAT = "yyyy-MM-dd HH:mm";
	/**
	 * Calories for a class are estimated as minutes times this rate, for example a 45-minute class
	 * gives 315.
	 */
	private static final int CALORIE_PER_MINUTE_FOR_CLASS = 7;
	private static final int CATEGORY_ID_FOR_EXERCISE_CLASS = 5;

	private ArrayList<Event> classes;
	private GroupFitnessAdapter classAdapter;
	private SimpleSectionAdapter<Event> sectionAdapter;
	private HashMap<String, Boolean> checkBoxCheckedMap;
	private SimpleDateFormat formatter = new SimpleDateFormat(DB_CALENDAR_FORMAT, Locale.US);
	private Map<String, BaseAsyncTask> asyncMap;
	// Number of the user selected group
	private int numberOfSelectedGroup = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// As in the goal center, a logged-out user goes to login and this activity finishes.
		if (!NetpulseAccount.getInstance().isLoggedIn()) {
			Log.e(TAG, "User is not logged-in");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			finish();
		}
		else {
			// base-class inits
			secondTitle = getResources().getString(R.string.title_activity_record);
			super.init(this);
			// set this activity as the one currently running
			GymManager.getInstance(this).setRunningActivity(this);
			// inflate views
			View view = getLayoutInflater().inflate( R.layout.galaxy_record_groupfitness, mDrawerLayout, false);
			mDrawerLayout.addView(view, 0);
			// adjust button from "home" to "back"
			addBackButton();
			// Created before any save click, because the submit callbacks look up every pending
			// task in this map.
			asyncMap = new HashMap<String,BaseAsyncTask>();
			// setup data
			setupData();
			// setup adapters
			setupAdapters();
			// init views
			setupViews();
			// set listeners
			setupListeners();
		}

	}

	/******************
	 * "Home" button in activity becomes the "Back" cursor
	 ******************/
	private void addBackButton() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 
				Utilities.backButton(), R.string.drawer_open, R.string.drawer_close 
				) {
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			goToRecordWorkout();
			break; 
		default: 
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

	/*****************
	 * Retrieve data
	 *****************/
	private void setupData() {

		try {
			// The gym's past events must be read first, because getPastEvents below returns what
			// this call loaded.
			GymManager.getInstance(getCurrentContext()).readPastEventsForGym(selectedGym);
			classes = (ArrayList<Event>)GymManager.getInstance(this).getSelectedGym().getPastEvents();
			checkBoxCheckedMap = new HashMap<String, Boolean>();
		} catch (Exception e) {
			// On failure, classes and checkBoxCheckedMap both stay null; setupAdapters then uses
			// an empty array and the save button does nothing.
			Crashlytics.log(Log.ERROR, " GroupFitnessActivity setupData readPastEventsForGym", e.getMessage());
		}

	}

	/****************
	 * Setup adapter for workout list
	 ***************/
	private void setupAdapters() {

		Event[] events;
		if (classes != null && classes.size() > 0) {
			events = classes.toArray(new Event[classes.size()]);
		}
		else {
			events = new Event[0];
		}
		classAdapter = new GroupFitnessAdapter(this,
				R.layout.galaxy_group_list_item,
				events);

		Sectionizer<Event> eventDaySectionizer = new Sectionizer<Event>() {

			SimpleDateFormat sectionFormatter = new SimpleDateFormat(DATE_SECTION_FORMAT, Locale.US);

			@Override
			public String getSectionTitleForItem(Event instance) {
				Date d;
				String s;
				try {
					// Dates are stored as "yyyy-MM-dd HH:mm" and shown as headers such as "Mon,
					// Jan 05 2015"; an unparsable date goes under an empty header.
					d = formatter.parse(instance.getStartDateInDb());
					s = sectionFormatter.format(d);
				} catch (ParseException e) {
					e.printStackTrace();
					s = "";
				}
				return s;
			}

		};

		sectionAdapter = new SimpleSectionAdapter<Event>(this, 
				classAdapter, 
				R.layout.galaxy_group_list_header,
				R.id.g_group_list_header,
				eventDaySectionizer);

	}

	/****************
	 * Used to set views based on data retrieved
	 *****************/
	private void setupViews() {
		/**
		 * Set classes in a list
		 */
		ListView classList = (ListView) findViewById(R.id.g_record_group_list);
		classList.setAdapter(sectionAdapter);

	}

	private void setupListeners() {

		GalaxyButton save = (GalaxyButton) findViewById(R.id.g_record_group_save);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent when no class is checked, so the progress dialog is never shown
				// in that case.
				if (checkBoxCheckedMap != null && checkBoxCheckedMap.size() > 0) {
					// Display progress dialog
					showProgress();
					collectEventsAndSubmitWorkouts();
				}
			}
		});

	}

	/**
	 * Collect all the events to be recorded from user selected checkboxes
	 */
	private void collectEventsAndSubmitWorkouts() {
		// Selection is read from the events' isSelected flags, not from checkBoxCheckedMap, which
		// only gates the save button.
		for (Event e: classAdapter.classes) {
			if (e.isSelected) {
				Integer duration;
				try {
					duration = GalaxyUtils.getMinutesBetweenDate(formatter.parse(e.getStartDateInDb()), 
							formatter.parse(e.getEndDateInDb()));
				} catch (ParseException e1) {
					// If either date fails to parse, the workout is recorded as one minute, which
					// gives 7 calories.
					duration = 1;
				}
				Integer calories = duration * CALORIE_PER_MINUTE_FOR_CLASS;

				CreateWorkout cw = new CreateWorkout(e.getStartDateInDb(), CATEGORY_ID_FOR_EXERCISE_CLASS, 
						duration.toString(), calories.toString());

				// Submit workout with REST API; leave once the last pending submission has returned
				BaseAsyncTask asyncTask = WorkoutServices.postWorkout(cw, NetpulseAccount.getInstance().uuid, 
						new AsyncCallback() {

					@Override
					public void onError(Integer statusCode, Object errors) {
						String errorResponse = (String) errors;
						Log.d("jsonObject",  ""+errorResponse);

						// An error counts toward completion too, so a single failed post still
						// lets the screen leave once every task has returned.
						if(isAsyncQueueFinished(asyncMap))
							toRecordWorkoutLanding();
					}

					@Override
					public void onCompletion(Object result) {
						if(isAsyncQueueFinished(asyncMap)) {
							toRecordWorkoutLanding();
						}
					}
				});

				asyncTask.setAsyncName(e.getClassName());
				// Tasks are keyed by class name and start, so two selected classes with the same
				// name each keep their task in the map.
				asyncMap.put(asyncTask.getAsyncName() + e.getStartDateInDb(), asyncTask);	

			} 
		}
	}

	private boolean isAsyncQueueFinished(Map<String, BaseAsyncTask> asyncMap) {

		// The map is only ever added to, so a task counts as unfinished until its AsyncTask status
		// reaches FINISHED.
		boolean finished = false;
		int unfinishedTasks = 0;
		for(Map.Entry<String, BaseAsyncTask> entry: asyncMap.entrySet()) {

			if(entry.getValue().getStatus() != AsyncTask.Status.FINISHED)
				unfinishedTasks++;
		}

		// The task reporting back is still running, so one unfinished task means it is the last one
		if(unfinishedTasks == 1)
			finished = true;

		return finished;
	}

	/**
	 * Utility method to create error dialog & display error.
	 */
	void createErrorDialog() {
		// For each class selected, we make a call to the webservice, so when the results of 
		// all of them come back then only we will show a error dialog
		if (checkBoxCheckedMap.size() == numberOfSelectedGroup) {
			hideProgress();
			createAndShowDialog(R.string.g_record_group_fitness, R.string.g_record_group_fitness_workout_exist, null);
			numberOfSelectedGroup = 0;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToRecordWorkout();
		}
		return false;
	}


	/**
	 * Go to record workout landing page
	 */
	private void goToRecordWorkout() {
		Intent recordWorkout = new Intent(GroupFitnessActivity.this,
				RecordWorkoutLandingActivity.class);
		startActivity(recordWorkout);
		// The landing activity is started before this one finishes, so the next screen is
		// requested before this one goes away.
		finish();
		//Animation
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

	}

	private void toRecordWorkoutLanding() {
		hideProgress();
		goToRecordWorkout();
	}

	//++++++++++++
	// Group Class adapter class
	//++++++++++++

	public class GroupFitnessAdapter extends ArrayAdapter<Event> {

		Context context; 
		int layoutResourceId; 
		public Event[] classes = null;

		public GroupFitnessAdapter(Context context, int layoutResourceId, Event[] events) {
			super(context, layoutResourceId, events);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.classes = events;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			EventHolder holder = null;
			// Events come from the adapter's array by list position; the section adapter maps
			// header rows out before positions reach here.
			final Event event = classes[position];

			//Check row
			if (row == null) { 

				//Get the row layout
				LayoutInflater inflater = ((Activity)context).getLayoutInflater(); 
				row = inflater.inflate(layoutResourceId, parent, false);

				// Assign views
				holder = new EventHolder();
				// Time
				holder.classTime = (TextView)row.findViewById(R.id.g_group_list_time);
				// Instructor / teacher
				holder.teacher = (TextView)row.findViewById(R.id.g_group_list_instructor);
				// Class name
				holder.className = (TextView)row.findViewById(R.id.g_group_list_class);
				// CheckBox to select checked classes
				holder.didAttendBox = (CheckBox)row.findViewById(R.id.g_group_list_check);
				holder.didAttendBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// The tag is set in getView to the row's current position, so a reused
						// row's listener updates whichever event it now shows.
						int checkBoxPosition = (Integer)buttonView.getTag();
						classes[checkBoxPosition].isSelected = isChecked;
						// Rows are recycled, so take the event from the checkbox position
						String checkedClassName = String.valueOf(checkBoxPosition);
						if (isChecked) {
							// The map is keyed by the class's position, so two checked classes
							// with the same name count as two entries.
							checkBoxCheckedMap.put(checkedClassName, isChecked);
						}
						else if (checkBoxCheckedMap.containsKey(checkedClassName)) {
							checkBoxCheckedMap.remove(checkedClassName);
						}
					}
				});
				row.setTag(holder);
			} //end inner block
			else { 
				holder = (EventHolder)row.getTag(); 
			} //end outer block

			//Show events
			// Time
			holder.classTime.setText(event.getStartTime());
			// Class name
			holder.className.setText(event.getClassName());
			// Instructor
			holder.teacher.setText(event.getInstructorName());
			// If construction class then hiding the checkbox
			if (event.getClassName().toString().trim().equalsIgnoreCase("Under Construction")) 
				holder.didAttendBox.setVisibility(CheckBox.INVISIBLE);
			else {
				holder.didAttendBox.setVisibility(CheckBox.VISIBLE);
				// Position of the checkbox selected by the user
				holder.didAttendBox.setTag(Integer.valueOf(position));
				holder.didAttendBox.setChecked(event.isSelected);
			}
			return row;

		} //end getView (...)

		//+++++++++
		// viewholder class
		//++++++++

		protected class EventHolder {

			TextView classTime;
			TextView teacher;
			TextView className;
			CheckBox didAttendBox;

		} //end EventHolder		

	} //end GroupFitnessAdapter
}
