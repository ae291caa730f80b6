/*
 * Runs the splash screen: on create it reads the gym database, starts the push and download
 * services and subscribes to a Parse push channel, then waits for the database read to report the
 * download response code before it starts a countdown. When a countdown ends, the flow shows the
 * rate dialog, checks the feedback flow, or opens the screen named by a notification extra.
 * Without a notification, it picks a gym and opens a first-run service, the location screen or the
 * saved default screen. Whether the rate dialog appears depends on launch counters in Preferences
 * compared with thresholds, and each branch that shows no dialog continues through onNewIntent
 * with the launching intent. The static instance is the Context most of these calls use.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Business.SearchManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.DatabaseReadService;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.service.SplashScreenService;
import com.syterel.com.android.migym.trp.login.service.TRPLoginService;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * Splash screen activity. It reads the gym database, starts the push and
 * download services, and then opens the default screen, the location screen,
 * a notification screen or the rate dialog.
 * 
 */

public class MiGym extends Activity {
	private String appPackageName = "YOUR-PACKAGE-NAME";
	/**
	 * Heading for the rate dialog, set in showRateAlertDialog: the chain name, or the cloud
	 * directory name with underscores turned into spaces when the chain name is empty.
	 */
	private String appTitle = "YOUR-APP-NAME";
	private String TAG = "Migym";
	private TextView feedBackContent; 
	private Button contactUsButton;
	private Button appStoreRateButton;
	private Button askMeLaterButton;
	/**
	 * Request code for the Play Store intent; onActivityResult matches it to resume the splash
	 * flow when the user comes back.
	 */
	private int REQ_CODE = 1;
	private int versionCodePreference = 0;
	/**
	 * These two values are written to the total and upgrade launch counters by
	 * setLaunchCountInPreference after the user picks contact us or rate.
	 */
	private int UPGRADE_LAUNCH_NUMBER = 3;
	private int TOTAL_APP_LAUNCH = 6;
	private int messageCount = 0;
	private String favoriteGymID;
	private String lastSelectedGymID;
	/**
	 * The gym id that checkForFavorite and displayGyms actually use, chosen in initActivity from
	 * the two preference ids above.
	 */
	private String lastSelectedGymId;
	private ArrayList<AdminNotification> adminNotificationArray;
	private GymManager gymManager;
	private GymConfig gymConfig;
	private ProgressBar progressBar;
	/**
	 * Set in onCreate before any other step reads it, and used as the Context for preferences,
	 * services and intents.
	 */
	private static MiGym instance;
	private CheckConnectivity connectivity;
	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * Called when the activity is first created.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);
		setContentView(R.layout.activity_splash);
		// Must come before initActivity, which reads preferences and the package name through
		// instance.
		MiGym.instance = this;
		Utilities.currentActivity = instance;
		initActivity();
		initialServices();
		initialParseService();
		// Passes the app's database path and the admin notification database name to the gym
		// manager.
		gymManager.copyNotificationDB(Utilities.getDataBasePath(getApplicationContext()), GymConstants.ADMIN_NOTIFICATION_DB);

	}
	/**
	 * intialize parse service
	 */
	private void initialParseService() {
		// Both Parse calls run in the background, and a subscribe failure is only logged, so the
		// splash flow goes on either way.
		ParseInstallation.getCurrentInstallation().saveInBackground();
		ParsePush.subscribeInBackground(GymConstants.ADMIN_CHANNEL, new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					Log.d(TAG, "successfully subscribed to the broadcast channel.");
				} else {
					Log.e(TAG, "failed to subscribe for push", e);
				}
			}
		});
	}

	/**
	 * Initializes the required information for the activity 
	 */

	private void initActivity() {
		GymManager.packageName = instance.getApplicationInfo().packageName;
		gymManager = GymManager.getInstance(instance);
		gymConfig = GymConfig.getInstance();
		GymConstants.key = GymConstants.FIRST_TIME;
		favoriteGymID = Preferences.getFavoriteGymIDFromPreference(instance);
		lastSelectedGymID = Preferences.getLastSelectedGymIDFromPreference(instance);
		Utilities.setLanguageToFiles(instance);
		// A favorite gym takes priority over the last selected one; with neither,
		// lastSelectedGymId stays null, which checkForFavorite uses to open the location screen.
		if(!TextUtils.isEmpty(favoriteGymID)){
			lastSelectedGymId = favoriteGymID;
		}else if(!TextUtils.isEmpty(lastSelectedGymID)){
			lastSelectedGymId = lastSelectedGymID;
		}
		progressBar = (ProgressBar) findViewById(R.id.splashProgress);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Initializes  services 
	 */

	private void initialServices() {
		// An exception from the database read or from starting the push services is logged and
		// swallowed, so onCreate still goes on to Parse and the notification database copy.
		try{
			startDatabaseReading();
			Utilities.startAllPushService(instance);
		}catch (Exception e) {
			Crashlytics.log(Log.ERROR, "MiGym onCreate ", e.getMessage());
		}

	}
	/**
	 * Starts reading the database and starts the splash timer once it is downloaded
	 */

	private void startDatabaseReading() {
		new DatabaseReadService(instance, new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				// Any other response code is ignored, so the splash stays on screen until the
				// download code arrives.
				int response = (Integer)data;

				if(response == GymConstants.DOWNLOAD_DATABASE_RESPONSE_CODE) {
					startTimer(GymConstants.MILLIS_IN_FUTURE_SPLASH,GymConstants.INTERVAL_SPLASH, false,"");
				}
			}
		});
	}

	/**
	 * Called by Android for a new intent and also called directly with getIntent() to continue the
	 * splash flow; a "notification" extra waits out the notification countdown and then opens that
	 * screen, otherwise gyms are loaded and routed.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras!=null && extras.containsKey("notification")){
			String value = extras.getString("notification");
			startTimer(GymConstants.MILLIS_IN_FUTURE_NOTIFICATION,GymConstants.INTERVAL_NOTIFICATION, false,value);
		}else{
			startTheDownload();
		}

	}

	private void startTheDownload() {

		List<Gym> gymList = gymManager.getAllGyms();
		// With a null or empty gym list nothing is opened and the splash stays visible.
		if(gymList!=null && gymList.size()>GymConstants.ZERO)
			checkForFavorite(gymList);

	}
	

	/**
	 * This method checks if there has been a favorite gym, last selected gym, or if there is only one gym.
	 * @param gyms List of gyms
	 */
	private void checkForFavorite(List<Gym> gyms) {
		SearchManager searchManager = SearchManager.getInstance(instance);
		try {
			// The checks run in order: gamification on a first run, then the login flow on a first
			// run when the login type matches, then the location screen, then the remembered or
			// single gym; the first two both select the first gym before starting their service.
			if( gymConfig.isGamification_enabled() &&  Preferences.isFirstTime(instance)){
				searchManager.setSelectedGym(gyms.get(GymConstants.ZERO));
				new SplashScreenService(instance);
			}else if(gymConfig.isLogin_flow_enabled_on_download()
					&& GymConstants.LOGIN_TYPE_STRING.equalsIgnoreCase(gymConfig.getLogin_type().toString().trim())
					&& Preferences.isFirstTime(instance)){
					dismissProgressBar();
					searchManager.setSelectedGym(gyms.get(GymConstants.ZERO));
					new TRPLoginService(instance);
				}
			else if(!gymConfig.isOnlyOneGym()  && (lastSelectedGymId == null)) {

				dismissProgressBar();
				Intent myIntent = new Intent(MiGym.instance, LocationActivity.class);
				startActivity(myIntent);
				finish();
			} else {
				displayGyms(gyms);
			}
		} catch (Exception e) {
			// Exceptions from displayGyms other than ClassNotFoundException, such as a null gym
			// from readSelectedGym, also end up here and are only logged.
			Crashlytics.log(Log.ERROR, "checkForFavorite " + "MiGym " + "setSelectedGym", e.getMessage());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Crashlytics.start(this);
		// The download service is started on every onStart, not only the first one.
		startDownloadService();
		String flurryKey=GymConfig.getInstance().getFlurry_product_key();
		// The Flurry session starts only when a product key is configured; onStop ends it.
		if(flurryKey!=null && !TextUtils.isEmpty(flurryKey)){
			FlurryAgent.setReportLocation(false);
			FlurryAgent.onStartSession(this,flurryKey);
			FlurryAgent.onPageView();
		}

	}

	private void startDownloadService() {
		Utilities.startDataBaseDownloadingService(instance);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Selects the gym to show and opens the default screen
	 * @param gyms List of Gym objects 
	 */

	private void displayGyms(List<Gym> gyms) {
		try {
			Gym gym = null;
			// With a single gym the first entry is used; otherwise the gym is read by
			// lastSelectedGymId.
			if(gymConfig.isOnlyOneGym())
				gym = gyms.get(GymConstants.ZERO);
			else
				gym = gymManager.readSelectedGym(lastSelectedGymId);

			GymManager.getInstance(instance).setSelectedGymAndRead(gym);
			// Stores the chosen gym's id as the selected gym for later launches.
			Preferences.setSelectedGymIDInPreference(instance,gym.getGymResultId());
			String defScreen=Preferences.getDefaultScreenFromPreference(instance);
			// A saved default screen name is mapped to a class name by Utilities and loaded by
			// reflection; without one, the config's default screen picks schedules or home and
			// saves its title, so the next launch takes the first branch.
			if(!TextUtils.isEmpty(defScreen)){
				String defaultScreen =	Utilities.getDefaultActivity(defScreen);
				startActivity(new Intent(instance,Class.forName(defaultScreen)));
			}else{

				if(GymConstants.SCHEDULE_SCREEN.equalsIgnoreCase(gymConfig.getDefault_screen())){
					Preferences.saveDefaultScreenToPreference(instance,getResources().getString(R.string.slider_schedule_title));
					startActivity(new Intent(instance,SchedulesActivity.class));
				}else{
					Preferences.saveDefaultScreenToPreference(instance,getResources().getString(R.string.slider_home_title));
					startActivity(new Intent(instance,HomeActivity.class));
				}
			}
			dismissProgressBar();
			finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks whether the feedback flow is enabled
	 */

	private void checkFeedbackFlowExist() {
		// With the feedback flow off, the rate logic is skipped and routing starts at once.
		if(GymConfig.getInstance().isFeedback_flow_enabled())
		
			checkForUpdate();
        else
        	onNewIntent(getIntent());
			
	}
	/**
	 * Timer that, when finished, shows the rate dialog, checks the feedback flow or opens notification views
	 * @param millsInFuture
	 * @param countDownInterval
	 * @param rateDialog
	 * @param value
	 */

	private void startTimer(long millsInFuture, long countDownInterval, final boolean rateDialog, final String value) {

		// The ticks do nothing; only onFinish matters, after millsInFuture has passed.
		new CountDownTimer(millsInFuture, countDownInterval) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						// A non-empty value always opens notification views; with an empty value,
						// rateDialog true shows the dialog and false goes to the feedback check.
						// For example, the database observer passes false and "", which leads to
						// checkFeedbackFlowExist.
						if("".equalsIgnoreCase(value)) {
							if(rateDialog){
								dismissProgressBar();
								try {
									
									showRateAlertDialog(instance);
									
								} catch (Exception e) {
									Crashlytics.log(Log.ERROR, "Show Dialog", "Context returns null");
								}
							} else
								checkFeedbackFlowExist();
						} else{
							startNotificationViews(value);
						}
					}
				});

			}
		}.start();

	}
	/**
	 * Opens FitFriendsActivity and AdminNotificationActivity
	 */

	private void startNotificationViews(String value) {
		// Both stored notification counters are set to zero before a notification screen opens;
		// only "fitfriend" and "NotificationMessage" start a screen.
		Utilities.saveStringsToFile(String.valueOf(GymConstants.ZERO), "notificationnumber",instance);
		Utilities.saveStringsToFile(String.valueOf(GymConstants.ZERO), "adminNotificationNumber",instance);
		if("fitfriend".equalsIgnoreCase(value)){
			Intent myIntent = new Intent(instance, FitFriendsActivity.class);
			startActivity(myIntent);	 
			finish();
		}else if("NotificationMessage".equalsIgnoreCase(value)){
			Intent myIntent = new Intent(instance, AdminNotificationActivity.class);
			startActivity(myIntent);
			finish();
		}

	}
	
	private void dismissProgressBar(){
			// Hides the bar only while it is shown, so it can be called from several branches more
			// than once.
			if(progressBar != null && progressBar.isShown()){
				progressBar.setVisibility(View.GONE);
			}
		
	}

	/**
	 * function to check update version
	 */

	private void checkForUpdate() {
		versionCodePreference = Preferences.getVersionCodeFromPreference(instance);
		// A stored version code of zero sends the normal launch counter to appLaunched; any other
		// stored code is compared with the installed one first.
		if( versionCodePreference == GymConstants.ZERO){
			appLaunched(instance,GymConstants.APP_LAUNCH_COUNT, Preferences.getLaunchCount(instance));
		} else {
			checkVersionCodeDifference();
		}
	}
	/**
	 * Start Feedback Activity
	 * @param activityContext
	 */
	private void startFeedBackActivity( Context activityContext) {
		activityContext.startActivity(new Intent(activityContext, FeedbackActivity.class));
	}
	/**
	 * Start Play Rater
	 * @param playContext
	 */

	private void startPlayRater( Context  playContext) {
		// appPackageName holds its initial text until showRateAlertDialog has run; the rate button only
		// exists inside that dialog, so by the time this runs it has been replaced with the real
		// package name.
		startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ appPackageName)), REQ_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Coming back from the Play Store resumes routing; other request codes go to the
		// superclass.
		if(requestCode == REQ_CODE){
			onNewIntent(getIntent());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * check Versioncode Diffrence
	 */

	private void checkVersionCodeDifference() {
		int versionCode = Utilities.getAppVersionCode(instance);
		long launchCount;
		// An installed version newer than the stored one uses the upgrade counter and threshold;
		// an equal or older one uses the normal launch counter.
		if(versionCode > versionCodePreference){
			launchCount = Preferences.getUpdatedLaunch(instance);
			// A counter already past the upgrade threshold is reset to zero and read again, so the
			// equality test in appLaunched can be met again after this upgrade.
			if(launchCount > GymConstants.UPDATE_APP_LAUNCH_COUNT){
				Preferences.setUpgradeLaunchNumber(instance,GymConstants.ZERO);
				launchCount = Preferences.getUpdatedLaunch(instance);
			}
			appLaunched(instance,GymConstants.UPDATE_APP_LAUNCH_COUNT, launchCount);
		} else {
			launchCount = Preferences.getLaunchCount(instance);
			appLaunched(instance,GymConstants.APP_LAUNCH_COUNT, launchCount);
		}
	}


	public void appLaunched(Context  mContext,int count,long launchCount) {

		// The dialog shows only on an exact match: with count 5 and a stored launchCount of 5 the
		// rate countdown starts, while 4 or 6 continues with routing.
		if (launchCount == count){
			startTimer(GymConstants.MILLIS_IN_FUTURE_RATE_DIALOG,GymConstants.INTERVAL_RATE_DIALOG, true,"");
		} else {
			onNewIntent(getIntent());
		}

	}
	/**
	 * Display Rate Dialog
	 */
	private void showRateAlertDialog(final Context mContext) throws Exception{
		// This exception reaches the catch in startTimer, which logs it instead of showing the
		// dialog.
		if(mContext== null){
			throw new Exception("Window bad token exception in Splash rate dialog");
		}
		try{
			int versionCode = Utilities.getAppVersionCode(mContext);
			// The installed version code is saved here, so checkForUpdate sees a non-zero stored
			// version from now on.
			Preferences.saveVersion(versionCode,mContext);
			String chainName = gymConfig.getChain_name();
			if(TextUtils.isEmpty(chainName))
				appTitle = (gymConfig.getCloud_db_directory()).replace("_"," ");
			else
				appTitle = chainName;
			appPackageName  = getPackageManager().getPackageInfo(getPackageName(), GymConstants.ZERO).packageName;

			LayoutInflater layout_Inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rate_view = layout_Inflater.inflate(R.layout.feedback_flow_view, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setView(rate_view);
			final AlertDialog alert = builder.create();
			alert.setCanceledOnTouchOutside(false);
			// The dialog is not shown while the activity is finishing, though the views and
			// listeners are still set up.
			if(!isFinishing()){
				alert.show();
			}
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Back and search are consumed and outside touches do not cancel, so only the
					// three buttons close the dialog.
					if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
						return true;
				}
					return false;
				}
			});
			feedBackContent = (TextView) rate_view.findViewById(R.id.text_feedback_content);
			contactUsButton = (Button) rate_view.findViewById(R.id.btn_contact_us);
			appStoreRateButton = (Button) rate_view.findViewById(R.id.btn_app_rater);
			askMeLaterButton = (Button) rate_view.findViewById(R.id.btn_ask_later);

			feedBackContent.setText(appTitle+" "+getResources().getString(R.string.feedback_flow_content));
			contactUsButton.setText(getResources().getString(R.string.feedback_flow_contact_us));
			appStoreRateButton.setText(getResources().getString(R.string.feedback_flow_play));
			askMeLaterButton.setText(getResources().getString(R.string.feedback_flow_ask_me_later));

			contactUsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The splash is finished before the feedback screen starts, so the flow does
					// not resume here afterwards.
					finish();
					startFeedBackActivity(mContext);
					dismissDialog(alert);
					setLaunchCountInPreference(TOTAL_APP_LAUNCH,UPGRADE_LAUNCH_NUMBER,mContext);

				}
			});
			appStoreRateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routing resumes later in onActivityResult, not here.
					startPlayRater(mContext);
					dismissDialog(alert);
					setLaunchCountInPreference(TOTAL_APP_LAUNCH,UPGRADE_LAUNCH_NUMBER,mContext);

				}
			});
			askMeLaterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routing resumes right away, and the counters are set to the ask-me-later
					// count with the upgrade counter at zero.
					dismissDialog(alert);
					onNewIntent(getIntent());
					setLaunchCountInPreference(GymConstants.ASK_ME_LATER_COUNT,GymConstants.ZERO,mContext);
					Utilities.getAppVersionCode(mContext);
				}
			});


		}
		catch (PackageManager.NameNotFoundException e) {
			Crashlytics.log(Log.ERROR, "MiGym showRateAlertDialog " + "NameNotFoundException ", e.getMessage());
		}

	}
	/**
	 * setLaunchcountInPreference
	 * @param totalAppLaunchNumber
	 * @param upgradeCount
	 * @param mContext
	 */
	private  void setLaunchCountInPreference(int totalAppLaunchNumber,int upgradeCount,Context mContext){
		
		// Writes the total launch counter first and then the upgrade counter, the values
		// checkForUpdate and checkVersionCodeDifference compare later.
		Preferences.setLaunchNumber(mContext,totalAppLaunchNumber);
		Preferences.setUpgradeLaunchNumber(mContext,upgradeCount);

	}
	/**
	 * Dismiss Dialog Message
	 * @param alertDialog
	 */

	private  void dismissDialog(AlertDialog alertDialog){
		// Dismisses only a dialog that is still showing, so a null or closed dialog is ignored.
		if(alertDialog !=null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}

	}

}
