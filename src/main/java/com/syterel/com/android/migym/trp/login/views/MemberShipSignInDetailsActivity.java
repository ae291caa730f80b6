/*
 * Collects the member's name, email, mobile number, street and postal code. It checks that both
 * names are filled in and the email is valid, then sends the details as a MemberShipLogin through
 * MemberShipLoginService. When loginType is MEM_WITH_ID, the stored membership number is shown and
 * sent; otherwise the label is hidden and the number is sent empty. A success status opens
 * MemberShipAccountDetailsActivity with the member the server returned, and any other status shows
 * the server's message. Back goes to the membership sign-in screen.
 */
package com.syterel.com.android.migym.trp.login.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.trp.login.info.MemberShipLogin;
import com.syterel.com.android.migym.trp.login.service.MemberShipLoginService;
import com.syterel.com.migym.tilton.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The member's details for the membership login: with a membership number (the one entered on
 * the previous screen) or without one. The server answers with the member's account, shown on
 * MemberShipAccountDetailsActivity.
 */
public class MemberShipSignInDetailsActivity extends BaseSherlockActivity {

	private static final String LOGIN_TYPE_KEY = "loginType";
	private static final String MEMBERSHIP_OBJECT_KEY = "memberLogin";
	private String loginType;
	private EditText firstName, lastName, email, mobile, street, zip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, loginType is null. MEM_WITH_ID.equals(null) is false, so that
		// counts as the without-number path in both activityInitialization and signIn.
		loginType = getIntent().getStringExtra(LOGIN_TYPE_KEY);
		super.init(this);
		secondTitle = getString(R.string.mem_signin_details_title);
		setTitle();
		gymManager.setRunningActivity(this);
	}

	@Override
	public void activityInitialization() {
		View v = getLayoutInflater().inflate(R.layout.activity_membership_signin_details, mDrawerLayout, false);
		v.setBackgroundColor(Utilities.getBackgroundColor());
		mDrawerLayout.addView(v, 0);
		TextView number = (TextView) v.findViewById(R.id.text_mem_details_number);
		if (GymConstants.MEM_WITH_ID.equals(loginType)) {
			// Puts the stored membership number in place of the "{1}" placeholder in the label
			// text.
			number.setText(getString(R.string.mem_signin_details_number).replace("{1}",
					String.valueOf(Preferences.getMemberShipNumberFromPreference(this))));
		} else {
			number.setVisibility(View.GONE);
		}
		number.setTextColor(appTextColor);
		firstName = (EditText) v.findViewById(R.id.edt_mem_details_first_name);
		lastName = (EditText) v.findViewById(R.id.edt_mem_details_last_name);
		email = (EditText) v.findViewById(R.id.edt_mem_details_email);
		mobile = (EditText) v.findViewById(R.id.edt_mem_details_mobile);
		street = (EditText) v.findViewById(R.id.edt_mem_details_address);
		zip = (EditText) v.findViewById(R.id.edt_mem_details_zip);
		MiGymButton signIn = (MiGymButton) v.findViewById(R.id.btn_mem_details_sign_in);
		signIn.setBackgroundAndTextColor(Utilities.brandColor(), Utilities.textColor());
		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				signIn();
			}
		});
	}

	/**
	 * Trimmed, so a field holding only spaces counts as empty in the checks below.
	 */
	private static String text(EditText field) {
		return field.getText().toString().trim();
	}

	private void signIn() {
		DialogUtils dialogs = new DialogUtils(this);
		// The checks run in order: names first, then email. The first failure shows an alert and
		// returns, so no request is sent. Mobile, street and postal code are not checked and may
		// be empty.
		if (TextUtils.isEmpty(text(firstName)) || TextUtils.isEmpty(text(lastName))) {
			dialogs.createOkAlert(getString(R.string.mem_signin_details_enter_name), "");
			return;
		}
		if (!Utilities.isValidEmail(text(email))) {
			dialogs.createOkAlert(getString(R.string.mem_signin_details_enter_email), "");
			return;
		}
		MemberShipLogin login = new MemberShipLogin();
		// Same branch as the label: the stored number with MEM_WITH_ID, an empty string otherwise.
		login.memeberShipNumber = GymConstants.MEM_WITH_ID.equals(loginType) ? Preferences
				.getMemberShipNumberFromPreference(this) : "";
		login.fName = text(firstName);
		login.lName = text(lastName);
		login.email = text(email);
		login.mobileNumber = text(mobile);
		login.street = text(street);
		login.postalCode = text(zip);
		new MemberShipLoginService(this).callMemberShipLoginService(login, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				MemberShipLogin member = (MemberShipLogin) data;
				// The status is compared ignoring case, so "success" and "SUCCESS" both count if
				// that is the constant's text.
				if (GymConstants.SUCCESS.equalsIgnoreCase(member.statusCode)) {
					Intent details = new Intent(MemberShipSignInDetailsActivity.this, MemberShipAccountDetailsActivity.class);
					// The member travels as a Serializable extra under MEMBERSHIP_OBJECT_KEY.
					details.putExtra(MEMBERSHIP_OBJECT_KEY, member);
					startActivity(details);
					// Finishing takes this screen off the back stack before the left-slide
					// transition plays.
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				} else {
					new DialogUtils(MemberShipSignInDetailsActivity.this).createOkAlert(member.statusMessage,
							getString(R.string.mem_signin_details_failed));
				}
			}
		});
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		// Back is handled by onBackPressed below instead.
		return false;
	}

	@Override
	public void onBackPressed() {
		// Starts the sign-in screen anew and finishes this one, sliding right to mirror the left
		// slide used going forward.
		startActivity(new Intent(this, MemberShipSignInActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
