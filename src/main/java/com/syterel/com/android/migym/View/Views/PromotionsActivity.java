/*
 * Shows the selected gym's promotions as a swipeable image pager and, for the page on screen, a
 * target button and a share control. activityInitialization inflates the layout and binds the
 * views, then onCreate loads the promotions, builds one drawable per promotion and wires the pager
 * listeners. currentIndex is shared by the pager listeners, the target button, sharing and
 * purchase, and onPause and onResume keep it in private preferences. On creation a stored
 * promotion purchase is checked with the server, which may jump straight to the completed-purchase
 * screen. Flurry records pages viewed and actions taken.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.TransactionManager;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.MiGymPurchaseReceipt;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.Data.Info.PurchaseType;
import com.syterel.com.android.migym.Data.Info.Transaction;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.Utility.PagerContainer;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.android.migym.adapters.PromoViewPagerAdapter;
import com.syterel.com.android.migym.service.PurchaseService;
import com.syterel.com.android.migym.socialmedia.SocializeImplementation;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Promotion list and drawables are index-aligned, so pager position i always refers to
 * promotionsDatas.get(i).
 */
public class PromotionsActivity extends BaseSherlockActivity

{

	private ViewPager awesomePager;
	private PagerContainer pageContainer;
	private DrawerLayout mDrawerLayout;
	private TextView shareText, maxPage, currentPage;
	private MiGymButton promotionTargetButton;
	private ImageView shareButton;
	private List<Promotion> promotionsDatas;
	private String promotionUrl;
	/**
	 * Zero-based pager position of the page on screen; every target, share and purchase lookup
	 * indexes promotionsDatas with it.
	 */
	private int currentIndex = GymConstants.ZERO;
	/**
	 * One drawable per promotion in list order, rebuilt each time promotions are loaded and handed
	 * to the pager adapter.
	 */
	private List<BitmapDrawable> imageDrawables = null;
	private LinearLayout shareLayout;
	/**
	 * Records each pager position that has been selected; only its size is used, as the count of
	 * distinct pages viewed.
	 */
	private HashMap<Integer, Integer> viewedImagesMap;
	private int numOfPromos = GymConstants.ZERO;
	/**
	 * 1-based number of the last page selected, set in onPageSelected.
	 */
	private int maxIndex = GymConstants.ONE;
	/**
	 * Used both as the preferences file name and as the key inside it.
	 */
	private String CURRENT_INDEX = "currentIndex";
	private LinearLayout.LayoutParams buttonParams;
	private SocializeImplementation socializeAlert;
	/**
	 * Used both as the request code when opening the purchase screen and as the result code
	 * returned to this activity's caller.
	 */
	private final int FINISH_REQUEST_CODE = 9;



