/*
 * Shows a signed-in member's account details and keeps the stored login in step with them.
 * onCreate takes the login from the launching intent or, failing that, from preferences, and base
 * init then calls activityInitialization, which builds the layout, wires the buttons and fills the
 * fields through initViews. initViews also stores the user id and favourite gym id, and makes sure
 * the membership table has a name column. For a non-empty number not yet stored for the selected
 * gym, it inserts a card locally and starts a BarcodeRegisterTask. Logout clears those stored
 * values, deletes the card locally and through BarcodeDeleteTask, and returns to
 * MemberShipSignInActivity.
 */
package com.syterel.com.android.migym.trp.login.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.View.Views.BaseSherlockActivity;
import com.syterel.com.android.migym.async.BarcodeDeleteTask;
import com.syterel.com.android.migym.async.BarcodeRegisterTask;
import com.syterel.com.android.migym.trp.login.info.MemberShipLogin;
import com.syterel.com.migym.tilton.R;

public class MemberShipAccountDetailsActivity extends BaseSherlockActivity {

	private MiGymButton btnLogout;
	private Button btnGoToApp;
	private TextView homeGym;
	private TextView name;
	private TextView email;
	private TextView memNumber;

	
	private MemberShipLogin memberShipLogin;
	
	/**
	 * Intent extra key under which the Serializable MemberShipLogin arrives.
	 */
	private String MEMBERSHIP_OBJECT_KEY = "memberLogin";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before init, which builds the views through activityInitialization and reads
		// memberShipLogin there.
		getExtras();
		super.init(this);
		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName() + " " + 
					getResources().getString(R.string.title_activity_acc_details_activity);
		}else {
			secondTitle = getResources().getString(R.string.title_activity_acc_details_activity);
		}
		setTitle();
	}

	private void getExtras() {
		Intent intent = getIntent();
		memberShipLogin = (MemberShipLogin) intent.getSerializableExtra(MEMBERSHIP_OBJECT_KEY);
		// Saving the serialized login here lets a later launch without extras restore it, such as
		// the forward from MemberShipSignInActivity, which passes none.
		if (memberShipLogin != null) {
			String serializedData = memberShipLogin.serialize();
			Preferences.saveMemberLoginObject(getCurrentContext(), serializedData);
		}else {
			// initViews reads memberShipLogin fields with no null check, so either the intent or
			// the saved preference must supply a login.
			memberShipLogin = Preferences.getSavedMemberLoginObject(getCurrentContext());
		}
	}
	
	@Override
	public void activityInitialization() {
		gymManager.setRunningActivity(this);
		// The view is inflated without attaching and then inserted as the first child of the
		// drawer layout.
		View v = this.getLayoutInflater().inflate(R.layout.activity_account_details, mDrawerLayout, false);
		v.findViewById(R.id.mem_acc_details_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		mDrawerLayout.addView(v, 0);
		btnLogout = (MiGymButton) findViewById(R.id.btn_logout);
		homeGym = (TextView) v.findViewById(R.id.text_acc_home_gym);
		name = (TextView) findViewById(R.id.text_acc_name);
		email = (TextView) findViewById(R.id.text_acc_email);
		memNumber = (TextView) findViewById(R.id.text_acc_mem_number);
		btnGoToApp = (Button) findViewById(R.id.btn_acc_details_go_to_app);
		setCustomFonts();
		setOnClickListener();
		initViews();
	}

	private void initViews() {
		
		// MemberShipSignInActivity checks this stored user id and skips straight to this screen
		// whenever it is non-empty.
		Preferences.saveMemberShipUserIdToPreference(getCurrentContext(), memberShipLogin.remoteUserId);
		
		memNumber.setText(memberShipLogin.memeberShipNumber);
		name.setText(memberShipLogin.fName + " " + memberShipLogin.lName);
		email.setText(memberShipLogin.email);
		
		Gym favoriteGym = gymManager.readSelectedGym(memberShipLogin.favoriteResultId);
		
		homeGym.setText(favoriteGym.getShortName());
		
		// The name column must exist before registerBarcodeToServer inserts a card with a name.
		createNameFieldInBarcodeTable();
		
		registerBarcodeToServer();
		
		Preferences.setFavoriteGymIDToPreference(getCurrentContext(), memberShipLogin.favoriteResultId);
	}

	private void setCustomFonts() {
		btnGoToApp.setTypeface(Utilities.getCustomFontsRobotoLight(getCurrentContext()));
		btnLogout.setTypeface(Utilities.getCustomFontsRobotoLight(getCurrentContext()));
	}

	@Override
	public void refreshScreen() {
	}
	
	private void setOnClickListener() {
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logout();
			}
		});
		
		btnGoToApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.startScheduleScreen(getCurrentContext());
			}
		});
	}

	private void logout() {
		// Empty strings clear the stored values, and the empty user id makes the sign-in screen
		// show its form next time.
		Preferences.saveMemberShipNumberToPreference(getCurrentContext(), "");
		Preferences.saveMemberShipUserIdToPreference(getCurrentContext(), "");
		Preferences.saveMemberLoginObject(getCurrentContext(), "");
		Preferences.setFavoriteGymIDToPreference(getCurrentContext(), null);
		
		// This runs before finish, while memNumber still holds the number used to delete the card.
		removeBarcode();
		
		Intent memSignIntent = new Intent(this, MemberShipSignInActivity.class);
		startActivity(memSignIntent);
		finish();
		this.overridePendingTransition(R.anim.slide_left_in,
				R.anim.slide_left_out);
	}
	
    @Override
    protected boolean shouldGoHomeOnBackPress() {
        return true;
    }
  
    @Override
    public void onBackPressed() {
    	
    	startHomeActivity();
    	
        super.onBackPressed();
    }
    
    private void registerBarcodeToServer() {
    	
		// The barcode is read back from the view that initViews has just filled, so this must run
		// after memNumber's text is set.
		String barcode = memNumber.getText().toString();
		
		// Both an empty number and one already stored for selectedGym skip the insert and
		// registration, so reopening the screen does not add or register the same card again.
		if (!TextUtils.isEmpty(barcode) && !gymManager.isBarcodeAlreadyExist(barcode, selectedGym)) {

			if (!Preferences.isMembershipCardExist(getCurrentContext())) {
				Preferences.setIsMembershipCardExist(true, getCurrentContext());
			}

			insertToMemberShipTable(barcode, name.getText().toString());

			new BarcodeRegisterTask(getCurrentContext(), memNumber.getText().toString(), null).execute();
		}
	}

	/**
	 * When the table does not exist, nothing is stored locally, but the caller still starts the
	 * remote registration.
	 */
	private void insertToMemberShipTable(String barcode, String barcodeName) {
		if (gymManager.isMemberShipTableExist()) {
			gymManager.insertMembershipCard(selectedGym, barcode, null, barcodeName);
		}
	}

	private void createNameFieldInBarcodeTable() {
		if (!gymManager.isNameColumnExistInMemberShipTable()) {
			gymManager.createNameColumn();
		}
	}
	
	private void removeBarcode() {
		// The number is trimmed here, while registerBarcodeToServer inserts it untrimmed.
		gymManager.deleteMembershipCard(selectedGym, memNumber.getText().toString().trim());
        deleteBarcode(memNumber.getText().toString().trim());
    }
	
    private void deleteBarcode(String barcode) {
    	new BarcodeDeleteTask(getCurrentContext(), barcode).execute();
	}
}
