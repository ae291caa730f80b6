/*
 * Shows either a gym's stored free trial pass or a form to request one, and then the pass once a
 * request has been mailed. The shared static Utilities.currentFreeTrialScreen holds the screen
 * state: each click handler sets it first and then calls goToNextScreen, which picks the view to
 * build. Submitting checks the fields, composes an email and hands it to Utilities.sendMail with
 * EMAIL_REQ_CODE. When that request returns, onActivityResult stores a FreeTrialPass through
 * GymManager and goToNextScreen re-reads it to show the pass. The terms view is added to the
 * drawer layout with id 2 and removed by its cancel button or by back press, with isTACShown
 * recording whether it is up.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.FreeTrialPass;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.adapters.TryUsSpinnerAdapter;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An activity to load Try Us data which Contains 2 forms. One is Requesting for
 * a Trial pass and another one is Free trial sign up page. It will be based on
 * cases.
 */
public class TryUsActivity extends BaseSherlockActivity {

	// Instance variables

	private MiGymButton submit;
	/**
	 * Bound in trialPassRegistrationForm and read in freeTrialSubmitting, so submitting relies on
	 * the form having been built first.
	 */
	private EditText firstNameEdt;
	private EditText lastNameEdt;
	private EditText emailEdt;
	private EditText phoneEdt;
	/**
	 * The spinner's position indexes straight into gymList, so the adapter must list gyms in the
	 * same order as gymList.
	 */
	private Spinner gym_name;
	private TryUsSpinnerAdapter adapter;
	/**
	 * Gym picked in the spinner; its name becomes the location in the mail and the stored pass,
	 * and its name and terms fill the terms view.
	 */
	private Gym spinnerGym;
	private DialogUtils dialogUtils;
	/**
	 * Static, so the flag is shared by every instance; it is true while the view with id 2 is
	 * attached, and back press uses it to close that view instead of leaving.
	 */
	private static boolean isTACShown = false;
	private Button termsAndCondition;

	// Free trial pass UI elements
	private TextView fName_txt;
	private TextView validFrom_txt;
	private TextView address_txt;
	private TextView phone_txt;

	// Variables to store Values
	private String fname = "";
	private String lname = "";
	private String str_email = "";
	private String phone = "";
	private String address = "";
	/**
	 * Submit date formatted as MM-dd-yyyy; it is mailed and saved as the pass's requested date.
	 */
	private String validFrom = "";
	private Button terms;
	/**
	 * Every gym from GymManager, in the order the spinner shows them.
	 */
	private ArrayList<Gym> gymList;

	private SocializeImplementation socialize;

	/**
	 * Sets the title from the gym's short name when there is one, then shows the pass or the
	 * request form.
	 */
	@Override
	public void onCreate(Bundle dunno) {

		super.onCreate(dunno);
		super.init(this);

		// For Title
		if (selectedGym != null && selectedGym.getShortName() != null)
			secondTitle = selectedGym.getShortName() + " "
					+ getResources().getString(R.string.slider_tryus_title);
		else
			secondTitle = getResources().getString(R.string.slider_tryus_title);
		setTitle();
		gymManager.setRunningActivity(TryUsActivity.this);

		// Set The try us layout
		showRequestFreeTrial();

	}

	@Override
	public void onStart() {
		super.onStart();
		
		// The Flurry session, page view and pass-exists event run only when a non-empty product
		// key is configured.
		String flurryProductKey = gymConfig.getFlurry_product_key();
		if (flurryProductKey != null
				&& !TextUtils.isEmpty(flurryProductKey)) {
				FlurryAgent.onStartSession(this, flurryProductKey);
				FlurryAgent.onPageView();
				flurryForFreePass();
		
		}
	}

	/**
	 * hasTrialPass reloads the passes from storage first, so "Pass Exists" reflects what is stored
	 * now, not what was loaded earlier.
	 */
	private void flurryForFreePass() {
		Map<String,String> param = new HashMap<String,String>();
		
		if(hasTrialPass(selectedGym)){
			param.put("Pass Exists", "Yes");	
		}else{
			param.put("Pass Exists", "No");
		}
			
	
		FlurryAgent.logEvent("View try us screen", param);
		
	} 
	
