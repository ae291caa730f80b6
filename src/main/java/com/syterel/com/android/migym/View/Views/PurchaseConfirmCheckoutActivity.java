/*
 * onCreate reads the order, its type, the card and a stored-card flag from the launching intent
 * before calling init, because activityInitialization needs them to fill the review. A tap on
 * confirm calls pay, which shows a non-cancellable progress dialog and posts the purchase. A
 * response saves a Transaction locally and hands over to the receipt screen. A network error shows
 * an alert and leaves this screen open. The cancel button acts as Back, which here never goes
 * home.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.android.volley.VolleyError;
import com.stripe.android.model.Card;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.TransactionManager;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.MiGymPurchaseReceipt;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.Data.Info.PurchaseState;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.android.migym.Data.Info.Transaction;
import com.syterel.com.android.migym.View.MiGymBreadcrumbs;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.service.PurchaseService;
import com.syterel.com.migym.tilton.R;

import java.io.Serializable;

/**
 * Third purchase step: reviews the order and the card, pays through PurchaseService, keeps the
 * transaction and opens the receipt. It returns result 9 with didCompletePurchase to the earlier
 * steps, true unless the payment failed (a failed one can be tried again from here).
 */
public class PurchaseConfirmCheckoutActivity extends BaseSherlockActivity implements View.OnClickListener {

	/**
	 * Passed to setResult as the result code, so the earlier step must compare the result code,
	 * not a request code, with 9.
	 */
	private static final int FINISH_REQUEST_CODE = 9;
	private Serializable purchaseObject;
	private PurchaseType purchaseType;
	private Card card;
	private boolean previouslyStoredCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras under the prepare step's keys, plus the card and
		// the stored-card flag.
		purchaseObject = (Serializable) extras.get(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_OBJECT);
		purchaseType = (PurchaseType) extras.get(PurchasePrepareCheckoutActivity.EXTRA_PURCHASE_TYPE);
		card = (Card) extras.get("key_purchase_card");
		previouslyStoredCard = extras.getBoolean("key_previously_stored_card", false);
		// Comes after the extras are read, since init calls activityInitialization, which uses
		// purchaseObject and card.
		super.init(this);
		secondTitle = getString(R.string.purchase_confirm_title);
		// Unlike setTitle, this leaves the drawer indicator unchanged.
		setTitleWithoutClick();
	}

	@Override
	public void activityInitialization() {
		View v = getLayoutInflater().inflate(R.layout.activity_purchase_confirm_checkout, mDrawerLayout, false);
		v.setBackgroundColor(Utilities.getPrimaryColor());
		// Index 0 keeps the content beneath the drawer inside the DrawerLayout.
		mDrawerLayout.addView(v, 0);
		MiGymBreadcrumbs crumbs = (MiGymBreadcrumbs) v.findViewById(R.id.purchase_confirm_checkout_crumbs);
		crumbs.setNumberOfCrumbs(4);
		// Counted from 0, step 3 of 4 fills all four dots.
		crumbs.setCurrentCrumb(3);
		TextView product = (TextView) v.findViewById(R.id.purchase_confirm_checkout_product);
		TextView cost = (TextView) v.findViewById(R.id.purchase_confirm_checkout_cost);
		TextView cardText = (TextView) v.findViewById(R.id.purchase_confirm_checkout_card);
		TextView email = (TextView) v.findViewById(R.id.purchase_confirm_checkout_email);
		// purchaseObject must be a Promotion or a Gym; anything that is not a Promotion is cast to
		// Gym.
		if (purchaseObject instanceof Promotion) {
			product.setText(((Promotion) purchaseObject).getPromoText());
			cost.setText(((Promotion) purchaseObject).getTarget());
		} else {
			Gym gym = (Gym) purchaseObject;
			// The "{1}" placeholder in the string resource is replaced by the gym's name.
			product.setText(getString(R.string.purchase_select_pass_title).replace("{1}", gym.getName()));
			cost.setText(Utilities.currencyStringFromDecimal(gym.getDiscountedPassRate()));
		}
		// Only the card's last four digits are shown.
		cardText.setText(getString(R.string.purchase_confirm_card).replace("{1}", String.valueOf(card.getLast4())));
		email.setText(card.getEmail());
		for (TextView text : new TextView[] { product, cost, cardText, email }) {
			text.setTextColor(appTextColor);
		}
		MiGymButton confirm = (MiGymButton) v.findViewById(R.id.purchase_confirm_checkout_confirm_button);
		confirm.setBackgroundAndTextColor(Utilities.brandColor(), Utilities.textColor());
		confirm.setOnClickListener(this);
		MiGymButton cancel = (MiGymButton) v.findViewById(R.id.purchase_confirm_checkout_cancel_button);
		cancel.setBackgroundAndTextColor(Utilities.getTertiaryColor(), Color.WHITE);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view, which here is the cancel button, acts as Back.
		if (v.getId() == R.id.purchase_confirm_checkout_confirm_button) {
			pay();
		} else {
			onBackPressed();
		}
	}

	private void pay() {
		setProgressDialogMessage(R.string.purchase_confirm_paying);
		progressDialog.show();
		// With no selected gym, a null id is sent.
		String gymResultId = selectedGym != null ? selectedGym.getGymResultId() : null;
		new PurchaseService(this, gymConfig.getCloud_db_directory()).postPurchase(purchaseType, purchaseObject, card,
				gymResultId, new PurchaseService.PurchaseStateResponse() {
					@Override
					public void onReceivedState(MiGymPurchaseReceipt receipt) {
						// Both callbacks dismiss the progress dialog before anything else.
						progressDialog.dismiss();
						// The transaction's id, type and state are copied from the receipt and
						// saved before the receipt screen opens.
						Transaction transaction = new Transaction();
						transaction.setTransactionId(receipt.getTransactionId());
						transaction.setType(receipt.getType());
						transaction.setState(receipt.getState());
						TransactionManager.saveTransaction(getCurrentContext(), transaction);
						showReceipt(receipt);
					}

					@Override
					public void onError(VolleyError error) {
						progressDialog.dismiss();
						// Both listeners are null, so OK only closes the alert and the member can
						// confirm again.
						showAlertDialog(R.string.dialog_purchase_network_title, R.string.dialog_purchase_network_message,
								null, null);
					}
				});
	}

	private void showReceipt(MiGymPurchaseReceipt receipt) {
		Intent i = new Intent(this, PurchaseCompletedCheckoutActivity.class);
		i.putExtra(PurchaseCompletedCheckoutActivity.EXTRA_PURCHASE_RECEIPT, receipt);
		// Tells the receipt screen which screen opened it.
		i.putExtra(PurchaseCompletedCheckoutActivity.EXTRA_PREVIOUS_ACTIVITY_CLASS_NAME, getClass().getName());
		i.putExtra(PurchaseCompletedCheckoutActivity.EXTRA_USED_ACCOUNT_FOR_PURCHASE, previouslyStoredCard);
		i.putExtra(PurchaseCompletedCheckoutActivity.EXTRA_PURCHASER_EMAIL, card.getEmail());
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		Intent result = new Intent();
		// false only for PurchaseState.Failed; every other state reports a completed purchase.
		result.putExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, receipt.getState() != PurchaseState.Failed);
		setResult(FINISH_REQUEST_CODE, result);
		// Finishing after the start means Back from the receipt does not return here.
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false shows no options menu on this step.
		return false;
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		// Back returns to the previous purchase step instead of going home.
		return false;
	}
}
