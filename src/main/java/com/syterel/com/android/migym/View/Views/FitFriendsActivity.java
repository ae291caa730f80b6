/*
 * Shows the gym's web-based social module inside a Cordova web view and gives the page a
 * JavaScript bridge named "FitFriends". activityInitialization builds the screen, checks
 * connectivity once and, only when online, configures the web view and loads the bundled login
 * page. WebAppInterface is that bridge: it hands the page theme colours, keys, gym data and stored
 * preferences, persists values the page sends back, and forwards analytics events. As the
 * CordovaInterface, the activity shares one thread pool with plugins and sends activity results
 * back to the plugin that asked for them. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy closes the screen on request.
 */
package com.syterel.com.android.migym.View.Views;

import android.webkit.JavascriptInterface;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.fitfriends.FitFriendsCordovaChromeClient;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class FitFriendsActivity extends BaseSherlockActivity implements
		CordovaInterface {

	/**
	 * Stays null when the device was offline at start-up, so each later use in onNewIntent,
	 * onDestroy and onCloseDialog checks for null first.
	 */
	private CordovaWebView webview;
	private Boolean connected;
	public Context context;
	/**
	 * Holds a single plugin awaiting an activity result; setActivityResultCallback and
	 * startActivityForResult overwrite it, and nothing clears it after a result is delivered.
	 */
	private CordovaPlugin mActivityResultCallback;
	/**
	 * Given to Cordova plugins through getThreadPool; a cached pool creates threads on demand and
	 * reuses idle ones.
	 */
	private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
	private ActivityFinishReceiver activityFinishReceiver;
	private String loginHtml = "file:///android_asset/www/login.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(FitFriendsActivity.this);
		// Registers the finish receiver, which must be matched by the unregister call in
		// onDestroy.
		initialize();
	}

	@Override
	public void onStart() {
		super.onStart();
		String flurryYogaWebKey = gymConfig.getFlurry_product_key();
		// A session starts only when the gym config has a non-empty key, but onStop ends the
		// session whether or not one was started.
		if (flurryYogaWebKey != null
				&& !TextUtils.isEmpty(flurryYogaWebKey)) {
			FlurryAgent.onStartSession(FitFriendsActivity.this, flurryYogaWebKey);
			FlurryAgent.onPageView();
			FlurryAgent.logEvent("View FitFriends screen");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

	}

	@Override
	public void activityInitialization() {
		context = FitFriendsActivity.this;
		// For example, a short name of "Downtown" gives "Downtown " followed by the fitfriends
		// title string; with no gym or no short name, only the title is used.
		if(selectedGym !=null && selectedGym.getShortName() !=null){
			secondTitle = selectedGym.getShortName()+" "+getResources().getString(R.string.slider_fitfriends_title);
		}
		else{
			secondTitle = getResources().getString(R.string.slider_fitfriends_title);
		}
		setTitle();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		View activityView = getLayoutInflater().inflate(
				R.layout.activity_fitfriends, mDrawerLayout, false);
		// Index 0 makes this the first child of the DrawerLayout, which treats its first child as
		// the main content and draws the drawer over it.
		mDrawerLayout.addView(activityView, 0);
		// Passes "splash" as the value and "fromNotification" as the file name, the same
		// value-then-name order that saveValuesToFile uses.
		Utilities.saveStringsToFile("splash", "fromNotification", context);
		gymManager.setRunningActivity(FitFriendsActivity.this);
		CheckConnectivity connectivity = new CheckConnectivity();
		// Connectivity is checked only here; when offline the web view is never set up and only an
		// OK alert is shown.
		connected = connectivity.checkNow(context);
		if (connected) {
			webview = (CordovaWebView) findViewById(R.id.fitfriendview);
			// Makes WebAppInterface reachable from page scripts as window.FitFriends; on API 17
			// and later, only its @JavascriptInterface methods can be called.
			webview.addJavascriptInterface(new WebAppInterface(FitFriendsActivity.this), "FitFriends");
			webview.setWebChromeClient(new FitFriendsCordovaChromeClient(FitFriendsActivity.this, webview));
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setAppCacheEnabled(true);
			webview.getSettings().setDomStorageEnabled(true);
			webview.getSettings().setDatabaseEnabled(true);
			// History, form data and cache are cleared, and LOAD_NO_CACHE is set, so each load is
			// fetched from the network; DOM storage and database stay enabled for the page's own
			// storage.
			webview.clearHistory();
			webview.clearFormData();
			webview.clearCache(true);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// The sync manager is created before CookieManager is used, as older Android versions
			// require.
			CookieSyncManager.createInstance(FitFriendsActivity.this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webview.setVerticalScrollBarEnabled(true);
			webview.setHorizontalScrollBarEnabled(false);
			webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webview.loadUrl(loginHtml);
		} else {
			DialogUtils util = new DialogUtils(getCurrentContext());
			util.createOkAlert(
					getResources().getString(R.string.no_network), "");
		}
	}

	private void initialize() {
		activityFinishReceiver = new ActivityFinishReceiver();
		registerReceiver();
	}

	@Override
	public void refreshScreen() {
		// Not necessary to implement for this activity.
	}

	private void registerReceiver() {
		// The filter matches only broadcasts with action "FINISH" and MIME type "text/plain", so a
		// FINISH intent without that type does not reach the receiver.
		this.registerReceiver(activityFinishReceiver,
				IntentFilter.create("FINISH", "text/plain"));
	}

	private void unRegisterReceiver() {
		this.unregisterReceiver(activityFinishReceiver);
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Any id other than "exit" is ignored, and the method always returns null.
		if ("exit".equals(id)) {
			super.finish();
		}
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return mThreadPool;
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.mActivityResultCallback = plugin;
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		// Stored so onActivityResult can route the result back to this plugin; if a second request
		// starts before the first returns, the first plugin loses its result.
		this.mActivityResultCallback = command;

		// Start activity
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Calls super first, then forwards the result only when a plugin has been registered.
		CordovaPlugin callback = this.mActivityResultCallback;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Passes new intents on to the Cordova plugins once the web view and its plugin manager
		// both exist.
		if (this.webview != null && webview.pluginManager != null) {
			webview.pluginManager.onNewIntent(intent);
		}
	}

	public class ActivityFinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			FitFriendsActivity.this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (webview != null) {
			try {
				// The view is detached from its parent before it is destroyed. Any exception is
				// logged at error level, and teardown still goes on to unregister the receiver.
				ViewGroup parent = (ViewGroup) webview.getParent();
				if (parent != null) {
					parent.removeView(webview);
				}
				webview.stopLoading();
				webview.setFocusable(true);
				webview.handleDestroy();
				webview.removeAllViews();
				webview = null;
			} catch (Exception e) {
				Crashlytics.log(Log.ERROR, "onDestroy FitFriends ",
						e.getMessage());
			}
		}
		// This runs even when the web view was never created, matching the registration that
		// onCreate always makes.
		unRegisterReceiver();
		super.onDestroy();

	}

	public void closePageLoadingMessage() {
		// The bridge object exists only to reach onCloseDialog, which acts on this activity's
		// webview field and not on the context it is given.
		WebAppInterface web = new WebAppInterface(getCurrentContext());
		web.onCloseDialog();
	}

	public class WebAppInterface {

		/**
		 * When null, the bridge methods that read it return "" or do nothing.
		 */
		private Context mContext;

		public WebAppInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void showToast(String toast) {
			if (mContext != null) {
				Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public String getPubKey() {
			return gymConfig.getPubnub_pub_key();
		}

		@JavascriptInterface
		public String getSubKey() {
			return gymConfig.getPubnub_sub_key();
		}

		@JavascriptInterface
		public String getResultId() {
			String resultId = "";
			if (mContext != null) {
				GymManager gymManage = GymManager.getInstance(mContext);
				Gym gym = gymManage.getSelectedGym();
				resultId = gym.getGymResultId();
			}
			return resultId;
		}

		@JavascriptInterface
		public String getBrandColorAsHexString() {
			String brandColor = null;
			int intBrandColor = gymConfig.getBrandColor();
			// Masks off the alpha byte and prints six upper-case hex digits; for example,
			// 0xFF336699 becomes "#336699", and -1 becomes "#FFFFFF".
			brandColor = String.format("#%06X", (0xFFFFFF & intBrandColor));
			return brandColor;
		}

		 // Text color for the fitfriends settings module
		 @JavascriptInterface
		 public String getTextColor() {
		 String textColor = null;
		 int intTextColor = gymConfig.getTheme_text_color();
		 textColor = String.format("#%06X", (0xFFFFFF & intTextColor));
		 return textColor;
		 }

		// Brand text color for the fitfriends settings module
		@JavascriptInterface
		public String getBrandTextColor() {
			String textColor = null;
			// Only two results are possible, pure white or pure black.
			if(gymConfig.isBrandTextColorWhite()) {
				textColor = "#FFFFFF";
			}
			else {
				textColor = "#000000";
			}
			return textColor;
		}


		@JavascriptInterface

		public String getSecondaryColor() {
			int intBrandColor;
			String secondaryColor = null;
			intBrandColor = Utilities.getSecondaryColor();
			secondaryColor = String.format("#%06X", (0xFFFFFF & intBrandColor));
			return secondaryColor;
		}

		@JavascriptInterface
		public String getTertiaryColor() {
			String tertiaryColor = null;
			int intBrandColor = Utilities.getTertiaryColor();
			tertiaryColor = String.format("#%06X", (0xFFFFFF & intBrandColor));
			return tertiaryColor;
		}

		@JavascriptInterface
		public String getPrimaryColor() {
			String primaryColor = null;
			int intBrandColor = Utilities.getPrimaryColor();
			primaryColor = String.format("#%06X", (0xFFFFFF & intBrandColor));
			return primaryColor;
		}

		@JavascriptInterface
		public boolean isLessOrICS() {
			boolean isLessOrICSVal = false;
			if (Utilities.isLessOrICS() == true) {
				isLessOrICSVal = true;
			}
			return isLessOrICSVal;
		}

		@JavascriptInterface
		public boolean isICS() {
			boolean isICSVal = false;
			if (Utilities.isICS() == true) {
				isICSVal = true;
			}
			return isICSVal;
		}

		@JavascriptInterface
		public boolean isLessICS() {
			boolean isLessICSVal = false;
			if (Utilities.isLessICS() == true) {
				isLessICSVal = true;
			}
			return isLessICSVal;
		}

		@JavascriptInterface
		public void logEvent(String eventName) {
			Log.d("eventName", eventName+"");
			// The name is passed on unchanged; the "" concatenation only keeps the log call from
			// receiving null.
			FlurryAgent.logEvent(eventName);
		}

		@JavascriptInterface
		public void flurryForFitFriends(String eventName, String eventParams,
				String eventParamKey) {
			Map<String, String> articleParams = new HashMap<String, String>();
			// Builds a map with one entry; for example, ("Join", "yoga", "interest") logs the
			// event "Join" with {interest=yoga}.
			articleParams.put(eventParamKey, eventParams);
			FlurryAgent.logEvent(eventName, articleParams);
		}

		@JavascriptInterface
		public void flurryForFindFriends(String interest,
				String selectedLocation) {
			Map<String, String> articleParams = new HashMap<String, String>();
			articleParams.put("interest", interest);
			articleParams.put("Gyms", selectedLocation);
			FlurryAgent.logEvent("Find a friend", articleParams);
		}

		@JavascriptInterface
		public void setChannel(String pushChannel) {
			if (mContext != null) {
				// The value is read back only so it can be logged.
				Preferences.setPushChannel(mContext, pushChannel);
				String channelName = Preferences.getPushChannel(mContext);
				Log.d("CHANNEL", channelName + "");
			}
		}

		@JavascriptInterface
		public void cancelNotification() {
			if (mContext != null) {
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager nMgr = (NotificationManager) mContext.getSystemService(ns);
				// Cancels only the notification posted with id 1.
				nMgr.cancel(1);
			}
		}
		@JavascriptInterface
		public String getGymLocationCount() {
			String gymLocationsCount = "";
			if (mContext != null) {
				GymManager gymmanager = GymManager.getInstance(mContext);
				// Returned as text, for example 3 becomes "3".
				int count = gymmanager.countOfGym();
				gymLocationsCount = String.valueOf(count);
			}
			return gymLocationsCount;
		}

		@JavascriptInterface
		public String getGymLocation() {
			String gymLocation = "";
			if (mContext != null) {
				GymManager gymmanager = GymManager.getInstance(mContext);
				// Uses the first gym returned by readAllGyms, while getResultId uses the currently
				// selected gym.
				List<Gym> list = gymmanager.readAllGyms();
				Gym gym = list.get(0);
				gymLocation = gym.getShortName();
			}
			return gymLocation;
		}

		@JavascriptInterface
		public String getGymResultId() {
			String gymLocationResultId = "";
			if (mContext != null) {
				GymManager gymmanager = GymManager.getInstance(mContext);
				List<Gym> list = gymmanager.readAllGyms();
				Gym gym = list.get(0);
				gymLocationResultId = gym.getGymResultId();
			}
			return gymLocationResultId;
		}

		@JavascriptInterface
		public void saveValuesToFile(String filename, String result) {
			if (mContext != null) {
				// Utilities takes the value first and the file name second, so the two bridge
				// arguments are swapped here.
				Utilities.saveStringsToFile(result, filename, mContext);
			}
		}

		@JavascriptInterface
		public String getValuesFromFile(String filename) {
			return (mContext != null) ? Utilities.getStringFromFile(
					mContext, filename) : "";

		}

		@JavascriptInterface
		public void onWebViewGoBack() {
			startHomeActivity();
		}

		@JavascriptInterface
		public void onCloseDialog() {
			if (webview != null) {
				// Runs the page's own hideLoadingMessage function, so the loaded page must define
				// it.
				webview.loadUrl("javascript:hideLoadingMessage()");
			}
		}

		@JavascriptInterface
		public void genderToFlurry(String Gender) {
			// A trimmed, case-insensitive "M" sets 1; anything else, including "F" or "", sets 0.
			if (Gender.toString().trim().equalsIgnoreCase("M")) {
				FlurryAgent.setGender((byte) 1);
			} else {
				FlurryAgent.setGender((byte) 0);
			}
		}

		@JavascriptInterface
		public void ageToFlurry(String Age) {
			// Age must be a decimal integer string; for example, "30y" or "" makes parseInt throw
			// NumberFormatException.
			FlurryAgent.setAge(Integer.parseInt(Age));

		}

		@JavascriptInterface
		public void setIsSignedIn(boolean isSignedIn) {
			// These preference setters check the activity's current context rather than mContext.
			if (FitFriendsActivity.this.getCurrentContext() != null) {
				Preferences.setIsSignedIntoFitFriends(
						FitFriendsActivity.this.getCurrentContext(), isSignedIn);
			}
		}

		@JavascriptInterface
		public void setUserChatChannel(String channel) {
			if (FitFriendsActivity.this.getCurrentContext() != null) {
				Preferences.setFitFriendsChatChannel(
						FitFriendsActivity.this.getCurrentContext(), channel);
			}

		}

		@JavascriptInterface
		public final void saveLeavedChannel(String channel, String filename) {
			Utilities.saveStringsToFile(channel, filename, mContext);
		}

	    @JavascriptInterface
	    public final String getLeavedChannel(String filename) {
	        return Utilities.getLeavedChannelFromFile(mContext, filename);
	    }
		
		@JavascriptInterface
		public boolean sendUserToMessages() {
			boolean isForceUserToMessages = false;
			if (FitFriendsActivity.this.getCurrentContext() != null) {
				// Read-and-clear: the flag is returned once and then reset to false, so later
				// calls return false until it is set again.
				isForceUserToMessages = Preferences
						.isForceFitFriendsMessageHistory(FitFriendsActivity.this.getCurrentContext());
				Preferences
						.setForceFitFriendsMessageHistory(
								FitFriendsActivity.this.getCurrentContext(), false);
			}

			return isForceUserToMessages;
		}

		@JavascriptInterface
		public final String getDeviceId() {
			return Utilities.getDeviceId(mContext);
		}

		
		@JavascriptInterface
		
		public void saveGymMemberId(String memberId) {
			Preferences.saveMemberId(mContext,memberId);
			
		}
		
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}

}
