/*
 * Main dashboard screen. onCreate checks the stored credentials; if any part is missing it closes
 * and opens LoginActivity. Otherwise it inflates the dashboard into the drawer and fills it: a
 * seven-day graph, three stat boards from the same workout aggregates, and one list holding a goal
 * item followed by challenge items. If the NetpulseAccount session is not logged in, it logs in
 * again with the stored credentials before running the background tasks. Each navigation button
 * starts another activity and finishes this one, and onRestart rebuilds only the goal and
 * challenge list.
 */
package com.syterel.com.android.migym.galaxy.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyPreferences;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.account.AccountServices;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.challenge.ChallengeProvider;
import com.syterel.com.android.migym.galaxy.challenge.ChallengeServices;
import com.syterel.com.android.migym.galaxy.challenge.ChallengesActivity;
import com.syterel.com.android.migym.galaxy.goal.CreateGoalActivity;
import com.syterel.com.android.migym.galaxy.goal.GoalCenterActivity;
import com.syterel.com.android.migym.galaxy.goal.GoalProvider;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.android.migym.galaxy.models.Challenges;
import com.syterel.com.android.migym.galaxy.models.Goal;
import com.syterel.com.android.migym.galaxy.models.UserCredentials;
import com.syterel.com.android.migym.galaxy.models.WorkoutSummary;
import com.syterel.com.android.migym.galaxy.recordworkout.RecordWorkoutLandingActivity;
import com.syterel.com.android.migym.galaxy.widget.DashChallengeItem;
import com.syterel.com.android.migym.galaxy.widget.DashGoalItem;
import com.syterel.com.android.migym.galaxy.widget.LineGraphView;
import com.syterel.com.android.migym.galaxy.workout.WorkoutProvider;
import com.syterel.com.android.migym.galaxy.workout.WorkoutServices;
import com.syterel.com.android.migym.galaxy.workout.WorkoutsActivity;
import com.syterel.com.migym.tilton.R;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * secondTitle, mDrawerLayout, the progress and dialog helpers and getCurrentContext are inherited
 * from GalaxyActivity, and init(this) runs before any of them is used.
 */
public class DashboardActivity extends GalaxyActivity {

	private final static String TAG = DashboardActivity.class.getSimpleName();
	/**
	 * Read once in onCreate. Whenever initViews runs it is non-null with a user name and password,
	 * which loginOnSessionOut relies on to log in again.
	 */
	private UserCredentials userCredentials;
	/**
	 * The populate methods only append to this list, so any rebuild must first clear it, as
	 * onRestart does.
	 */
	private LinearLayout goalAndChallengeList;  
	private TextView syncText;
	private Button dashBoardRefreshBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        super.init(this); // initialize common res 
        
        userCredentials = GalaxyPreferences.getAccount(getCurrentContext());
        