	@Override
	protected void onStop() {
		super.onStop();
		// Closes the Flurry session that onStart opens.
		FlurryAgent.onEndSession(this);
	
	}

	/**
	 * The state is set before the view is built so that later goToNextScreen calls know which
	 * screen is up; for example, a gym with one stored pass gets TRYUS_GOT_TRIALPASS and the pass
	 * view.
	 */
	private void showRequestFreeTrial() {
		if (hasTrialPass(selectedGym)) {
			Utilities.currentFreeTrialScreen = GymConstants.TRYUS_GOT_TRIALPASS;
			displayTrialPass();
		} else {
			Utilities.currentFreeTrialScreen = GymConstants.TRYUS_REQUEST_FREETRIAL;
			trialPassRegistrationForm();
		}
	}
	
	@Override
	public void activityInitialization() {
		// Inflates the try-us layout into the drawer and prepares the dialog helper, the share
		// helper, the gym list and the spinner adapter that the form binds later.
		dialogUtils = new DialogUtils(this.getCurrentContext());
		this.socialize = new SocializeImplementation(getCurrentContext(), "");
		// Initial Views
		final View contentView = this.getLayoutInflater().inflate(
				R.layout.activity_free_try_us, mDrawerLayout, false);
		// Index 0 puts the content first among the drawer layout's children, behind views added
		// later such as the terms view.
		mDrawerLayout.addView(contentView, 0);
		contentView.findViewById(R.id.tryus_top_layout).setBackgroundColor(
				Utilities.getBackgroundColor());
		gymList = (ArrayList<Gym>) GymManager.getInstance(getCurrentContext()).getAllGyms();

		fName_txt = (TextView) findViewById(R.id.f_name);

		// A default gym is set so that the terms view and submit have one even if the spinner
		// never reports a selection; with an empty list this falls back to selectedGym.
		if (gymList.size() > 0)
			spinnerGym = gymList.get(0);
		else
			spinnerGym = selectedGym;
		adapter = new TryUsSpinnerAdapter(getCurrentContext(),
				android.R.layout.simple_spinner_item, gymList);
		this.adapter.setInflater(getLayoutInflater());

	}

	/**
	 * Clears the stored form values
	 */
	protected void requestTrialPass() {
		// trialPassRegistrationForm refills only values that are not empty, so once these are
		// cleared a rebuilt form keeps what its fields already hold; address and validFrom are
		// left as they are.
		fname = "";
		lname = "";
		str_email = "";
		phone = "";

	}

