/*
 * Shows a chosen promotion as the first purchase step and starts checkout. onCreate reads the
 * promotion from the intent and puts its text into the title and its target into the buy label.
 * Buying opens an account login dialog when a purchase account is stored; a successful login goes
 * straight to the confirm screen with the stored card, while skipping login or having no account
 * leads to the card entry screen. The progress callbacks show, relabel and hide the progress
 * dialog.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.android.migym.View.MiGymBreadcrumbs;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.migym.tilton.R;
import com.stripe.android.model.Card;

public class PurchaseSelectPromoActivity extends PurchaseSelectProductActivity implements 
																            	  View.OnClickListener,
																				  AccountLoginDialog.AccountLoginListener,
																				  MiGymDialogFragment.DialogListener {
	
	public static final String EXTRA_PURCHASABLE_PROMO = "key_purchasable_promo"; // For intent extras
	private MiGymBreadcrumbs crumbs;
	private Promotion purchasePromotion;
	private TextView title, buyLabel;
	private MiGymButton buyButton, cancelButton;

	@Override
	public void activityInitialization() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		View v = getLayoutInflater().inflate(R.layout.activity_purchase_select_promotion, null, false);
		v.setBackgroundColor(Utilities.getPrimaryColor());
		mDrawerLayout.addView(v, 0);
		
		crumbs = (MiGymBreadcrumbs) findViewById(R.id.purchase_select_promotion_crumbs);
		
		// Step one of the four purchase steps; the card entry screen marks step 2.
		crumbs.setCurrentCrumb(1);
		crumbs.setNumberOfCrumbs(4);
		
		// The breadcrumb's parent gets the primary color as well as the inflated layout.
		View parent = (View) crumbs.getParent();
		parent.setBackgroundColor(Utilities.getPrimaryColor());
		
		title 		= (TextView) findViewById(R.id.purchase_select_promotion_title);
		buyLabel    = (TextView) findViewById(R.id.purchase_select_promotion_buy_label);
		buyButton 	= (MiGymButton) findViewById(R.id.purchase_select_promotion_buy_button);
		buyButton.setOnClickListener(this);
		title.setTextColor(appTextColor);
		buyLabel.setTextColor(appTextColor);
		
		cancelButton = (MiGymButton) findViewById(R.id.purchase_select_promotion_cancel_button);
		cancelButton.setOnClickListener(this);
		cancelButton.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		if (selectedGym != null && selectedGym.getShortName() != null) secondTitle = selectedGym.getName();
		setTitle();
		// setText needs this promotion to fill both labels, so it is read before setText runs.
		purchasePromotion = (Promotion) getIntent().getExtras().get(EXTRA_PURCHASABLE_PROMO);
		setText();
	}
	
	private void setText() {
		// {1} in the title string is replaced by the promotion's text.
		title.setText(getString(R.string.purchase_select_title).replace("{1}", purchasePromotion.getPromoText()));
		buyLabel.setText(purchasePromotion.getTarget());
	}
	
	private void buyPromo() {
		// Whether a purchase account is stored decides between login and card entry.
		if (Preferences.doesPurchaseAccountExist(getCurrentContext())) {
			showAccountLoginDialog();
		} else {
			goToPrepareCheckout();
		}
	}
	
	private void showAccountLoginDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(AccountLoginDialog.TAG);
		// Removing a dialog under the same tag keeps only one login dialog showing; the back stack
		// entry lets back dismiss it.
		if (prev != null) ft.remove(prev);
		ft.addToBackStack(null);
		AccountLoginDialog dialog = AccountLoginDialog.newInstance();
		dialog.setLoginListener(this);
		dialog.setDialogListener(this);
		dialog.show(ft, AccountLoginDialog.TAG);
	}
	
	private void goToPrepareCheckout() {
		// No account email is passed, so the card entry screen keeps the email field editable and
		// does not mark the card as stored.
		Intent i = new Intent(this, PurchasePrepareCheckoutActivity.class);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_OBJECT, purchasePromotion);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_TYPE, PurchaseType.Promotion);
		startActivityForResult(i, FINISH_REQUEST_CODE);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	private void goToConfirmCheckout(Card loggedInCard) {
		Intent i = new Intent(this, PurchaseConfirmCheckoutActivity.class);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_OBJECT, purchasePromotion);
		i.putExtra("key_purchase_card", loggedInCard);
		i.putExtra(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_TYPE, PurchaseType.Promotion);
		// The card came from a login, so it is always marked as previously stored.
		i.putExtra("key_previously_stored_card", true);
		startActivityForResult(i, FINISH_REQUEST_CODE);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	@Override
	public void refreshScreen() { }
	
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Adds the slide-right animation, the reverse of the slide-left used when opening the next
		// screen.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.purchase_select_promotion_buy_button:
			buyPromo();
			break;
		case R.id.purchase_select_promotion_cancel_button:
			onBackPressed();
			break;
		}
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
	public void onSuccessfulLogin(Card loggedInCard) {
		// A login that hands back a stored card skips card entry.
		goToConfirmCheckout(loggedInCard);
	}

	@Override
	public void onSkippedLogin() {
		// Skipping login falls back to entering a new card.
		goToPrepareCheckout();
	}
	
}