	/**
	 * Requires activityInitialization to have bound the views first, because initViews and
	 * loadPromotions write to currentPage, shareText and the target button.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		super.init(this);

		initViews();

		checkForExistingPurchase();

		socializeAlert = new SocializeImplementation(getCurrentContext(),"");
	}

	/**
	 * The map is created only after loadPromotions, so on the first load addPagerAdapter finds it
	 * null and skips its own entry. With no promotions, the share bar is hidden and a "no
	 * promotion" alert is shown instead.
	 */
	private void initViews()
	{
		gymManager.setRunningActivity(this);
		loadPromotions();
		viewedImagesMap = new HashMap<Integer, Integer>();
		if (promotionsDatas != null && GymConstants.ZERO != promotionsDatas.size())
		{
			String currentTarget = getCurrentTarget(currentIndex);
			if (currentTarget != null && GymConstants.ZERO != currentTarget.trim().length())
			{
				createButtonForPromotions(currentTarget);
			}
			else
			{
				promotionTargetButton.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			if (shareLayout != null)
				shareLayout.setVisibility(View.GONE);
			DialogUtils dialogUtils = new DialogUtils(getCurrentContext());
			dialogUtils.createOkAlert(getResources().getString(R.string.no_promotion_available),
					getResources().getString(R.string.sorry));
		}
		// Label changes to the refer wording only when the page has a usable social share URL.
		// With an empty list, isSocialShareUrlExist returns false and the share wording is used.
		if (isSocialShareUrlExist(currentIndex))
		{
			shareText.setText(getResources().getString(R.string.share_promotion_refer));
		}
		else
		{
			shareText.setText(getResources().getString(R.string.share_promotion_share));
		}

	}

	/**
	 * Creates the wrap-content params with 10px margins once; later calls reuse the same object.
	 */
	private void setButtonParams()
	{
		if (buttonParams == null)
		{
			buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(10, 10, 10, 10);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		String flurryKey = GymConfig.getInstance().getFlurry_product_key();
		// Without a configured Flurry key no session is started, and no events are logged here.
		if (flurryKey != null && !TextUtils.isEmpty(flurryKey))
		{
			FlurryAgent.onStartSession(this, flurryKey);
			FlurryAgent.logEvent("View promotions screen");
			FlurryAgent.onPageView();
		}
	}

	@Override
	protected void onStop()
	{
		Map<String, String> map = new HashMap<String, String>();

		// The map built here is not passed to Flurry; the viewed count is logged through
		// flurryForViewedPromotions below.
		if (maxIndex == numOfPromos)
		{
			map.put("promo viewed", "all");
		}
		else
		{
			for (int i = 0; i < maxIndex; i++)
			{
				map.put("promo viewed", i + " of " + numOfPromos);

			}
		}
		// Logged before the session is ended so the event falls inside the session.
		flurryForViewedPromotions();
		FlurryAgent.onEndSession(this);
		super.onStop();

	}

	/**
	 * Any exception is logged to Crashlytics and swallowed, leaving the screen with whatever was
	 * set before it was thrown.
	 */
	private void loadPromotions()
	{
		try {
			// Fills the gym's promotions before getPromotions reads them.
			gymManager.readPromotionsForGym(selectedGym);

			promotionsDatas = selectedGym.getPromotions();

			searchForPromotions_url();

			if (promotionsDatas != null && promotionsDatas.size() > GymConstants.ZERO)
			{
				currentPage.setText(GymConstants.ONE + "");
				numOfPromos = promotionsDatas.size();

			}
			else
			{
				// Hides the page counter and target button when there is nothing to page through.
				findViewById(R.id.currentPageNumber).setVisibility(View.GONE);
				findViewById(R.id.maxPageNumber).setVisibility(View.GONE);
				findViewById(R.id.ofPic).setVisibility(View.GONE);
				findViewById(R.id.promotion_target_button).setVisibility(View.GONE);

			}
		}
		catch(Exception e)
		{
			Crashlytics.log(Log.ERROR, " Exception PromotionsActivity loadPromotions",e.getMessage());
		}

	}

	/**
	 * searchForPromotions_Images first resets any saved index to 0, so the read at 211 yields 0.
	 * For example, a saved 3 from onPause becomes 0, and a newly created screen always starts on
	 * the first page.
	 */
	public void searchForPromotions_url()
	{
		pageContainer = (PagerContainer) findViewById(R.id.pagerContainer);
		promotionsDatas = selectedGym.getPromotions();
		imageDrawables = new ArrayList<BitmapDrawable>();
		imageDrawables.clear();
		try {

		searchForPromotions_Images(promotionsDatas);

		final SharedPreferences indexPrefs = getSharedPreferences(CURRENT_INDEX, Context.MODE_PRIVATE);
		if (indexPrefs.contains(CURRENT_INDEX))
		{
			currentIndex = indexPrefs.getInt(CURRENT_INDEX, GymConstants.ZERO);
		}
		addPagerAdapter();
		}
		catch(Exception e)
		{
			Crashlytics.log(Log.ERROR, " Exception PromotionsActivity searchForPromotions_url",e.getMessage());

		}

	}

	/**
	 * numOfPromos is overwritten with the drawable count. If building drawables stopped early,
	 * that count is lower than the promotion count.
	 */
	private void addPagerAdapter()
	{
		PromoViewPagerAdapter pagerAdapter = new PromoViewPagerAdapter(getCurrentContext(), imageDrawables);

		awesomePager = pageContainer.getViewPager();
		numOfPromos = imageDrawables.size();
		maxPage.setText(numOfPromos + "");
		// With the limit equal to the page count, every page stays attached, so swiping never
		// re-creates one.
		awesomePager.setOffscreenPageLimit(numOfPromos);
		awesomePager.setPadding(GymConstants.ZERO, GymConstants.ZERO, GymConstants.ZERO, GymConstants.ZERO);
		awesomePager.setClipChildren(false);
		awesomePager.setAdapter(pagerAdapter);
		currentPage.setText("" + GymConstants.ONE);
		if (viewedImagesMap != null)
			viewedImagesMap.put(GymConstants.ONE, GymConstants.ONE);
		awesomePager.setPageMargin(GymConstants.PROMOTION_PAGER_MARGIN);
		pagerListener();

	}

	/**
	 * The touch listener returns false so the pager still handles the swipe after the button is
	 * refreshed.
	 */
	private void pagerListener()
	{
		awesomePager.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Reads currentIndex before any page change from this touch, so it refreshes the
				// button for the page already selected.
				String currentTarget = getCurrentTarget(currentIndex);
				if (currentTarget != null && currentTarget.trim().length() != GymConstants.ZERO)
				{
					createButtonForPromotions(currentTarget);
				}
				else
				{
					promotionTargetButton.setVisibility(View.INVISIBLE);
				}
				return false;
			}
		});

		awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrolled(int i, float v, int i2)
			{

			}

			@Override
			public void onPageSelected(int i)
			{
				// Keeps the shared index in step with the pager, which the target button, sharing
				// and purchase read.
				currentIndex = i;
				int currentPageNum = i + GymConstants.ONE;
				// The right side is i + 1, so maxIndex takes the 1-based number of the page just
				// selected, e.g. page 3 for position 2.
				if (currentIndex < currentPageNum)
				{
					maxIndex = currentPageNum;
				}
				Log.d("onpage", "index " + i);
				currentPage.setText("" + currentPageNum);
				String currentTarget = getCurrentTarget(i);
				if (currentTarget != null && GymConstants.ZERO != currentTarget.trim().length())
				{
					createButtonForPromotions(currentTarget);
					Log.d("button", "on page selected target: " + currentTarget);

				}
				else
				{
					promotionTargetButton.setVisibility(View.INVISIBLE);
				}
				// Keyed by position, so revisiting a page does not change the viewed count.
				if (!viewedImagesMap.containsKey(i))
				{
					viewedImagesMap.put(i, i);
				}

				promotionUrl = promotionsDatas.get(i).getPromotionUrl();
				Log.d("promotionUrl", promotionUrl);
				if (isSocialShareUrlExist(currentIndex))
				{
					shareText.setText(getResources().getString(R.string.share_promotion_refer));
				}
				else
				{
					shareText.setText(getResources().getString(R.string.share_promotion_share));
				}
			}

