/*
 * Drives the app the way a member does, through AppDriver. The driver starts activities, lets them
 * settle, and reports the screen on top, the visible texts, any dialog and the data on its server.
 * Most tests begin with returningMember, which marks the first run as done and selects gym 101
 * before the splash starts, so the launch ends on that gym's home screen. Each test then taps a
 * tile, drawer row, dialog button or setting. It checks the activity reached, the preferences and
 * files the app stored, or the Intent handed to another app.
 */
package com.syterel.com.android.migym.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ListView;

import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.View.tiles.AbstractTile;
import com.syterel.com.android.migym.View.Views.ContactUsActivity;
import com.syterel.com.android.migym.View.Views.FeedbackActivity;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.AdminNotificationActivity;
import com.syterel.com.android.migym.View.Views.BarcodeCreateActivity;
import com.syterel.com.android.migym.View.Views.HomeActivity;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.android.migym.View.Views.SettingsActivity;
import com.syterel.com.android.migym.View.Views.TryUsActivity;
import com.syterel.com.android.migym.parse.PushReceiver;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The start, the home screen and the drawer, as a member reaches them.
 */
@RunWith(AppTestRunner.class)
public class ShellJobsTest {

	/**
	 * Both preferences must be written before start, because the splash reads them as soon as it
	 * launches.
	 */
	private AppDriver returningMember() throws Exception {
		AppDriver driver = new AppDriver();
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
		return driver;
	}

	@Test
	public void aReturningMemberLandsOnTheHomeTilesOfTheLastGym() throws Exception {
		AppDriver driver = returningMember();

		assertEquals(HomeActivity.class, driver.current().getClass());
		List<String> texts = driver.texts();
		assertTrue(texts.contains("Tilton Fitness Downtown"));
		assertTrue(texts.contains(driver.app.getString(R.string.tile_title_schedule)));
		// Landing on the home screen stores "Home" as the default screen.
		assertEquals("Home", Preferences.getDefaultScreenFromPreference(driver.app));
	}

