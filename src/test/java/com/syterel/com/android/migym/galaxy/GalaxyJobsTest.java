/*
 * Drives the fitness tracker screens with AppDriver: logging in from the dashboard, then checking
 * dashboard numbers, workouts, goals, challenges, recorded workouts, photo upload, password reset
 * and sign-up. Most tests begin with logIn, which puts a fresh driver in the shared field,
 * launches the app with gym 101, opens the dashboard and submits the given member id and passcode.
 * call lets a test invoke a service method with a callback and read back its result or error
 * status, and type fills a field on whichever screen the driver shows at the time.
 */
package com.syterel.com.android.migym.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.android.migym.galaxy.account.NetpulseAccount;
import com.syterel.com.android.migym.galaxy.challenge.ChallengeProvider;
import com.syterel.com.android.migym.galaxy.challenge.ChallengesActivity;
import com.syterel.com.android.migym.galaxy.dashboard.DashboardActivity;
import com.syterel.com.android.migym.galaxy.recordworkout.GroupFitnessActivity;
import com.syterel.com.android.migym.galaxy.recordworkout.RecordWorkoutLandingActivity;
import com.syterel.com.android.migym.galaxy.recordworkout.XCaptureActivity;
import com.syterel.com.android.migym.galaxy.workout.WorkoutsActivity;
import com.syterel.com.android.migym.galaxy.goal.GoalCenterActivity;
import com.syterel.com.android.migym.galaxy.goal.GoalProvider;
import com.syterel.com.android.migym.galaxy.goal.GoalServices;
import com.syterel.com.android.migym.galaxy.models.Challenge;
import com.syterel.com.android.migym.galaxy.models.CreateGoal;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * The fitness tracker: log in and sync, the dashboard, goals, challenges and workouts.
 */
@RunWith(AppTestRunner.class)
public class GalaxyJobsTest {

	/**
	 * Each test puts a new driver here, through logIn or directly, before it is read.
	 */
	private AppDriver driver;

	/**
	 * After DashboardActivity starts, the login fields are looked up on the current screen, so a
	 * logged-out dashboard must present the login form.
	 */
	private void logIn(String clientId, String passcode) throws Exception {
		driver = new AppDriver();
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
		driver.start(DashboardActivity.class);
		((EditText) driver.current().findViewById(R.id.g_login_username)).setText(clientId);
		((EditText) driver.current().findViewById(R.id.g_login_password)).setText(passcode);
		driver.current().findViewById(R.id.g_login_button).performClick();
		driver.settle();
	}

	/** Runs a service call as the screens do and waits for its answer. */
	private Object[] call(java.util.function.Function<AsyncCallback, Object> service) {
		// Slot 0 receives the result and slot 1 the error status code; both stay null if neither
		// callback has run by the time the array is returned.
		final Object[] answer = new Object[2];
		// The function's return value is ignored; only the callback fills the answer.
		service.apply(new AsyncCallback() {
			@Override
			public void onCompletion(Object result) {
				answer[0] = result;
			}

			@Override
			public void onError(Integer statusCode, Object errors) {
				answer[1] = statusCode;
			}
		});
		// The answer is read only after settling, so a callback that comes later leaves its slot
		// null.
		driver.settle();
		return answer;
	}

	@Test
	public void loggingInSyncsTheWeekOntoTheDashboard() throws Exception {
		logIn("alex1001", "1234");

		assertEquals(DashboardActivity.class, driver.current().getClass());
		// The left, center and right values are those the test server is expected to give for
		// alex1001.
		assertEquals("3", ((TextView) driver.current().findViewById(R.id.g_dash_board_left_data)).getText());
		assertEquals("1h 40m", ((TextView) driver.current().findViewById(R.id.g_dash_board_center_data)).getText());
		assertEquals("1040", ((TextView) driver.current().findViewById(R.id.g_dash_board_right_data)).getText());
	}