        // If any credential part is missing, initViews never runs and the view fields stay null.
        if (userCredentials == null || userCredentials.getPassword() == null || 
        		userCredentials.getUserName() == null) {
        	finish();
        	Log.e(TAG, "User is not logged-in");
        	
        	Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        
		} else {
            initViews();
        }

	}

    /**
     * Syncs only while the stored isSync flag is false. It is called only on the already-logged-in
     * path of initViews, not after a re-login.
     */
    private void checkSyncData() {
        Boolean isSync = GalaxyPreferences.getIsSync(getCurrentContext());
        if(!isSync) {
            syncDataFromServer();
        }
    }
	
	private void initViews() {
        secondTitle = getResources().getString(R.string.title_activity_dash);
        setTitle();

        // The dashboard layout is added at index 0 of the drawer before setupViews, so the
        // findViewById calls that follow can find its views; reordering these steps would leave
        // those lookups without the dashboard views.
        GymManager.getInstance(this).setRunningActivity(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        View view = getLayoutInflater().inflate(R.layout.galaxy_dashboard, mDrawerLayout, false);
        mDrawerLayout.addView(view, 0);
       
        setupViews();
        setupListeners();

        // Re-login is asynchronous, and performTasks then runs from its onCompletion callback
        // instead of here.
        if (!NetpulseAccount.getInstance().isLoggedIn()) {
            loginOnSessionOut();
            Log.e(TAG, "User is not logged-in");
        } else {
        	Log.e(TAG, "User is totally logged-in.");
            performTasks();
            checkSyncData();
        }
    }

	private void loginOnSessionOut() {
        showProgress();
        // Progress is hidden on both paths. Errors map to dialogs: status 1 shows the
        // no-connection view, 401 shows the bad-credentials dialog, and any other code shows the
        // generic one. performTasks runs only on success.
        AccountServices.loginNetpulse(userCredentials.getUserName(), userCredentials.getPassword(), getCurrentContext(), new AsyncCallback() {
            @Override
            public void onError(Integer statusCode, Object errors) {
                hideProgress();
                switch (statusCode) {
                    case 1: /* No connection */
                        displayNoConnection();
                        break;
                    case(HttpURLConnection.HTTP_UNAUTHORIZED): { /* Bad credentials */
                        createAndShowDialog(R.string.g_login, R.string.g_login_dialog_authfail, null);
                        break;
                    }
                    default: {
                        createAndShowDialog(R.string.g_login, R.string.g_dialog_generic, null);
                        break;
                    }
                }
            }
            @Override
            public void onCompletion(Object result) {
                hideProgress();
                performTasks();
            }
        });
    }
	
	private void setupViews() {
        goalAndChallengeList = (LinearLayout) findViewById(R.id.g_dash_goal_and_chall_list);
        syncText = (TextView) findViewById(R.id.g_dash_sync_data);
        dashBoardRefreshBtn = (Button) findViewById(R.id.g_dash_refresh);
        
        
        // TextUtils.isEmpty is true for both null and an empty string, so a missing stored "date"
        // value falls back to the current date and time.
        String currentDate = Utilities.getStringFromFile(getCurrentContext(), "date");
        if(!TextUtils.isEmpty(currentDate)) {
            syncText.setText("Last Sync " + currentDate + "...");
        } else {
            syncText.setText("Last Sync " + GalaxyUtils.getCurrentDateAndTime() + "...");
        }
        

        LineGraphView graphView =(LineGraphView) findViewById(R.id.g_dash_graph);
        // The window runs from midnight seven days ago to midnight today. The same list feeds both
        // the graph and the stat boards, so they always agree.
        long start = GalaxyUtils.getEpochMillisFromMidnightSevenDaysAgo();
        long end = GalaxyUtils.getEpochMillisFromMidnight();
        List<WorkoutSummary> workoutSummaries = WorkoutProvider.loadDailyWorkoutAggregatesForRange(getCurrentContext(), start, end, false);
        graphView.setDataUsingWorkoutSummary(workoutSummaries);
        populateStatBoards(workoutSummaries);

        populateGoalView();

        populateChallengeViews();

        setSyncDate();
    }

	
	/**
	 * Sums the daily aggregates into three boards: workout count, total time and calories. For
	 * example, days of (2 workouts, 1800 s, 300 cal) and (1, 2700 s, 200) give 3, the
	 * hour-and-minute text for 4500 s, and 500.
	 */
	private void populateStatBoards(List<WorkoutSummary> workoutSummaries) {
        TextView wBoard = (TextView) findViewById(R.id.g_dash_board_left_data);
        TextView tBoard = (TextView) findViewById(R.id.g_dash_board_center_data);
        TextView cBoard = (TextView) findViewById(R.id.g_dash_board_right_data);
        Integer wTotal = 0;
        long wTotalSec = 0;
        Integer tTotal = 0;
        Integer cTotal = 0;
        for (WorkoutSummary ws : workoutSummaries) {
            wTotal+=ws.totalWorkout;
            tTotal+= GalaxyUtils.getMinutesFromSeconds(ws.totalDuration);
            wTotalSec += ws.totalDuration;
            cTotal+= ws.totalCalories;
        }
        wBoard.setText(wTotal.toString());
        // The time board formats the summed raw seconds, so per-day rounding to minutes does not
        // pile up.
        tBoard.setText(GalaxyUtils.getHourAndMinFromSeconds(wTotalSec));
        cBoard.setText(cTotal.toString());
    }

    private void populateGoalView() {
        Goal g = GoalProvider.loadGoal(this);
        // With no goal, or a completed one, a placeholder goal of type "NoGoal" is shown and the
        // list is disabled. Only a real goal item gets its own click listener, although both items
        // receive a GoalCenterListener in the constructor.
        if (g == null || g.progressState.equalsIgnoreCase(GalaxyUtils.COMPLETED)) {
            Goal goal = new Goal();
            goal.name = "Touch \"Goal Center\" to set a fitness goal!";
            goal.type = "NoGoal";
            DashGoalItem goalItem = new DashGoalItem(this, null, goal, new GoalCenterListener());
            goalAndChallengeList.addView(goalItem);
            goalAndChallengeList.setEnabled(false);
            goalAndChallengeList.setVisibility(View.VISIBLE);
        } else {
            DashGoalItem goalItem = new DashGoalItem(this, null, g, new GoalCenterListener());
            goalAndChallengeList.addView(goalItem);
            goalAndChallengeList.setVisibility(View.VISIBLE);
            goalItem.setOnClickListener(new GoalCenterListener());
        }
    }

    /**
     * Reloads the goal at click time, so the choice follows whatever is stored now. With no goal
     * or a completed one it opens CreateGoalActivity with status COMPLETED; otherwise it opens
     * GoalCenterActivity.
     */
    private class GoalCenterListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
                Goal g = GoalProvider.loadGoal(getCurrentContext());
                if (g == null || g.progressState.equalsIgnoreCase(GalaxyUtils.COMPLETED)) {
                    createGoal(GalaxyUtils.COMPLETED);
                } else
                    goal();
        }
    }

    /**
     * Adds an item only for challenges whose myStats is non-null. If the list is null or none
     * qualify, one placeholder item with a null challenge is added and the list is disabled.
     */
    private void populateChallengeViews() {
        Challenges cs = ChallengeProvider.loadChallenges(this);
        boolean noSingleValueFound = true;
        if (cs != null) {
            // c is final so that each anonymous listener keeps its own challenge for
            // openChallenge.
            for (final Challenge c : cs) {
                if (c.myStats != null) {
                    noSingleValueFound = false;
                    DashChallengeItem challengeItem = new DashChallengeItem(this, null, c);
                    goalAndChallengeList.addView(challengeItem);
                    goalAndChallengeList.setVisibility(View.VISIBLE);
                    challengeItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openChallenge(c);
                        }
                    });
                }
            }
        }
        if (noSingleValueFound) {
            DashChallengeItem challengeItem = new DashChallengeItem(this, null, null);
            goalAndChallengeList.addView(challengeItem);
            goalAndChallengeList.setEnabled(false);
            goalAndChallengeList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only wires the refresh button. A tap always calls syncDataFromServer, whatever the stored
     * isSync flag says.
     */
    private void setSyncDate() {
        dashBoardRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncDataFromServer();
            }
        });
    }

    /**
     * The stored account is cleared first, so a later onCreate finds no credentials and goes to
     * LoginActivity. Then the session is logged out and the login screen is opened.
     */
    private void logOut() {
    	
    	GalaxyPreferences.clearAccount(getCurrentContext());
    	
    	AccountServices.logout();
		     
    	 toLogin();
        
    }
	
	private void setupListeners() {
		
		// The layout row and the sign-out image button both call logOut.
		LinearLayout logoutLayout = (LinearLayout) findViewById(R.id.layout_logout);
		
		logoutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				logOut();
				
			}
		});
		
		
		ImageButton logout = (ImageButton) findViewById(R.id.signout_button);
		logout.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) 
					{
						logOut();
						
					}
		});
		
		ImageButton viewGoal = (ImageButton) findViewById(R.id.view_goal); 
		viewGoal.setOnClickListener(new GoalCenterListener());

		ImageButton viewWorkouts = (ImageButton) findViewById(R.id.view_workouts); 
		viewWorkouts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				toWorkoutActivity();	
			}
		});

		ImageButton recordWorkout = (ImageButton) findViewById(R.id.record_workout); 
		recordWorkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				recordWorkout();				
			}
		});

		ImageButton viewChallenges = (ImageButton) findViewById(R.id.view_challenges); 
		viewChallenges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				challenges();				
			}
		});
		
	}
	
	
	/**
	 * Downloads the generic challenge image only when the stored copy is stale. It then requests
	 * detailed workouts for the session's uuid with a null callback, so no result is handled here.
	 */
	private void performTasks() {
        if (GalaxyPreferences.isGenericChallengeImageStale(getCurrentContext())) {
            ChallengeServices.downloadGenericChallengeImage(getCurrentContext());
		}
        WorkoutServices.getDetailedWorkouts(getCurrentContext(), NetpulseAccount.getInstance().uuid, null);
	}
	
	/**
	 * Every navigation method below follows the same order: start the target, finish the
	 * dashboard, then apply the slide-left animation to that switch. This one also passes the
	 * chosen challenge and sets FROM_CHALLENGE to 1.
	 */
	private void openChallenge(final Challenge challenge) {
		Intent i = new Intent(this, ChallengesActivity.class);
		i.putExtra(ChallengesActivity.CHALLENGE_KEY, challenge);
        i.putExtra(ChallengesActivity.FROM_CHALLENGE, 1);
		startActivity(i);
        finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out); 
	}
	
	private void challenges() {
		Intent i = new Intent(this, ChallengesActivity.class);
		startActivity(i);
        finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out); 
	}
	
	
	private void goal() {
		Intent i = new Intent(this, GoalCenterActivity.class);
		startActivity(i);
        finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	/**
	 * Passes this class's name as "FROM" and the given status as "STATUS" to CreateGoalActivity.
	 */
	private void createGoal(String status) {
		Intent i = new Intent(this, CreateGoalActivity.class);
	    i.putExtra("FROM",DashboardActivity.class.getName());
	    i.putExtra("STATUS",status);
		startActivity(i);
        finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	private void recordWorkout() {
		Intent i = new Intent(this, RecordWorkoutLandingActivity.class);
		startActivity(i);
        finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	private void toWorkoutActivity () {
		Intent i = new Intent(this, WorkoutsActivity.class);
		startActivity(i);
        finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clearing first keeps the goal and challenge items from doubling, because both populate
        // methods append. The graph, stat boards and sync text are not rebuilt here.
        goalAndChallengeList.removeAllViews();
        populateGoalView();
        populateChallengeViews();
    }

    /**
     * Returns true to the GalaxyActivity hook of this name that handles the back press.
     */
    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }
}
