/*
 * Shows each membership card of the selected gym as a barcode in a swipeable pager, and lets the
 * user add a card, remove the visible one or check in. activityInitialization loads the cards into
 * two lists aligned by index, one of upper-cased numbers and one of names. It then encodes each
 * number as a bitmap and builds one fragment per card. The page listener keeps the shown name, the
 * page counter and currentBarcodeId in step with the visible page. Removing a card deletes it
 * through the gym manager, reloads the lists, and then restarts this activity with its stored
 * intent or, when no card is left, opens the card creation screen.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.MembershipCard;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.adapters.MultipleBarcodePagerAdapter;
import com.syterel.com.android.migym.async.BarcodeDeleteTask;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultipleBarcodeActivity extends BaseSherlockActivity {
	
	private ViewPager multipleBarcodePager;
	private MultipleBarcodePagerAdapter multipleBarcodePagerAdapter; 
	private List<String> barcodeIds;
	private List<String> barcodeNames;
	private List<Fragment> barcodeFragments;
	/**
	 * Kept static, like context, so refreshView can restart this activity with the same intent;
	 * both are set in activityInitialization and cleared after a restart.
	 */
	private static Intent intent;
	private static Activity context;
	/**
	 * Height, and width below, are passed to encodeAsBitmap, so every card image is requested at
	 * 600 by 300.
	 */
	private int BARCODE_HEIGHT = 300;
	private int BARCODE_WIDTH = 600;
	private static final String TAG = MultipleBarcodeActivity.class.getSimpleName();
	private MiGymButton removeCardButton;
	private MiGymButton addCardButton;
	private MiGymButton checkInButton;
	private SocializeImplementation socialize;
	/**
	 * Number of the card on the visible page, which the remove confirmation deletes; it is null
	 * until initViewPager fills the pager.
	 */
	private static String currentBarcodeId; 
	private TextView checkInInstructions;
	private TextView barcodeName;
	private TextView maxPage;
	private TextView currentPage;
	private DialogUtils dialogUtils;
	/**
	 * Kept so dismissDialog can close the remove confirmation from its button handler.
	 */
	private static AlertDialog alertDialog;
	/**
	 * Card count at which the add button is hidden.
	 */
	private int MAX_NO_BARCODE = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		
		///////Sets the Title Bar. Needed for every screen two lines followed ///////
		if((selectedGym != null)&&( selectedGym.getShortName() != null)){
			// Puts the gym's short name before the screen title when it is known, so a short name
			// X gives "X " followed by the title.
			secondTitle = "" + selectedGym.getShortName() + " " + getResources().getString(R.string.title_activity_bar_code_activity);
		}else{
			secondTitle = "" + getResources().getString(R.string.title_activity_bar_code_activity);
		}
		setTitle();
	}
	@Override
	public void activityInitialization() {
		// Inflated without attaching and then added at index 0, so it becomes the drawer layout's
		// first child, ahead of the views already in it.
		View v = getLayoutInflater().inflate(R.layout.activity_multiple_barcode_activity, mDrawerLayout, false);
		mDrawerLayout.addView(v, 0);
		///////End Drawer//////////////////////////////////////////////////////////////////////////////////////////////////////
		
		intent = getIntent();
		context = this;
        gymManager.setRunningActivity(context); //remembering the last activity
		v.findViewById(R.id.multple_barcode_top_layout).setBackgroundColor(Utilities.getBackgroundColor());
		removeCardButton = (MiGymButton) findViewById(R.id.remove_multiple_bar_code);
		checkInButton = (MiGymButton) findViewById(R.id.check_in_multiple_button);
		addCardButton = (MiGymButton) findViewById(R.id.add_multiple_bar_code);
		multipleBarcodePager = (ViewPager) findViewById(R.id.barcode_viewpager);
		barcodeFragments = new ArrayList<Fragment>();
		barcodeName = (TextView) findViewById(R.id.barcode_text_name);
		maxPage = (TextView) findViewById(R.id.maxPageNumber_barcode);
		currentPage = (TextView) findViewById(R.id.currentPageNumber_barcode);
		socialize = new SocializeImplementation(getCurrentContext(), "");
		dialogUtils = new DialogUtils(getCurrentContext());
		barcodeName.setTextColor(appTextColor);
        maxPage.setTextColor(appTextColor);
        currentPage.setTextColor(appTextColor);
        ((TextView) findViewById(R.id.scan_instructions)).setTextColor(appTextColor);
        ((TextView) findViewById(R.id.barcode_text_name)).setTextColor(appTextColor);
		checkInInstructions = (TextView) findViewById(R.id.scan_instructions);
		checkInInstructions.setText(gymManager.getSelectedGym().getCheckInInstructions());
		// checkMembershipCard must run before createBarcodeFromBarcodeIds, which reads the
		// barcodeIds and barcodeNames lists it builds.
		checkMembershipCard(selectedGym);
		setUpListener();
		createBarcodeFromBarcodeIds();
		// Compares the gym manager's count, not the deduplicated barcodeIds size, so the add
		// button is hidden only when that count is exactly 10.
		if (countOfCard() == MAX_NO_BARCODE) {
			addCardButton.setVisibility(View.GONE);
			
		}
	}
	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}
	@Override
	public void refreshScreen() {}
	
	/**
	 * Encodes each card number as a bitmap in the gym's configured format. A number that fails to
	 * encode is logged and gets no image, so the image list lines up with barcodeIds; any other
	 * failure, including an empty card list, is logged and leaves the pager unset with no card to
	 * remove.
	 */
	private void createBarcodeFromBarcodeIds(){
		currentBarcodeId = null;
		try {
			// The format name comes from the gym config and is mapped to a ZXing format once, for
			// all cards.
			String format = gymConfig.getBarcode_type().toString();
			BarcodeFormat barcodeFormat = Utilities.getBarcodeFormat(format);
			List<Bitmap> barcodeImages = new ArrayList<Bitmap>();
			for (int i = 0; i < barcodeIds.size(); i++) {
				try {
					Bitmap bitmap = Utilities.encodeAsBitmap(barcodeIds.get(i),
							barcodeFormat, BARCODE_WIDTH, BARCODE_HEIGHT);
					barcodeImages.add(bitmap);
				} catch (WriterException e) {
					barcodeImages.add(null);
					Crashlytics.log(Log.ERROR,"WriterException MultipleBarcodeActivity createBarcodeFromBarcodeIds",e.getMessage());
				}
			}
			initViewPager(barcodeImages);
		} catch (Exception e) {
			Crashlytics.log(Log.ERROR,"Exception MultipleBarcodeActivity createBarcodeFromBarcodeIds",e.getMessage());
		}
	}
	
	private void setUpListener() {
		removeCardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createRemoveBarcodeAlert();
			}
		});
		
		addCardButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toBarcodeView(TAG);
			}
		});
		
		checkInButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Check-in opens the sharing alert with the gym's configured share message.
				socialize.creatingSocializeAlertView(gymConfig.getShareMessage());
				
			}
		});
	}
	
	/**
	 * Opens the card creation screen and finishes this one. The tag goes in the "from" extra: TAG
	 * when adding a card, and an empty string after the last card is removed.
	 */
	private void toBarcodeView(String tag)
	{
		Intent intent = new Intent(this,BarcodeCreateActivity.class);
		intent.putExtra("from", tag);
		startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	/**
	 * Expects barcodeImages and barcodeIds to line up by index; a card without a bitmap shows no
	 * image.
	 */
	private void initViewPager(List<Bitmap> barcodeImages) {
		for (int i = 0; i < barcodeIds.size(); i++) {
			barcodeFragments.add(new MultipleBarcodeFragment(barcodeImages.get(i),barcodeIds.get(i)));
		}
		
		maxPage.setText("" + barcodeIds.size()); //updating the new UI		
		// Starts on the first card, so a remove before any swipe targets index 0.
		currentBarcodeId = barcodeIds.get(0);
		barcodeName.setText(barcodeNames.get(0));  
		currentPage.setText("" + 1);

		multipleBarcodePagerAdapter = new MultipleBarcodePagerAdapter(getSupportFragmentManager(), barcodeFragments);
		multipleBarcodePager.setAdapter(multipleBarcodePagerAdapter);
		multipleBarcodePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Pages are zero-based but shown from 1, so position 2 shows page 3 and selects
				// barcodeIds.get(2).
				currentPage.setText("" + (position + 1));
				currentBarcodeId = barcodeIds.get(position);
				barcodeName.setText(barcodeNames.get(position));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	/**
	 * Rebuilds barcodeIds and barcodeNames from the gym's cards. Numbers are upper-cased with the
	 * default locale and a repeat is skipped, so cards "ab12" and "AB12" give one entry that keeps
	 * the first card's name. With no cards, both lists stay empty.
	 */
	private void checkMembershipCard(Gym gym) {
		barcodeIds = new ArrayList<String>();
		barcodeNames = new ArrayList<String>();
		List<MembershipCard> membershipCards = new ArrayList<MembershipCard>();
        gymManager.loadMembershipCardForGym(gym);
        membershipCards = gym.getMembershipCards();
        // Only logged; the lists below are built from the gym's own card list.
        int count = gymManager.countOfMembershipCards();
        Log.d("membership card", "num of cards: " + count );
        if(membershipCards != null && membershipCards.size() > 0) {
        	for (int i=0; i<membershipCards.size();++i) {
                	MembershipCard card = membershipCards.get(i);
                	String membershipNumber = card.getMembershipNumber().toString().toUpperCase(Locale.getDefault());
                if(!barcodeIds.contains(membershipNumber)) {
                	barcodeIds.add(membershipNumber);
                	barcodeNames.add(card.getBarcodeName());
                }
            }
        }
        
	}
	
	private void createRemoveBarcodeAlert() {
		// Html.fromHtml turns markup in the string resource into styled text; String.valueOf below
		// keeps only its plain characters.
		Spanned message = Html.fromHtml("" + getResources().getString(R.string.barcode_remove));
		if(dialogUtils != null && message != null){
			alertDialog = dialogUtils.createAlert("  " + getResources().getString(R.string.barcode_are_you_sure),String.valueOf(message));
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog is closed first, then the visible card is deleted through the
						// gym manager, and only then is the screen reloaded.
						dismissDialog();
						gymManager.deleteMembershipCard(selectedGym, currentBarcodeId);
						deleteBarcode(currentBarcodeId);
					}
				});
			}
		
	}
		
	private void dismissDialog() {
			if ((alertDialog != null) && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
	
	private int countOfCard(){
		return gymManager.countOfMembershipCards();
	}
	
	/**
	 * Called after the manager deletion. Any card left restarts the activity, and none left opens
	 * the creation screen with an empty tag.
	 */
	private void checkMemberShipCardAfterDelete(){
		checkMembershipCard(selectedGym);
		if (barcodeIds.size() > 0) {
			refreshView();
		}else{
			toBarcodeView("");
		}
	}
	
	/**
	 * The lists are reloaded and the screen restarted or left before the BarcodeDeleteTask for the
	 * same number is started.
	 */
	private void deleteBarcode(String barcodeId){
		checkMemberShipCardAfterDelete();
		new BarcodeDeleteTask(getCurrentContext(), barcodeId).execute();
	}

	/**
	 * Restarts this activity with its original intent to redraw the pager. Clearing the static
	 * fields makes later calls do nothing until activityInitialization sets them again.
	 */
	private void refreshView(){
		if (context != null && intent != null) {
			context.startActivity(intent);
			context.finish();
			// Passing 0 for both animations makes the restart show no transition.
			context.overridePendingTransition(0, 0);
			context = null;
			intent = null;
		}
	}
}
