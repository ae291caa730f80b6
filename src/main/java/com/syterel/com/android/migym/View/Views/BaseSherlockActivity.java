/*
 * Gives each screen a drawer frame and shared services. onCreate and onResume record the running
 * screen in a static field and in Utilities, and load the gym manager, configuration and selected
 * gym. init then replaces the content with the drawer layout, fills the drawer from a static table
 * filtered by configuration flags, colours the action bar and hands over to the subclass. The
 * drawer toggle keeps the action-bar title in step with the drawer, and the back key either leaves
 * normally or jumps home, as each subclass decides.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.DrawerRow;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.adapters.DrawerAdapter;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;

/**
 * The base of the app's screens: the action bar with the gym's title, the slide-out drawer of
 * screens, and the selected gym and configuration. A screen calls init(this) from onCreate; init
 * puts up the drawer layout and calls activityInitialization, where the screen adds its content
 * to mDrawerLayout at index 0.
 */
public abstract class BaseSherlockActivity extends SherlockFragmentActivity {

	private static final String TAG = "BaseSherlockActivity";
	/**
	 * The screen that last ran onCreate, init or onResume. getCurrentActivity returns it, and each
	 * new screen overwrites it; it is never cleared.
	 */
	private static Activity currentActivity;

	/**
	 * The drawer's rows: title, icon, screen and the chain feature that shows the row (null: always
	 * shown).
	 */
	private static final Object[][] DRAWER_ROWS = {
			{ R.string.slider_home_title, R.drawable.icon, GymConstants.HOME_CLASS_NAME, null },
			{ R.string.slider_schedule_title, R.drawable.calendar_icon, GymConstants.SCHEDULE_CLASS_NAME, null },
			{ R.string.slider_promotion_title, R.drawable.promotion_share_dark, "com.syterel.com.android.migym.View.Views.PromotionsActivity", "promotions_enabled" },
			{ R.string.slider_tryus_title, R.drawable.favorite_icon, "com.syterel.com.android.migym.View.Views.TryUsActivity", "tryus_enabled" },
			{ R.string.slider_memberperks_title, R.drawable.favorite_chosen, "com.syterel.com.android.migym.View.Views.MemberPerksActivity", "memberperks_enabled" },
			{ R.string.slider_notification_title, R.drawable.notifications_icon, GymConstants.ADMIN_NOTIFICATION_CLASS_NAME, "notifications_enabled" },
			{ R.string.slider_fitfriends_title, R.drawable.newmessageicon, GymConstants.FITFRIENDS_CLASS_NAME, "fitfriends_enabled" },
			{ R.string.slider_youtube_title, R.drawable.time_icon, "com.syterel.com.android.migym.View.Views.YoutubeActivity", "youtube_enabled" },
			{ R.string.title_activity_link, R.drawable.weblink, "com.syterel.com.android.migym.View.Views.LinkInSliderLabelActivity", "weblink_enabled" },
			{ R.string.slider_galaxy_title, R.drawable.xid, "com.syterel.com.android.migym.galaxy.dashboard.DashboardActivity", "galaxy_enabled" },
			{ R.string.slider_feedback_title, R.drawable.drop_down, "com.syterel.com.android.migym.View.Views.FeedbackActivity", "feedback_enabled" },
			{ R.string.slider_settings_title, R.drawable.nav_drawer_black, "com.syterel.com.android.migym.View.Views.SettingsActivity", null } };

	protected Gym selectedGym;
	protected GymManager gymManager;
	protected GymConfig gymConfig;
	protected String secondTitle;
	protected int appTextColor;
	protected DrawerLayout mDrawerLayout;
	protected ActionBarDrawerToggle mDrawerToggle;
	protected CharSequence mTitle;
	protected CharSequence mDrawerTitle;
	/**
	 * Created in init with cancelling disabled; setProgressDialogMessage and callers showing it
	 * rely on init having run.
	 */
	protected ProgressDialog progressDialog;
	/**
	 * Reset to false on every onResume.
	 */
	protected boolean isLoadingExternalApplication;
	private ListView drawerList;

	/**
	 * Runs at the end of init, once mDrawerLayout and every field set there are ready.
	 */
	public abstract void activityInitialization();

	public abstract void refreshScreen();

