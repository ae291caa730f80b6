/*
 * Lets the user enter a membership barcode and an optional name, then registers it and opens the
 * membership card list. onCreate sends users who already have cards straight to
 * MultipleBarcodeActivity unless the screen was opened with a "from" extra. On submit the code is
 * uppercased, checked for allowed characters and for duplicates. It is then registered either
 * through the barcode server task or through the gamification services. The shared static
 * GymConstants.key tells the observer callbacks whether a reply belongs to user registration or to
 * earning points. Every successful path ends in insertToMemberShipTable and toMultipleBarcodeView.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.MembershipCard;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.async.BarcodeRegisterTask;
import com.syterel.com.android.migym.service.BarcodeService;
import com.syterel.com.android.migym.service.RewardService;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BarcodeCreateActivity extends BaseSherlockActivity {

	private EditText barcodeText, barcodeName;
	/**
	 * barCode and name hold the last submitted values, which the asynchronous callbacks later
	 * insert into the membership table.
	 */
	private String barCode = "", alertMessage;
	private DialogUtils dialogUtils;
	private String name;
	private BarcodeService barcodeService;
	private RewardService rewardService;
	private BarCodeHandler barCodeHandler;
	/**
	 * Holds the "from" extra; when it is non-empty, the screen was opened from the card list,
	 * which changes both the redirect in onCreate and back-press handling.
	 */
	private String fromTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the extras before init, so fromTag is set before any code that depends on it runs.
		getExtras();
		super.init(this);

		// Ensure the membership card table has a name column
		createNameFieldInBarcodeTable();
		// Redirects only when the table exists, holds at least one card and no "from" extra was
		// passed; otherwise the entry form is shown.
		if (isMemberShipCardExist() && countCard() > 0
				&& TextUtils.isEmpty(fromTag)) {
			Intent i = new Intent(this, MultipleBarcodeActivity.class);
			startActivity(i);
			finish();
		} else {
			requestMembershipCard();
		}

	}

	private void getExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fromTag = bundle.getString("from");
		} else {
			fromTag = "";
		}
	}

	private void createNameFieldInBarcodeTable() {
		if (!gymManager.isNameColumnExistInMemberShipTable()) {
			gymManager.createNameColumn();
		}
	}

	/**
	 * Builds the entry form and hooks the submit button up to submitBtnClick.
	 */
	private void requestMembershipCard() {
		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName()
					+ " "
					+ getResources().getString(
							R.string.title_activity_bar_code_activity);
		} else {
			secondTitle = getResources().getString(
					R.string.title_activity_bar_code_activity);
		}
		this.setTitle();
		gymManager.setRunningActivity(this);
		View view = getLayoutInflater().inflate(
				R.layout.activity_bar_code_activity, mDrawerLayout, false);

		// The content view is tagged with id 1 and any earlier one is removed, so calling this
		// again replaces the form instead of stacking a second copy.
		View temp = findViewById(1);
		if (temp != null) {
			mDrawerLayout.removeView(temp);
		}
		view.setId(1);
		mDrawerLayout.addView(view, 0);
		view.findViewById(R.id.barcode_top_layout).setBackgroundColor(
				Utilities.getBackgroundColor());
		gymConfig = GymConfig.getInstance();

		barcodeText = (EditText) findViewById(R.id.bar_code_text);
		barcodeName = (EditText) findViewById(R.id.bar_code_text_name);

		Utilities.setCustomBorder(barcodeText);
		Utilities.setCustomBorder(barcodeName);
		// Both fields request capitalised input, which matches the uppercasing done in
		// submitBtnClick.
		barcodeText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		barcodeName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		dialogUtils = new DialogUtils(getCurrentContext());

		((TextView) findViewById(R.id.instructions)).setTextColor(appTextColor);
		MiGymButton submitBtn = (MiGymButton) findViewById(R.id.add_bar_code_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitBtnClick();
			}

		});

	}

	@Override
	public void onStart() {
		super.onStart();
		gymConfig = GymConfig.getInstance();
		String flurryKey = gymConfig.getFlurry_product_key();

		if (flurryKey != null && !TextUtils.isEmpty(flurryKey)) {
			// ...start Flurry Agent
			FlurryAgent.onStartSession(this, flurryKey);
			FlurryAgent.onPageView();
			flurryForBarcode();

		}

	}

	/**
	 * Sends the "Card Exists" parameter as Yes or No, based on whether the membership table exists
	 * rather than on how many cards it holds.
	 */
	private void flurryForBarcode() {
		Map<String, String> articleParams = new HashMap<String, String>();
		if (isMemberShipCardExist())
			articleParams.put("Card Exists", "Yes");
		else
			articleParams.put("Card Exists", "No");
		FlurryAgent.logEvent("View membership card screen", articleParams);

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * An empty code or one with disallowed characters shows the invalid-barcode alert; a duplicate
	 * is reported by isBarcodeAlreadyExist itself, so nothing more happens here.
	 */
	private void submitBtnClick() {
		barCode = barcodeText.getText().toString()
				.toUpperCase(Locale.getDefault());
		name = barcodeName.getText().toString();
		if (!TextUtils.isEmpty(barCode) && checkBarcodeIsAlpha(barCode)) {
			if (!isBarcodeAlreadyExist(barCode)) {
				FlurryAgent.logEvent(getResources().getString(
						R.string.bar_code_hint));
				// To differentiate between registration and earn points
				GymConstants.key = GymConstants.REGISTER_USER;
				Utilities.hideKeyboardIfVisible(getCurrentContext(), barcodeText);
				if (gymConfig.isGamification_enabled())
					startGamification();
				else
					registerBarcodeToServer(barCode);
			}
		} else {
			alertMessage = getResources().getString(R.string.barcode_valid_no);
			dialogUtils.createOkAlert(alertMessage, "");
		}
	}

	/**
	 * Gyms whose cloud directory equals GymConstants.CAC use their own character rule, isAlphaCAC;
	 * all others use isAlpha.
	 */
	private boolean checkBarcodeIsAlpha(String barCode) {
		String chainDirectory = gymConfig.getCloud_db_directory();
		if (chainDirectory.equalsIgnoreCase(GymConstants.CAC)) {
			return Utilities.isAlphaCAC(barCode);
		} else {
			return Utilities.isAlpha(barCode);
		}
	}

	/**
	 * Inserts only when the membership table exists, so callers still navigate even if nothing was
	 * stored.
	 */
	private void insertToMemberShipTable(String barCode, String name) {
		if (isMemberShipCardExist())
			gymManager.insertMembershipCard(selectedGym, barCode, null, name);
	}

	/**
	 * With validation on, the task runs only when online and the result is handled by
	 * doAfterBarcodeRegisterTask. With validation off, the card is saved and the screen changes
	 * first, and the task then runs with no callback.
	 */
	private void registerBarcodeToServer(final String barCode) {

		if (gymConfig.isValidate_barcode()) {
			if (Utilities.internetOn(getCurrentContext())) {
				BarcodeRegisterTask barcodeRegisterTask = new BarcodeRegisterTask(
						getCurrentContext(), barCode, new BarcodeRegisterHandler(
								barCode));
				barcodeRegisterTask.execute();
			}
		} else {
			goToBarcodeViewAndInsert(barCode);
			BarcodeRegisterTask barcodeRegisterTask = new BarcodeRegisterTask(
					getCurrentContext(), barCode, null);
			barcodeRegisterTask.execute();
		}

	}

	/**
	 * Status 200 marks that a card exists and saves it; 409 shows the "already exists" dialog; any
	 * other status does nothing.
	 */
	private void doAfterBarcodeRegisterTask(int statusCode, String barCode) {

		if (gymConfig.isValidate_barcode()) {
			switch (statusCode) {
			case 200:

				if (!Preferences.isMembershipCardExist(this
						.getCurrentContext())) {
					Preferences.setIsMembershipCardExist(
							true, this.getCurrentContext());
				}
				goToBarcodeViewAndInsert(barCode);
				break;
			case 409:
				showAlertDialog(R.string.barcode_dialog_create_error_title,
						R.string.barcode_exist, null, null);
				break;

			}
		} else {
			goToBarcodeViewAndInsert(barCode);
		}
	}

	private void goToBarcodeViewAndInsert(String barCode) {
		insertToMemberShipTable(barCode, name);
		toMultipleBarcodeView();
	}

	private Boolean isMemberShipCardExist() {

		return gymManager.isMemberShipTableExist();

	}

	private void toMultipleBarcodeView() {
		startActivity(new Intent(this, MultipleBarcodeActivity.class));
		finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	/**
	 * Nothing happens offline. A first run, or a user not yet flagged as registered, goes through
	 * BarcodeService, whose reply reaches BarCodeHandler. Otherwise the normal server registration
	 * is used.
	 */
	private void startGamification() {
		if (Utilities.internetOn(getCurrentContext())) {
			if (Preferences.isFirstTime(getCurrentContext())
					|| !Preferences.isBarcode(getCurrentContext())) {
				barcodeService.registerUserWithBarcode(barCode.toString()
						.trim(), getCurrentContext());
			} else {

				registerBarcodeToServer(barCode);
			}
		}
	}

	private int countCard() {
		return gymManager.countOfMembershipCards();
	}

	/**
	 * Without a "from" tag it returns true; otherwise it opens the card list itself and returns
	 * false.
	 */
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		boolean shouldGoHome = true;
		if (fromTag == null || TextUtils.isEmpty(fromTag)) {
			shouldGoHome = true;
		} else {
			shouldGoHome = false;
			onBackKeyPressed();
		}
		return shouldGoHome;
	}

	private void onBackKeyPressed() {
		Intent barcodeIntent = new Intent(this, MultipleBarcodeActivity.class);
		startActivity(barcodeIntent);
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * Calling deleteObservers before addObserver leaves barCodeHandler as the only observer on
	 * each service, so a reply is never handled twice.
	 */
	@Override
	public void activityInitialization() {
		barCodeHandler = new BarCodeHandler();
		barcodeService = new BarcodeService(getCurrentContext());
		rewardService = new RewardService(getCurrentContext());
		if (rewardService.countObservers() > 0) {
			rewardService.deleteObservers();
		}
		rewardService.addObserver(barCodeHandler);
		if (barcodeService.countObservers() > 0) {
			barcodeService.deleteObservers();
		}
		barcodeService.addObserver(barCodeHandler);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

	}

	@Override
	public void refreshScreen() {
	}

	/**
	 * Loads the gym's saved cards and compares membership numbers exactly; on a match it shows the
	 * "already exists" dialog itself before returning true.
	 */
	private boolean isBarcodeAlreadyExist(String code) {
		boolean isExist = false;
		if (isMemberShipCardExist()) {
			List<String> membershipCardList = new ArrayList<String>();
			List<MembershipCard> membershipCards = new ArrayList<MembershipCard>();
			gymManager.loadMembershipCardForGym(selectedGym);
			for (MembershipCard membershipCard : selectedGym
					.getMembershipCards()) {
				membershipCardList.add(membershipCard.getMembershipNumber());
			}
			if (membershipCardList.contains(code)) {
				isExist = true;
				showAlertDialog(R.string.barcode_dialog_create_error_title,
						R.string.barcode_exist, null, null);
			}

		}
		return isExist;
	}

	class BarcodeRegisterHandler implements BarcodeRegisterTask.BarcodeServerCallback {
		private String barcode;

		public BarcodeRegisterHandler(String barcode) {
			this.barcode = barcode;
		}

		@Override
		public void onResponse(int statusCode, String response) {
			doAfterBarcodeRegisterTask(statusCode, barcode);

		}
	}

	/*-----------GAMIFICATION-------------*/
	class BarCodeHandler implements Observer {
		/**
		 * In the earn-points phase the reply data is ignored and 0 is passed on; in every other
		 * phase data must be an Integer point count.
		 */
		@Override
		public void update(Observable observable, Object data) {
			if (GymConstants.key.toString().trim().equalsIgnoreCase(GymConstants.EARN_POINTS)) {
				serverResponse(0);
			} else {
				Integer points = ((Integer) data);
				serverResponse(points);
			}
		}
	}

	/**
	 * Example: registration returns 0 points, so the key becomes EARN_POINTS and earnPoints runs.
	 * That reply comes back through BarCodeHandler as serverResponse(0), reaches the EARN_POINTS
	 * branch and saves the card. A non-zero registration result saves the card at once.
	 */
	private void serverResponse(int points) {

		if (GymConstants.key.toString().trim().equalsIgnoreCase(GymConstants.REGISTER_USER)) {
			Preferences.setIsBarcode(true, getCurrentContext());
			if (points == 0) {
				GymConstants.key = "";
				GymConstants.key = GymConstants.EARN_POINTS;
				earnPoints();
			} else {
				insertToMemberShipTable(barCode, name);
				toMultipleBarcodeView();
			}
		} else if (GymConstants.key.toString().trim().equalsIgnoreCase(GymConstants.EARN_POINTS)) {
			insertToMemberShipTable(barCode, name);
			toMultipleBarcodeView();
		}
	}

	private void earnPoints() {
		rewardService.earnPoints(this, "");
	}
	/*-------------------------------------------*/

}
