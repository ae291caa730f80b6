/*
 * Offers three ways to record a workout, each button opening its own screen and finishing this
 * one. Logged-out users are sent to login instead. The capture button is shown only for one
 * configured cloud directory. The manual option first fetches workout categories and opens the
 * manual screen whether that fetch succeeds or fails. Back and the home icon both go to the
 * dashboard.
 */
package com.syterel.com.android.migym.galaxy.recordworkout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.android.migym.galaxy.workout.WorkoutServices;
import com.syterel.com.migym.tilton.R;

public class RecordWorkoutLandingActivity extends GalaxyActivity {
	private static final String TAG = RecordWorkoutLandingActivity.class
			.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Logged-out users are sent to login, this activity finishes and the rest of setup is
		// skipped.
		if (!NetpulseAccount.getInstance().isLoggedIn()) {
			Log.e(TAG, "User is not logged-in");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		// Set up title
		secondTitle = getResources().getString(R.string.title_activity_record);
		super.init(this);

		GymManager gymManager = GymManager.getInstance(this);
		gymManager.setRunningActivity(this);

		View contentView = getLayoutInflater().inflate(
				R.layout.galaxy_record_workout_landing, mDrawerLayout, false);
		mDrawerLayout.addView(contentView, 0);

		addBackButton();

		setupListeners();
	}

	private void addBackButton() {
		// Replaces the inherited drawer toggle with a back-icon toggle whose drawer callbacks swap
		// the action bar title and rebuild the menu.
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
		// Unlike the manual screen, home here leaves the record flow for the dashboard.
		case android.R.id.home:
			toDashboard();
			processOk = true;
			break;
		default:
			// delegates other operations
			processOk = super.onOptionsItemSelected(item);
			break;
		}
		return processOk;
	}

	private void setupListeners() {

		GalaxyButton buttonXCapture = (GalaxyButton) findViewById(R.id.g_record_landing_xcapture);
		
		// Compared ignoring case; the click listener below is attached even when the button is
		// hidden.
		if (!GymConstants.LIVE_WELL.equalsIgnoreCase(gymConfig.getCloud_db_directory())) {
			buttonXCapture.setVisibility(View.GONE);
    	}
		
		buttonXCapture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				xCapture();
			}
		});

		GalaxyButton buttonGroupFitness = (GalaxyButton) findViewById(R.id.g_record_landing_groupfitness);
		buttonGroupFitness.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				groupFitness();
			}
		});

		GalaxyButton buttonManualWorkout = (GalaxyButton) findViewById(R.id.g_record_landing_manualworkout);
		buttonManualWorkout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manualWorkout();
			}
		});
	}

	/**
	 * Each navigation helper starts its target, finishes this activity and applies a left slide,
	 * so back from the target cannot return here.
	 */
	private void xCapture() {
		Intent intent = new Intent(this, XCaptureActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void groupFitness() {
		Intent intent = new Intent(this, GroupFitnessActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void gotToManualWorkout() {
		Intent intent = new Intent(this, ManualWorkoutActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	private void manualWorkout() {
		// Progress stays visible during the category fetch; both callbacks open the manual screen,
		// so a failed fetch does not block it.
		showProgress();
		WorkoutServices.getWorkoutCategories(getCurrentContext(),
				new AsyncCallback() {

					@Override
					public void onError(Integer statusCode,
							Object errorMessages) {
						gotToManualWorkout();
					}

					@Override
					public void onCompletion(Object data) {
						gotToManualWorkout();
					}
				});
	}

	/**
	 * Listens for hardware 'backbutton' presses.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back goes to the dashboard, the same as the home icon; false is returned for
		// every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toDashboard();
		}
		return false;
	}

}
