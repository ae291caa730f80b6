/*
 * Drives the purchase flow to the checkout screen and checks which field values keep the member
 * there, then checks how scanned text is classified and turned into an email. The first test
 * starts the app with gym 101 chosen, opens a promotion's buy screen and fills seven checkout
 * fields from rows whose positions match the field ids. The second test calls the barcode helpers
 * directly with strings and with null.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.BarcodeUtility;
import com.syterel.com.android.migym.Config.BarcodeUtility.BarcodeType;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Email;
import com.syterel.com.android.migym.View.MiGymEditText;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The rules purchases and the scanner rest on: the checkout's field checks and what a scanned
 * code holds.
 */
@RunWith(AppTestRunner.class)
public class CommerceRulesTest {

	@Test
	public void theCheckoutMarksTheFieldsItRefusesAndGoesOnOnceAllPass() throws Exception {
		AppDriver driver = new AppDriver();
		// The lookup of the selected gym two lines down depends on these two preferences, so they
		// are written before the main screen starts.
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
		Intent select = new Intent(driver.app, PurchaseSelectPromoActivity.class);
		// Index 1 is the selected gym's second promotion, so that gym must list at least two or
		// get throws.
		select.putExtra("key_purchasable_promo", GymManager.getInstance(driver.app).getSelectedGym().getPromotions().get(1));
		driver.start(PurchaseSelectPromoActivity.class, select).findViewById(R.id.purchase_select_promotion_buy_button).performClick();
		driver.settle();
		PurchasePrepareCheckoutActivity checkout = (PurchasePrepareCheckoutActivity) driver.current();
		// Each row holds one value per entry of fields, in the same order. Against the accepted
		// row, the card's last digit is 1 instead of 2, the name is two letters, the zip has four
		// digits and the email has no domain. Month, year and CVC are the same in both rows.
		String[][] refused = { { "4242424242424241", "12", "2030", "123", "Al", "0327", "buyer@" } };
		String[][] accepted = { { "4242 4242 4242 4242", "12", "2030", "123", "Alex Reed", "03276", "buyer@example.com" } };
		int[] fields = { R.id.purchase_prepare_checkout_card_field, R.id.purchase_prepare_checkout_month_field,
				R.id.purchase_prepare_checkout_year_field, R.id.purchase_prepare_checkout_cvc_field,
				R.id.purchase_prepare_checkout_name_field, R.id.purchase_prepare_checkout_zip_field,
				R.id.purchase_prepare_checkout_email_field };

		// i indexes both the field ids and the row, so the arrays must keep the same length and
		// order.
		for (int i = 0; i < fields.length; i++) {
			((EditText) checkout.findViewById(fields[i])).setText(refused[0][i]);
		}
		checkout.findViewById(R.id.purchase_prepare_checkout_review_button).performClick();
		driver.settle();
		// Still being on the checkout class after the click shows the review was refused.
		assertEquals(PurchasePrepareCheckoutActivity.class, driver.current().getClass());
		for (int field : fields) {
			// a refused card number leaves the card fields after it unmarked as valid too
			assertFalse(((MiGymEditText) checkout.findViewById(field)).isValid());
		}

		// Every field is refilled from the accepted row, so the month is the only value left to
		// refuse.
		for (int i = 0; i < fields.length; i++) {
			((EditText) checkout.findViewById(fields[i])).setText(accepted[0][i]);
		}
		// a month that is no number is refused, though an earlier one was valid
		((EditText) checkout.findViewById(R.id.purchase_prepare_checkout_month_field)).setText("ab");
		checkout.findViewById(R.id.purchase_prepare_checkout_review_button).performClick();
		driver.settle();
		assertEquals(PurchasePrepareCheckoutActivity.class, driver.current().getClass());
		((EditText) checkout.findViewById(R.id.purchase_prepare_checkout_month_field)).setText("12");
		checkout.findViewById(R.id.purchase_prepare_checkout_review_button).performClick();
		driver.settle();
		assertEquals(PurchaseConfirmCheckoutActivity.class, driver.current().getClass());
	}

	@Test
	public void aScannedCodeIsAMailAnAddressOrNeither() {
		// Case and a leading space do not stop "matmsg:" from giving MATMSG, and upper-case
		// "HTTPS" still gives URL; a digits-only code and null both give UNKNOWN.
		assertEquals(BarcodeType.MATMSG, BarcodeUtility.typeOfBarcodeForData(" matmsg:TO:a@b.c;;"));
		assertEquals(BarcodeType.URL, BarcodeUtility.typeOfBarcodeForData("HTTPS://tilton.invalid/"));
		assertEquals(BarcodeType.UNKNOWN, BarcodeUtility.typeOfBarcodeForData("4006381333931"));
		assertEquals(BarcodeType.UNKNOWN, BarcodeUtility.typeOfBarcodeForData(null));

		// The TO value is split at the comma into two addresses. In the Java string, "\\;" is a
		// backslash and a semicolon, an escaped separator that must come out as a plain ";" inside
		// the subject instead of ending it.
		Email mail = BarcodeUtility.emailForScannedData("MATMSG:TO:desk@tilton.invalid,spa@tilton.invalid;SUB:Towels\\; please;BODY:Room 4;;");
		assertArrayEquals(new String[] { "desk@tilton.invalid", "spa@tilton.invalid" }, mail.getTo());
		assertEquals("Towels; please", mail.getSubject());
		assertEquals("Room 4", mail.getBody());
		// With no TO field, getTo is an empty array rather than null, and a missing BODY reads as
		// "".
		mail = BarcodeUtility.emailForScannedData("MATMSG:SUB:Hi;;");
		assertEquals(0, mail.getTo().length);
		assertEquals("", mail.getBody());
		// The bare prefix with nothing after it still yields an email, with an empty subject.
		assertTrue(BarcodeUtility.emailForScannedData("MATMSG:").getSubject().isEmpty());
	}
}
