/*
 * Shows a signed-in user's workout history as swipeable graph pages, either single latest workouts
 * or weekly or monthly periods, with a board of totals, a date label and indicator dots for the
 * visible page. onCreate reads granularity, metric type, highlighted tab and page index from the
 * launching intent's extras, loads the data once, then builds views, pager adapter, dots and tab
 * listeners in that order. A change of granularity or metric does not rebuild in place:
 * changeGranularityAndType finishes the activity and restarts it with new extras. The pager
 * adapter and the page listener share the activity's lists, dotCount and selectedMetricGraph, and
 * both write the date label.
 */
package com.syterel.com.android.migym.galaxy.workout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.galaxy.GalaxyActivity;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.galaxy.account.LoginActivity;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.models.Workout;
import com.syterel.com.android.migym.galaxy.models.WorkoutSummary;
import com.syterel.com.android.migym.galaxy.widget.GalaxyButton;
import com.syterel.com.migym.tilton.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WorkoutsActivity extends GalaxyActivity {
	private static final String TAG = WorkoutsActivity.class.getSimpleName();
	/**
	 * Metric codes handed to GraphFragment as its data type; they are not the same numbers as the
	 * tab tags further down (calories is 0 here but tag 3).
	 */
	private static final int TYPE_CALORIES = 0;
	private static final int TYPE_DISTANCE = 1;
	private static final int TYPE_DURATION = 2;
	private static final int TYPE_INCLINE = 4;
	private static final int TYPE_HEART = 5;
	private static final int TYPE_PACE = 3;
	/**
	 * Granularity codes; they double as the tags of the three toggle buttons, which
	 * ToggleButtonListener switches on.
	 */
	private static final int VIEW_LATEST = 0;
	private static final int VIEW_WEEKLY = 1;
	private static final int VIEW_MONTHLY = 2;
	private static final String ARG_GRAN = "granularity";
	private static final String ARG_TYPE = "workout_type";
	/**
	 * Upper bounds on pager pages per granularity, so weekly shows at most four periods and
	 * monthly at most two.
	 */
	private static final int COUNT_MONTHLY = 2;
	private static final int COUNT_WEEKLY = 4;
	private static final int COUNT_LATEST = 20;

	private ImageView[] dots;
	/**
	 * Number of pager pages and of indicator dots; getCount returns it, so every page index must
	 * stay below it.
	 */
	private int dotCount = 0;
	private int viewSelect;
	private int typeSelect;
	/**
	 * Tab to highlight, 1 to 6, matching the cases of selectedMetricImage and the tag fields
	 * below.
	 */
	private int selectedImageTag = 1;
	/**
	 * Index of the pager page in view; it is carried across restarts as an extra so a metric
	 * change keeps the same period on screen.
	 */
	private int selectedMetricGraph = 0;
	/**
	 * Intent extra keys for the highlighted tab and the page index.
	 */
	private static String SELECTED_IMAGE = "selectedImage";
	private static String SELECTED_METRIC_GRAPH = "selectedMetricGraph";
	private Bundle extras;
	private TextView centerBoard;
	private GalaxyButton leftLatest;
	private GalaxyButton centerWeekly;
	private GalaxyButton rightMonthly;
	private ImageView paceImageView;
	private ImageView heartImageView;
	private ImageView caloriesImageView;
	private ImageView durationImageView;
	private ImageView distanceImageView;
	private ImageView inclineImageView;
	private List<Workout> latestWorkouts;
	private List<WorkoutSummary> parentWorkouts;
	private ViewPager viewPager;
	private WorkoutGraphPagerAdapter graphPeriodAdapter;
	private int pageIndex;
	private TextView rightBoard;
	private TextView leftBoard;
	private TextView dateRange;

	/**
	 * Tab tags passed with each metric click and later fed to selectedMetricImage to highlight
	 * that tab.
	 */
	private int DISTANCE = 1;
	private int DURATION = 2;
	private int CALORIES = 3;
	private int PACE = 4;
	private int HEART = 5;
	private int INCLINE = 6;

	/**
	 * If the account is not logged in, this activity finishes and opens LoginActivity, and none of
	 * the view setup runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetpulseAccount netpulseAccount = NetpulseAccount.getInstance();
		if(!netpulseAccount.isLoggedIn()) {
			this.finish();
			Log.e(TAG, "User is not logged-in");
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
		}else{
			secondTitle = getResources().getString(R.string.title_activity_workout);
			super.init(this);
			// The workouts layout is inserted at index 0 of the drawer layout, so it sits beneath
			// the drawer added by the base class.
			View view = getLayoutInflater().inflate(R.layout.galaxy_workouts, mDrawerLayout, false);
			mDrawerLayout.addView(view, 0);
			addBackButton();
			// initViews must run first because it sets viewSelect, the lists and dotCount that the
			// adapter and dots depend on; selectedMetricImage must run after createListeners,
			// which assigns the tab image views.
			initViews();
			setupViews();
			createFragmentsForData();
			createDots();
			createListeners();
			selectedMetricImage(selectedImageTag);
		}
	}
	
	/**
	 * Replaces the base class toggle with one that uses the back-button drawable and swaps the
	 * action bar title as the drawer opens or closes.
	 */
	private void addBackButton() {
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 
				Utilities.backButton(), R.string.drawer_open, R.string.drawer_close){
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

	/**
	 * The home button returns to the dashboard instead of toggling the drawer.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toDashboard();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	private void initViews() {
		// With no extras the screen opens on latest workouts and the distance tab; with extras, a
		// missing granularity defaults to weekly instead and a missing tab tag to 0, which
		// highlights no tab.
		extras = getIntent().getExtras();
		if (extras == null) {
			viewSelect = 0;
			typeSelect = 1;
			selectedImageTag = 1;
			selectedMetricGraph = 0;
		} else {
			viewSelect = extras.getInt(ARG_GRAN, 1);
			typeSelect = extras.getInt(ARG_TYPE, 1);
			selectedImageTag = extras.getInt(SELECTED_IMAGE, 0);
			selectedMetricGraph = extras.getInt(SELECTED_METRIC_GRAPH, 0);
		}
		pageIndex = 0;
		switch (viewSelect) {
		case VIEW_LATEST:
			latestWorkouts = WorkoutProvider.loadWorkouts(this, true);
			// Latest view keeps at most twenty workouts; for example 35 loaded workouts give
			// dotCount 20 and the list is cut to its first twenty.
			dotCount = Math.min(latestWorkouts.size(), COUNT_LATEST);
			latestWorkouts = latestWorkouts.subList(0, dotCount);
			break;
		case VIEW_WEEKLY:
			parentWorkouts = WorkoutProvider.loadWeeklyWorkoutAggregates(
					this, true);
			// Filtering happens before the cap, so for example six weeks with two at zero calories
			// give four periods and dotCount min(4, 4) = 4.
			dotCount = Math.min(countPeriodsWithCalories(), COUNT_WEEKLY);
			break;
		case VIEW_MONTHLY:
			parentWorkouts = WorkoutProvider.loadMonthlyWorkoutAggregates(
					this, true);
			dotCount = Math.min(countPeriodsWithCalories(), COUNT_MONTHLY);
			break;
		default:
			break;
		}
	}

	/**
	 * Weeks and months alike, only periods with nonzero calories count toward pages; parentWorkouts
	 * keeps just those periods, so the pager's pages are the counted periods.
	 */
	private int countPeriodsWithCalories() {
		List<WorkoutSummary> periodsWithCalories = new ArrayList<WorkoutSummary>();
		for (WorkoutSummary ws : parentWorkouts) {
			if (ws.totalCalories != 0) {
				periodsWithCalories.add(ws);
			}
		}
		parentWorkouts = periodsWithCalories;
		return periodsWithCalories.size();
	}

	/**
	 * Only the chosen tab gets its selected drawable; the other tabs keep whatever the layout gave
	 * them, which is safe because each choice restarts the activity.
	 */
	private void selectedMetricImage(int imageTag) {

		switch (imageTag) {

		case 1:
			distanceImageView
					.setBackgroundResource(R.drawable.total_distance_ds);
			break;
		case 2:
			durationImageView.setBackgroundResource(R.drawable.total_time_ds);
			break;
		case 3:
			caloriesImageView
					.setBackgroundResource(R.drawable.total_calories_ds);
			break;
		case 4:
			paceImageView.setBackgroundResource(R.drawable.total_pace_ds);
			break;
		case 5:
			heartImageView.setBackgroundResource(R.drawable.total_heart_ds);
			break;
		case 6:
			inclineImageView.setBackgroundResource(R.drawable.total_incline_ds);
			break;
		default:
			break;
		}
	}

	private void setupViews() {
		TextView noGraphText = (TextView) findViewById(R.id.g_latest_no_graph);
		leftLatest = (GalaxyButton) findViewById(R.id.g_workout_button_latest);
		// Button tags equal VIEW_LATEST, VIEW_WEEKLY and VIEW_MONTHLY so ToggleButtonListener can
		// switch on them directly.
		leftLatest.setTag(0);
		leftLatest.setOnClickListener(new ToggleButtonListener());
		leftLatest.setCustomDrawableStates(R.drawable.g_togbutton_left,
				R.drawable.g_togbutton_left_down);
		centerWeekly = (GalaxyButton) findViewById(R.id.g_workout_button_weekly);
		centerWeekly.setTag(1);
		centerWeekly.setOnClickListener(new ToggleButtonListener());
		centerWeekly.setCustomDrawableStates(R.drawable.g_togbutton_center,
				R.drawable.g_togbutton_center_down);
		rightMonthly = (GalaxyButton) findViewById(R.id.g_workout_button_monthly);
		rightMonthly.setTag(2);
		rightMonthly.setOnClickListener(new ToggleButtonListener());
		rightMonthly.setCustomDrawableStates(R.drawable.g_togbutton_right,
				R.drawable.g_togbutton_right_down);
		noGraphText.setVisibility(View.GONE);

		// The board shows the entry at the restored page index; in latest view the left value is
		// always "1" because each page is one workout.
		if (viewSelect == VIEW_LATEST && latestWorkouts != null) {
			leftBoard = (TextView) findViewById(R.id.g_workout_board_left_data);
			centerBoard = (TextView) findViewById(R.id.g_workout_board_center_data);
			rightBoard = (TextView) findViewById(R.id.g_workout_board_right_data);
			if (latestWorkouts.size() > 0) {
				leftBoard.setText("1");
				centerBoard.setText(GalaxyUtils.getHourAndMinFromSeconds(latestWorkouts.get(selectedMetricGraph).duration));
				rightBoard.setText(String.valueOf(
						latestWorkouts.get(selectedMetricGraph).calories));
			} else {
				// With no data the no-graph message is shown and the board falls back to zeros.
				noGraphText.setVisibility(View.VISIBLE);
				leftBoard.setText(String.valueOf(0));
				centerBoard.setText("00:00:00");
				rightBoard.setText(String.valueOf(0));

			}
		} else if (parentWorkouts != null) {
			leftBoard = (TextView) findViewById(R.id.g_workout_board_left_data);
			centerBoard = (TextView) findViewById(R.id.g_workout_board_center_data);
			rightBoard = (TextView) findViewById(R.id.g_workout_board_right_data);
			// In weekly and monthly views the left value is the number of workouts in the period,
			// then total duration and total calories.
			if (parentWorkouts.size() > 0 && dotCount > 0) {
				leftBoard.setText(String.valueOf(
						parentWorkouts.get(selectedMetricGraph).totalWorkout));
				centerBoard
						.setText(GalaxyUtils
								.getHourAndMinFromSeconds(parentWorkouts
										.get(selectedMetricGraph).totalDuration));
				rightBoard.setText(String.valueOf(parentWorkouts.get(
						selectedMetricGraph).totalCalories));
			} else {
				noGraphText.setVisibility(View.VISIBLE);
				leftBoard.setText(String.valueOf(0));
				centerBoard.setText("00:00:00");
				rightBoard.setText(String.valueOf(0));
			}
		}
		
		// dateRange must be found here, before the pager builds pages, because the adapter's
		// getItem writes to it.
		dateRange = (TextView) findViewById(R.id.g_workout_daterange);


		// Marks the toggle button of the current granularity as pressed.
		switch (viewSelect) {
		case VIEW_LATEST:
			leftLatest.setSelected(true);
			break;
		case VIEW_WEEKLY:
			centerWeekly.setSelected(true);
			break;
		case VIEW_MONTHLY:
			rightMonthly.setSelected(true);
			break;
		default:
			break;
		}


	}

	private void createListeners() {
		LinearLayout distance = (LinearLayout) findViewById(R.id.g_workout_button_distance);
		LinearLayout duration = (LinearLayout) findViewById(R.id.g_workout_button_duration);
		LinearLayout calories = (LinearLayout) findViewById(R.id.g_workout_button_calories);
		LinearLayout pace = (LinearLayout) findViewById(R.id.g_workout_button_pace);
		LinearLayout heart = (LinearLayout) findViewById(R.id.g_workout_button_heartrate);
		LinearLayout incline = (LinearLayout) findViewById(R.id.g_workout_button_incline);

		distanceImageView = (ImageView) findViewById(R.id.distance_tab_image);
		durationImageView = (ImageView) findViewById(R.id.time_tab_image);
		caloriesImageView = (ImageView) findViewById(R.id.calories_tab_image);
		paceImageView = (ImageView) findViewById(R.id.pace_tab_image);
		heartImageView = (ImageView) findViewById(R.id.heart_tab_image);
		inclineImageView = (ImageView) findViewById(R.id.incline_tab_image);

		// Each metric tab passes -1 as granularity so the restart keeps the current view, and
		// supplies both its graph data type and its tab tag.
		distance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeGranularityAndType(-1, TYPE_DISTANCE, DISTANCE);
			}
		});
		pace.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeGranularityAndType(-1, TYPE_PACE, PACE);
			}
		});
		heart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeGranularityAndType(-1, TYPE_HEART, HEART);
			}
		});
		incline.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeGranularityAndType(-1, TYPE_INCLINE, INCLINE);
			}
		});
		duration.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeGranularityAndType(-1, TYPE_DURATION, DURATION);
			}
		});
		calories.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				changeGranularityAndType(-1, TYPE_CALORIES, CALORIES);
			}
		});
	}

	private void createFragmentsForData() {
		// Any earlier pager has its adapter and listener detached before a fresh adapter for the
		// current granularity and metric is attached.
		graphPeriodAdapter = null;
		graphPeriodAdapter = new WorkoutGraphPagerAdapter(
				getSupportFragmentManager(), viewSelect, typeSelect);
		if (viewPager != null) {
			viewPager.setAdapter(null);
			viewPager.setOnPageChangeListener(null);
			viewPager = null;
		}
		viewPager = (ViewPager) findViewById(R.id.workout_pager);
		viewPager.setAdapter(graphPeriodAdapter);
		// Restores the page that was in view before the restart.
		viewPager.setCurrentItem(selectedMetricGraph);
		viewPager.setOnPageChangeListener(new WorkoutPageChangeListener());
	}
	
	/**
	 * In latest view, shows the start date of the workout at the given page; other views leave the
	 * label alone.
	 */
	private void setUpLatestDate(int position){
		if (viewSelect == VIEW_LATEST){
			Workout individualWorkout =  latestWorkouts.get(position);
			if (individualWorkout != null){
				workoutsLatestDateRangeFormatter(individualWorkout.startTimeUtc);	
			}
		}
	}

	private void createDots() {
		if (dotCount > 0) {
			LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
			dots = new ImageView[dotCount];
			// Each dot gets an equal share of the row, for example four dots with weight 0.25
			// each.
			float weight = 1.0f / dotCount;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
			for (int i = 0; i < dotCount; i++) {
				dots[i] = new ImageView(this);
				dots[i].setImageResource(R.drawable.indicator_dot_off);
				indicatorLayout.addView(dots[i], params);
			}
			updatePositionIndicatorDots(selectedMetricGraph);
		}
	}

	/**
	 * Clears every dot and lights only the one at position, which must be below dotCount.
	 */
	private void updatePositionIndicatorDots(int position) {
		if (dots != null) {
			for (int i = 0; i < dotCount; i++) {
				dots[i].setImageResource(R.drawable.indicator_dot_off);
			}
			dots[position].setImageResource(R.drawable.indicator_dot_on);
		}
	}

	private class WorkoutPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Keeps selectedMetricGraph in step with the visible page so a later metric change
		 * restarts on the same page.
		 */
		public void onPageSelected(int position) {
			selectedMetricGraph = position;
			if (viewSelect == VIEW_LATEST) {
				centerBoard
						.setText(GalaxyUtils
								.getHourAndMinFromSeconds(latestWorkouts
										.get(position).duration));
				rightBoard.setText(String.valueOf(latestWorkouts.get(position).calories));
			} else {
				leftBoard.setText(String.valueOf(parentWorkouts.get(position).totalWorkout));
				centerBoard.setText(GalaxyUtils.getHourAndMinFromSeconds(parentWorkouts.get(position).totalDuration));
				rightBoard.setText(String.valueOf(parentWorkouts.get(position).totalCalories));
			}
			// fragmentList holds each fragment under its page as the adapter creates it, so a page
			// may not have an entry yet.
			if (graphPeriodAdapter.fragmentList.get(position) != null) {
				Fragment current = graphPeriodAdapter.fragmentList.get(position);
				ArrayList<WorkoutSummary> workouts = 
						((GraphFragment) current).workoutData;
				if (workouts != null){
					switch (viewSelect) {
					case VIEW_WEEKLY:
						// The weekly label is built from the first daily aggregate of the week.
						workoutsWeeklyDateRangeFormatter(workouts.get(0).startDateUtc,
								workouts.get(workouts.size() - 1).startDateUtc);

						break;
					case VIEW_MONTHLY:
						// Monthly child ranges start one week before the period (see
						// setupMonthlyData), so the entry at index 1 rather than 0 names the
						// month, and a list of one entry leaves the label unchanged.
						if (workouts.size() > 1)
							workoutsMonthlyDateRangeFormatter(workouts.get(1).startDateUtc);
						break;
					default:
						break;
					}

				}else{
					Workout ws = 
							((GraphFragment) current).individualData;
					workoutsLatestDateRangeFormatter(ws.startTimeUtc);
				}
			}
			setUpLatestDate(position);
			updatePositionIndicatorDots(position);
			pageIndex = position;
			Log.d("pageIndex","pageIndex="+pageIndex);
		}
	}

	/**
	 * Builds one GraphFragment per page and records it in fragmentList so the page listener can
	 * read the data it was given.
	 */
	private class WorkoutGraphPagerAdapter extends FragmentPagerAdapter {

		int viewGranularity;
		int typeWorkout;
		ArrayList<WorkoutSummary> childrenWorkouts;
		WorkoutSummary parentWorkoutAggr;
		Workout individualWorkout;
		public android.util.SparseArray<Fragment> fragmentList;

		public WorkoutGraphPagerAdapter(FragmentManager fm, int granularity,
				int type) {
			super(fm);
			viewGranularity = granularity;
			typeWorkout = type;
			fragmentList = new android.util.SparseArray<Fragment>();
		}

		/**
		 * The adapter fields are reset and refilled on each call, so they only describe the page
		 * being built right now.
		 */
		public Fragment getItem(int parentIndex) {
			if (viewSelect != VIEW_LATEST)
				parentWorkoutAggr = parentWorkouts.get(parentIndex);
			individualWorkout = null;
			childrenWorkouts = null;
			setChildrenData(parentIndex);
			Fragment fragment = new GraphFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_GRAN, viewGranularity);
			args.putInt(GraphFragment.ARG_DATA_TYPE, typeWorkout);
			if (viewSelect == VIEW_LATEST){
				args.putSerializable(GraphFragment.ARG_WORKOUTS, individualWorkout);
			}
			else {
				args.putSerializable(GraphFragment.ARG_WORKOUTS,
						childrenWorkouts);
				args.putSerializable(GraphFragment.ARG_WORKOUT_AGGR, 
						parentWorkoutAggr);
			}
			fragment.setArguments(args);
			fragmentList.put(parentIndex, fragment);
			// The pager also builds pages next to the visible one, and setupLatestData writes the
			// date of whichever page it builds; this call puts the label back to the selected
			// page.
			setUpLatestDate(selectedMetricGraph);
			return fragment;
		}

		private void setChildrenData(int position) {
			switch (viewGranularity) {
			case VIEW_LATEST:
				setupLatestData(position);
				break;
			case VIEW_WEEKLY:
				setupWeeklyData(position);
				break;
			case VIEW_MONTHLY:
				setupMonthlyData(position);
				break;
			default:
				break;
			}
		}

		/**
		 * Page count follows dotCount, so pages past the per-granularity cap are never created
		 * even if more periods were loaded.
		 */
		public int getCount() {
			return dotCount;
		}

		private void setupWeeklyData(int position) {
			// Loads daily aggregates from the week's start to midnight seven days ahead.
			long start = parentWorkoutAggr.startDateUtc;
			long end = GalaxyUtils.getEpochMillisFromMidnightSevenDaysAhead(
									start);
			childrenWorkouts = WorkoutProvider.loadDailyWorkoutAggregatesForRange(
					getCurrentContext(), start, end, false);

			// Only page 0 sets the label while being built, so building neighbour pages does not
			// overwrite it.
			if (childrenWorkouts != null && position == 0) {
				workoutsWeeklyDateRangeFormatter(
						childrenWorkouts.get(0).startDateUtc,
						childrenWorkouts.get(childrenWorkouts.size() - 1).startDateUtc);
			}
		}

		private void setupMonthlyData(int position) {
			long start = parentWorkoutAggr.startDateUtc;
			long end = GalaxyUtils.getEpochMillisFromMidnightMonthAhead(
				start);
			// The range is widened to begin a week before the month, which is why index 1 is read
			// for the label.
			start = GalaxyUtils.getEpochMillisFromWeekPrior(start);
			childrenWorkouts = WorkoutProvider
					.loadWeeklyWorkoutAggregatesForRange(getCurrentContext(),
							start, end, false);
			if (childrenWorkouts != null && position == 0
					&& childrenWorkouts.size() > 1) {
				workoutsMonthlyDateRangeFormatter(childrenWorkouts.get(1).startDateUtc);
			}

		}

		private void setupLatestData(int position) {

			individualWorkout = latestWorkouts.get(position);
			if (individualWorkout != null)
				workoutsLatestDateRangeFormatter(individualWorkout.startTimeUtc);

		}
	}

	private void workoutsWeeklyDateRangeFormatter(long startDate, long endDate) {
		// The shown label is "Week of " followed by the start date as abbreviated month and day;
		// month names are English whatever the device locale.
		SimpleDateFormat mSDF = new SimpleDateFormat("MMM dd", Locale.US);
		SimpleDateFormat mSDF2 = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		String weekStart = mSDF.format(new Date(startDate));
		String weekEnd = mSDF2.format(new Date(endDate));
		weekStart += weekEnd;
		weekStart = "Week of "
				+ mSDF.format(new Date(startDate));
		dateRange.setText(weekStart);
	}
	
	private void workoutsMonthlyDateRangeFormatter(long startDate){
		// Formats as full month name and four-digit year.
		SimpleDateFormat mSDF = new SimpleDateFormat("MMMM yyyy", Locale.US);
		String monthStart = mSDF.format(new Date(startDate));
		dateRange.setText(monthStart);
	}
	
	private void workoutsLatestDateRangeFormatter(long startDate) {
		// Formats as abbreviated month, day and year.
		SimpleDateFormat mSDF = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
		String weekStart = mSDF.format(new Date(startDate));
		dateRange.setText(weekStart);
	}

	private class ToggleButtonListener implements View.OnClickListener {
		public void onClick(View button) {
			GalaxyButton galaxyButton = (GalaxyButton) button;
			switch ((Integer) ((GalaxyButton) button).getTag()) {

			case VIEW_LATEST:
				// The page index resets to 0 because page counts differ per granularity; for
				// example page 3 in weekly view would be past monthly's two pages.
				selectedMetricGraph = 0;
				galaxyButton.setSelected(true);
				// Passes -1 as type so the restart keeps the current metric and tab highlight.
				changeGranularityAndType(VIEW_LATEST, -1, selectedImageTag);

				break;
			case VIEW_WEEKLY:
				selectedMetricGraph = 0;
				galaxyButton.setSelected(true);

				changeGranularityAndType(VIEW_WEEKLY, -1, selectedImageTag);
				break;

			case VIEW_MONTHLY:
				selectedMetricGraph = 0;
				galaxyButton.setSelected(true);

				changeGranularityAndType(VIEW_MONTHLY, -1, selectedImageTag);
				break;

			default:
				break;
			}

		}

	}

	public void changeGranularityAndType(int granularity, int workoutType,
			int selectedImageTag) {
		// Reuses the launching intent so its other extras survive, then finishes and starts it
		// again with the new values, with transition animations suppressed.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		int gran = granularity;
		int type = workoutType;
		// A value of -1 means keep the current setting, so a metric click keeps the granularity
		// and a toggle click keeps the metric.
		if (granularity == -1) {
			gran = viewSelect;
		}
		if (workoutType == -1) {
			type = typeSelect;
		}

		intent.putExtra(ARG_GRAN, gran);
		intent.putExtra(ARG_TYPE, type);
		intent.putExtra(SELECTED_IMAGE, selectedImageTag);
		// The current page index goes along so the restarted screen can reopen on it.
		intent.putExtra(SELECTED_METRIC_GRAPH, selectedMetricGraph);
		startActivity(intent);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean kd;
		// The back key always goes to the dashboard and is consumed here, so the default back
		// handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toDashboard();
			kd = true;
		} else {
			kd = super.onKeyDown(keyCode, event);
		}
		return kd;
	}
}
