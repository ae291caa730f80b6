package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.stripe.android.model.Card;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.android.migym.View.MiGymBreadcrumbs;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.migym.tilton.R;

/**
 * First step of buying a MiGym day pass at a gym: shows the gym and the discounted price, then
 * goes through the account login (when an account is stored) or straight to card entry.
 */
public class PurchaseSelectTravelPassActivity extends PurchaseSelectProductActivity implements View.OnClickListener,
		AccountLoginDialog.AccountLoginListener, MiGymDialogFragment.DialogListener {

	public static final String EXTRA_PURCHASABLE_PASS_GYM = "key_purchasable_pass_gym";
	private Gym passGym;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		passGym = (Gym) getIntent().getSerializableExtra(EXTRA_PURCHASABLE_PASS_GYM);
		super.init(this);
		secondTitle = passGym.getName();
		setTitle();
	}

	@Override
	public void activityInitialization() {
		View v = getLayoutInflater().inflate(R.layout.activity_purchase_select_promotion, mDrawerLayout, false);
		v.setBackgroundColor(Utilities.getPrimaryColor());
		mDrawerLayout.addView(v, 0);
		MiGymBreadcrumbs crumbs = (MiGymBreadcrumbs) v.findViewById(R.id.purchase_select_promotion_crumbs);
		crumbs.setCurrentCrumb(1);
		crumbs.setNumberOfCrumbs(4);
		TextView title = (TextView) v.findViewById(R.id.purchase_select_promotion_title);
		TextView buyLabel = (TextView) v.findViewById(R.id.purchase_select_promotion_buy_label);
		title.setText(getString(R.string.purchase_select_pass_title).replace("{1}", passGym.getName()));
		buyLabel.setText(Utilities.currencyStringFromDecimal(passGym.getDiscountedPassRate()));
		title.setTextColor(appTextColor);
		buyLabel.setTextColor(appTextColor);
		MiGymButton buyButton = (MiGymButton) v.findViewById(R.id.purchase_select_promotion_buy_button);
		buyButton.setOnClickListener(this);
		MiGymButton cancelButton = (MiGymButton) v.findViewById(R.id.purchase_select_promotion_cancel_button);
		cancelButton.setOnClickListener(this);
		cancelButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.purchase_select_promotion_buy_button) {
			if (Preferences.doesPurchaseAccountExist(getCurrentContext())) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment previous = getSupportFragmentManager().findFragmentByTag(AccountLoginDialog.TAG);
				if (previous != null) {
					ft.remove(previous);
				}
				ft.addToBackStack(null);
				AccountLoginDialog dialog = AccountLoginDialog.newInstance();
				dialog.setLoginListener(this);
				dialog.setDialogListener(this);
				dialog.show(ft, AccountLoginDialog.TAG);
			} else {
				onSkippedLogin();
			}
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onSuccessfulLogin(Card loggedInCard) {
		Intent i = new Intent(this, PurchaseConfirmCheckoutActivity.class);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_OBJECT, passGym);
		i.putExtra("key_purchase_card", loggedInCard);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_TYPE, PurchaseType.TravelPass);
		i.putExtra("key_previously_stored_card", true);
		startActivityForResult(i, FINISH_REQUEST_CODE);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void onSkippedLogin() {
		Intent i = new Intent(this, PurchasePrepareCheckoutActivity.class);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_OBJECT, passGym);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_TYPE, PurchaseType.TravelPass);
		startActivityForResult(i, FINISH_REQUEST_CODE);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void showProgress() {
		progressDialog.show();
	}

	@Override
	public void showProgressForMessage(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	public void hideProgress() {
		progressDialog.hide();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return false;
	}
}