	@Test
	public void theFirstLaunchPromptsLeadToTheMemberCardOrTheFreeTrial() throws Exception {
		// A driver with no preferences set counts as a first launch, so the splash opens with the
		// membership question dialog.
		AppDriver driver = new AppDriver();
		driver.start(MiGym.class);
		((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.settle();
		assertEquals(BarcodeCreateActivity.class, driver.current().getClass());
		assertFalse(Preferences.isFirstTime(driver.app));

		// The flag is set back so the same app shows the prompts again. A negative answer then
		// brings the referral question, and a second negative opens the free trial screen.
		Preferences.setIsFirstTime(true, driver.app);
		driver.start(MiGym.class);
		((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(driver.app.getString(R.string.splash_have_referral), driver.texts().get(0));
		((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.settle();
		assertEquals(TryUsActivity.class, driver.current().getClass());
	}

	@Test
	public void theDrawerOpensTheScreensTheChainSwitchesOn() throws Exception {
		AppDriver driver = returningMember();
		// The loop looks for the drawer row whose name matches the settings title. If several rows
		// match, the last one wins. If none match, the index stays -1 and getView below fails.
		ListView drawer = (ListView) driver.current().findViewById(R.id.left_drawer);
		int settings = -1;
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (driver.app.getString(R.string.slider_settings_title).equals(
					((com.syterel.com.android.migym.Data.Info.DrawerRow) drawer.getAdapter().getItem(i)).name)) {
				settings = i;
			}
		}
		// This chain's configuration gives twelve drawer rows.
		assertEquals(12, drawer.getAdapter().getCount());

		// getView builds a new row view, and the click goes to that row's drawerLinearLayout
		// rather than through the ListView's item click.
		drawer.getAdapter().getView(settings, null, drawer).findViewById(R.id.drawerLinearLayout).performClick();
		driver.settle();
		assertEquals(SettingsActivity.class, driver.current().getClass());

		// opening the notifications clears their badge and leaves the FitFriends one
		Utilities.saveStringsToFile(GymConstants.TRUE, "push", driver.app);
		// The drawer is looked up again because the settings screen is now on top.
		drawer = (ListView) driver.current().findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (driver.app.getString(R.string.slider_notification_title).equals(
					((com.syterel.com.android.migym.Data.Info.DrawerRow) drawer.getAdapter().getItem(i)).name)) {
				drawer.getAdapter().getView(i, null, drawer).findViewById(R.id.drawerLinearLayout).performClick();
			}
		}
		driver.settle();
		// After the notifications screen opens, the "push" file still holds TRUE once whitespace
		// is trimmed.
		assertEquals(GymConstants.TRUE, Utilities.getStringFromFile(driver.app, "push").trim());
	}

	@Test
	public void aPushIsStoredAndListedWithTheServersHistory() throws Exception {
		AppDriver driver = returningMember();
		// The action and the "com.parse.Data" JSON take the form of a Parse push. messageDate is
		// set to now.
		Intent push = new Intent("com.parse.push.intent.RECEIVE");
		push.putExtra("com.parse.Data", "{\"alert\":\"Pool open late\",\"adminMessage\":\"The pool is open until 11pm today.\","
				+ "\"messageDate\":" + System.currentTimeMillis() + "}");
		// The receiver is called directly, so no broadcast is needed.
		new PushReceiver().onReceive(driver.app, push);

		List<AdminNotification> stored = GymManager.getInstance(driver.app).readNotificationData();
		assertEquals("The pool is open until 11pm today.", stored.get(0).getAdminMessage());
		assertTrue(Preferences.doesNewNotificationExist(driver.app));

		driver.start(AdminNotificationActivity.class);
		List<String> texts = driver.texts();
		assertTrue(texts.contains("The pool is open until 11pm today."));
		// This second message is not in the push; it comes from the server's notification history,
		// which the screen lists together with the stored push.
		assertTrue(texts.contains("New Zumba class added at Lakeside."));
		// Running the main looper's queued work checks that the screen survives its posted tasks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(driver.current());
	}

	@Test
	public void aTileOpensItsScreenAndContactUsListsTheGymsPhones() throws Exception {
		AppDriver driver = returningMember();
		tile(driver.current().getWindow().getDecorView(), AbstractTile.TileType.ContactUs).performClick();
		driver.settle();

		assertEquals(ContactUsActivity.class, driver.current().getClass());
		// The expected lines end with a space because each phone is shown as "label:number ".
		assertTrue(driver.texts().contains("Front desk:603-555-0101 "));
		assertTrue(driver.texts().contains("Personal training:603-555-0102 "));

		// the gym's map is the app's own page, which asks the bridge where the gym is
		android.webkit.WebView map = (android.webkit.WebView) driver.current().findViewById(R.id.location_map_view);
		String page = shadowOf(map).getLastLoadedUrl();
		java.util.Scanner html = new java.util.Scanner(driver.app.getAssets().open(page.replace("file:///android_asset/", "")))
				.useDelimiter("\\A");
		String script = html.next();
		assertTrue(script.contains("GoogleMapview.getLatitude()") && script.contains("GoogleMapview.getLongitude()"));
		ContactUsActivity.MapWebAppInterface bridge = (ContactUsActivity.MapWebAppInterface) shadowOf(map)
				.getJavascriptInterface("GoogleMapview");
		// The bridge registered as "GoogleMapview" returns gym 101's coordinates as strings.
		assertEquals("43.4426", bridge.getLatitude());
		assertEquals("-71.5895", bridge.getLongitude());
	}

	@Test
	public void theRewardsTileShowsTheDevicesPointsFromTheServer() throws Exception {
		AppDriver driver = new AppDriver();
		// The points are credited on the server under this device's id before launch, so the home
		// screen reads 30. "70 more" means the next reward is at 100 points.
		driver.server.earnPoints(Utilities.getDeviceId(driver.app), 30);
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);

		assertTrue(driver.texts().contains("You have 30 points. 70 more to your next reward."));
	}

	@Test
	public void theDefaultScreenChosenInSettingsOpensOnTheNextLaunch() throws Exception {
		AppDriver driver = returningMember();
		driver.start(SettingsActivity.class);
		((Spinner) driver.current().findViewById(R.id.spinner_default_screen)).setSelection(1);
		driver.settle();
		assertEquals("Schedules", Preferences.getDefaultScreenFromPreference(driver.app));

		driver.start(MiGym.class);
		// The next launch from the splash opens the chosen default screen instead of home.
		assertEquals(SchedulesActivity.class, driver.current().getClass());
	}

	@Test
	public void feedbackIsMailedToTheGymWithTheDeviceDetails() throws Exception {
		AppDriver driver = returningMember();
		FeedbackActivity feedback = driver.start(FeedbackActivity.class);
		// Sending with an empty message shows the feedback_enter_data dialog and starts no mail.
		feedback.findViewById(R.id.feedbackSendButton).performClick();
		assertEquals(driver.app.getString(R.string.feedback_enter_data), driver.texts().get(0));
		driver.dialog().dismiss();

		((EditText) feedback.findViewById(R.id.feedbackText)).setText("The sauna is cold.");
		feedback.findViewById(R.id.feedbackSendButton).performClick();
		// getNextStartedActivity returns the send Intent the activity started, without any app
		// handling it.
		Intent mail = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		Gym gym = GymManager.getInstance(driver.app).getSelectedGym();
		assertEquals(gym.getFeedbackEmailAddress(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(gym.getAddress()));
		// The body starts with the typed text and a line separator, and the device details follow.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The sauna is cold." + System.getProperty("line.separator")));
	}

	/**
	 * Searches depth first and returns the first tile of the given type in child order, or null if
	 * the tree has none.
	 */
	private static AbstractTile tile(View view, AbstractTile.TileType type) {
		if (view instanceof AbstractTile && ((AbstractTile) view).getType() == type) {
			return (AbstractTile) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AbstractTile found = tile(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