	/**
	 * Hides the request form's scroll view, shows the pass layout and fills its text views from
	 * selectedGym's passes.
	 */
	protected void displayTrialPass() {
		int colorAll = Color.BLACK;
		ScrollView requestPass = (ScrollView) findViewById(R.id.scrollView_trialpass);
		requestPass.setVisibility(View.GONE);
		LinearLayout trialpass = (LinearLayout) findViewById(R.id.free_trialpass);
		trialpass.setVisibility(View.VISIBLE);
		LinearLayout freetrialmail = (LinearLayout) findViewById(R.id.free_trialpass);
		freetrialmail.setBackgroundColor(Utilities.getBackgroundColor());
		MiGymButton share = (MiGymButton) findViewById(R.id.check_in_button_freetrial_pass);
		// fName_txt now points at the pass layout's name field, which the share handler uses to
		// hide the keyboard.
		fName_txt = (TextView) findViewById(R.id.f_name_tryalpass);

		address_txt = (TextView) findViewById(R.id.gymaddress);

		validFrom_txt = (TextView) findViewById(R.id.validfrom);
		phone_txt = (TextView) findViewById(R.id.phone);

		fName_txt.setTextColor(colorAll);
		address_txt.setTextColor(colorAll);
		validFrom_txt.setTextColor(colorAll);
		phone_txt.setTextColor(colorAll);

		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Share package
				Utilities.hideKeyboardIfVisible(getCurrentContext(), fName_txt);
				socialize.creatingSocializeAlertView(gymConfig
						.getShareMessage());

			}
		});

		// Reads the list that hasTrialPass loaded into selectedGym; every caller runs hasTrialPass
		// and finds a pass before calling this.
		List<FreeTrialPass> freeTrialPassesGet = selectedGym
				.getFreeTrialPasses();

		// Each pass overwrites the same four fields, so with two stored passes the second one is
		// what is shown.
		for (int i = 0; i < freeTrialPassesGet.size(); i++) {
			FreeTrialPass test = freeTrialPassesGet.get(i);
			fName_txt.setText(test.getNameOfUser());
			address_txt.setText(test.getLocationOfGym());
			validFrom_txt.setText(getResources().getString(
					R.string.try_us_valid_from)
					+ " " + test.getFreePassRequestedDate());
			phone_txt.setText(test.getPhoneNumberOfUser());
		}

		// Sets the state for terms opened from the pass view; goToNextScreen then adds the terms
		// view.
		termsAndCondition = (Button) findViewById(R.id.terms_button_freetrial_pass);
		Utilities.setButtonBackground(termsAndCondition, getCurrentContext());
		termsAndCondition.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Utilities.currentFreeTrialScreen = GymConstants.TRYUS_GOT_TERMS_AND_CONDITIONS;
				goToNextScreen();

			}
		});

	}

	/**
	 * Has gymManager load the gym's passes into it, then returns true only for a non-null,
	 * non-empty list. Any exception, including one from a null gym, is logged to Crashlytics and
	 * gives false.
	 */
	protected boolean hasTrialPass(Gym gym) {
		boolean hasPass = false;
		try {
			List<FreeTrialPass> freeTrialPassesGet;
			gymManager.readFreeTrialPasses(gym);
			freeTrialPassesGet = gym.getFreeTrialPasses();
			if (freeTrialPassesGet != null
					&& freeTrialPassesGet.size() != 0)
				hasPass = true;

		} catch (Exception e) {
			Crashlytics.log(Log.ERROR, "readFreeTrialPasses TryUs hasTrialPass",
					e.getMessage());
		}
		return hasPass;
	}

	/**
	 * REQUEST_FREETRIAL moves to REGISTRATION and builds the form, either terms state opens the
	 * terms view, and GOT_TRIALPASS shows the pass only if one is found. Any other state, such as
	 * REGISTRATION, changes nothing.
	 */
	private void goToNextScreen() {
		// Decides which screen to display based on the current free trial
		// screen state
		if (Utilities.currentFreeTrialScreen == GymConstants.TRYUS_REQUEST_FREETRIAL) {
			Utilities.currentFreeTrialScreen = GymConstants.TRYUS_REGISTRATION;
			trialPassRegistrationForm();
		} else if (Utilities.currentFreeTrialScreen == GymConstants.TRYUS_REG_TERMS_AND_CONDITIONS
				|| Utilities.currentFreeTrialScreen == GymConstants.TRYUS_GOT_TERMS_AND_CONDITIONS) {
			trialTermsAndConditions();
		} else if (Utilities.currentFreeTrialScreen == GymConstants.TRYUS_GOT_TRIALPASS) {
			// Re-reading here picks up the pass that onActivityResult has just inserted.
			boolean isScreenGet = hasTrialPass(selectedGym);
			if (isScreenGet) {
				displayTrialPass();
			}
		}

	}

	/**
	 * Registration form for getting Trial pass or Registering for trial pass
	 */
	protected void trialPassRegistrationForm() {

		// Binds the form's views and listeners; it is called again each time the request screen is
		// shown.
		gym_name = (Spinner) findViewById(R.id.dropdown);

		TextView header = (TextView) findViewById(R.id.header);

		header.setTextColor(appTextColor);

		TextView head = (TextView) findViewById(R.id.trialInstructions);
		head.append(this.getResources().getString(com.dm.zbar.android.scanner.R.string.app_name));
		head.setTextColor(appTextColor);

		// Input fields
		firstNameEdt = (EditText) findViewById(R.id.f_name);
		lastNameEdt = (EditText) findViewById(R.id.l_name);

		emailEdt = (EditText) findViewById(R.id.email);
		phoneEdt = (EditText) findViewById(R.id.phoneNumber);
		gym_name.setAdapter(adapter);

		Utilities.setCustomBorder(firstNameEdt);
		Utilities.setCustomBorder(lastNameEdt);
		Utilities.setCustomBorder(emailEdt);
		Utilities.setCustomBorder(phoneEdt);

		// Setting Focus
		firstNameEdt.setFocusable(true);

		// Puts back values kept from an earlier submit, so a rebuilt form does not lose the user's
		// input.
		if (!TextUtils.isEmpty(fname))
			firstNameEdt.setText(fname);

		if (!TextUtils.isEmpty(lname))
			lastNameEdt.setText(lname);

		if (!TextUtils.isEmpty(str_email))
			emailEdt.setText(str_email);

		if (!TextUtils.isEmpty(phone))
			phoneEdt.setText(phone);

		// Spinner listing the gyms
		gym_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				spinnerGym = gymList.get(pos);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		terms = (Button) findViewById(R.id.termsButton);
		Utilities.setButtonBackground(terms, getCurrentContext());
		// The terms button sets the registration-terms state, so goToNextScreen opens the terms
		// view over the form.
		terms.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Displays Terms And Conditions Screen
				Utilities.currentFreeTrialScreen = GymConstants.TRYUS_REG_TERMS_AND_CONDITIONS;
				goToNextScreen();
			}
		});

		submit = (MiGymButton) findViewById(R.id.submitButton);

		// Area to enter the texts and sign up
		submit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				freeTrialSubmitting();
			}
		});

	}

	/**
	 * Validates the form and sends the trial pass request by mail
	 */
	protected void freeTrialSubmitting() {

		// The request event is logged before validation, so it also counts submits that are
		// rejected.
		flurryForRequestFreePass();
		fname = firstNameEdt.getText().toString();
		lname = lastNameEdt.getText().toString();
		str_email = emailEdt.getText().toString();
		phone = phoneEdt.getText().toString();
		address = spinnerGym.getName();
		validFrom = DateFormat.format("MM-dd-yyyy", new Date()).toString();

		// If validation fails, a dialog has already been shown and nothing else changes, including
		// the screen state.
		if (validateInput(str_email, fname, lname, phone)) {

			try {

				// Set before the mail is sent, so that when the request returns goToNextScreen
				// shows the pass.
				Utilities.currentFreeTrialScreen = GymConstants.TRYUS_GOT_TRIALPASS;

				// The subject is the resource text, then APPLICATIONNAME, a space and the chosen
				// gym's name.
				String mailSub = getResources().getString(
						R.string.try_us_free_trial_req)
						+ Utilities.APPLICATIONNAME + " " + address;
				String messageSend = getResources().getString(
						R.string.try_us_email_message);
				String mailto = selectedGym.getTrialPassEmailAddress();
				String cc = "";

				// "%%" is replaced before "%", because replacing "%" first would turn each half of
				// "%%" into the email. For example, "call %% or mail %" with phone 555 and email
				// a@b becomes "call 555 or mail a@b".
				messageSend = messageSend.replace("$", selectedGym
						.getShortName());
				messageSend = messageSend.replace("%%", phone);
				messageSend = messageSend.replace("%", str_email);
				messageSend = messageSend + "\nName: " + fname + " " + lname
						+ "\nPhone Number: " + phone + "\nEmail: " + str_email
						+ "\nLocation: " + selectedGym.getShortName() + " - "
						+ address + "\nDate Requested On: " + validFrom;

				// The same request code is what onActivityResult matches to store the pass.
				Utilities.sendMail(getCurrentContext(), mailSub, mailto,
						messageSend, cc, GymConstants.EMAIL_REQ_CODE);

			} catch (Exception e) {
				// Exceptions are only logged, and the state stays TRYUS_GOT_TRIALPASS.
				Crashlytics.log(Log.ERROR, "freeTrialSubmitting FeedBackr", e.getMessage());
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// On return from the mail request, store the trial pass; mail apps answer it as
		// cancelled even when sent, so its result code is not read
		if (requestCode == GymConstants.EMAIL_REQ_CODE) {

			// Built from the values kept since submit, each one trimmed; the gym id comes from
			// selectedGym, while the location is the spinner gym's name.
			String nameOfUser = fname + " " + lname;
			
			FreeTrialPass freetrialpass = new FreeTrialPass();
			freetrialpass.setEmailOfUser(str_email.trim());
			freetrialpass.setFreePassRequestedDate(validFrom.trim());
			freetrialpass.setGymResultId(selectedGym.getGymResultId());
			freetrialpass.setLocationOfGym(address.trim());
			freetrialpass.setNameOfUser(nameOfUser.trim());
			freetrialpass.setPhoneNumberOfUser(phone.trim());
			
			// The pass is stored first so that goToNextScreen, with state TRYUS_GOT_TRIALPASS,
			// finds it and shows the pass view.
			GymManager.getInstance(getCurrentContext()).insertFreePassData(freetrialpass);

			goToNextScreen();
			Log.d("ON ACTIVITY RESULT", "Mail send Successfully");

		} else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
			Log.d("ON ACTIVITY RESULT Feedback", "Mail Cancelled");
		} else {

			// Other request codes go to the base class.
			super.onActivityResult(requestCode, resultCode, data);
			Log.d("ON ACTIVITY RESULT Feedback", "MAIL ################");

		}
	}

	/**
	 * Terms and conditions related to trial pass
	 */
	protected void trialTermsAndConditions() {

		// The terms view is added last so it sits over the form or pass, and it gets id 2 so that
		// cancel and back press can find and remove it.
		final View contentView = this.getLayoutInflater().inflate(
				R.layout.try_us_dialog, mDrawerLayout, false);
		contentView.setId(2);
		mDrawerLayout.addView(contentView);
		isTACShown = true;
		View backgroundView = contentView
				.findViewById(R.id.try_us_dialog_background);
		backgroundView.setBackgroundColor(Utilities.getBackgroundColor());

		TextView getTheGymName = (TextView) findViewById(R.id.tryUsGymName);
		TextView termsText = (TextView) findViewById(R.id.termsText);
		TextView txt_cancel = (TextView) findViewById(R.id.cancel);
		txt_cancel.setBackgroundColor(Utilities.brandColor());
		// Shows the name and terms of the gym now chosen in the spinner, or the default gym from
		// activityInitialization.
		getTheGymName.setText(spinnerGym.getName());
		termsText.setText(spinnerGym.getTermsAndConditions());

		txt_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isTACShown = false;
				mDrawerLayout.removeView(findViewById(2));

			}
		});

	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		// With the terms view up, back press removes it and returns false so the activity stays;
		// otherwise it returns true.
		if (!isTACShown)
			return true;
		else {
			mDrawerLayout.removeView(findViewById(2));
			isTACShown = false;
			return false;
		}
	}

	@Override
	public void refreshScreen() {
	}

	/**
	 * Logs the request with selectedGym's short name; unlike the screen-view event, this does not
	 * check for a Flurry key.
	 */
	private void flurryForRequestFreePass() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Gym", selectedGym.getShortName());

		FlurryAgent.logEvent("Request trial pass",
				params);
	}

	/**
	 * Checks fields in order and stops at the first failure, showing one dialog. An empty email,
	 * first name, last name or phone gives the required-fields dialog, then the email format and
	 * the global phone format are checked. For example, all fields filled with email "x" gives the
	 * invalid-email dialog and false.
	 */
	private boolean validateInput(String email, String fname, String lname,
			String phoneNumber) {

		boolean isValid = false;

		if (TextUtils.isEmpty(email)) {
			createAndShowDialog();
		} else if (TextUtils.isEmpty(fname)) {
			createAndShowDialog();
		} else if (TextUtils.isEmpty(lname)) {
			createAndShowDialog();
		} else if (TextUtils.isEmpty(phoneNumber)) {
			createAndShowDialog();
		} else if (!GalaxyUtils.isValidEmail(email)) {
			String errorMsg = getResources().getString(
					R.string.referral_enter_valid_email);

			dialogUtils.createOkAlert(errorMsg, "");

		} else {
			if (Utilities.isGlobalPhoneNumber(phoneNumber)) {
				isValid = true;
			} else {
				String errorMsg = getResources().getString(
						R.string.enter_valid_phonenumber);
				dialogUtils.createOkAlert(errorMsg, "");
			}

		}

		return isValid;
	}

	/**
	 * Shows the required-fields message with its header through dialogUtils.
	 */
	private void createAndShowDialog() {

		String errorMsg = getResources().getString(
				R.string.required_fields_message);
		String header = getResources().getString(
				R.string.required_fields_header);

		dialogUtils.createOkAlert(errorMsg, header);
	}

}
