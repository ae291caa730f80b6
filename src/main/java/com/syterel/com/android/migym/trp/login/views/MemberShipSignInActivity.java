/*
 * Entry screen for membership sign-in. onCreate checks for a stored user id; if there is one, it
 * forwards to MemberShipAccountDetailsActivity and finishes, and otherwise base init builds the
 * form through activityInitialization. The form is prefilled with any stored number. Next
 * validates and stores the number, while the without-card button stores whatever was typed; both
 * open MemberShipSignInDetailsActivity with a login-type extra. On first launch the form stays
 * hidden behind a member or non-member dialog: member reveals it, and non-member clears the
 * first-time flag and goes to TryUsActivity.
 */
package com.syterel.com.android.migym.trp.login.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.View.Views.TryUsActivity;
import com.syterel.com.migym.tilton.R;

public class MemberShipSignInActivity extends BaseSherlockActivity {

	private EditText edtMemberShipEnter;
	private Button btnNext;
	private Button btnSignWithoutId;
	private TextView textSkip;
	private RelativeLayout topLayout;
	
	/**
	 * Extra key carrying the GymConstants login type to MemberShipSignInDetailsActivity.
	 */
	private String LOGIN_TYPE_KEY = "loginType";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This no-argument call resolves to the private startActivity below, while the call with
		// an Intent inside it resolves to the framework method.
		startActivity();
	}
	
	private void startActivity() {
		
		String userId = Preferences.getMemberShipUserIdFromPreference(this);
		
		// A null or empty id means no member is signed in; the account details screen stores the
		// id, and its logout writes an empty string.
		if (userId == null || TextUtils.isEmpty(userId)) {
			
			super.init(this);
			if (selectedGym != null && selectedGym.getShortName() != null) {
				secondTitle = selectedGym.getShortName() + " " + 
						getResources().getString(R.string.title_activity_membership_signin_activity);
			}else {
				secondTitle = getResources().getString(R.string.title_activity_membership_signin_activity);
			}
			setTitle();
			
		}else {
			
			// No extras are passed, so the details screen falls back to the login object it saved
			// in preferences.
			Intent i = new Intent(this, MemberShipAccountDetailsActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void activityInitialization() {
		gymManager.setRunningActivity(this);
		View v = this
				.getLayoutInflater()
				.inflate(R.layout.activity_membership_sign_in, mDrawerLayout, false);
		v.findViewById(R.id.mem_sign_in_base_layout).setBackgroundColor(Utilities.getBackgroundColor());
		mDrawerLayout.addView(v, 0);
		topLayout = (RelativeLayout) v.findViewById(R.id.mem_sign_in_top_layout);
		topLayout.setBackgroundColor(Utilities.getBackgroundColor());
		// The form stays hidden until the first-launch question is answered, or it is shown
		// straight away on later launches.
		topLayout.setVisibility(View.GONE);
		btnNext = (Button) findViewById(R.id.btn_mem_sign_in_next);
		btnSignWithoutId = (Button) findViewById(R.id.btn_mem_sign_in_without_card);
		textSkip = (TextView) findViewById(R.id.text_mem_sign_in_skip);
		edtMemberShipEnter = (EditText) findViewById(R.id.editText_member_number);
		setCustomFonts();
		Utilities.setButtonBackground(btnSignWithoutId, getCurrentContext());
		setOnClickListener();
		initViews();
		if (Preferences.isFirstTime(getCurrentContext())) {
			createFirstLaunchAlert();
		}else {
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setCustomFonts() {
		btnNext.setTypeface(Utilities.getCustomFontsRobotoLight(this));
		btnSignWithoutId.setTypeface(Utilities.getCustomFontsRobotoLight(this));
		edtMemberShipEnter.setTypeface(Utilities.getCustomFontsRobotoLight(this));
	}

	private void initViews() {
		String memberShipNumber = Preferences.getMemberShipNumberFromPreference(getCurrentContext());
		// Only a non-blank stored number is prefilled, so after logout, which stores an empty
		// string, the field stays empty.
		if (memberShipNumber != null && !"".equalsIgnoreCase(memberShipNumber.toString().trim())) {
			edtMemberShipEnter.setText(memberShipNumber);
		}
	}

	@Override
	public void refreshScreen() {
	}
	
	private void setOnClickListener() {
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.hideKeyboardIfVisible(getCurrentContext(), btnNext);
				String memberShipNumber = edtMemberShipEnter.getText().toString().trim();
				buttonNextClicked(memberShipNumber);
			}
		});
		
		btnSignWithoutId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike Next, this path stores the text untrimmed and unvalidated, even when it
				// is empty.
				saveMemberShipNumber(edtMemberShipEnter.getText().toString());
				Utilities.hideKeyboardIfVisible(getCurrentContext(), btnSignWithoutId);
				gotMemberShipSignInDetailsView(GymConstants.MEM_WITHOUT_ID);
			}
		});
		
		textSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.hideKeyboardIfVisible(getCurrentContext(), textSkip);
				Utilities.startScheduleScreen(getCurrentContext());
			}
		});
	}

	private void buttonNextClicked(String memberShipNumber) {
		
		// The number must be non-empty and pass Utilities.isAlpha; otherwise an OK alert asks for
		// a number and nothing is stored or opened.
		if(!TextUtils.isEmpty(memberShipNumber) && Utilities.isAlpha(memberShipNumber)) {
			
			saveMemberShipNumber(memberShipNumber);
			
			gotMemberShipSignInDetailsView(GymConstants.MEM_WITH_ID);
			
		}else {
			DialogUtils dialogUtils = new DialogUtils(getCurrentContext());
			dialogUtils.createOkAlert(getResources().getString(R.string.mem_signin_enter_mem_number), "");
		}
	}

	private void saveMemberShipNumber(String memNumber) {
		Preferences.saveMemberShipNumberToPreference(getCurrentContext(), memNumber);
	}

	private void gotMemberShipSignInDetailsView(String type) {
		Intent memberShipSignInDetailsIntent = new Intent(MemberShipSignInActivity.this, MemberShipSignInDetailsActivity.class);
		memberShipSignInDetailsIntent.putExtra(LOGIN_TYPE_KEY, type);
		// Finishing first removes this screen from the back stack, so going back from the details
		// screen does not return here.
		finish();
		startActivity(memberShipSignInDetailsIntent);
		this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}

	private void createFirstLaunchAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentContext());
		builder.setTitle(getCurrentContext().getResources().getString(
				R.string.title_activity_membership_signin_activity));
	
		// The app name inserted into the message comes from the zbar scanner library's resource
		// class.
		String message = String.format(getCurrentContext().getResources().getString(
				R.string.mem_alert_message), 
					getCurrentContext().getResources().getString(com.dm.zbar.android.scanner.R.string.app_name));
		
		
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton(getCurrentContext().getResources()
				.getString(R.string.mem_member), new MemberListener());
		builder.setNegativeButton(R.string.mem_non_member,
				new NonMemberListener());
		final AlertDialog dialog = builder.create();
		// With touch-outside disabled and the key listener consuming back, the two buttons are the
		// only way to close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				// swallow the search and back keys while the dialog is shown
				if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
						|| event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		// Showing a dialog on a finishing activity can throw a window error, so it is skipped in
		// that case.
		if (!this.isFinishing()) {
			dialog.show();
		}
	}

	private void dismissDialog(DialogInterface dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Both dialog choices reach this, so once either button is pressed, later launches show the
	 * form without the dialog.
	 */
	private void setTheAppIsNotFirst() {
		if (Preferences.isFirstTime(getCurrentContext())) {
			Preferences.setIsFirstTime(false,
					getCurrentContext());
		}
	}

	private void gotoTryUsView() {
		setTheAppIsNotFirst();
		

		Intent trysIntent = new Intent(getCurrentContext(),
				TryUsActivity.class);
		getCurrentContext().startActivity(trysIntent);
		finish();
		this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
		
	}

	@Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }
	
	private final class MemberListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Member path: the first-time flag is cleared and the hidden form is revealed in
			// place, with no navigation.
			setTheAppIsNotFirst();
			dismissDialog(dialog);
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	private final class NonMemberListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Non-member path: the dialog is dismissed before gotoTryUsView finishes this activity
			// and opens TryUsActivity.
			dismissDialog(dialog);
			gotoTryUsView();
		}
	}
}
