/*
 * Shows the admin notification history screen inside the navigation drawer layout.
 * activityInitialization inflates the screen, resets the stored unread counters and copies the
 * notification database. It then calls detailedHistory, which shows a loading dialog and waits for
 * an AdminNotificationHistory observer. On a success code, loadNotifications prunes old rows,
 * rereads the rest and builds one list item per non-empty message. Otherwise it shows a "no
 * message" alert. onStart and onStop open and close the Flurry session, and onPause clears the
 * new-notification flag.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.Utility.StartUpManager;
import com.syterel.com.android.migym.adminnotification.AdminNotificationHistory;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Loads the notification list into notificationLayout and closes the shared
 * notificationLoadingDialog once the rows are built or an alert has been shown.
 */
public class AdminNotificationActivity extends BaseSherlockActivity {

	/**
	 * Reassigned for every row built in loadNotifications, so after loading they point only at the
	 * last inflated item.
	 */
	private TextView notificationTextOne, date, time, notificationTextTwo,
			notificationTextHeader;
	private LinearLayout notificationLayout;
	/**
	 * Replaced by a fresh read from gymManager each time notifications are pruned or loaded.
	 */
	private ArrayList<AdminNotification> adminNotifications;
	private ProgressDialog notificationLoadingDialog;
	private Button notificationNumber;
	private DialogUtils dialogUtils;
	/**
	 * Never assigned here, so the null check in onDestroy means it is never unregistered.
	 */
	private PubNubBroadcastReceiver pubNubBroadcastReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		// The gym short name is added in front of the title only when both the gym and its short
		// name are present, otherwise the plain title string is used.
		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName()
					+ " "
					+ getResources().getString(
							R.string.slider_notification_title);
		} else {
			secondTitle = getResources().getString(
					R.string.slider_notification_title);
		}
		this.setTitle();
		Log.d("oncreate", "oncreate Adminnotification Activity");
		
		
		
	}

	@Override
	public void activityInitialization() {
		Log.d("activityInitialization",
				"activityInitialization Adminnotification Activity");

		View v = getLayoutInflater().inflate(R.layout.activity_notification,
				mDrawerLayout, false);
		Log.d("mDrawerLayout -->", "mDrawerLayout -->" + mDrawerLayout
				+ "view -->" + v);
		// Index 0 puts the content view first among the drawer's children.
		mDrawerLayout.addView(v, 0);
		v.findViewById(R.id.admin_top_layout).setBackgroundColor(
				Utilities.getBackgroundColor());
		// Marks the admin notification state as seen and resets the push counter, so the unread
		// state is cleared when the screen opens.
		Utilities.saveStringsToFile(GymConstants.FALSE, GymConstants.ADMIN,
				getApplicationContext());
		gymManager.setRunningActivity(this);

		((TextView) findViewById(R.id.recent_notif_text))
				.setTextColor(gymConfig.getTheme_text_color());
		
		adminNotifications = new ArrayList<AdminNotification>();
		Utilities.saveStringsToFile(GymConstants.ZERO_STRING,
				GymConstants.NO_PUSH, getCurrentContext());

		notificationLayout = (LinearLayout) findViewById(R.id.notificationLayout);
		notificationNumber = (Button) findViewById(R.id.notification_number);
		// The count button and the "recent" header stay hidden until loadNotifications has data to
		// show.
		notificationNumber.setVisibility(View.GONE);
		findViewById(R.id.recent_notif_text).setVisibility(View.GONE);
		// The notification database is copied into the app's database path before detailedHistory
		// reads it through gymManager.
		copyNotificationDataBase();
		CheckConnectivity connectivity = new CheckConnectivity();
		// Resets the stored admin notification badge count to zero.
		Utilities.saveStringsToFile("0",
				"adminNotificationNumber", this.getCurrentContext());

		detailedHistory();
	}

	/**
	 * Copies the admin notification database into the app's database directory so later gymManager
	 * reads can find it.
	 */
	private void copyNotificationDataBase() {

		Log.d("mDrawerLayout -->", "copyNotificationDataBase");
		gymManager.copyNotificationDB(
				Utilities.getDataBasePath(getCurrentContext()),
				GymConstants.ADMIN_NOTIFICATION_DB);

	}

	@Override
	protected void onPause() {
		// Leaving the screen counts the notifications as read, so the new-notification flag is
		// cleared on every pause.
		Preferences.setNewNotificationExists(getCurrentContext(), false);
		super.onPause();

	}

	private void unRegisterPubNubBroadcastReceiver() {
		unregisterReceiver(pubNubBroadcastReceiver);
	}

	private class PubNubBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

	@Override
	public void refreshScreen() {
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(pubNubBroadcastReceiver!=null)
			unRegisterPubNubBroadcastReceiver();
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	/**
	 * Creates and shows the loading dialog that detailedHistory opens and dismissDialog closes.
	 */
	private void showDialog() {
		notificationLoadingDialog = new ProgressDialog(getCurrentContext());
		notificationLoadingDialog.setMessage(getResources().getString(
				R.string.loading));
		notificationLoadingDialog.setCanceledOnTouchOutside(false);
		// Skips show() when the activity is already closing, since the dialog needs a live window.
		if (!isFinishing())
			notificationLoadingDialog.show();
		// Returning true consumes the key, so back and search cannot close the dialog during
		// loading; together with setCanceledOnTouchOutside(false), only dismissDialog closes it.
		notificationLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Swallow search and back keys while loading
				return (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
						|| event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BACK);
			}
		});
	}

	/**
	 * The result comes back through the observer rather than a return value: data must be an
	 * Integer, and GymConstants.ONE means the history is ready to load.
	 */
	private void detailedHistory() {
		showDialog();
		AdminNotificationHistory adminNotificationHistory = new AdminNotificationHistory(
				getCurrentContext(), new Observer() {
					@Override
					public void update(Observable observable, Object data) {
						int response = ((Integer) data);
						if (GymConstants.ONE == response) {
							Log.d("detailedHistory", "detailedHistory function ");
							loadNotifications();
						} else {
							// On any other response code the spinner must be closed here, because
							// loadNotifications, which would close it, is not called.
							dismissDialog();
							createAlert(getResources().getString(
									R.string.admin_notification_no_message), "");
						}
					}

				});

	}

	/**
	 * Deletes each stored notification that Utilities.isReadyForDeletion reports as due, one
	 * notification date at a time.
	 */
	private void deleteOneMonthBeforeNotification() {
		
		String chainDirectory = gymConfig.getCloud_db_directory().toString().trim();

		adminNotifications = gymManager.readNotificationData();
		for (int i = 0; i < adminNotifications.size(); i++) {

			Long dateNotify = adminNotifications.get(i).getMessageDate();
			// A failure on one entry is logged to Crashlytics and the loop moves on, so one bad
			// row does not stop the rest from being pruned.
			try {

				if (Utilities.isReadyForDeletion(dateNotify,
						getApplicationContext()))
					gymManager.deleteTwoDaysBeforeNotification(dateNotify);

			} catch (Exception e) {
				Crashlytics.log(Log.ERROR,"deleteOneMonthBeforeNotification AdminNotificationActivity ",e.getMessage() );

			}

		}
	}

	/**
	 * Prunes first and then rereads, so the list only holds entries that survived deletion; view
	 * work is posted to the UI thread because the observer may call this from another thread.
	 */
	private void loadNotifications() {
		deleteOneMonthBeforeNotification();
		Log.d("detailedHistory", "loadNotifications function ");

		adminNotifications = gymManager.readNotificationData();
		runOnUiThread(new Runnable() {

			public void run() {
				LayoutInflater LI = (LayoutInflater) getCurrentContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				findViewById(R.id.recent_notif_text).setVisibility(View.VISIBLE);

				// Both a null list and an empty list lead to the same "no message" alert.
				if (adminNotifications != null) {
					if (adminNotifications.size() > 0) {
						for (AdminNotification adminNotification : adminNotifications) {

							String adminMessage = adminNotification
									.getAdminMessage();
							// Entries with an empty message are skipped silently and do not
							// trigger the empty alert.
							if (!TextUtils.isEmpty(adminMessage)) {
								View view = LI
										.inflate(
												R.layout.activity_notifications_item,
												null);

								 // Get item layout
								notificationTextHeader = (TextView) view
										.findViewById(R.id.notification_header);
								notificationTextOne = (TextView) view
										.findViewById(R.id.notification_text_one);
								notificationTextTwo = (TextView) view
										.findViewById(R.id.notification_text_two);
								notificationTextTwo.setVisibility(View.GONE);
								notificationTextHeader.setVisibility(View.GONE);

								date = (TextView) view
										.findViewById(R.id.notification_date);
								time = (TextView) view
										.findViewById(R.id.notification_time);
								Long messageDate = adminNotification
										.getMessageDate();

								String dateTime = Utilities.getDate(messageDate, getCurrentContext());
								String dFormat = "MM-dd-yyyy HH:mm";
								// Format 04-25-2014 09:09
								String format = Utilities.getDateForNotification(messageDate,getCurrentContext(), dFormat);
								String result = Utilities.getTimeString(format, getCurrentContext());

								// Keeps only the text before the first space in Utilities.getDate,
								// which is the date part; the time label comes separately from the
								// formatted "MM-dd-yyyy HH:mm" string.
								String formattedDate = dateTime.split(" ")[0];
								
								date.setText(formattedDate);
								time.setText(result);
								notificationTextOne.setText(adminMessage);

								notificationTextOne.setLinkTextColor(Color
										.BLUE);
								// Turns URLs, emails, phone numbers and addresses in the message
								// into tappable links.
								Linkify.addLinks(notificationTextOne,
										Linkify.ALL);

								notificationLayout.addView(view); // add the
																	// item
																	// layout

							}

						}

					} else {
						createAlert(getResources().getString(
								R.string.admin_notification_no_message), "");

					}
				} else {
					createAlert(getResources().getString(
							R.string.admin_notification_no_message), "");
				}
			}
		});
		// Posted after the row-building Runnable, so the spinner closes only after the rows have
		// been added.
		dismissDialog();

	}

	/**
	 * Builds a fresh DialogUtils on the UI thread each time, so it can be called from the observer
	 * callback on any thread.
	 */
	private void createAlert(final String message, final String title) {

		runOnUiThread(new Runnable() {
			public void run() {
				dialogUtils = new DialogUtils(getCurrentContext());
				dialogUtils.createOkAlert(message, title);

			}
		});
	}

	/**
	 * Checks isShowing, so calling this twice, or after showDialog skipped show(), does nothing.
	 */
	private void dismissDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (notificationLoadingDialog != null
						&& notificationLoadingDialog.isShowing()) {
					notificationLoadingDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		CheckConnectivity checkConnectivity = new CheckConnectivity();
		Boolean connected = checkConnectivity.checkNow(getCurrentContext());
		// Offline starts skip both the config reload and the Flurry session.
		if (connected) {

			String flurryKey = null;
			// When gymConfig is missing, configuration is reloaded instead; flurryKey stays null,
			// so no Flurry session starts on that start.
			if (gymConfig != null) {

				flurryKey = gymConfig.getFlurry_product_key();
			} else {
				checkForNull();
				try {
					// Errors from refreshing all gyms are only printed, so the screen still opens.
					gymManager.updateAllGyms();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (flurryKey != null && !TextUtils.isEmpty(flurryKey)) {
				// ...start Flurry Agent
				FlurryAgent.onStartSession(this.getCurrentContext(), flurryKey);
				FlurryAgent.onPageView();
				FlurryAgent.logEvent("Viewed notification view.");
			}
		} else {
			Log.d("check", "no network");
		}

	}

	/**
	 * Rereads the gym configuration plist only when gymManager has no menu status data yet.
	 */
	private void checkForNull() {
		if (gymManager.menuStatusArray == null) {
			Log.d("check", "null checked");
			StartUpManager startUpManager = new StartUpManager(this);
			startUpManager.readGymConfigurationsFromPlist();
			Log.d("check", "read configuration");

		}
	}

	public void createDrawerRowsAfterDownload() {

		makeDrawerRowsAfterDownload(GymConfig.getInstance());

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this.getCurrentContext());
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}

}