	/**
	 * Read by onBackPressed: true starts the home screen and finishes this one; false uses the
	 * normal back behaviour.
	 */
	protected abstract boolean shouldGoHomeOnBackPress();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before init as well, so getCurrentActivity already returns this screen during the
		// subclass's own onCreate.
		currentActivity = this;
		Utilities.currentActivity = this;
		gymManager = GymManager.getInstance(this);
		gymConfig = GymConfig.getInstance();
		selectedGym = gymManager.getSelectedGym();
	}

	/** Fills the fields, puts up the drawer and lets the screen build its content. */
	public void init(Activity activity) {
		// Repeats the lookups of onCreate, using the activity passed in.
		currentActivity = activity;
		gymManager = GymManager.getInstance(activity);
		gymConfig = GymConfig.getInstance();
		selectedGym = gymManager.getSelectedGym();
		appTextColor = gymConfig.getTheme_text_color();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		// This replaces any content the screen set before, which is why screens add their views in
		// activityInitialization, after this line.
		setContentView(R.layout.activity_base_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		// Both titles start as the activity title. mTitle later follows secondTitle through
		// setTitleWithoutClick; mDrawerTitle stays as it is.
		mTitle = mDrawerTitle = getTitle();
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, Utilities.sliderMenuButton(),
				R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle(mTitle);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle(mDrawerTitle);
			}
		};
		// Registering the toggle as the drawer listener makes its closed and opened callbacks swap
		// the action-bar title.
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		makeDrawerRowsAfterDownload(gymConfig);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(gymConfig.getBrandColor()));
		// Called last, so the subclass sees the layout, the drawer, the colours and the progress
		// dialog in place.
		activityInitialization();
	}

	/** Builds the drawer's rows for the features the configuration switches on. */
	public void makeDrawerRowsAfterDownload(GymConfig config) {
		ArrayList<DrawerRow> rows = new ArrayList<DrawerRow>();
		// The rows keep the table's order, minus those filtered out.
		for (Object[] row : DRAWER_ROWS) {
			String feature = (String) row[3];
			// A null flag keeps the row. Otherwise Utilities.getBoolean on the configuration
			// decides, and false drops the row.
			if (feature != null && !Utilities.getBoolean(null, feature, config)) {
				continue;
			}
			try {
				// Class.forName resolves the screen by name. A name with no class behind it is
				// logged and that row is dropped, so the rest of the drawer still builds.
				rows.add(new DrawerRow(getString((Integer) row[0]), (Integer) row[1], Class.forName((String) row[2])));
			} catch (ClassNotFoundException e) {
				Log.w(TAG, "No screen " + row[2]);
			}
		}
		// drawerList is set only in init; before that the rows are built but not shown.
		if (drawerList != null) {
			drawerList.setAdapter(new DrawerAdapter(rows, this, mDrawerLayout));
		}
	}

	/** Shows secondTitle in the action bar; a tap on it opens the drawer. */
	public void setTitle() {
		setTitleWithoutClick();
		if (mDrawerToggle != null) {
			mDrawerToggle.setDrawerIndicatorEnabled(true);
		}
	}

	/** Shows secondTitle in the action bar. */
	public void setTitleWithoutClick() {
		// Falls back to the activity's own title when no secondTitle was set.
		mTitle = secondTitle != null ? secondTitle : getTitle();
		getSupportActionBar().setTitle(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The toggle exists only after init, hence the null checks here and in
		// onConfigurationChanged.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A tap on the home icon opens or closes the drawer directly, whichever it is not.
		if (item.getItemId() == android.R.id.home && mDrawerLayout != null) {
			View drawer = findViewById(R.id.left_drawer);
			if (mDrawerLayout.isDrawerOpen(drawer)) {
				mDrawerLayout.closeDrawer(drawer);
			} else {
				mDrawerLayout.openDrawer(drawer);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
		Utilities.currentActivity = this;
		isLoadingExternalApplication = false;
	}

	@Override
	public void onBackPressed() {
		if (shouldGoHomeOnBackPress()) {
			startHomeActivity();
		} else {
			super.onBackPressed();
		}
	}

	public Context getCurrentContext() {
		return this;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	protected void startHomeActivity() {
		// startScreen starts the named screen, finishes this one and slides it out to the right.
		// If the class is not found, the error is logged and this screen stays.
		startScreen(GymConstants.HOME_CLASS_NAME);
	}

	protected void startScheduleActivity() {
		startScreen(GymConstants.SCHEDULE_CLASS_NAME);
	}

	private void startScreen(String className) {
		try {
			startActivity(new Intent(this, Class.forName(className)));
			// Finishing after the start removes this screen from the back stack.
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "No screen " + className, e);
		}
	}

	public void showAlertDialog(int title, int message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnCancelListener cancelListener) {
		// Resolves the resource ids to strings and reuses the String overload.
		showAlertDialog(getString(title), getString(message), okListener, cancelListener);
	}

	public void showAlertDialog(String title, String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnCancelListener cancelListener) {
		// With a null okListener the OK button just closes the dialog; cancelListener runs when
		// the dialog is cancelled.
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, okListener).setOnCancelListener(cancelListener).show();
	}

	protected void setProgressDialogMessage(int message) {
		// Only sets the text; the caller still has to show the dialog.
		progressDialog.setMessage(getString(message));
	}
}
