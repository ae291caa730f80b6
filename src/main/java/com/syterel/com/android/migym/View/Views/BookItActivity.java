/*
 * Shows the selected gym's booking contacts, each as a bold name label above a centred row of up
 * to three buttons for website, email and phone. onCreate sets the title and calls loadBookitData,
 * which asks gymManager to read the entries for selectedGym. It then either shows a no-data alert
 * or calls createBookitButtons. Each button carries its BookIt entry as its tag, so its click
 * handler opens the browser, mail chooser or dialer for that entry and then logs a Flurry event. A
 * Flurry session spans onStart to onStop.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.BookIt;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.MiGymButton;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookItActivity extends BaseSherlockActivity {
	/**
	 * Filled from selectedGym only inside createBookitButtons, so it holds data only after
	 * readBookitByLocation has populated the gym.
	 */
	private List<BookIt> bookitList;
	private DialogUtils dialogUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		// With a short name the title reads as the short name, a space, then the screen title;
		// without one it is the screen title alone.
		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName()
					+ " "
					+ getResources().getString(
							R.string.title_activity_book_it_activity);
		} else {
			secondTitle = getResources().getString(
					R.string.title_activity_book_it_activity);
		}

		setTitle();
		gymManager.setRunningActivity(this);
		// Runs last, after the title and running activity are set, because it may immediately show
		// an alert or add views to the inflated layout.
		loadBookitData();
	}

	@Override
	public void onStart() {
		super.onStart();
		String key = GymConfig.getInstance().getFlurry_product_key();
		// A session opens only when a product key is configured, while onStop ends the session
		// whatever happened here.
		if (key != null && !TextUtils.isEmpty(key)) {
			FlurryAgent.onStartSession(this, key);
			FlurryAgent.onPageView();
			FlurryAgent.logEvent("View bookIt screen");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void loadBookitData() {
		dialogUtils = new DialogUtils(getCurrentContext());
		String messageText = getResources().getString(R.string.bookit_no_data);
		// A missing table and an empty entry list both show the same OK alert with the no-data
		// text, and buttons are built only when at least one entry was read.
		if (gymManager.isBookitTableExist()) {
			gymManager.readBookitByLocation(selectedGym);
			if ((selectedGym.getBookitdata()).size() == 0) {
				dialogUtils.createOkAlert(messageText, "");

			} else {
				createBookitButtons();
			}
		} else {
			dialogUtils.createOkAlert(messageText, "");
		}

	}

	public void createBookitButtons() {

		bookitList = selectedGym.getBookitdata();
		LinearLayout bookItLayout = (LinearLayout) findViewById(R.id.bookItLayout);
		TextView emptyTextView;
		LinearLayout.LayoutParams mainlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams buttonlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The same two parameter objects are reused for every label, row and button created in the
		// loop, so changing them affects all of them; margins are raw pixel values.
		mainlayoutParams.setMargins(0, 15, 0, 0);
		buttonlayoutParams.setMargins(15, 10, 15, 20);
		// With the row's weightSum of 3, each button gets one third of the row's spare width, so a
		// row with only one or two buttons does not stretch them across the whole width.
		buttonlayoutParams.weight = 1;
		for (int i = 0; i < bookitList.size(); i++) {
			emptyTextView = new TextView(getCurrentContext());
			// Labels get ids 0, 1, 2… in list order.
			emptyTextView.setId(i);
			emptyTextView.setTextColor(appTextColor);
			emptyTextView.setTypeface(null, Typeface.BOLD);
			emptyTextView.setLayoutParams(mainlayoutParams);
			emptyTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			emptyTextView.setText(bookitList.get(i).getName());
			// The label is added before the contact check so that it sits directly above its
			// button row; the else branch removes it again.
			bookItLayout.addView(emptyTextView);

			String webIdForBookit = bookitList.get(i).getWebId();
			String emailIdForBookit = bookitList.get(i).getEmailId();
			String phoneNumberForBookit = bookitList.get(i).getPhoneNumber();

			LinearLayout buttonlayout = new LinearLayout(this);


			buttonlayout.setWeightSum(3);
			// An entry shows only when at least one of its three contacts is non-null and
			// non-empty; for example, an entry with only a phone number gets its label and a
			// single call button.
			if ((webIdForBookit != null && !TextUtils
					.isEmpty(webIdForBookit))
					|| (emailIdForBookit != null && !TextUtils
							.isEmpty(emailIdForBookit))
					|| (phoneNumberForBookit != null && !TextUtils
							.isEmpty(phoneNumberForBookit))) {
				buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
				buttonlayout.setGravity(Gravity.CENTER);
				buttonlayout.setLayoutParams(mainlayoutParams);

				bookItLayout.addView(buttonlayout);

				if (webIdForBookit != null && !TextUtils.isEmpty(webIdForBookit)) {
					final MiGymButton buttonForWebsite = new MiGymButton(
							getCurrentContext());
					buttonForWebsite
							.setText(getResources().getString(R.string.bookit_website));
					buttonForWebsite.setPadding(2, 2, 2, 2);
					buttonForWebsite.setTypeface(null, Typeface.BOLD);
					buttonForWebsite.setLayoutParams(buttonlayoutParams);
					// The click handler reads the entry back from the tag instead of using the
					// loop index, which cannot be captured inside the anonymous listener because
					// it is not final.
					buttonForWebsite.setTag(bookitList.get(i));
					buttonForWebsite.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							BookIt getBookit = (BookIt) view.getTag();
							
							loadWebSite(getBookit);
							// The button text and the resource label are both the website string
							// here, so both event parameters carry the same value.
							flurryForBookit(buttonForWebsite.getText().toString(), getResources().getString(R.string.bookit_website));

						}

					});
					buttonlayout.addView(buttonForWebsite);
				}

				if (emailIdForBookit != null && !TextUtils.isEmpty(emailIdForBookit)) {
					final MiGymButton buttonForEmail = new MiGymButton(
							getCurrentContext());
					buttonForEmail.setText(getResources().getString(R.string.bookit_email));
					buttonForEmail.setPadding(2, 2, 2, 2);
					buttonForEmail.setTypeface(null, Typeface.BOLD);
					buttonForEmail.setLayoutParams(buttonlayoutParams);
					buttonForEmail.setTag(bookitList.get(i));
					buttonForEmail
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									BookIt getBookit = (BookIt) view.getTag();
									sendMail(getBookit);
									flurryForBookit(buttonForEmail.getText().toString(), getResources().getString(R.string.bookit_email));

								}
							});
					buttonlayout.addView(buttonForEmail);
				}

				if (phoneNumberForBookit != null && !TextUtils.isEmpty(phoneNumberForBookit)) {
					final MiGymButton buttonForPhone = new MiGymButton(
							getCurrentContext());
					buttonForPhone.setText(getResources().getString(R.string.bookit_call));
					buttonForPhone.setPadding(2, 2, 2, 2);
					buttonForPhone.setTypeface(null, Typeface.BOLD);
					buttonForPhone.setLayoutParams(buttonlayoutParams);
					buttonForPhone.setTag(bookitList.get(i));
					buttonForPhone
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									BookIt getBookit = (BookIt) view.getTag();
									callPhone(getBookit);
									flurryForBookit(buttonForPhone.getText().toString(), getResources().getString(R.string.bookit_call));

								}
							});

					buttonlayout.addView(buttonForPhone);
				}
			} else {
				bookItLayout.removeView(emptyTextView);
			}
		}
	}
	/**
	 * Logs a "Book event" with the button's label under "Event" and the contact method under
	 * "Contact via".
	 */
	private void flurryForBookit (String selectedButton, String contact)
	{
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Event",selectedButton );
		articleParams.put("Contact via", contact);
		FlurryAgent.logEvent("Book event", articleParams);
	}

	private void sendMail(BookIt getBookit) {
		isLoadingExternalApplication = true;

		// This composed text becomes the mail body, and the entry's name becomes the subject.
		String subject = getResources().getString(
				R.string.bookit_mail_subject)
				+ " "
				+ getResources().getString(
						com.dm.zbar.android.scanner.R.string.app_name)
				+ " "
				+ selectedGym.getShortName()
				+ getResources().getString(R.string.bookit_team);

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { getBookit.getEmailId() + "" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getBookit.getName());
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, subject);
		try {
		// If no app can handle the chooser, the failure is only logged to Crashlytics and the user
		// sees nothing.
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (ActivityNotFoundException e) {
			Crashlytics.log(Log.ERROR, "sendMail BookItActivity ActivityNotFoundException ", e.getMessage());

		}

	}

	private void loadWebSite(BookIt getBookit) {

		isLoadingExternalApplication = true;
		
		String webId = getBookit.getWebId();
		
			if(!webId.contains("http")){
				webId = "http://"+webId;
			}
			Utilities.goToWebsite(webId,getCurrentContext()); 
	} 


	private void callPhone(BookIt getBookit) {
		Utilities.callPhoneNumber(getCurrentContext(),
				getBookit.getPhoneNumber());
		isLoadingExternalApplication = true;
	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void activityInitialization() {
		// The screen layout is inserted at index 0 of the drawer layout, so it comes before any
		// children already added there.
		View activityView = getLayoutInflater().inflate(
				R.layout.activity_book_it_activity, mDrawerLayout, false);
		mDrawerLayout.addView(activityView, 0);
		View topLayout = activityView.findViewById(R.id.bookIt_top_layout);
		topLayout.setBackgroundColor(Utilities.getBackgroundColor());
	}
}
