/*
 * Collects one manually entered workout (date and time, category, duration, calories) and posts it
 * for the logged-in account. onCreate loads the category list, inflates the screen and wires each
 * row to a dialog or to the category spinner, and every choice is kept in fields on the activity.
 * Picking a category or entering a duration recomputes calories from the category's per-minute
 * rate. Submitting builds a CreateWorkout from those fields and validates it. If it passes, the
 * code posts the workout, then fetches the active goal, then the challenges, one after another. It
 * shows a success dialog only when all three calls complete.
 */
package com.syterel.com.android.migym.galaxy.recordworkout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.challenge.ChallengeServices;
import com.syterel.com.android.migym.galaxy.goal.GoalServices;
import com.syterel.com.android.migym.galaxy.models.CreateWorkout;
import com.syterel.com.android.migym.galaxy.models.WorkoutCategory;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.android.migym.galaxy.workout.WorkoutProvider;
import com.syterel.com.android.migym.galaxy.workout.WorkoutServices;
import com.syterel.com.migym.tilton.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every user choice lives in the fields below until submit reads them, so the order in which the
 * rows are filled decides the final calories value.
 */
public class ManualWorkoutActivity extends GalaxyActivity {

	private static final String TAG = ManualWorkoutActivity.class
			.getSimpleName();

	/**
	 * Backs the spinner adapter; setupData must fill it before setupViews builds the adapter.
	 */
	private List<WorkoutCategory> categories;
	/**
	 * Negative because it is added to today's date: validation refuses workouts older than 28 days
	 * before the current moment.
	 */
	private static final int MAXIMUM_WORKOUT_DAY_AGE = -28;
	/**
	 * Day, month and year of the starting date, captured once in setupData; month is zero-based as
	 * Calendar returns it.
	 */
	Integer dayD;
	Integer monthD;
	Integer yearD;
	private TextView workoutDate;
	private TextView workoutType;
	private TextView workoutDuration;
	private TextView workoutCalories;
	/**
	 * Starts at the current moment and is changed in place by the date dialog; submit and
	 * validation both read this same object.
	 */
	private Calendar chosenDate;
	/**
	 * Minutes as a string; null until the duration dialog is confirmed, and updateCalories does
	 * nothing while it is null.
	 */
	private String postDuration;
	/**
	 * Holds either the typed value or the computed one, whichever was set last; validation parses
	 * it as an integer.
	 */
	private String postCalories;
	private WorkoutCategory chosenCategory;
	private Spinner categorySpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sends the user to login and returns early, so none of the views, data or listeners below
		// are set up.
		if (!NetpulseAccount.getInstance().isLoggedIn()) {
			Log.e(TAG, "User is not logged-in");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}

		// Set up title
		secondTitle = getResources().getString(R.string.title_activity_record);
		super.init(this);

		GymManager gymManager = GymManager.getInstance(this);
		gymManager.setRunningActivity(this);

		View contentView = getLayoutInflater().inflate(
				R.layout.galaxy_record_manual, mDrawerLayout, false);
		// Index 0 keeps the screen as the drawer layout's first child, the position DrawerLayout
		// treats as main content.
		mDrawerLayout.addView(contentView, 0);

		addBackButton();

