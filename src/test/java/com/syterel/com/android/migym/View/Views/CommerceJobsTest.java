/*
 * Covers promotions, purchases, day passes, referrals, member cards, the scanner and FitFriends,
 * all driven through a shared AppDriver. Each test first calls returningMember, which creates the
 * driver and lands on gym 101's home screen. The helpers type and buy then act on the screen on
 * top. A purchase goes through buy, which opens the confirm page directly with a card and stays
 * pending. The server's purchase can then be marked paid, and the next start of a related screen
 * shows the completed page in its new state.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.stripe.android.model.Card;
import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.TransactionManager;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.Data.Info.PurchaseState;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * Promotions and purchases, passes, referrals and rewards, member cards, the scanner and
 * FitFriends.
 */
@RunWith(AppTestRunner.class)
public class CommerceJobsTest {

	/**
	 * Set by returningMember, and every test calls that first. The type and buy helpers read it.
	 */
	private AppDriver driver;

	private void returningMember() throws Exception {
		driver = new AppDriver();
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
	}

	/**
	 * Works on the current activity, so the field id must belong to the screen on top.
	 */
	private void type(int field, String text) {
		((EditText) driver.current().findViewById(field)).setText(text);
	}

	/** Pays for the purchase on the confirm page with a card. */
	private void buy(java.io.Serializable purchase, PurchaseType type) {
		Card card = new Card("4242424242424242", 12, 2030, "123");
		card.setEmail("buyer@example.invalid");
		// The confirm page is opened with the purchase, its type and the card already in its
		// extras, so the page that would collect the card is skipped.
		Intent confirm = new Intent(driver.app, PurchaseConfirmCheckoutActivity.class);
		confirm.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_OBJECT, purchase);
		confirm.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_TYPE, type);
		confirm.putExtra("key_purchase_card", card);
		driver.start(PurchaseConfirmCheckoutActivity.class, confirm);
		driver.current().findViewById(R.id.purchase_confirm_checkout_confirm_button).performClick();
		driver.settle();
	}

	@Test
	public void theGymsPromotionsPageBySwipingWithTheirImageCounterAndTarget() throws Exception {
		returningMember();
		PromotionsActivity promotions = driver.start(PromotionsActivity.class);
		android.support.v4.view.ViewPager pager = ((com.syterel.com.android.migym.Utility.PagerContainer) promotions
				.findViewById(R.id.pagerContainer)).getViewPager();
		// The selected gym has two promotions.
		assertEquals(2, pager.getAdapter().getCount());
		android.widget.ImageView image = (android.widget.ImageView) pager.getChildAt(0);
		assertTrue(image.isShown() && image.getDrawable().getIntrinsicWidth() > 0);
		List<String> texts = driver.texts();
		// The page counter is three separate texts, "1", "of" and "2", so they are found around
		// "of".
		assertEquals(java.util.Arrays.asList("1", "of", "2"), texts.subList(texts.indexOf("of") - 1, texts.indexOf("of") + 2));

		// the first promotion's target is a web address, which opens in the app
		promotions.findViewById(R.id.promotion_target_button).performClick();
		driver.settle();
		Promotion join = GymManager.getInstance(driver.app).getSelectedGym().getPromotions().get(0);
		// A web target opens inside the app in a fragment tagged "dialog", whose "url" argument is
		// the promotion's target.
		assertEquals(join.getTarget(), promotions.getSupportFragmentManager().findFragmentByTag("dialog").getArguments()
				.getString("url"));
		driver.dialog().dismiss();

		pager.setCurrentItem(1);
		driver.settle();
		// On page two the counter reads "2", and the button reads the redeem label rather than a
		// link.
		assertEquals("2", ((TextView) promotions.findViewById(R.id.currentPageNumber)).getText().toString());
		assertEquals(driver.app.getString(R.string.promotion_redeem_button),
				((TextView) promotions.findViewById(R.id.promotion_target_button)).getText().toString());
	}

	@Test
	public void aBoughtPromotionStaysProcessingUntilPaidThenShowsItsCode() throws Exception {
		returningMember();
		Promotion training = GymManager.getInstance(driver.app).getSelectedGym().getPromotions().get(1);
		buy(training, PurchaseType.Promotion);

		assertEquals(PurchaseCompletedCheckoutActivity.class, driver.current().getClass());
		assertTrue(driver.texts().contains(driver.app.getString(R.string.purchase_completed_checkout_title_processing)));
		// Until the server reports payment, the stored Promotion transaction stays in Processing.
		assertEquals(PurchaseState.Processing, TransactionManager.getTransactionForProcessingSuccessfulFailedOrExpiredState(
				driver.app, PurchaseType.Promotion).getState());

		// The purchase id recorded by the server is marked paid. The next start of
		// PromotionsActivity is sent on to the completed page, which now shows success.
		String id = driver.server.purchaseIds().get(0);
		driver.server.markPaid(id);
		driver.start(PromotionsActivity.class);
		assertEquals(PurchaseCompletedCheckoutActivity.class, driver.current().getClass());
		assertTrue(driver.texts().contains(driver.app.getString(R.string.purchase_completed_checkout_title_success)));
		assertEquals(PurchaseState.Success, TransactionManager.getTransactionForProcessingSuccessfulFailedOrExpiredState(
				driver.app, PurchaseType.Promotion).getState());
	}

	@Test
	public void aBoughtDayPassShowsItsReceiptThenItsCodeOncePaid() throws Exception {
		returningMember();
		// A day pass for gym 102 is bought under PurchaseType.TravelPass.
		buy(GymManager.getInstance(driver.app).readSelectedGym("102"), PurchaseType.TravelPass);
		assertEquals(PurchaseCompletedCheckoutActivity.class, driver.current().getClass());
		assertTrue(driver.texts().contains(driver.app.getString(R.string.purchase_completed_checkout_title_processing)));

		driver.server.markPaid(driver.server.purchaseIds().get(0));
		// Starting the locations screen after payment shows the completed page again, now with the
		// validation code and the validity time.
		driver.start(TravelPassLocationsActivity.class);
		assertEquals(PurchaseCompletedCheckoutActivity.class, driver.current().getClass());
		assertTrue(driver.texts().contains(driver.app.getString(R.string.purchase_completed_checkout_title_success)));
		TextView code = (TextView) driver.current().findViewById(R.id.purchase_completed_checkout_validationcode);
		assertTrue(code.isShown() && code.getText().toString().startsWith(
				driver.app.getString(R.string.purchase_completed_checkout_validationcode_button)));
		assertTrue(((TextView) driver.current().findViewById(R.id.purchase_completed_checkout_validitytime)).length() > 0);
	}

	@Test
	public void dayPassLocationsAreFoundBySearch() throws Exception {
		returningMember();
		TravelPassLocationsActivity passes = driver.start(TravelPassLocationsActivity.class);
		// The search for "Laconia" matches only gym 102, whose standard pass rate is 18.
		type(R.id.purchase_locations_search_field, "Laconia");
		passes.findViewById(R.id.purchase_locations_search_button).performClick();
		driver.settle();

		ListView list = (ListView) passes.findViewById(R.id.purchase_locations_list);
		assertEquals(1, list.getAdapter().getCount());
		Gym lakeside = (Gym) list.getAdapter().getItem(0);
		assertEquals("102", lakeside.getGymResultId());
		assertEquals(18f, lakeside.getStandardGymPassRate(), 0.001);
	}

	@Test
	public void aValidReferralIsRedeemedOnceForItsReward() throws Exception {
		returningMember();
		driver.start(ReferralActivity.class);
		type(R.id.edTxtReferral, "r25-friend");
		type(R.id.edTxtFirstName, "Casey");
		type(R.id.edTxtLastName, "Jones");
		type(R.id.edTxtEmailReferral, "casey@example.invalid");
		type(R.id.edTxtPhone, "6035550199");
		driver.current().findViewById(R.id.textGetMemberShip).performClick();
		driver.settle();

		assertTrue(((TextView) driver.current().findViewById(R.id.text_ref_referal_code)).getText().toString()
				.endsWith("r25-friend"));
		assertNotNull(Preferences.getRedeemDate(driver.app));

		driver.start(ReferralActivity.class);
		// Clearing the redeem date lets the referral form open again. The same code typed in upper
		// case is then refused with referral_reward_not_validated.
		Preferences.setRedeemDate(driver.app, "");
		driver.start(ReferralActivity.class);
		type(R.id.edTxtReferral, "R25-FRIEND");
		type(R.id.edTxtFirstName, "Casey");
		type(R.id.edTxtLastName, "Jones");
		type(R.id.edTxtEmailReferral, "casey@example.invalid");
		type(R.id.edTxtPhone, "6035550199");
		driver.current().findViewById(R.id.textGetMemberShip).performClick();
		driver.settle();
		assertEquals(driver.app.getString(R.string.referral_reward_not_validated), driver.texts().get(0));
	}

	@Test
	public void aMemberCardIsRegisteredUnlessAnotherDeviceHasIt() throws Exception {
		returningMember();
		Preferences.setIsBarcode(true, driver.app);
		// The server records M3003 as registered to another device, so adding it here shows
		// barcode_exist as the second text and stores no card.
		driver.server.registerElsewhere("another-device", "M3003");
		driver.start(BarcodeCreateActivity.class);
		type(R.id.bar_code_text, "M3003");
		driver.current().findViewById(R.id.add_bar_code_button).performClick();
		driver.settle();
		assertEquals(driver.app.getString(R.string.barcode_exist), driver.texts().get(1));
		assertEquals(0, GymManager.getInstance(driver.app).countOfMembershipCards());
		driver.dialog().dismiss();

		// An unclaimed number with a name is stored as the first card and opens
		// MultipleBarcodeActivity.
		type(R.id.bar_code_text, "M2002");
		type(R.id.bar_code_text_name, "Gym card");
		driver.current().findViewById(R.id.add_bar_code_button).performClick();
		driver.settle();
		assertEquals(MultipleBarcodeActivity.class, driver.current().getClass());
		assertEquals(1, GymManager.getInstance(driver.app).countOfMembershipCards());
	}

	@Test
	public void aScannedMailCodeOpensTheMail() throws Exception {
		returningMember();
		ScannerActivity scanner = driver.start(ScannerActivity.class);
		int width = 320, height = 240;
		BitMatrix code = new QRCodeWriter().encode("MATMSG:TO:desk@tilton.invalid;SUB:Towel;BODY:Please bring a towel;;",
				BarcodeFormat.QR_CODE, 200, 200);
		// Builds an NV21 preview frame: 320×240 luminance bytes followed by half as many colour
		// bytes, 115200 bytes in all. The frame is filled white, and the 200×200 code is drawn
		// into the luminance plane 60 pixels from the left and 20 from the top, so it fits inside
		// 320×240.
		byte[] frame = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				frame[(y + 20) * width + x + 60] = code.get(x, y) ? 0 : (byte) 255;
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The camera's preview size is set to the frame's width and height, the dimensions the
		// scanner reads for the frame.
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);
		// The scanner's private previewCb field is read by reflection so the frame can be handed
		// straight to its preview callback.
		java.lang.reflect.Field callback = ScannerActivity.class.getDeclaredField("previewCb");
		callback.setAccessible(true);
		((Camera.PreviewCallback) callback.get(scanner)).onPreviewFrame(frame, camera);

		Intent mail = shadowOf(scanner).getNextStartedActivity();
		// The mail may be wrapped in a chooser, so the inner Intent is taken from EXTRA_INTENT
		// when it is present.
		Intent chosen = mail.getParcelableExtra(Intent.EXTRA_INTENT) != null ? (Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
		assertEquals("desk@tilton.invalid", chosen.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Towel", chosen.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void fitFriendsLoadsItsWebModuleWithTheAppsBridge() throws Exception {
		returningMember();
		FitFriendsActivity fitFriends = driver.start(FitFriendsActivity.class);
		android.webkit.WebView web = (android.webkit.WebView) fitFriends.findViewById(R.id.fitfriendview);
		// The FitFriends screen loads its login page from the app's assets.
		assertEquals("file:///android_asset/www/login.html", shadowOf(web).getLastLoadedUrl());

		FitFriendsActivity.WebAppInterface bridge = (FitFriendsActivity.WebAppInterface) shadowOf(web)
				.getJavascriptInterface("FitFriends");
		bridge.setIsSignedIn(true);
		assertTrue(Preferences.isSignedIntoFitFriends(driver.app));
		// The bridge reports the gym count as the string "3".
		assertEquals("3", bridge.getGymLocationCount());
	}
}
