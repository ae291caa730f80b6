/*
 * Collects card details for a promotion or travel-pass purchase, checks them, and hands a filled
 * Stripe Card to the confirm screen. The views are bound in activityInitialization; onCreate reads
 * the purchase object, type and optional account email from the intent, and setText fills product,
 * price and disclaimer. Each field writes its value into the shared card as it loses focus, while
 * review copies every field again and validates all of them before starting the confirm screen for
 * a result. A card.io scan fills the number and expiry fields, and a completed purchase reported
 * back closes this screen with the same result.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.android.migym.View.MiGymBreadcrumbs;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.View.MiGymEditText;
import com.syterel.com.migym.tilton.R;
import com.stripe.android.model.Card;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PurchasePrepareCheckoutActivity extends BaseSherlockActivity implements View.OnClickListener,
																			 		 View.OnFocusChangeListener,
																			 		 TextView.OnEditorActionListener {
	
	// intent extras
	public static final String EXTRA_PURCHASE_OBJECT 	 = "key_purchase_object",
							   EXTRA_PURCHASE_TYPE   	 = "key_purchase_type",
						   	   EXTRA_ACCOUNT_EMAIL       = "emailToUseForPurchase";

	/**
	 * Request code for the card.io scan; onActivityResult tells it apart from FINISH_REQUEST_CODE
	 * (9), which is used both as the confirm-screen request code and as the result code this
	 * screen returns.
	 */
	private static final int ACTIVITY_RESULT_ID = 601;
	private final int FINISH_REQUEST_CODE = 9;
	private MiGymBreadcrumbs crumbs;
	private TextView productName, productCost, disclaimer;
	private MiGymEditText cardField, monthField, yearField, cvcField, nameField, zipField, emailField;
	private MiGymButton reviewButton, cancelButton, scanButton;
	private PurchaseType purchaseType;
	/**
	 * Holds a Promotion or a Gym, matching purchaseType; setPromoText and setPassText cast it to
	 * the matching type.
	 */
	private Object purchaseObject;
	private String existingAccountEmail;
	/**
	 * Shared by the focus handlers, setAllFieldsToCard and the scan result; it is created empty in
	 * onCreate and afterwards only changed, never replaced.
	 */
	private Card card;
	/**
	 * cardIsValid starts true, so leaving the number, month or year fields does not validate until
	 * a CVC check or a full validation has once found the card invalid.
	 */
	private boolean cardIsValid = true, fieldsAllValid = true;
	
	@Override
	public void activityInitialization() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		View v = getLayoutInflater().inflate(R.layout.activity_purchase_prepare_checkout, null, false);
		v.setBackgroundColor(Utilities.getPrimaryColor());
		mDrawerLayout.addView(v, 0);
		crumbs = (MiGymBreadcrumbs) findViewById(R.id.purchase_prepare_checkout_crumbs);
		// Four steps with crumb 2 current; the promotion select screen sets crumb 1.
		crumbs.setNumberOfCrumbs(4);
		crumbs.setCurrentCrumb(2);
		productName = (TextView) findViewById(R.id.purchase_prepare_checkout_product);
		productCost = (TextView) findViewById(R.id.purchase_prepare_checkout_cost);
		disclaimer = (TextView) findViewById(R.id.purchase_prepare_checkout_disclaimer);
		productName.setTextColor(appTextColor);
		productCost.setTextColor(appTextColor);
		disclaimer.setTextColor(appTextColor);
		((TextView) findViewById(R.id.purchase_prepare_checkout_disclaimer)).setTextColor(appTextColor);;
		((TextView) findViewById(R.id.purchase_prepare_checkout_title)).setTextColor(appTextColor);
		reviewButton = (MiGymButton) findViewById(R.id.purchase_prepare_checkout_review_button);
		reviewButton.setOnClickListener(this);
		cancelButton = (MiGymButton) findViewById(R.id.purchase_prepare_checkout_cancel_button);
		cancelButton.setOnClickListener(this);
		cancelButton.setBackgroundColor(Utilities.getTertiaryColor());
		scanButton = (MiGymButton) findViewById(R.id.purchase_prepare_checkout_scan_button);
		scanButton.setOnClickListener(this);
		
		cardField = (MiGymEditText) findViewById(R.id.purchase_prepare_checkout_card_field);
		cardField.setOnFocusChangeListener(this);
		
		monthField = (MiGymEditText) findViewById(R.id.purchase_prepare_checkout_month_field);
		monthField.setOnFocusChangeListener(this);
		
		yearField = (MiGymEditText) findViewById(R.id.purchase_prepare_checkout_year_field);
		yearField.setOnFocusChangeListener(this);
		
		cvcField = (MiGymEditText) findViewById(R.id.purchase_prepare_checkout_cvc_field);
		cvcField.setOnFocusChangeListener(this);
		
		nameField = (MiGymEditText) findViewById(R.id.purchase_prepare_checkout_name_field);
		nameField.setOnFocusChangeListener(this);
		
		zipField = (MiGymEditText) findViewById(R.id.purchase_prepare_checkout_zip_field);
		zipField.setOnFocusChangeListener(this);
		
		emailField = (MiGymEditText) findViewById(R.id.purchase_prepare_checkout_email_field);
		emailField.setOnFocusChangeListener(this);
		// Only the email field reacts to the keyboard action, running full validation on Done.
		emailField.setOnEditorActionListener(this);
		
		String cardIOVersion = CardIOActivity.sdkVersion();
		String dateStamp     = CardIOActivity.sdkBuildDate();
		Log.d("CARD%%%%%%", "card.io library version: " + cardIOVersion + "\nBuilt: " + dateStamp);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(this);
		// The gym's full name becomes the second title, but only when a gym with a short name is
		// selected.
		if (selectedGym != null && selectedGym.getShortName() != null) secondTitle = selectedGym.getName();
		setTitleWithoutClick();
		Bundle extras     = getIntent().getExtras();
		if (extras != null) {
			purchaseObject  = extras.get(EXTRA_PURCHASE_OBJECT);
			purchaseType    = (PurchaseType) extras.get(EXTRA_PURCHASE_TYPE);
			// Defaults to empty, which setText and reviewDetails treat as no stored account.
			existingAccountEmail = extras.getString(EXTRA_ACCOUNT_EMAIL, "");
		}

		// Starts with all four constructor values null; the fields fill it in as they are edited.
		card = new Card(null, null, null, null);
		// setText writes into views bound in activityInitialization and switches on purchaseType,
		// so it has to follow reading the extras.
		setText();
		addBackButton();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown on this screen.
		return false;
	}
	
	@Override
	public void refreshScreen() { }
	
	private void reviewDetails() {
		// first let's make sure all fields have been filled out correctly and what not
		setAllFieldsToCard();
		// Runs after setAllFieldsToCard, so validation sees the latest field text. If a month or
		// year failed to parse, the Card has no expiry and validation reports it.
		fieldsAllValid = validateAllFields();
		if (fieldsAllValid) {
			// The card, purchase object and type go on under the same keys they arrived with; the
			// confirm screen's answer comes back to onActivityResult under FINISH_REQUEST_CODE.
			Intent i = new Intent(this, PurchaseConfirmCheckoutActivity.class);
			i.putExtra(EXTRA_PURCHASE_OBJECT, (Serializable) purchaseObject);
			i.putExtra("key_purchase_card", card);
			i.putExtra(EXTRA_PURCHASE_TYPE, purchaseType);
			// A non-empty account email marks the card as one already stored for that account.
			if (!TextUtils.isEmpty(existingAccountEmail)) i.putExtra("key_previously_stored_card", true);
			startActivityForResult(i, FINISH_REQUEST_CODE);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	private void setAllFieldsToCard() {
		// Fields are copied in order, so a bad month stops the copy before year, CVC, name, zip
		// and email are set; for example month "ab" leaves those five holding whatever earlier
		// focus changes stored.
		try {
			card.setNumber(cardField.getText().toString());
			card.setExpMonth(Integer.parseInt(monthField.getText().toString()));
			card.setExpYear(Integer.parseInt(yearField.getText().toString()));
			card.setCVC(cvcField.getText().toString());
			card.setName(nameField.getText().toString());
			card.setAddressZip(zipField.getText().toString());
			card.setEmail(emailField.getText().toString());
		} catch (Exception e) {
			// A parse failure is not passed up. The expiry is cleared, so no earlier value passes;
			// revalidating here marks the bad fields in the UI, and reviewDetails then validates
			// again anyway.
			card.setExpMonth(null);
			card.setExpYear(null);
			fieldsAllValid = validateAllFields();
		}
	}

	private void scanCard() {
		// When the device cannot scan with its camera, the tap does nothing.
		if (CardIOActivity.canReadCardWithCamera(this)) {
			Intent scanIntent = new Intent(this, CardIOActivity.class);
			// Asks card.io for the number and expiry only; CVV and postal code are typed by hand,
			// and manual entry stays allowed.
			scanIntent.putExtra("io.card.payment.requireExpiry", true);
			scanIntent.putExtra("io.card.payment.requireCVV", false);
			scanIntent.putExtra("io.card.payment.requirePostalCode", false);
			scanIntent.putExtra("io.card.payment.appToken", "YOUR_CARDIO_APP_TOKEN");
			scanIntent.putExtra("io.card.payment.suppressManual", false);
			startActivityForResult(scanIntent, ACTIVITY_RESULT_ID);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_RESULT_ID) {
			if (data != null && data.hasExtra("io.card.payment.scanResult")) {
				CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
				cardField.setText(scanResult.cardNumber);
				int expMonth = scanResult.expiryMonth;
				String expiryMonth = String.valueOf(expMonth);
				// Pads single-digit months, so month 3 becomes "03" while 11 stays "11".
				if (expMonth < 10) expiryMonth = "0" + String.valueOf(expMonth);
				monthField.setText(expiryMonth);
				yearField.setText(String.valueOf(scanResult.expiryYear));
				// Only the number goes straight onto the card; the expiry reaches it when the
				// month and year fields lose focus or at review.
				card.setNumber(scanResult.cardNumber);
			}
		}
		// A confirm-chain result reporting a completed purchase is passed to this screen's caller
		// and closes it; any other result leaves the user here to edit.
		if (requestCode == FINISH_REQUEST_CODE && data != null) {
			boolean shouldFinish = data.getBooleanExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, false);
			if (shouldFinish) {
				prepareOnResultIntent(shouldFinish);
				finish();
			}
		}
	}
	
	private void prepareOnResultIntent(boolean shouldFinish) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, shouldFinish);
		// The result code is FINISH_REQUEST_CODE (9) rather than a standard result, so callers
		// read the boolean extra.
		setResult(FINISH_REQUEST_CODE, resultIntent);
	}
	
	private void setText() {
		// With a stored account the email is fixed, and since that field is disabled the zip field
		// becomes the last one and gets the Done action.
		if (!TextUtils.isEmpty(existingAccountEmail)) {
			emailField.setText(existingAccountEmail);
			emailField.setClickable(false);
			emailField.setEnabled(false);
			zipField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		}
		// Other purchase types leave product, price and disclaimer as the layout has them.
		switch (purchaseType) {
		case Promotion:
			setPromoText();
			break;
		case TravelPass:
			setPassText();
			break;
		default:
			break;
		}
	}

	private void setPromoText() {
		Promotion purchasePromo = (Promotion) purchaseObject;
		String disclaimerString = getString(R.string.purchase_prepare_checkout_promo_disclaimer);
		// we need to set the expiry date parameter of the disclaimer text, it should be a month later
		Calendar cal = Calendar.getInstance();
		// The disclaimer's {1} becomes the moment one month from now, written as weekday, month,
		// day and time.
		cal.add(Calendar.MONTH, 1);
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM dd h:mm a");
		disclaimerString = disclaimerString.replace("{1}", formatter.format(cal.getTime()));
		// now this needs to show up on the text view
		disclaimer.setText(disclaimerString);
		productCost.setText(purchasePromo.getTarget());
		productName.setText(purchasePromo.getPromoText());
	}

	private void setPassText() {
		Gym purchaseGym = (Gym) purchaseObject;
		String disclaimerString = getString(R.string.purchase_prepare_checkout_pass_disclaimer);
		disclaimerString = disclaimerString.replace("{1}", purchaseGym.getName());
		// we need to get tomorrow's date for the disclaimer
		Calendar cal = Calendar.getInstance();
		// Only the time is formatted, so adding one day yields the current time of day for the {2}
		// placeholder.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
		disclaimerString = disclaimerString.replace("{2}", formatter.format(cal.getTime()));
		// now this needs to show up on the text view
		disclaimer.setText(disclaimerString);
		// The shown price is the gym's discounted pass rate formatted as currency.
		float discountedCost = purchaseGym.getDiscountedPassRate();
		productCost.setText(Utilities.currencyStringFromDecimal(discountedCost));
		productName.setText(purchaseGym.getName());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.purchase_prepare_checkout_scan_button:
			scanCard();
			break;
		case R.id.purchase_prepare_checkout_review_button:
			reviewDetails();
			break;
		case R.id.purchase_prepare_checkout_cancel_button:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Validation happens only when a field loses focus, not while typing or on gaining focus.
		if (!hasFocus) onViewLosingFocus(v);
	}
	
	private void onViewLosingFocus(View v) {
		// Any exception, such as a non-numeric month or year, is dropped, so the card keeps its
		// earlier expiry value and no field is marked.
		try {
			switch (v.getId()) {
			case R.id.purchase_prepare_checkout_card_field:
				card.setNumber(cardField.getText().toString());
				// we only need to keep validating the card if it isn't valid to begin with, otherwise this is wasteful
				if (!cardIsValid) cardIsValid = validateCardData();
				break;
			case R.id.purchase_prepare_checkout_month_field:
				card.setExpMonth(Integer.parseInt(monthField.getText().toString()));
				if (!cardIsValid) cardIsValid = validateCardData();
				break;
			case R.id.purchase_prepare_checkout_year_field:
				card.setExpYear(Integer.parseInt(yearField.getText().toString()));
				if (!cardIsValid) cardIsValid = validateCardData();
				break;
			case R.id.purchase_prepare_checkout_cvc_field:
				card.setCVC(cvcField.getText().toString());
				// Leaving the CVC always revalidates the whole card, which is what first sets
				// cardIsValid false; entering number, month and year and then leaving the CVC
				// marks all four fields at once.
				cardIsValid = validateCardData();
				break;
			case R.id.purchase_prepare_checkout_name_field:
				card.setName(nameField.getText().toString());
				// Name, zip and email checks mark only their own field and leave cardIsValid
				// alone.
				validateNameField();
				break;
			case R.id.purchase_prepare_checkout_zip_field:
				card.setAddressZip(zipField.getText().toString());
				validateZipField();
				break;
			case R.id.purchase_prepare_checkout_email_field:
				card.setEmail(emailField.getText().toString());
				validateEmailField();
				break;
			}
		} catch (Exception e) {}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			card.setEmail(emailField.getText().toString());
			fieldsAllValid = validateAllFields();
		}
		// Returning false lets the keyboard's default Done handling still run.
		return false;
	}
	
	private boolean validateAllFields() {
		boolean areValid = true;
		// Each validator runs before the && with areValid, so every field is checked and marked
		// even after an earlier one fails; with a bad card number the name, zip and email are
		// still marked.
		cardIsValid =  validateCardData();
		areValid = (cardIsValid   &&  areValid) ? true : false;
		areValid = (validateNameField()  &&  areValid) ? true : false;
		areValid = (validateZipField()   &&  areValid) ? true : false;
		areValid = (validateEmailField() &&  areValid) ? true : false;
		return areValid;
	}

	// each field is only marked valid if all the fields before it are valid too
	private boolean validateCardData() {
		boolean isCardValid = true;
		isCardValid = isCardValid && card.validateCard();
		cardField.setValidity(isCardValid);
		// With a valid number but an invalid month, the card field is marked valid and month, year
		// and CVC are all marked invalid, even when year and CVC are correct.
		isCardValid = isCardValid && card.validateExpMonth();
		monthField.setValidity(isCardValid);
		isCardValid = isCardValid && card.validateExpYear();
		yearField.setValidity(isCardValid);
		isCardValid = isCardValid && card.validateCVC();
		cvcField.setValidity(isCardValid);
		return isCardValid;
	} 
	
	private boolean validateNameField() {
		// More than two characters passes: "Al" fails, "Ann" passes.
		nameField.setValidity((nameField.getText().toString().length() > 2));
		return nameField.isValid();
	}
	
	private boolean validateEmailField() {
		// The field marks itself by matching the email pattern; its stored validity is then read
		// back.
		emailField.isValidatedByPattern(Utilities.EMAIL_ADDRESS_PATTERN);
		return emailField.isValid();
	}
	
	private boolean validateZipField() {
		// Exactly five characters of any kind pass, so "12345" passes while "1234" and
		// "12345-6789" fail.
		zipField.setValidity((zipField.getText().toString().length() == 5));
		return zipField.isValid();
	}
	
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return false;
	}
	
	private void addBackButton() {
		// the drawer toggle shows the back arrow icon in place of the drawer icon
		mDrawerToggle = new ActionBarDrawerToggle(this,
				mDrawerLayout, Utilities.backButton(),
				R.string.drawer_open, R.string.drawer_close) {
	
			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				// Opening or closing the drawer swaps the title and invalidates the menu so
				// onPrepareOptionsMenu runs again.
				getSupportActionBar().setTitle(mTitle);
				supportInvalidateOptionsMenu();
			}
	
			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View view) {
				getSupportActionBar().setTitle(mDrawerTitle);
				supportInvalidateOptionsMenu();
			}
		};
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		
		switch (item.getItemId()) {
		// The action bar's home arrow acts like the back key.
		case android.R.id.home:
			onBackKeyPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return(handled);
	}

	private void onBackKeyPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  { 
	    // Back finishes with a slide-right animation; false is returned for every key, back
	    // included.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        onBackKeyPressed();
	    }
	    return false; 
	}

}
