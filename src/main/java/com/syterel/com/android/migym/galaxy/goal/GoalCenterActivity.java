/*
 * Shows the user's single active goal and lets them create, extend, restart or cancel it. A
 * logged-in user gets the goal layout placed inside the drawer, the goal loaded through
 * GoalProvider, the views filled and the four buttons wired. Each button first asks for
 * confirmation in a dialog. Extend and restart call GoalServices and then
 * updateActiveGoalAndRefresh, which fetches the active goal again and redraws the views. Cancel
 * deletes the goal, wipes the stored goals and returns to the dashboard. The goal field is shared
 * state, so it must be loaded before setupViews and setupListeners run.
 */
package com.syterel.com.android.migym.galaxy.goal;

import android.content.DialogInterface;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.models.Goal;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.android.migym.galaxy.widget.ProgressView;
import com.syterel.com.migym.tilton.R;

/*****************
 * This activity is the Goal Center.  The Goal Center 
 * has tools for managing a single, active goal
 *****************/
public class GoalCenterActivity extends GalaxyActivity {

	private static final String TAG = GoalCenterActivity.class.getSimpleName();
	
	/**
	 * Goal on screen, loaded in onCreate and replaced after each successful refresh; setupViews
	 * and every action handler dereference it, so it must be set before they run.
	 */
	private Goal goal;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A logged-out user is sent to login, and all setup is skipped, so goal stays null and no
		// views or listeners exist.
		if (!NetpulseAccount.getInstance().isLoggedIn()) {
			Log.e(TAG, "User is not logged-in");
			finish();
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}
		else {
			// base-class inits
			secondTitle = getResources().getString(R.string.title_activity_goal);
			super.init(this);
			// set this activity as the one currently running
			GymManager.getInstance(this).setRunningActivity(this);
			// inflate views
			View view = getLayoutInflater().inflate( R.layout.galaxy_goal_center, mDrawerLayout, false);
			// Index 0 puts the goal layout as the first child of the drawer layout, where
			// DrawerLayout expects its main content, ahead of the drawer views.
			mDrawerLayout.addView(view, 0);
			// adjust button from "home" to "back"
			addBackButton();
			// get goal to display
			goal = GoalProvider.loadGoal(getCurrentContext());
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
		// Replaces the drawer toggle with one that uses the back-arrow icon from
		// Utilities.backButton(); opening and closing the drawer swap the action bar title and
		// rebuild the menu.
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
		// The home icon, shown as a back arrow, returns to the dashboard, and result stays true to
		// mark the item as handled.
		case android.R.id.home:
			toDashboard();
			break; 
		default: 
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

	/********************
	 * Used to set views with goal data
	 ********************/
	private void setupViews() {

		ProgressView goalProgress = (ProgressView) findViewById(R.id.g_goal_progress);
		goalProgress.setProgressAsPercent(goal.percentCompleted);
		
		TextView goalTitle = (TextView) findViewById(R.id.g_goal_progress_title);
		goalTitle.setText(goal.name);

		TextView goalDays = (TextView) findViewById(R.id.g_goal_days_remain);
		goalDays.setText(String.valueOf(goal.remainingDays));

		TextView leftBoardData = (TextView) findViewById(R.id.g_goal_board_left_data);
		// The int cast truncates, so 12.7 units done shows as 12.
		leftBoardData.setText(String.valueOf((int)goal.totalWorkoutUnit));
		
		TextView centerBoardData = (TextView) findViewById(R.id.g_goal_board_center_data);
		centerBoardData.setText(String.valueOf(goal.remainingDays));

		TextView rightBoardData = (TextView) findViewById(R.id.g_goal_board_right_data);
		// Displays the target minus the amount done; for example, a target of 100 with 40.5 done
		// shows (int)59.5 = 59.
		rightBoardData.setText(String.valueOf((int)(goal.targetAmount - goal.totalWorkoutUnit)));

		TextView centerBoardTitle = (TextView) findViewById(R.id.g_goal_board_center_title);
		centerBoardTitle.setText(R.string.g_goal_time);

		TextView leftBoardTitle = (TextView) findViewById(R.id.g_goal_board_left_title);
		TextView rightBoardTitle = (TextView) findViewById(R.id.g_goal_board_right_title);

		// Types are matched ignoring case, and each check is independent; a type matching none of
		// the four leaves both titles untouched here.
		if ( goal.type.equalsIgnoreCase("Calories") ) {
			leftBoardTitle.setText(R.string.g_goal_cal_burned);
			rightBoardTitle.setText(R.string.g_goal_cal_togo);
		}

		if ( goal.type.equalsIgnoreCase("Workout") ) {
			leftBoardTitle.setText(R.string.g_goal_workout_done);
			rightBoardTitle.setText(R.string.g_goal_workout_togo);
		}

		if ( goal.type.equalsIgnoreCase("Time") ) {
			leftBoardTitle.setText(R.string.g_goal_time_sofar);
			rightBoardTitle.setText(R.string.g_goal_time_togo);

			// Time remaining should not be negative
			int remainingTime = (int) (goal.targetAmount - goal.totalWorkoutUnit);
			// Clamps the remainder so an overshoot shows as zero; a target of 60 with 75 done
			// gives -15, which becomes 0 and displays as "0m".
			if (remainingTime < 0) remainingTime = 0;

			// Overwrites both data fields set above, adding an 'm' suffix to the minute values.
			rightBoardData.setText(String.valueOf(remainingTime) + 'm');
			leftBoardData.setText(String.valueOf((int)goal.totalWorkoutUnit) + 'm');
		}

		if ( goal.type.equalsIgnoreCase("Distance") ) {
			leftBoardTitle.setText(R.string.g_goal_dist_gone);
			rightBoardTitle.setText(R.string.g_goal_dist_togo);
		}

	}

	/**
	 * Each listener only delegates; the confirmation dialog and any server call live in the called
	 * method.
	 */
	private void setupListeners() {

		GalaxyButton createGoal = (GalaxyButton) findViewById(R.id.g_goal_button_create);
		createGoal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				createGoal();
			}
		});

		GalaxyButton extendGoal = (GalaxyButton) findViewById(R.id.g_goal_button_extend);
		extendGoal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				extendGoal();
			}
		});

		GalaxyButton restartGoal = (GalaxyButton) findViewById(R.id.g_goal_button_restart);
		restartGoal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				restartGoal();
			}
		});

		GalaxyButton cancelGoal = (GalaxyButton) findViewById(R.id.g_goal_button_cancel);
		cancelGoal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				cancelGoal();
			}
		});


	}

	private void createGoal() {
		createAndShowDialog(R.string.g_goal_center, R.string.g_goal_dialog_create, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				toCreateGoal();
			}
		});
	}

	private void extendGoal() {

		createAndShowDialog(R.string.g_goal_center, R.string.g_goal_dialog_extend, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgress();
				// Sends the goal id and the string "1" to GoalServices.extendGoal. The progress
				// spinner stays up on success until updateActiveGoalAndRefresh hides it.
				GoalServices.extendGoal(String.valueOf(goal.id), String.valueOf(1), new AsyncCallback() {
					
					@Override
					public void onError(Integer statusCode, Object errors) {
						hideProgress();
						// Status code 1 goes to displayNoConnection; every other code gets the
						// generic error dialog.
						switch (statusCode) {
						case 1:
							displayNoConnection();
							break;
						default:
							createAndShowDialog(R.string.g_goal_center, R.string.g_dialog_generic, null);
						}
					}

					@Override
					public void onCompletion(Object result) {
						// On success, the local goal is not edited; it is fetched again so the
						// screen shows the server's new state.
						updateActiveGoalAndRefresh();
					}
				});
			}
		});
	}

	private void restartGoal() {
		createAndShowDialog(R.string.g_goal_center, R.string.g_goal_dialog_restart, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgress();
				GoalServices.restartGoal(String.valueOf(goal.id), new AsyncCallback() {
					
					@Override
					public void onError(Integer statusCode, Object errors) {
						hideProgress();
						switch (statusCode) {
						case 1:
							displayNoConnection();
							break;
						default:
							createAndShowDialog(R.string.g_goal_center, R.string.g_dialog_generic, null);
						}
					}

					@Override
					public void onCompletion(Object result) {
						updateActiveGoalAndRefresh();
					}
				});
			}
		});
	}

	private void cancelGoal() {
		
		// Disable cancelling completed goal
		if ( goal.progressState.equalsIgnoreCase(GalaxyUtils.COMPLETED) ) 
		{
			createAndShowDialog(R.string.g_goal_center, R.string.g_goal_dialog_cancel_completed, null);
		}
		else 
		{
			createAndShowDialog(R.string.g_goal_center, R.string.g_goal_dialog_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showProgress();
					GoalServices.deleteGoal(String.valueOf(goal.id), new AsyncCallback() {
						
						@Override
						public void onError(Integer statusCode, Object errors) {
							hideProgress();
							switch (statusCode) {
							case 1:
								displayNoConnection();
								break;
							// A 404 from the delete gets its own not-found dialog; other codes
							// follow the same mapping as extend and restart.
							case 404:
								createAndShowDialog(R.string.g_goal_center, R.string.g_goal_dialog_cancel_not_found, null);
								break;
							default:
								createAndShowDialog(R.string.g_goal_center, R.string.g_dialog_generic, null);
							}
						}
						
						@Override
						public void onCompletion(Object result) {
							// Local goal data is wiped only after the server confirms the delete,
							// and then the screen is left.
							GoalProvider.wipeGoals(getCurrentContext());
							toDashboard();
						}
					});
				}
			});
		}
	}

	private void updateActiveGoalAndRefresh() {
		// Fetches the active goal for the logged-in account's uuid. Both outcomes hide the spinner
		// shown by the caller, and on error the old goal stays on screen.
		GoalServices.getActiveGoal(getCurrentContext(), NetpulseAccount.getInstance().uuid, new AsyncCallback() {
			
			@Override
			public void onError(Integer statusCode, Object errors) {
				hideProgress();
				createAndShowDialog(R.string.g_goal_center, R.string.g_goal_dialog_cant_refresh, null);
			}
			
			@Override
			public void onCompletion(Object result) {
				hideProgress();
				// Replacing the field means later button presses use the refreshed goal's id and
				// state, and setupViews rewrites every displayed value.
				goal = (Goal)result;
				setupViews();
			}
		});
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the dashboard, and the method returns false for every key without calling
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toDashboard();
		}
		return false;
	}

	//++++++++++++
	// To other activities
	//+++++++++++++

	private void toCreateGoal() {
		// This screen finishes before the create screen starts, and the "FROM" extra passes this
		// class name to CreateGoalActivity.
		finish();
		Intent i = new Intent(this, CreateGoalActivity.class);
		i.putExtra("FROM", GoalCenterActivity.class.getName());
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