		// setupData must run before setupViews because the adapter wraps categories, and
		// setupViews before setupListeners because the listeners use categorySpinner and
		// workoutType.
		setupData();
		setupViews();
		setupListeners();
	}

	private void addBackButton() {
		// Replaces the inherited drawer toggle with one using the back-button icon; opening or
		// closing swaps the action bar title and rebuilds the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				Utilities.backButton(), R.string.drawer_open,
				R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu(); // creates call
				// onPrepareOptionsMenu()
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu(); // creates call
				// onPrepareOptionsMenu()
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processOk = false;
		switch (item.getItemId()) {
		// The home icon behaves like the back key and returns to the record-workout landing
		// screen.
		case android.R.id.home:
			onBackKeyPressed();
			processOk = true;
			break;
		default:
			// delegates other operations
			processOk = super.onOptionsItemSelected(item);
			break;
		}
		return processOk;
	}

	private void setupData() {
		// Set up date
		chosenDate = Calendar.getInstance(Locale.US);
		dayD = chosenDate.get(Calendar.DAY_OF_MONTH);
		monthD = chosenDate.get(Calendar.MONTH);
		yearD = chosenDate.get(Calendar.YEAR);
		categories = WorkoutProvider
				.loadWorkoutCategories(getCurrentContext());

	}

	private void setupViews() {
		// Each of the four rows uses the same item layout; the title is set once and the desc
		// TextView is kept so later choices can be shown in it.
		LinearLayout manualDate = (LinearLayout) findViewById(R.id.g_manual_date);
		((TextView) manualDate.findViewById(R.id.manual_item_title))
				.setText(R.string.g_record_manual_date);
		workoutDate = (TextView) manualDate
				.findViewById(R.id.manual_item_desc);

		LinearLayout manualType = (LinearLayout) findViewById(R.id.g_manual_type);
		((TextView) manualType.findViewById(R.id.manual_item_title))
				.setText(R.string.g_record_manual_type);
		workoutType = (TextView) manualType.findViewById(R.id.manual_item_desc);

		LinearLayout manualDuration = (LinearLayout) findViewById(R.id.g_manual_duration);
		((TextView) manualDuration.findViewById(R.id.manual_item_title))
				.setText(R.string.g_record_manual_duration);
		workoutDuration = (TextView) manualDuration
				.findViewById(R.id.manual_item_desc);

		LinearLayout manualCalories = (LinearLayout) findViewById(R.id.g_manual_calories);
		((TextView) manualCalories.findViewById(R.id.manual_item_title))
				.setText(R.string.g_record_manual_calories);
		workoutCalories = (TextView) manualCalories
				.findViewById(R.id.manual_item_desc);

		// The spinner shows each category through its toString, while the type row shows
		// chosenCategory.name.
		ArrayAdapter<WorkoutCategory> adapter = new ArrayAdapter<WorkoutCategory>(
				this, android.R.layout.simple_spinner_dropdown_item, categories);
		categorySpinner = (Spinner) findViewById(R.id.category_spinner);
		categorySpinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	private void setupListeners() {
		LinearLayout manualDate = (LinearLayout) findViewById(R.id.g_manual_date);
		manualDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createAndShowDateTimeDialog();
			}
		});

		LinearLayout manualType = (LinearLayout) findViewById(R.id.g_manual_type);
		manualType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseType();
			}
		});

		LinearLayout manualDuration = (LinearLayout) findViewById(R.id.g_manual_duration);
		manualDuration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createAndShowDurationDialog();
			}
		});

		LinearLayout manualCalories = (LinearLayout) findViewById(R.id.g_manual_calories);
		manualCalories.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				createAndShowCaloriesDialog();
			}
		});

		GalaxyButton manualSubmit = (GalaxyButton) findViewById(R.id.g_record_manual_submit);
		manualSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitWorkout();
			}
		});

		GalaxyButton manualCancel = (GalaxyButton) findViewById(R.id.g_record_manual_cancel);
		manualCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toDashboard();
			}
		});

		// A selection updates the type label and recomputes calories, replacing any value typed in
		// the calories dialog when a duration is already set.
		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				chosenCategory = (WorkoutCategory) parent
						.getItemAtPosition(position);
				workoutType.setText(chosenCategory.name);
				updateCalories();
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

	}

	/*
	 * End OnclickListeners functions
	 */

	/*
	 * Start Utility functions
	 */

	private void chooseType() {
		// The type row has no picker of its own; clicking it opens the hidden spinner's dropdown.
		categorySpinner.performClick();
	}

	private void updateDateField() {
		// Formats as abbreviated month, two-digit day, year and 12-hour time with an AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm aa",
				Locale.US);
		workoutDate.setText(sdf.format(chosenDate.getTime()));
		CreateWorkout workout = new CreateWorkout(chosenDate, 1, "100", "100");
	}

	private void createAndShowDurationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.g_record_manual_title);

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout targetLayout = (LinearLayout) inflater.inflate(
				R.layout.galaxy_dialog_target_time, null);
		final EditText hour = (EditText) targetLayout
				.findViewById(R.id.g_goal_create_target_hour);
		final EditText minute = (EditText) targetLayout
				.findViewById(R.id.g_goal_create_target_min);

		builder.setView(targetLayout);

		builder.setPositiveButton(R.string.g_dialog_positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String h = hour.getText().toString();
						String m = minute.getText().toString();
						// Empty fields are shown as 0 only in the label; postDuration is still
						// computed from the raw field text.
						if (h.length() < 1) {
							h = "0";
						}
						if (m.length() < 1) {
							m = "0";
						}
						workoutDuration.setText(h + " h " + m + " m");
						postDuration = GalaxyUtils.getMinutesFromHourAndMin(
								hour.getText().toString(), minute.getText()
										.toString());
						// Recomputed after each confirmed duration, so a duration change
						// overwrites calories typed earlier.
						updateCalories();
					}
				});

		AlertDialog alertDialog = builder.create();
		showKeyboardForDialog(hour, alertDialog);
		alertDialog.show();
	}

	private void createAndShowCaloriesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.g_record_manual_title);

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout targetLayout = (LinearLayout) inflater.inflate(
				R.layout.galaxy_dialog_target, null);
		final EditText calories = (EditText) targetLayout
				.findViewById(R.id.g_goal_create_target);
		builder.setView(targetLayout);

		builder.setPositiveButton(R.string.g_dialog_positive,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is stored unparsed; a non-number or an empty value is caught
						// only at submit time.
						postCalories = calories.getText().toString();
						workoutCalories.setText(postCalories);
					}
				});

		AlertDialog alertDialog = builder.create();
		showKeyboardForDialog(calories, alertDialog);
		alertDialog.show();
	}

	private void createAndShowDateTimeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.g_record_manual_title);

		LayoutInflater inflater = getLayoutInflater();
		LinearLayout targetLayout = (LinearLayout) inflater.inflate(
				R.layout.galaxy_dialog_date_time, null);
		final DatePicker date = (DatePicker) targetLayout
				.findViewById(R.id.g_dialog_date);
		final TimePicker time = (TimePicker) targetLayout
				.findViewById(R.id.g_dialog_time);

		builder.setView(targetLayout);

		builder.setPositiveButton(R.string.g_dialog_positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker months are zero-based like Calendar's, so they pass straight
						// through; seconds and milliseconds keep their values from when chosenDate
						// was created.
						chosenDate.set(date.getYear(), date.getMonth(),
								date.getDayOfMonth(), time.getCurrentHour(),
								time.getCurrentMinute());
						updateDateField();
					}
				});

		builder.show();
	}

	/*
	 * End Utility functions
	 * 
	 * Start other functions
	 */

	private void updateCalories() {
		// Needs both a category and a duration; until both exist, calories come only from the
		// calories dialog.
		if (chosenCategory != null && postDuration != null) {
			int minutes = Integer.valueOf(postDuration);
			// Minutes times the category's per-minute rate, with any fraction dropped: 45 minutes
			// at a rate of 7.5 gives 337.5, stored as "337".
			int caloriePerCategory = (int) (minutes * chosenCategory.caloriePerMinute);
			postCalories = Integer.valueOf(caloriePerCategory).toString();
			workoutCalories.setText(postCalories);

		}
	}

	private void submitWorkout() {
		// Built before validation; chosenCategory is only set once the spinner reports a
		// selection, and without one the workout has no calories and is refused.
		CreateWorkout workout = new CreateWorkout(chosenDate,
				chosenCategory != null ? Integer.valueOf(chosenCategory.id) : 0, postDuration, postCalories);

		if (validateInput(workout)) {
			showProgress();
			WorkoutServices.postWorkout(workout,
					NetpulseAccount.getInstance().uuid, new AsyncCallback() {

						@Override
						public void onError(Integer statusCode, Object errors) {
							hideProgress();
							// Status 1 shows the no-connection message, 500 shows the
							// already-exists message, and any other code shows the generic error.
							switch (statusCode) {
							case 1:
								displayNoConnection();
								break;
							case 500:
								createAndShowDialog(
										R.string.g_record_manual_title,
										R.string.g_record_dialog_exists, null);
								break;
							default:
								createAndShowDialog(
										R.string.g_record_manual_title,
										R.string.g_dialog_generic, null);
								break;
							}
						}

						@Override
						public void onCompletion(Object result) {
							// Success does not end here: the goal and then the challenges are
							// fetched before the user sees the success dialog.
							collectGoal();
						}
					});
		}
	}

	/**
	 * A failure here skips the challenge fetch and goes straight to the dashboard.
	 */
	private void collectGoal() {
		GoalServices.getActiveGoal(getCurrentContext(),
				NetpulseAccount.getInstance().uuid, new AsyncCallback() {

					@Override
					public void onError(Integer statusCode, Object errors) {
						toDashboard();
					}

					@Override
					public void onCompletion(Object result) {
						collectChallenges();
					}
				});
	}

	/**
	 * Last step of the submit chain; progress is hidden and the success dialog shown only when
	 * this fetch completes.
	 */
	private void collectChallenges() {
		ChallengeServices.getChallenges(getCurrentContext(),
				NetpulseAccount.getInstance().uuid, new AsyncCallback() {

					@Override
					public void onError(Integer statusCode, Object errors) {
						toDashboard();
					}

					@Override
					public void onCompletion(Object result) {
						hideProgress();
						createAndShowDialog(R.string.g_record_manual_title,
								R.string.g_record_dialog_success, null);
					}
				});
	}

	/**
	 * Shows one dialog for the first rule that fails and returns false; returns true only when all
	 * of them pass.
	 */
	private boolean validateInput(CreateWorkout workout) {
		// Set up limit dates
		Calendar dateCutoff = Calendar.getInstance();
		// The cutoff keeps the current time of day. If it is now 10:00, a workout at 09:00 exactly
		// 28 days earlier falls before the cutoff and is refused.
		dateCutoff.add(Calendar.DAY_OF_YEAR, MAXIMUM_WORKOUT_DAY_AGE);
		Calendar dateNow = Calendar.getInstance();

		// Validations
		if (TextUtils.isEmpty(workout.calories)
				|| TextUtils.isEmpty(workout.duration)
				|| TextUtils.isEmpty(workout.workoutDateTimeNoTz)) {
			createAndShowDialog(R.string.g_record_manual_title,
					R.string.g_record_dialog_empty, null);
		} else if (chosenDate.compareTo(dateCutoff) < 0) {
			createAndShowDialog(R.string.g_record_manual_title,
					R.string.g_record_dialog_too_old, null);
		} else if (chosenDate.compareTo(dateNow) == 1) {
			createAndShowDialog(R.string.g_record_manual_title,
					R.string.g_record_dialog_future, null);
		} else if (Integer.valueOf(workout.duration) < 1) {
			createAndShowDialog(R.string.g_record_manual_title,
					R.string.g_record_dialog_zero_dur, null);
		} else if (Integer.valueOf(workout.calories) < 1) {
			createAndShowDialog(R.string.g_record_manual_title,
					R.string.g_record_dialog_zero_cal, null);
		} else {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the landing screen; every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackKeyPressed();
		}
		return false;
	}

	/**
	 * Finishes this screen after starting the landing screen, and slides right, the opposite of
	 * the landing screen's forward slide.
	 */
	private void onBackKeyPressed() {
		startActivity(new Intent(this,
				RecordWorkoutLandingActivity.class));
		finish();

		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
