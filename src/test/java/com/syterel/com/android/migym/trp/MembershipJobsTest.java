/*
 * Runs the membership sign-in that a chain shows on its first launch.
 * firstLaunchToTheMembershipSignIn creates a fresh AppDriver and sets the GymConfig singleton
 * (gamification off, login flow on download, string login type). It then starts MiGym and picks
 * the prompt's negative button to reach MemberShipSignInActivity. signInWithNumber continues
 * through the number page and the details page. The tests then read the current activity, the
 * shown texts, the saved member id and favourite gym, and the barcode stored on the selected gym.
 */
package com.syterel.com.android.migym.trp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.android.migym.trp.login.views.MemberShipAccountDetailsActivity;
import com.syterel.com.android.migym.trp.login.views.MemberShipSignInActivity;
import com.syterel.com.android.migym.trp.login.views.MemberShipSignInDetailsActivity;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The membership login of a chain that signs its members in on the first launch.
 */
@RunWith(AppTestRunner.class)
public class MembershipJobsTest {

	/**
	 * Set anew by each first launch, which every test runs before touching the UI.
	 */
	private AppDriver driver;

	/**
	 * The first launch of a chain with the membership login flow (gamification off), where the
	 * user answers the member prompt and reaches the membership sign-in.
	 */
	private void firstLaunchToTheMembershipSignIn() throws Exception {
		driver = new AppDriver();
		// GymManager is created before the config values are set, and those values are in place
		// before MiGym starts.
		com.syterel.com.android.migym.Business.GymManager.getInstance(driver.app);
		GymConfig config = GymConfig.getInstance();
		config.setGamification_enabled(false);
		config.setLogin_flow_enabled_on_download(true);
		config.setLogin_type(GymConstants.LOGIN_TYPE_STRING);
		driver.start(MiGym.class);
		((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		driver.settle();
		// Confirms that the negative answer on the first-launch prompt leads to the membership
		// sign-in page.
		assertEquals(MemberShipSignInActivity.class, driver.current().getClass());
	}

	/**
	 * Casts the view with that id on the current activity, so it only works while the expected
	 * page is showing.
	 */
	private void type(int field, String text) {
		((EditText) driver.current().findViewById(field)).setText(text);
	}

	/** From the first launch's member prompt, signs in with a card number and these details. */
	private void signInWithNumber(String number, String firstName, String lastName, String email) throws Exception {
		firstLaunchToTheMembershipSignIn();

		type(R.id.editText_member_number, number);
		driver.current().findViewById(R.id.btn_mem_sign_in_next).performClick();
		driver.settle();
		// A number that is entered passes this step and always leads to the details page. Whether
		// the number and the details match is judged only after the details are submitted.
		assertEquals(MemberShipSignInDetailsActivity.class, driver.current().getClass());

		type(R.id.edt_mem_details_first_name, firstName);
		type(R.id.edt_mem_details_last_name, lastName);
		type(R.id.edt_mem_details_email, email);
		driver.current().findViewById(R.id.btn_mem_details_sign_in).performClick();
		driver.settle();
	}

	@Test
	public void aMemberSignsInWithTheirNumberSeesTheirAccountAndCardAndLogsOut() throws Exception {
		signInWithNumber("M1001", "Alex", "Rivera", "alex@example.invalid");

		assertEquals(MemberShipAccountDetailsActivity.class, driver.current().getClass());
		assertTrue(driver.texts().contains("Alex Rivera"));
		// Signing in stores member R-5001 and makes gym 101 the favourite.
		assertEquals("R-5001", Preferences.getMemberShipUserIdFromPreference(driver.app));
		assertEquals("101", Preferences.getFavoriteGymIDFromPreference(driver.app));
		GymManager gymManager = GymManager.getInstance(driver.app);
		// The card number is also stored as a barcode on the selected gym.
		assertTrue(gymManager.isBarcodeAlreadyExist("M1001", gymManager.getSelectedGym()));

		driver.current().findViewById(R.id.btn_logout).performClick();
		driver.settle();
		assertEquals(MemberShipSignInActivity.class, driver.current().getClass());
		// Logging out returns to the sign-in page, sets the member id back to an empty string and
		// removes the barcode from the gym.
		assertEquals("", Preferences.getMemberShipUserIdFromPreference(driver.app));
		assertFalse(gymManager.isBarcodeAlreadyExist("M1001", gymManager.getSelectedGym()));
	}

	@Test
	public void anUnknownMemberIsToldAndAnEmptyNumberIsRefused() throws Exception {
		firstLaunchToTheMembershipSignIn();
		// With the number field empty, the alert is read at once, without a settle.
		driver.current().findViewById(R.id.btn_mem_sign_in_next).performClick();
		assertEquals(driver.app.getString(R.string.mem_signin_enter_mem_number), driver.texts().get(0));
		driver.dialog().dismiss();

		// Signing in without a card skips the number page and goes straight to the details.
		driver.current().findViewById(R.id.btn_mem_sign_in_without_card).performClick();
		driver.settle();
		type(R.id.edt_mem_details_first_name, "Pat");
		type(R.id.edt_mem_details_last_name, "Nobody");
		type(R.id.edt_mem_details_email, "pat@example.invalid");
		driver.current().findViewById(R.id.btn_mem_details_sign_in).performClick();
		driver.settle();

		// The app stays on the details page and shows the not-found message instead of moving on.
		assertEquals(MemberShipSignInDetailsActivity.class, driver.current().getClass());
		assertTrue(driver.texts().contains("We could not find a membership with these details."));
	}

	@Test
	public void aNumberWithAnotherMembersDetailsIsRefused() throws Exception {
		// Number M1001 belongs to Alex Rivera, so these other details must not match it.
		signInWithNumber("M1001", "Jordan", "Lee", "jordan@example.invalid");

		assertEquals(MemberShipSignInDetailsActivity.class, driver.current().getClass());
		assertTrue(driver.texts().contains("We could not find a membership with these details."));
	}

	@Test
	public void aMemberCanSkipTheSignInForTheSchedule() throws Exception {
		firstLaunchToTheMembershipSignIn();
		assertTrue(driver.texts().contains(driver.app.getString(R.string.label_text_mem_sign_in_skip)));
		// The skip label is both shown and clickable, and it leads to the schedules page with no
		// sign-in.
		driver.current().findViewById(R.id.text_mem_sign_in_skip).performClick();
		driver.settle();
		assertEquals(com.syterel.com.android.migym.View.Views.SchedulesActivity.class, driver.current().getClass());
	}
}
