/*
 * Shows the outcome of a checkout for a promotion or travel pass, driven by a MiGymPurchaseReceipt
 * passed in the launching intent. onCreate reads the receipt and purchaser details from the
 * extras, builds the views through init, then fills the text, barcode and button visibility from
 * the receipt state and sets a result for the caller. Whenever the window gains focus, the stored
 * transaction is updated or deleted according to that state. The visible buttons open a help
 * alert, a social share prompt or an account creation dialog.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.TransactionManager;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.MiGymPurchaseReceipt;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.Data.Info.PurchaseState;
import com.syterel.com.android.migym.View.MiGymBreadcrumbs;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.tilton.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;

public class PurchaseCompletedCheckoutActivity extends BaseSherlockActivity implements View.OnClickListener, MiGymDialogFragment.DialogListener {
	
	/**
	 * Result extra set to true for every receipt state except Failed; it is absent on failure.
	 */
	public static final String RESULT_DID_COMPLETE_PURCHASE = "didCompletePurchase";
	public static final String EXTRA_PURCHASE_RECEIPT = "key_purchase_receipt";
	public static final String EXTRA_PREVIOUS_ACTIVITY_CLASS_NAME = "key_previous_activity";
	public static final String EXTRA_USED_ACCOUNT_FOR_PURCHASE = "usedAccountForPurchase";
	public static final String EXTRA_PURCHASER_EMAIL = "emailUsedForPurchase";
	
	/**
	 * Result code passed to setResult for every outcome, so callers tell success apart only
	 * through RESULT_DID_COMPLETE_PURCHASE.
	 */
	protected final int FINISH_REQUEST_CODE = 9;
	
	private MiGymBreadcrumbs crumbs;
	private MiGymButton friendsButton;
	private MiGymButton accountButton;
	private ImageView helpButton;
	/**
	 * Barcode bitmap size in pixels, 900 wide by 450 high, handed to encodeAsBitmap.
	 */
	private int BARCODE_HEIGHT = 450;
	private int BARCODE_WIDTH = 900;
	
	private TextView title;
	private TextView subTitle;
	private TextView smallTime;
	private TextView largeTime;
	private TextView disclaimer;
	private TextView validationCode;
	private ImageView barcode;
	private TextView promoText;
	
	private SocializeImplementation socializeAlert;
	private MiGymPurchaseReceipt purchaseReceipt;
	
	private String previousActivityClassName;
	
	/**
	 * True only when the purchase did not use an account and an email was supplied; on success it
	 * decides whether the account button is shown.
	 */
	private boolean allowAccountCreation;
	private String purchaserEmail;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getName();
		}
		
		setTitleWithoutClick();
		
		Bundle extras = getIntent().getExtras();
		
		// Requires extras that carry a receipt, since getExtras and later getState are
		// dereferenced directly.
		purchaseReceipt = (MiGymPurchaseReceipt) extras.get(EXTRA_PURCHASE_RECEIPT);
		previousActivityClassName = extras.getString(EXTRA_PREVIOUS_ACTIVITY_CLASS_NAME, "");
		purchaserEmail = extras.getString(EXTRA_PURCHASER_EMAIL, "");
		// For example, with no account used and a purchaser email given this is true; if an
		// account was used, or the email extra is missing or empty, it is false.
		allowAccountCreation = (!extras.getBoolean(EXTRA_USED_ACCOUNT_FOR_PURCHASE, false)) && (!TextUtils.isEmpty(purchaserEmail));
	
		// init runs before setPageUsingPurchaseState because that method writes to the views found
		// in activityInitialization.
		init(this);

		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getName();
		}
	
		// Needs both the views from init and allowAccountCreation to be set, because the success
		// path writes text and toggles the account button.
		setPageUsingPurchaseState(purchaseReceipt.getState());
		
		socializeAlert = new SocializeImplementation(getCurrentContext(), "");
		
		// The result is set at creation, so it applies however the activity later finishes.
		prepareOnResultIntent();
		
		addBackButton();
	}
	
	private void prepareOnResultIntent(){
		
		Intent resultIntent = new Intent();
		
		if(purchaseReceipt.getState() != PurchaseState.Failed)
			resultIntent.putExtra(RESULT_DID_COMPLETE_PURCHASE, true);

		setResult(FINISH_REQUEST_CODE, resultIntent);
	}
	
	/**
	 * Runs on each focus change but acts only when focus is gained, so it repeats whenever the
	 * window regains focus, for example after a dialog closes.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
	    Context context = getCurrentContext();
	    
	    if(purchaseReceipt != null && context != null && hasFocus){
	    	
	    	switch (purchaseReceipt.getState()) {
	    	
				// Processing and Success keep the stored transaction and write the current state;
				// Expired, Failed and Redeemed remove it.
				case Processing:
			    case Success:
			    	TransactionManager.updateTransaction(context, purchaseReceipt.getTransactionId(), purchaseReceipt.getState());
			    	break;
			    case Expired:
			    case Failed:
			    case Redeemed:
			    	TransactionManager.deleteTransaction(context, purchaseReceipt.getTransactionId());
			    	break;
				default:
					break;
			
	    	}
	    }
	}
	
	/**
	 * Only Success shows the redemption details; every other state goes through setViews, which
	 * hides the barcode and the buttons.
	 */
	private void setPageUsingPurchaseState(PurchaseState purchaseState){
		
		switch (purchaseState) {
			case Failed:
				setViews(getString(R.string.purchase_completed_checkout_title_failed), getString(R.string.purchase_completed_checkout_subtitle_failed));
				break;
			case Expired:
				setViews(getString(R.string.purchase_completed_checkout_title_expired), getString(R.string.purchase_completed_checkout_subtitle_expired));
				break;
			case Processing:
				setViews(getString(R.string.purchase_completed_checkout_title_processing), getString(R.string.purchase_completed_checkout_subtitle_processing));
				break;
		    case Success:
		    	setSuccessViews();
		    	break;
		    // Redeemed, like any unlisted state, reuses the failed title and subtitle.
		    case Redeemed:
				setViews(getString(R.string.purchase_completed_checkout_title_failed), getString(R.string.purchase_completed_checkout_subtitle_failed));
		    	break;
		    default:
				setViews(getString(R.string.purchase_completed_checkout_title_failed), getString(R.string.purchase_completed_checkout_subtitle_failed));
				break;
		}
	}
	
	@Override
	public void refreshScreen() {}

	/**
	 * Returns false only when the previous activity was PurchaseConfirmCheckoutActivity and the
	 * purchase failed; any other previous activity, or any other state, returns true.
	 */
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		
		boolean performedWholePurchaseFlow = false;
		
		if(previousActivityClassName.equals(PurchaseConfirmCheckoutActivity.class.getName()))
			performedWholePurchaseFlow = true;
			
		boolean hasFailedPurchase = performedWholePurchaseFlow && (purchaseReceipt.getState() == PurchaseState.Failed);
		
		return !hasFailedPurchase;
	}
	
	/**
	 * Back finishes with the slide-right animation instead of the default handling.
	 */
	public void onBackPressed() {
		
		onBackKeyPressed();
	}
	
	private void addBackButton() {
		
		// Replaces the drawer toggle with one using the back icon; opening or closing the drawer
		// swaps the action bar title and rebuilds the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, Utilities.backButton(), R.string.drawer_open, R.string.drawer_close) {
        	public void onDrawerClosed(View view) {
        		 getSupportActionBar().setTitle(mTitle);
        		 supportInvalidateOptionsMenu();
        	}

        	public void onDrawerOpened(View drawerView) {
        		getSupportActionBar().setTitle(mDrawerTitle);
        		supportInvalidateOptionsMenu();
        	}
		};

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			// The action bar home icon behaves exactly like the back key.
			case android.R.id.home:
				onBackKeyPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void onBackKeyPressed(){
		finish();
		// Must follow finish so the slide-right pair replaces the default exit transition.
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	public void activityInitialization() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		int layoutId = -1;
		
		// The layout depends on the receipt type; the fields looked up below must exist in both
		// layouts except the type-specific ones.
		switch (purchaseReceipt.getType()) {
			case Promotion:
				layoutId = R.layout.activity_purchase_completed_checkout_promo;
				break;
			case TravelPass:
				layoutId = R.layout.activity_purchase_completed_checkout_travelpass;
				break;
			default:
				break;
		}
        
        View activityView = getLayoutInflater().inflate(layoutId, null, false);
        activityView.setBackgroundColor(Utilities.getPrimaryColor());

        // Index 0 makes this the first child of the DrawerLayout, the position it treats as main
        // content; the lookups below work only after this add.
        mDrawerLayout.addView(activityView, 0);
        
		crumbs = (MiGymBreadcrumbs) findViewById(R.id.purchase_completed_checkout_crumbs);
		// Breadcrumbs show this page as the last of four checkout steps.
		crumbs.setNumberOfCrumbs(4);
		crumbs.setCurrentCrumb(4);
        
        friendsButton = (MiGymButton) findViewById(R.id.purchase_completed_checkout_friends_button);
        friendsButton.setOnClickListener(this);
        friendsButton.setBackgroundAndTextColor(Utilities.brandColor(), Utilities.textColor());

        accountButton = (MiGymButton) findViewById(R.id.purchase_completed_checkout_account_button);
        accountButton.setOnClickListener(this);
        accountButton.setBackgroundAndTextColor(Utilities.brandColor(), Utilities.textColor());

        helpButton = (ImageView) findViewById(R.id.purchase_completed_checkout_help_button);
        helpButton.setOnClickListener(this);
        
        title = (TextView) findViewById(R.id.purchase_completed_checkout_title);
        subTitle = (TextView) findViewById(R.id.purchase_completed_checkout_message);
        smallTime = (TextView) findViewById(R.id.purchase_completed_checkout_validitydate);
        disclaimer = (TextView) findViewById(R.id.purchase_completed_checkout_disclaimer);
        validationCode = (TextView) findViewById(R.id.purchase_completed_checkout_validationcode);
        title.setTextColor(appTextColor);
        subTitle.setTextColor(appTextColor);
        smallTime.setTextColor(appTextColor);
        disclaimer.setTextColor(appTextColor);
        validationCode.setTextColor(appTextColor);
        
        barcode = (ImageView) findViewById(R.id.purchase_completed_checkout_barcode);
        
        // promoText exists only for Promotion and largeTime only for TravelPass, so the other
        // stays null and setSpecificSuccessViews must branch on the same type.
        switch (purchaseReceipt.getType()) {
	        case Promotion:
	        	promoText = (TextView) findViewById(R.id.purchase_completed_checkout_purchasetext);
	            promoText.setTextColor(appTextColor);
	        	break;
	        case TravelPass:
	        	largeTime = (TextView) findViewById(R.id.purchase_completed_checkout_validitytime);
	        	largeTime.setTextColor(appTextColor);
	        	break;
	        default:
	        	break;
        }
	}
	
	/**
	 * Returning false keeps the options menu from being displayed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * Fills the title, message, type-specific times, code and barcode, then makes the detail views
	 * visible; the account button appears only when allowAccountCreation is true.
	 */
	private void setSuccessViews(){
		
		title.setText(getString(R.string.purchase_completed_checkout_title_success));
		subTitle.setText(purchaseReceipt.getMessage());
		
		setSpecificSuccessViews();
		
		// Shows the button label, a space, then the redemption code, which is also the barcode
		// content.
		validationCode.setText(getString(R.string.purchase_completed_checkout_validationcode_button) + " " + purchaseReceipt.getRedemptionCode());
		
		setBarcodeWithCode(purchaseReceipt.getRedemptionCode());
		
		barcode.setVisibility(View.VISIBLE);
		disclaimer.setVisibility(View.VISIBLE);
    	helpButton.setVisibility(View.VISIBLE);
    	friendsButton.setVisibility(View.VISIBLE);
    	
    	if(allowAccountCreation){
    		accountButton.setVisibility(View.VISIBLE);	
    	}
    	else{
    		accountButton.setVisibility(View.GONE);
    	}
	}
	
	private void setSpecificSuccessViews(){
		
		SimpleDateFormat timeFormatter;
		SimpleDateFormat dateFormatter;
		
		switch (purchaseReceipt.getType()) {
        	case Promotion:
        		// The pattern's leading space separates the validity label from the weekday,
        		// month, day and 12-hour time.
        		timeFormatter = new SimpleDateFormat(" EEEE, MMM dd h:mm a");
        		String validDate = getString(R.string.purchase_completed_checkout_validitydate) + timeFormatter.format(purchaseReceipt.getValidUntil().getTime());
        		smallTime.setText(validDate);
        	    promoText.setText(purchaseReceipt.getOptionalText());
        		break;
        	case TravelPass:
        		// A travel pass splits the expiry into a date in smallTime and a larger time of
        		// day in largeTime.
        		dateFormatter = new SimpleDateFormat("MMMM dd, yyyy");
        		timeFormatter = new SimpleDateFormat("h:mm a");
        		smallTime.setText(dateFormatter.format(purchaseReceipt.getValidUntil().getTime()));
            	largeTime.setText(timeFormatter.format(purchaseReceipt.getValidUntil().getTime()));
        		break;
        	default:
        		break;
        }
	}
	
	/**
	 * Used for every non-success state; it also hides the detail views.
	 */
	private void setViews(String titleString, String subTitleString){

		title.setText(titleString);
		subTitle.setText(subTitleString);
	
		hideViews();
	}
	
	private void hideViews(){
		
		barcode.setVisibility(View.GONE);
		disclaimer.setVisibility(View.GONE);
    	helpButton.setVisibility(View.GONE);
    	friendsButton.setVisibility(View.GONE);
    	// The account button is hidden here regardless of allowAccountCreation.
    	accountButton.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View view){
		
		// Dispatches by view id; only the three buttons registered in activityInitialization reach
		// a case.
		switch (view.getId()) {
			case R.id.purchase_completed_checkout_account_button:
				showCreateAccountDialog();
				break;
			case R.id.purchase_completed_checkout_help_button:
				showAlertDialog(R.string.purchase_completed_checkout_help_title, R.string.purchase_completed_checkout_help_message, null, null);
				break;
			case R.id.purchase_completed_checkout_friends_button:
				sharePurchaseOnSocialNetworks();
				break;
			default:
				break;
		}
	}
	
	private void sharePurchaseOnSocialNetworks(){
		
		String message = ""; 
		
		switch (purchaseReceipt.getType()) {
			case Promotion:
				// The purchase object must match the receipt type, Promotion for promotions and
				// Gym for travel passes, or the cast fails; {1} in the template is replaced with
				// its text or name.
				message = getString(R.string.dialog_purchase_social_promo).replace("{1}", ((Promotion)purchaseReceipt.getPurchaseObject()).getPromoText());
				break;
			case TravelPass:
				message = getString(R.string.dialog_purchase_social_pass).replace("{1}", ((Gym)purchaseReceipt.getPurchaseObject()).getName());
				break;
			default:
				break;
		}
		
		// Other receipt types keep the initial message.
		socializeAlert.creatingSocializeAlertView(message);
	}
	
	private void showCreateAccountDialog(){
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(AccountCreateDialog.TAG);
		
		// Removing any dialog already shown under the same tag keeps repeated taps from stacking
		// dialogs.
		if (prev != null) {
			ft.remove(prev);
		}
		
		// The back stack entry lets the back key dismiss the dialog before leaving the activity.
		ft.addToBackStack(null);
		
		AccountCreateDialog accountDialogFragment = AccountCreateDialog.newInstance(purchaserEmail);
		// This activity receives the dialog's callbacks through DialogListener.
		accountDialogFragment.setDialogListener(this);
		accountDialogFragment.show(ft, AccountCreateDialog.TAG);
	}
	
	private void setBarcodeWithCode(String validationCode){
	    
	    try {
	    	
	    	// The barcode symbology comes from the gym configuration's barcode type.
	    	BarcodeFormat barcodeFormat = Utilities.getBarcodeFormat(gymConfig.getBarcode_type().toString());
	    	
			Bitmap bitmap = Utilities.encodeAsBitmap(validationCode, barcodeFormat, BARCODE_WIDTH, BARCODE_HEIGHT);

			// A null bitmap or a WriterException leaves the ImageView without a new image; the
			// exception is only logged.
			if (bitmap != null) {
			    barcode.setImageBitmap(bitmap);
			}
			
		} catch (WriterException e) { 
			Log.e(PurchaseCompletedCheckoutActivity.class.getName(), e.toString());
		}
	}
	
	@Override
	public void showProgress(){
		// Uses the progressDialog shared from the base activity.
		progressDialog.show();
	}
	
	@Override
	public void showProgressForMessage(String progressDialogMessage){
		progressDialog.setMessage(progressDialogMessage);
		progressDialog.show();
	}
	
	@Override
	public void hideProgress(){
		// hide keeps the same dialog instance for later show calls.
		progressDialog.hide();
	}
}