	@Test
	public void theDashboardStacksItsRowsAndEachPartShowsAndOpensItsScreen() throws Exception {
		logIn("alex1001", "1234");
		android.view.ViewGroup rows = (android.view.ViewGroup) driver.current().findViewById(R.id.g_dash_goal_and_chall_list);
		// The dashboard's goal-and-challenge list must hold exactly two rows, the second starting
		// at or below the bottom of the first.
		assertEquals(2, rows.getChildCount());
		assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom());
		for (int part : new int[] { R.id.g_dash_sync_data, R.id.g_dash_refresh, R.id.g_dash_graph, R.id.g_dash_board_left_data,
				R.id.g_dash_board_center_data, R.id.g_dash_board_right_data, R.id.view_goal, R.id.view_workouts,
				R.id.record_workout, R.id.view_challenges, R.id.signout_button }) {
			// The resource entry name is the failure message, so a part of zero height is named in
			// the report.
			assertTrue(driver.app.getResources().getResourceEntryName(part), driver.current().findViewById(part).getHeight() > 0);
		}

		driver.current().findViewById(R.id.view_workouts).performClick();
		driver.settle();
		assertEquals(WorkoutsActivity.class, driver.current().getClass());
		// the graph has room for its bars and day labels
		float density = driver.app.getResources().getDisplayMetrics().density;
		// 150 dp is turned into pixels with the density; at a density of 2 the chart must be
		// taller than 300 px.
		assertTrue(driver.current().findViewById(R.id.g_workout_chart).getHeight() > 150 * density);
	}

	@Test
	public void aMonthOfWorkoutsWithoutDistanceIsCountedAndShown() throws Exception {
		logIn("sam333", "4321");
		// The workouts screen is started with a granularity extra of 2 for sam333.
		android.content.Intent monthly = new android.content.Intent(driver.app, WorkoutsActivity.class).putExtra("granularity", 2);
		driver.start(WorkoutsActivity.class, monthly);

		assertEquals("1", ((TextView) driver.current().findViewById(R.id.g_workout_board_left_data)).getText().toString());
		// For this member, the pager must hold exactly one page.
		assertEquals(1, ((android.support.v4.view.ViewPager) driver.current().findViewById(R.id.workout_pager)).getAdapter()
				.getCount());
	}

	@Test
	public void theChallengeInfoTogglesNameTheirPagesInBothStates() throws Exception {
		logIn("alex1001", "1234");
		driver.start(ChallengesActivity.class).findViewById(R.id.g_chall_button_info).performClick();
		driver.settle();
		android.widget.ToggleButton description = (android.widget.ToggleButton) driver.current().findViewById(R.id.g_chall_toggle_desc);
		android.widget.ToggleButton standings = (android.widget.ToggleButton) driver.current().findViewById(R.id.g_chall_toggle_stand);
		assertEquals("Description", description.getText().toString());
		assertEquals("Standings", standings.getText().toString());
		standings.performClick();
		// Both labels must be unchanged after clicking Standings, so each toggle shows its page
		// name whether it is on or off.
		assertEquals("Description", description.getText().toString());
		assertEquals("Standings", standings.getText().toString());
	}

	@Test
	public void aWrongPasscodeIsRefused() throws Exception {
		logIn("alex1001", "9999");

		// A refused passcode leaves the account's uuid null.
		assertNull(NetpulseAccount.getInstance().uuid);
		assertEquals(driver.app.getString(R.string.g_login_dialog_authfail), driver.texts().get(1));
	}

	@Test
	public void theLoginAndResetAlertsSayWhatTheyAskForAndASentResetIsReported() throws Exception {
		// A two-letter id must bring up an alert that mentions the member id.
		logIn("ab", "1234");
		assertTrue(driver.texts().get(1).contains("member id"));
		driver.dialog().dismiss();
		driver.current().findViewById(R.id.forgot_pw_layout).performClick();
		driver.settle();
		// Asking for a reset with the field left empty must bring up an alert asking for a member
		// id or email.
		driver.current().findViewById(R.id.btnRestPasscrd).performClick();
		assertTrue(driver.texts().get(1).contains("member id or email"));
		driver.dialog().dismiss();

		// Once an email is entered, the same button must report that the email was sent.
		type(R.id.ed_enter_email, "alex@example.invalid");
		driver.current().findViewById(R.id.btnRestPasscrd).performClick();
		driver.settle();
		assertTrue(driver.texts().get(1).startsWith("We sent you an email"));
	}

	@Test
	public void aManualWorkoutIsRecordedOnceAndRaisesTheGoal() throws Exception {
		logIn("alex1001", "1234");
		// The uuid is copied into a final local so the lambda below can use it.
		final String uuid = NetpulseAccount.getInstance().uuid;
		// A null slot 1 means the goal was created without an error status.
		assertNull(call(cb -> GoalServices.createNewGoal(uuid, new CreateGoal("Four a week", "Workout", "1", "4"), cb))[1]);
		driver.start(RecordWorkoutLandingActivity.class).findViewById(R.id.g_record_landing_manualworkout).performClick();
		driver.settle();
		driver.current().findViewById(R.id.g_manual_duration).performClick();
		AlertDialog duration = (AlertDialog) driver.dialog();
		((EditText) duration.findViewById(R.id.g_goal_create_target_min)).setText("45");
		duration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.settle();
		driver.current().findViewById(R.id.g_record_manual_submit).performClick();
		driver.settle();
		assertTrue(driver.texts().contains(driver.app.getString(R.string.g_record_dialog_success)));
		driver.dialog().dismiss();
		// Submitting the same workout again must give the already-exists message, so it is stored
		// only once.
		driver.current().findViewById(R.id.g_record_manual_submit).performClick();
		driver.settle();
		assertTrue(driver.texts().contains(driver.app.getString(R.string.g_record_dialog_exists)));

		// 25 percent is one recorded workout out of four.
		assertEquals(25f, GoalProvider.loadGoal(driver.app).percentCompleted, 0.01);
		// the dashboard's week ends at today's midnight; the workouts screen shows the new one first
		driver.start(DashboardActivity.class).findViewById(R.id.g_dash_refresh).performClick();
		driver.settle();
		driver.start(WorkoutsActivity.class);
		// After the dashboard refresh, the workouts screen must show "45m" and "405".
		assertTrue(driver.texts().containsAll(java.util.Arrays.asList("45m", "405")));
		driver.start(GoalCenterActivity.class);
		assertTrue(driver.texts().contains("Four a week"));
	}

	@Test
	public void anAttendedClassIsRecordedAsAWorkout() throws Exception {
		logIn("alex1001", "1234");
		driver.start(GroupFitnessActivity.class);
		android.widget.ListView classes = (android.widget.ListView) driver.current().findViewById(R.id.g_record_group_list);
		// Only rows currently drawn in the list are visited; rows without a checkbox are skipped
		// by the null check, and only those named Zumba are ticked.
		for (int row = 0; row < classes.getChildCount(); row++) {
			android.widget.CheckBox attended = (android.widget.CheckBox) classes.getChildAt(row).findViewById(R.id.g_group_list_check);
			if (attended != null && "Zumba".equals(((TextView) classes.getChildAt(row).findViewById(R.id.g_group_list_class)).getText().toString())) {
				attended.performClick();
			}
		}
		driver.current().findViewById(R.id.g_record_group_save).performClick();
		driver.settle();

		// Saving must return to the record landing screen.
		assertEquals(RecordWorkoutLandingActivity.class, driver.current().getClass());
		driver.start(DashboardActivity.class).findViewById(R.id.g_dash_refresh).performClick();
		driver.settle();
		driver.start(WorkoutsActivity.class);
		// "55m" must appear among the texts once the dashboard has been refreshed and the workouts
		// screen reopened.
		assertTrue(driver.texts().contains("55m"));
	}

	@Test
	public void theRecordScreensOpenedLoggedOutGiveWayToTheLogin() throws Exception {
		// The app is started without logIn, so no member is signed in.
		driver = new AppDriver();
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
		for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(RecordWorkoutLandingActivity.class,
				GroupFitnessActivity.class, XCaptureActivity.class)) {
			// Each screen is built and created through Robolectric without the driver; it must
			// start LoginActivity and be finishing, and its simple name is the failure message.
			android.app.Activity opened = org.robolectric.Robolectric.buildActivity(screen).create().get();
			assertEquals(com.syterel.com.android.migym.galaxy.account.LoginActivity.class.getName(),
					shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
			assertTrue(screen.getSimpleName(), opened.isFinishing());
		}
	}

	@Test
	public void aPhotoOfAMachinesDisplayIsUploaded() throws Exception {
		logIn("alex1001", "1234");
		// The package manager is set to report a camera before the capture screen starts.
		shadowOf(driver.app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
		XCaptureActivity capture = driver.start(XCaptureActivity.class);
		capture.findViewById(R.id.g_capture_treadmill).performClick();
		driver.settle();
		capture.findViewById(R.id.g_xcapture_button_capture).performClick();
		android.content.Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The fake camera result holds a 64 by 48 bitmap under "data", the extra in which
		// Android's image-capture action returns its thumbnail.
		android.content.Intent photo = new android.content.Intent().putExtra("data",
				android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
		shadowOf(capture).receiveResult(camera, android.app.Activity.RESULT_OK, photo);
		driver.settle();
		((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.settle();

		assertTrue(driver.texts().contains(driver.app.getString(R.string.g_record_xcapture_upload_success)));
	}

	@Test
	public void joiningAChallengePutsTheMemberInItsStandings() throws Exception {
		logIn("alex1001", "1234");
		ChallengesActivity challenges = driver.start(ChallengesActivity.class);
		List<Challenge> before = ChallengeProvider.loadChallenges(driver.app);
		// Before joining, the first stored challenge has no stats for the member.
		assertNull(before.get(0).myStats);

		challenges.findViewById(R.id.g_chall_button_join_quit).performClick();
		((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.settle();

		// Challenges are loaded again after joining; the first must now hold stats with rank 1.
		Challenge streak = ChallengeProvider.loadChallenges(driver.app).get(0);
		assertNotNull(streak.myStats);
		assertEquals(1, streak.myStats.rank);
		List<String> names = new ArrayList<String>();
		// Participants are fetched through call first, then read back from the provider, and the
		// member must be listed first as "Alex R.".
		call(cb -> com.syterel.com.android.migym.galaxy.challenge.ChallengeServices.getParticipants(driver.app,
				String.valueOf(streak.id), cb));
		for (com.syterel.com.android.migym.galaxy.models.Stats stats : ChallengeProvider.loadParticipants(driver.app, streak.id)) {
			names.add(stats.name);
		}
		assertEquals("Alex R.", names.get(0));
	}

	@Test
	public void aNewMemberSignsUpThroughTheThreeStepsOntoTheDashboard() throws Exception {
		// Logging in with empty fields brings up a dialog, which is dismissed before sign-up is
		// opened.
		logIn("", "");
		driver.dialog().dismiss();
		driver.current().findViewById(R.id.g_login_button_signup).performClick();
		driver.settle();
		// The id is submitted first, then email, names and a passcode typed twice, then birth
		// date, weight and the terms box, each step with its own submit button.
		type(R.id.g_signup_id, "newbie01");
		driver.current().findViewById(R.id.g_signupid_button_submit).performClick();
		driver.settle();
		type(R.id.g_signup_email, "newbie@example.com");
		type(R.id.g_signup_first, "Nora");
		type(R.id.g_signup_last, "Bell");
		type(R.id.g_signup_passwordone, "4321");
		type(R.id.g_signup_passwordtwo, "4321");
		driver.current().findViewById(R.id.g_signup_button_submit).performClick();
		driver.settle();
		type(R.id.g_signup_dob, "05/04/1990");
		type(R.id.g_signup_weight, "70");
		((android.widget.CheckBox) driver.current().findViewById(R.id.g_signup_termsbox)).setChecked(true);
		driver.current().findViewById(R.id.g_signupweight_button_submit).performClick();
		driver.settle();

		assertEquals(DashboardActivity.class, driver.current().getClass());
		assertNotNull(NetpulseAccount.getInstance().uuid);
		// A new member's dashboard must show 0 on the left.
		assertEquals("0", ((TextView) driver.current().findViewById(R.id.g_dash_board_left_data)).getText());
	}

	/**
	 * The field is looked up on driver.current(), so calls made after a screen change fill the new
	 * screen.
	 */
	private void type(int field, String text) {
		((EditText) driver.current().findViewById(field)).setText(text);
	}
}
