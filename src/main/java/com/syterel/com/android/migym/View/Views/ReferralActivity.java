/*
 * Screen where a user enters a referral code and contact details, picks a gym location and claims
 * a referral reward. Tapping the membership text checks the fields, builds a Referral and, when
 * online, sends it to ReferralService. The reply comes back through ReferralHandler to
 * serverResponse, which uses the static GymConstants.key to tell a validate reply from a redeem
 * reply. A positive validate reply triggers redeemReward, and a positive redeem reply shows the
 * certificate and stores the code and a date 30 days ahead in Preferences, so later visits open
 * straight on the certificate.
 */
package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.Referral;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.service.ReferralService;
import com.syterel.com.android.migym.service.RewardService;
import com.syterel.com.migym.tilton.R;

import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ReferralActivity extends BaseSherlockActivity {

	private EditText lastName;
	private EditText firstName;
	private EditText referralCode;
	private EditText email;
	private EditText phone;
	private DialogUtils dialogUtils;
	/**
	 * Text before the first hyphen of the referral code, set only when the code contains a hyphen;
	 * it is the id sent to the redeem request.
	 */
	private String rewardId;
	private String[] referralSplit;
	private LinearLayout certificateLayout;
	private LinearLayout scrollLayout;
	private TextView textReferal;
	private TextView redeemText;
	private TextView textGetOneMonthFree;
	private Spinner locationSpinner;
	/**
	 * Result id of the gym chosen in the spinner; it starts as the first gym's id and is copied
	 * into the Referral on submit.
	 */
	private String gymResultId;
	private ArrayAdapter<Gym> adapter;
	private GymManager gymManager;
	/**
	 * Gym list filled by checkGymToNull; it backs the location spinner and supplies the default
	 * gymResultId.
	 */
	private List<Gym> allGyms;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName() + " "
					+ getResources().getString(R.string.title_activity_referral);
		} else {
			secondTitle = getResources().getString(
					R.string.title_activity_referral);
		}
		setTitle();
	}

	@Override
	public void activityInitialization() {
		
		// The layout is inserted at index 0 of the drawer layout, so the findViewById calls below
		// can only succeed after this addView.
		View view = getLayoutInflater().inflate(
				R.layout.activity_referral_submission_view, mDrawerLayout, false);
		mDrawerLayout.addView(view, 0);
		view.findViewById(R.id.referral_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		gymManager = GymManager.getInstance(getCurrentContext());
		gymManager.setRunningActivity(this);
		// Must run before allGyms is read below; an empty list makes allGyms.get(0) throw.
		checkGymToNull();
		dialogUtils = new DialogUtils(getCurrentContext());
		textGetOneMonthFree = (TextView) findViewById(R.id.textGetMemberShip);
		scrollLayout = (LinearLayout) findViewById(R.id.layoutTopReferral);
		certificateLayout = (LinearLayout) findViewById(R.id.layoutOneMonthCertificate);
		referralCode = (EditText) findViewById(R.id.edTxtReferral);
		firstName = (EditText) findViewById(R.id.edTxtFirstName);
		lastName = (EditText) findViewById(R.id.edTxtLastName);
		email = (EditText) findViewById(R.id.edTxtEmailReferral);
		phone = (EditText) findViewById(R.id.edTxtPhone);
		textReferal = (TextView) findViewById(R.id.text_ref_referal_code);
		redeemText = (TextView) findViewById(R.id.text_ref_redeem);
		TextView restrictionsText = (TextView) findViewById(R.id.textRestrictions);
		restrictionsText.setTextColor(appTextColor);
		TextView referralHeaderText = (TextView) findViewById(R.id.textRefferalHedder);
		referralHeaderText.setTextColor(appTextColor);
		locationSpinner = (Spinner) findViewById(R.id.locationSpinner);

		// Initialize Gym Email address for default gym selection
		gymResultId = allGyms.get(0).getGymResultId();
		textGetOneMonthFree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utilities.hideKeyboardIfVisible(ReferralActivity.this, email);
				setReferralData();
			}
		});
		Utilities.APPLICATIONNAME = getString(com.dm.zbar.android.scanner.R.string.app_name);
		// A stored, non-blank redeem date means a reward was already redeemed, so the form is
		// hidden and the saved code and date are shown instead.
		if (!(Preferences.getRedeemDate(getCurrentContext()) == null || (Preferences
				.getRedeemDate(getCurrentContext()).toString().trim()
				.equalsIgnoreCase("")))) {
			scrollLayout.setVisibility(View.GONE);
			certificateLayout.setVisibility(View.VISIBLE);

			textReferal.setText(getResources().getString(
					R.string.referral_ref_code_text)
					+ " "
					+ Preferences.getReferralCode(getCurrentContext())
							.toString().trim());
			redeemText.setText(getResources().getString(
					R.string.referral_reddem_text)
					+ " "
					+ Preferences.getRedeemDate(getCurrentContext()));
		}

		createLocationSpinner(allGyms);

		// Keeps gymResultId in step with the spinner; when nothing is selected it falls back to
		// the first gym.
		locationSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						Gym gym = (Gym) parent.getItemAtPosition(pos);
						gymResultId = gym.getGymResultId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {
						Gym gym = (Gym) adapterView.getItemAtPosition(0);
						gymResultId = gym.getGymResultId();
					}
				});

		Log.d("gymEmailAddressonSelected", gymResultId + "");
	}

	/**
	 * The adapter overrides both the closed view and the drop-down rows so each shows the gym's
	 * short name in black rather than the adapter's default text. It reads names from the same
	 * list it was given, so positions line up.
	 */
	private void createLocationSpinner(final List<Gym> locations) {
		adapter = new ArrayAdapter<Gym>(ReferralActivity.this,
				android.R.layout.simple_list_item_1, locations) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				((TextView) v).setText(locations.get(position).getShortName());
				((TextView) v).setTextColor(getResources().getColor(
						android.R.color.black));
				return v;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setText(locations.get(position).getShortName());
				((TextView) v).setTextColor(getResources().getColor(
						android.R.color.black));
				return v;
			}

		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		locationSpinner.setAdapter(adapter);

	}

	/**
	 * Uses the manager's cached list when it has entries; a null or empty cache is refilled
	 * through readAllGyms.
	 */
	private void checkGymToNull() {
		if (gymManager.getAllGyms() == null
				|| gymManager.getAllGyms().size() == 0) {
			allGyms = gymManager.readAllGyms();
		} else {
			Log.d("allGyms", "allGyms else");
			allGyms = gymManager.getAllGyms();
		}

	}

	/**
	 * Runs only after a successful redeem reply; it saves the code, swaps the form for the
	 * certificate and records the expiry date.
	 */
	private void setRedeemData() {
		Preferences.setReferralCode(getBaseContext(), referralCode.getText()
				.toString().trim());

		Calendar calendar = Calendar.getInstance();
		scrollLayout.setVisibility(View.GONE);
		certificateLayout.setVisibility(View.VISIBLE);

		textReferal.setText(getResources().getString(
				R.string.referral_ref_code_text)
				+ " " + referralCode.getText().toString().trim());
		// Calendar.MONTH is zero-based, hence the +1, and %02d pads to two digits, so month index
		// 2, day 5 gives "03/05/" followed by the four-digit year. The same string is shown and
		// saved, and is read back on later visits.
		calendar.add(Calendar.DATE, 30);
		redeemText.setText(getResources()
				.getString(R.string.referral_reddem_text)
				+ " "
				+ String.format("%02d", calendar.get(Calendar.MONTH) + 1)
				+ "/"
				+ String.format("%02d", calendar.get(Calendar.DATE))
				+ "/"
				+ calendar.get(Calendar.YEAR));
		Preferences.setRedeemDate(
				getCurrentContext(),
				String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "/"
						+ String.format("%02d", calendar.get(Calendar.DATE))
						+ "/" + calendar.get(Calendar.YEAR));
		if (referralCode.getText().toString().trim().contains("-")) {
			referralSplit = referralCode.getText().toString().trim()
					.split("-");
			rewardId = referralSplit[0];
		}

	}

	/**
	 * Each of the five fields must be non-empty; lengths are untrimmed, so a field of only spaces
	 * passes this check. The email is then checked before the request is built.
	 */
	private void setReferralData() {
		if ((referralCode.getText().length() > 0)
				&& (firstName.getText().length() > 0)
				&& (lastName.getText().length() > 0)
				&& (email.getText().length() > 0)
				&& (phone.getText().length() > 0)) {
			if (Utilities.isValidEmail(email.getText().toString().trim())) {
				setReferralDataObject();
			} else {
				dialogUtils
						.createOkAlert(
								getResources().getString(
										R.string.referral_enter_valid_email),
								"");
			}
		} else {
			String title = getResources()
					.getString(R.string.referral_required);
			String message = getResources().getString(
					R.string.required_fields_message);
			dialogUtils.createOkAlert(message, title);
		}
	}

	private void setReferralDataObject() {
		Referral referral = new Referral();
		// The key is set before the request so serverResponse treats the coming reply as a
		// validate result.
		GymConstants.key = GymConstants.VALIDATE_REWARD;
		referral.setReferralCode(referralCode.getText().toString().trim());
		referral.setFirstName(firstName.getText().toString().trim());
		referral.setLastName(lastName.getText().toString().trim());
		referral.setPhoneNumber(phone.getText().toString().trim());
		referral.setEmail(email.getText().toString().trim());
		referral.setGymResultId(gymResultId.toString().trim());
		if (referralCode.getText().toString().trim().contains("-")) {
			referralSplit = referralCode.getText().toString().trim()
					.split("-");
			rewardId = referralSplit[0];
		}

		// When there is no connection nothing is sent, and this method shows no message.
		if (Utilities.internetOn(getCurrentContext())) {
			validateReward(referral);
		}
	}

	/**
	 * Sets the key to REDEEM_REWARD first so the reply takes the redeem branch in serverResponse.
	 * Any registered observers are removed before adding the handler, so only this handler gets
	 * the reply.
	 */
	private void redeemReward() {
		GymConstants.key = GymConstants.REDEEM_REWARD;
		RewardService service = new RewardService(getCurrentContext());
		ReferralHandler handler = new ReferralHandler();
		if (service.countObservers() > 0) {
			service.deleteObservers();
		}
		service.addObserver(handler);
		service.redeemReward(getCurrentContext(), rewardId);

	}

	/**
	 * Shared by both services; it casts the reply to a String and passes it to serverResponse,
	 * where the current key decides how it is handled.
	 */
	class ReferralHandler implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			String response = (String) data;
			serverResponse(response);
		}
	}

	@Override
	public void refreshScreen() {
		// Only logs; this screen has nothing to reload.
		Log.d("refreshScreen", "RefreshScreen");
	}

	private void serverResponse(String response) {
		// GymConstants.key is a static that is set just before each service call. It decides which
		// of the two branches handles a response, and is cleared as the response is handled, so
		// a response that arrives with no key set matches neither branch.
		if (GymConstants.key.equalsIgnoreCase(GymConstants.VALIDATE_REWARD)) {
			GymConstants.key = "";
			if (response.toString().trim()
					.equalsIgnoreCase(GymConstants.TRUE)) {
				// redeemReward sets the key to REDEEM_REWARD for the redeem reply.
				redeemReward();
			} else {

				// Validation failed, so no redeem request is made and the user sees an alert.
				dialogUtils.createOkAlert(
						getResources().getString(
								R.string.referral_reward_not_validated), "");

			}

		} else if (GymConstants.key.equalsIgnoreCase(GymConstants.REDEEM_REWARD)) {
			GymConstants.key = "";
			// Compared case-insensitively with "true", so "TRUE" or "True" also counts as success.
			if (response.toString().trim().equalsIgnoreCase("true")) {
				setRedeemData();
			} else {
				dialogUtils.createOkAlert(
						getResources().getString(
								R.string.referral_cannot_redeem), "");
			}
		}

	}

	/**
	 * Same observer setup as redeemReward, with the key already set to VALIDATE_REWARD by
	 * setReferralDataObject.
	 */
	private void validateReward(Referral referral) {
		ReferralService service = new ReferralService(getCurrentContext());
		ReferralHandler handler = new ReferralHandler();
		if (service.countObservers() > 0) {
			service.deleteObservers();
		}
		service.addObserver(handler);
		service.validateReward(referral, getCurrentContext());

	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}

}