			@Override
			public void onPageScrollStateChanged(int i)
			{

			}
		});
	}

	/**
	 * Logs one "Act on promotion" event carrying the promotion URL and the channel used (Email,
	 * Phone or Website).
	 */
	private void flurryDataForActOnPromotion(String contactVia, String url)
	{
		Map<String,String> map = new HashMap<String,String>();
		map.put("promotions", url);
		map.put("Contact via", contactVia);
		FlurryAgent.logEvent("Act on promotion", map);
	}

	/**
	 * Compares the number of distinct pages seen with the page total shown in maxPage. With 5
	 * pages, seeing 3 logs "3 of 5" and seeing all 5 logs "all". If the map is null, "1" is
	 * logged. parseInt needs maxPage to hold a number, which addPagerAdapter sets.
	 */
	private void flurryForViewedPromotions()
	{
		String flurryMessage = 1 + "";
		int maxPageCount = Integer.parseInt(maxPage.getText().toString().trim());
		Map<String,String> map = new HashMap<String,String>();
		if (viewedImagesMap != null)
		{
			if (viewedImagesMap.size() == maxPageCount)
			{
				flurryMessage = "all";
			}
			else
			{
				flurryMessage = viewedImagesMap.size() + " of " + maxPage.getText().toString().trim();
			}

		}
		map.put("count", flurryMessage);
		FlurryAgent.logEvent("View other promotions", map);
	}

	/**
	 * Returns "" when there are no promotions; otherwise index must be within the list or get
	 * throws.
	 */
	private String getCurrentTarget(int index)
	{
		String currentTarget = "";
		if (promotionsDatas != null && promotionsDatas.size() > GymConstants.ZERO)
		{
			currentTarget = promotionsDatas.get(index).getTarget();
		}
		return currentTarget;

	}

	/**
	 * Treats an empty URL or the literal text "null" in any case as no share URL.
	 */
	private boolean isSocialShareUrlExist(int index)
	{
		String socialShareUrl = "";
		if (promotionsDatas != null && promotionsDatas.size() > GymConstants.ZERO)
		{
			socialShareUrl = promotionsDatas.get(index).getSocialShareUrl();
		}
		if (!TextUtils.isEmpty(socialShareUrl) && !"null".equalsIgnoreCase(socialShareUrl))
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * Returns null when there are no promotions, which shareCurrentPromotion passes on to the
	 * dialog.
	 */
	private Promotion getCurrentPromotion(int index)
	{
		Promotion currentPromo = null;
		if (promotionsDatas != null && promotionsDatas.size() > GymConstants.ZERO)
		{
			currentPromo = promotionsDatas.get(index);
		}
		return currentPromo;

	}


	/**
	 * Any saved index is reset to 0 before the drawables are built. An exception mid-loop stops
	 * it, leaving only the drawables already added.
	 */
	private void searchForPromotions_Images(List<Promotion> promotionDatas)
	{
		try {
		BitmapDrawable images;

		Bitmap bitmap;
		SharedPreferences indexPrefs = getSharedPreferences(CURRENT_INDEX, Context.MODE_PRIVATE);
		if (indexPrefs.contains(CURRENT_INDEX))
		{
			final SharedPreferences.Editor editor = indexPrefs.edit();
			editor.putInt(CURRENT_INDEX, GymConstants.ZERO);
			editor.commit();
		}

		for (int i = 0; i < promotionDatas.size(); i++)
		{
			Promotion promotionsData = promotionDatas.get(i);
			bitmap = promotionsData.getPromotionsDrawable();
			images = new BitmapDrawable(getResources(), bitmap);

			imageDrawables.add(images);
		}	
		}catch(Exception e){
			Crashlytics.log(Log.ERROR, " Exception PromotionsActivity searchForPromotions_Images",e.getMessage());
		}
	}

	/**
	 * Shows the button with a label chosen from the target text and applies the shared margins.
	 */
	private void createButtonForPromotions(String promoTarget)
	{
		promotionTargetButton.setVisibility(View.VISIBLE);
		promotionTargetButton.setText(setTitleForButton(promoTarget));
		setButtonParams();
		promotionTargetButton.setLayoutParams(buttonParams);
		Log.d("button", "after set text");

	}

	/**
	 * Checks run phone, email, monetary value, then website as the fallback. This is the same
	 * order as the click handler, so the label matches the action taken.
	 */
	private String setTitleForButton(String promoTarget)
	{
		String title = "";
		if (Utilities.isPhoneNumber(promoTarget))
		{
			title = getResources().getString(R.string.promotion_call_button);
		}
		else if (Utilities.isEmailAddress(promoTarget))
		{
			title = getResources().getString(R.string.promotion_email_button);

		}
		else if (Utilities.isMonetaryValue(promoTarget))
		{
			title = getResources().getString(R.string.promotion_redeem_button);
		}
		else
		{
			title = getResources().getString(R.string.promotion_website_button);
		}
		return title;

	}

	/**
	 * Reads the URL for analytics from the current page, then builds the subject from the enquiry
	 * text, the app name and the gym address. Only ActivityNotFoundException is caught and logged.
	 */
	private void goToEmail(String emailID)
	{
		try {

		promotionUrl = promotionsDatas.get(currentIndex).getPromotionUrl();

		flurryDataForActOnPromotion("Email", promotionUrl);
		String subject = getResources().getString(R.string.promotion_enquery) + " "
				+ getResources().getString(com.dm.zbar.android.scanner.R.string.app_name) + " " + selectedGym.getAddress();
		Utilities.sendMail(getCurrentContext(), subject, emailID, "",GymConstants.CC_ADDRESS,GymConstants.EMAIL_REQ_CODE);
		}
		catch(ActivityNotFoundException e)
		{
			Crashlytics.log(Log.ERROR, "ActivityNotFoundException PromotionsActivity goToEmail",e.getMessage());
		}
	}

	/**
	 * Logs the phone action against the current promotion's URL, then passes the number to
	 * Utilities to call.
	 */
	private void goToPhone(String phoneNumber)
	{
		promotionUrl = promotionsDatas.get(currentIndex).getPromotionUrl();

		flurryDataForActOnPromotion("Phone", promotionUrl);
		Utilities.callPhoneNumber(getCurrentContext(),phoneNumber);
	}

	private void goToWebsite(String webID)
	{
		promotionUrl = promotionsDatas.get(currentIndex).getPromotionUrl();
		flurryDataForActOnPromotion("Website", promotionUrl);
		if (!webID.contains("http"))
			webID = "http://" + webID;

		Utilities.goToWebsite(webID,getCurrentContext());
	}

	/**
	 * Saves the page index so onResume can restore it when the activity stays alive. A fresh
	 * onCreate resets it to 0.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		SharedPreferences indexPrefs = getSharedPreferences(CURRENT_INDEX, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = indexPrefs.edit();
		editor.putInt(CURRENT_INDEX, currentIndex);
		editor.commit();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SharedPreferences indexPrefs = getSharedPreferences(CURRENT_INDEX, Context.MODE_PRIVATE);
		if (indexPrefs.contains(CURRENT_INDEX))
		{
			currentIndex = indexPrefs.getInt(CURRENT_INDEX, GymConstants.ZERO);
		}
	}

	/**
	 * Reloads promotions and rebuilds the drawables and pager adapter, which resets the page
	 * counter to 1.
	 */
	@Override
	public void refreshScreen()
	{
		Log.d("refreshScreen", "====loadPromotions====");
		loadPromotions();
	}

	/**
	 * Binds every view field the rest of the class uses, so it must run before initViews.
	 */
	@Override
	public void activityInitialization()
	{

		if (selectedGym != null && selectedGym.getShortName() != null)
		{
			secondTitle = selectedGym.getShortName() + " " + getResources().getString(R.string.slider_promotion_title);
		}
		else
		{
			secondTitle = getResources().getString(R.string.slider_promotion_title);
		}
		setTitle();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without attaching, then added at index 0 so it becomes the drawer layout's main
		// content view.
		View view = inflater.inflate(R.layout.activity_promo, mDrawerLayout, false);
		mDrawerLayout.addView(view, 0);

		findViewById(R.id.relativePromo).setBackgroundColor(Utilities.getBackgroundColor());
		findViewById(R.id.button_layout).setBackgroundColor(Utilities.getBackgroundColor());

		maxPage = (TextView) findViewById(R.id.maxPageNumber);
		currentPage = (TextView) findViewById(R.id.currentPageNumber);
		maxPage.setTextColor(appTextColor);
		currentPage.setTextColor(appTextColor);
		shareButton = (ImageView) findViewById(R.id.promotion_share_image);
		shareButton.setBackgroundColor(Utilities.brandColor());
		shareText = (TextView) findViewById(R.id.share_promotion_text);
		shareButton.setBackgroundColor(Utilities.brandColor());
		shareLayout = (LinearLayout) findViewById(R.id.share_promotion_layout);
		shareLayout.setBackgroundColor(Utilities.brandColor());
		// The share icon and text switch to white or dark so they contrast with the brand-colored
		// bar behind them.
		if (gymConfig.isBrandTextColorWhite())
		{
			shareButton.setImageResource(R.drawable.promotion_share_white);
			shareText.setTextColor(Color.WHITE);
		}
		else
		{
			shareButton.setImageResource(R.drawable.promotion_share_dark);
			shareText.setTextColor(Color.BLACK);
		}
		shareLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				shareCurrentPromotion();
				
			}
		});

		promotionTargetButton = (MiGymButton) findViewById(R.id.promotion_target_button);

		promotionTargetButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Dispatches on the current page's target in the same order setTitleForButton
				// labels it. A monetary value opens the purchase flow instead of a contact action.
				if (promotionsDatas.size() > GymConstants.ZERO)
				{
					String promoTarget = getCurrentTarget(currentIndex);

					if (Utilities.isPhoneNumber(promoTarget))
					{
						goToPhone(promoTarget.trim());
					}
					else if (Utilities.isEmailAddress(promoTarget))
					{
						goToEmail(promoTarget.trim());

					}
					else if (Utilities.isMonetaryValue(promoTarget))
					{
						goToPurchasePromotion();
					}
					else
					{
						goToWebsite(promoTarget.trim());

					}

				}
				else
				{
					Log.d("Promotion", "No promotion datas");
				}

			}
		});

	}

	/**
	 * Looks for a stored promotion transaction in processing, successful, failed or expired state.
	 * If one is found, it asks the server for its state while a progress dialog is shown. Both
	 * callbacks dismiss the dialog before acting.
	 */
	private void checkForExistingPurchase()
	{
		final Transaction t = TransactionManager
				.getTransactionForProcessingSuccessfulFailedOrExpiredState(getCurrentContext(), PurchaseType.Promotion);
		if (t != null)
		{
			setProgressDialogMessage(R.string.dialog_purchase_checking_status);
			progressDialog.show();
			final PurchaseService service = new PurchaseService(getCurrentContext(), GymConfig.getInstance()
					.getCloud_db_directory());

			service.getPurchaseStateForMiGymPurchase(PurchaseType.Promotion, t.getTransactionId(),
					selectedGym.getGymResultId(), new PurchaseService.PurchaseStateResponse()
					{
						@Override
						public void onReceivedState(MiGymPurchaseReceipt receipt)
						{
							progressDialog.dismiss();
							handleSuccessfulStatusResponse(receipt);

						}

						@Override
						public void onError(VolleyError error)
						{
							progressDialog.dismiss();
							handleFailedStatusResponse(error,t);
						}
					});
		}
	}

	/**
	 * The four known states update the stored transaction and open the completed-purchase screen.
	 * Any other state deletes the stored transaction and stays here.
	 */
	private void handleSuccessfulStatusResponse(MiGymPurchaseReceipt receipt)
	{
		switch (receipt.getState())
		{
		case Failed:
			break;
		case Processing:
			break;
		case Success:
			break;
		case Expired:
			break;
		default:
			TransactionManager.deleteTransaction(getCurrentContext(), receipt.getTransactionId());
			return;
		}

		TransactionManager.updateTransaction(getCurrentContext(), receipt.getTransactionId(), receipt.getState());
		goToCompletedPurchase(receipt);
	}

	/**
	 * No network response shows a network alert and keeps the transaction. A 404 deletes it. Any
	 * other status keeps it, so the next onCreate checks again.
	 */
	private void handleFailedStatusResponse(VolleyError error, Transaction t)
	{
		if (error.networkResponse == null)
		{
			showAlertDialog(R.string.dialog_purchase_network_title, R.string.dialog_purchase_network_message, null,null);
		}
		else
		{
			if (error.networkResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND)
			{
				TransactionManager.deleteTransaction(getCurrentContext(), t.getTransactionId());
			}
		}
		return;
	}

	/**
	 * Attaches the promotion at the current index to the receipt, opens the completed-purchase
	 * screen and finishes this one.
	 */
	private void goToCompletedPurchase(MiGymPurchaseReceipt receipt)
	{
		receipt.setPurchaseObject(promotionsDatas.get(currentIndex));
		Intent i = new Intent(this, PurchaseCompletedCheckoutActivity.class);
		i.putExtra(PurchaseCompletedCheckoutActivity.EXTRA_PURCHASE_RECEIPT, receipt);
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		finish();
	}

	/**
	 * Passes the current promotion and waits for a result under FINISH_REQUEST_CODE, handled in
	 * onActivityResult.
	 */
	private void goToPurchasePromotion()
	{
		Intent i = new Intent(this, PurchaseSelectPromoActivity.class);
		i.putExtra(PurchaseSelectPromoActivity.EXTRA_PURCHASABLE_PROMO,  promotionsDatas.get(currentIndex));
		startActivityForResult(i, FINISH_REQUEST_CODE);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only finishes when the purchase screen returned data reporting a completed purchase. A
		// cancel with no data keeps this screen open.
		if (requestCode == FINISH_REQUEST_CODE && data != null)
		{
			boolean shouldFinish = data.getBooleanExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, false);
			if (shouldFinish)
			{
				prepareOnResultIntent(shouldFinish);
				finish();
			}
		}
	}

	/**
	 * The result code is 9, not RESULT_OK, so a caller must compare against that value to see the
	 * completed-purchase flag.
	 */
	private void prepareOnResultIntent(boolean shouldFinish)
	{
		Intent resultIntent = new Intent();
		resultIntent.putExtra(PurchaseCompletedCheckoutActivity.RESULT_DID_COMPLETE_PURCHASE, shouldFinish);
		setResult(FINISH_REQUEST_CODE, resultIntent);
	}

	@Override
	protected boolean shouldGoHomeOnBackPress(){
		return true;
	}
	/**
	 * Hands the current promotion and the screen size in pixels to the share dialog. The promotion
	 * is null when the list is empty.
	 */
	private void shareCurrentPromotion()
	{
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final Promotion p = getCurrentPromotion(currentIndex);
		PromotionShareDialogFragment dialog = PromotionShareDialogFragment.newInstance(p, metrics.widthPixels, metrics.heightPixels);
		dialog.show(getSupportFragmentManager(), null);

	}
	/**
	 * Needs socializeAlert, which is assigned only at the end of onCreate.
	 */
	public void sharePromotion(Bitmap promoImage, String messageToShare)
	{
		socializeAlert.creatingSocializeAlertView(messageToShare, promoImage);
	}
}
