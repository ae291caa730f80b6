/*
 * Shows one gym's contact screen: address, hours, email, website, phone numbers, social icons and
 * an embedded map page in a WebView. activityInitialization inflates the layout into the drawer
 * and calls initView only when selectedGym and its short name are non-null. initView fills the
 * views, builds the address string and registers click listeners that start calls, mail, the
 * browser, navigation or the YouTube screen, reading the fields initView stored. onStart and
 * onStop open and close an analytics session, and each contact action logs an event with a single
 * key-value parameter.
 */
package com.syterel.com.android.migym.View.Views;

import android.webkit.JavascriptInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.Phone;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactUsActivity extends BaseSherlockActivity {
	private ImageView facebookImage, twitterImage, youTubeImage;
	private TextView addressOverlay, email, website, hoursInfo,phone;
	private WebView locationMapView;
	/**
	 * address starts empty and is assembled in initView, then read by the map overlay, email and
	 * website handlers.
	 */
	private String address = "", e_mail;
	private String web_site = "";
	private String facebook_Url, twitter_Url,  youtube_url;
	private TextView gymNameText;
	/**
	 * Set by isUrlFound in initView; true only when the matching social URL is usable.
	 */
	private boolean isFaceBookUrl = false,isTwitterUrl = false, isYoutubeUrl = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(this);
		// The title is prefixed with the short name when present, e.g. short name "Downtown" gives
		// "Downtown " followed by the contact-title string.
		if (selectedGym != null && selectedGym.getShortName() != null) {
			secondTitle = selectedGym.getShortName() + " "
					+ getResources().getString(R.string.title_activity_contact_us_activity);
		} else {
			secondTitle = getResources().getString(R.string.title_activity_contact_us_activity);
		}
		setTitle();
		Utilities.currentActivity = this;
		gymManager.setRunningActivity(this);
	}
	@Override
	public void onStart() {
		super.onStart();
		String product_key = gymConfig.getFlurry_product_key();
		// A session is started only for a non-empty product key.
		if (product_key != null && !TextUtils.isEmpty(product_key)) {
			FlurryAgent.onStartSession(this, product_key);
			FlurryAgent.logEvent("View contact us screen");
			FlurryAgent.onPageView();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
 }
	OnClickListener phoneClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			String number = view.getTag().toString();
			makeCallToNumber(number);
		}
	};

	public void makeCallToNumber(String number)
	{
		Utilities.callPhoneNumber(getCurrentContext(), number);
		logEventWithParams(getResources().getString(R.string.contact_flurry_phone_key),number,getResources().getString(R.string.contact_flurry_phone_name));
	}

	/**
	 * Builds a one-entry map from what to where and logs it under the event name.
	 */
	private void logEventWithParams(String what, String where,String event)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put(what, where);
		FlurryAgent.logEvent(event, map);
	}
	public void initView(Gym gym) throws NullPointerException
	{
			String gymAddress = gym.getAddress();
			// The literal text "null" counts as missing. When the street is missing, gymAddress
			// becomes "" so the city step below still produces a leading ", ".
			if (gymAddress != null
					&& (!"null".equalsIgnoreCase(gymAddress.toString().trim())))
				address = gymAddress;
			else
				gymAddress = "";

			// The city step overwrites address rather than appending to it, while state and ZIP
			// append. For example "12 Main St", "Springfield", "IL", "62701" gives "12 Main St,
			// Springfield, IL 62701", and a missing street gives ", Springfield, IL 62701".
			String gymCity = gym.getCity();
			if (gymCity != null
					&& (!"null".equalsIgnoreCase(gymCity.toString().trim())))
				address = gymAddress + ", " + gymCity;

			String gymState = gym.getState();
			if (gymState != null
					&& (!"null".equalsIgnoreCase(gymState.toString().trim())))
				address += ", " + gymState;

			String gymZIP = gym.getZip();
			if (gymZIP != null
					&& (!"null".equalsIgnoreCase(gymZIP.toString().trim())))
				address += " " + gymZIP;

			web_site = gym.getWebsiteUrl();
			e_mail = gym.getEmail();
			facebook_Url = gym.getFacebookUrl();
			twitter_Url = gym.getTwitterUrl();
			youtube_url = gym.getYoutubeUrl();

			gymNameText = (TextView) findViewById(R.id.gymName);
			gymNameText.setText(gym.getName());
			gymNameText.setTextColor(appTextColor);

			facebookImage = (ImageView) findViewById(R.id.facebookImage);
			twitterImage = (ImageView) findViewById(R.id.twitterImage);
			youTubeImage = (ImageView) findViewById(R.id.youTubeImage);
			hoursInfo = (TextView) findViewById(R.id.hours);
			hoursInfo.setTextColor(appTextColor);

			// Each call sets its icon's visibility; when none of the three URLs is usable, the
			// whole icon row and the follow text are hidden.
			isTwitterUrl = isUrlFound(twitter_Url, twitterImage);
			isFaceBookUrl = isUrlFound(facebook_Url, facebookImage);
			isYoutubeUrl = isUrlFound(youtube_url, youTubeImage);
             TextView followText = (TextView) findViewById(R.id.followText) ;
			if (!(isFaceBookUrl || isTwitterUrl || isYoutubeUrl)) {
				findViewById(R.id.iconRow).setVisibility(View.GONE);
				followText.setVisibility(View.GONE);
			} else {
				findViewById(R.id.iconRow).setVisibility(View.VISIBLE);
			}
			// The follow caption switches to the "like" wording when the configured cloud
			// directory equals CITY_OF_EDMONTON, ignoring case.
			if(GymConstants.CITY_OF_EDMONTON.equalsIgnoreCase(gymConfig.getCloud_db_directory()))
			   followText.setText(getResources().getString(R.string.contact_us_like));
			else
			    followText.setText(getResources().getString(R.string.contact_us_follow));			

			email = (TextView) findViewById(R.id.email);
			website = (TextView) findViewById(R.id.website);

			addressOverlay = (TextView) findViewById(R.id.textOverlay);
			locationMapView = (WebView) findViewById(R.id.location_map_view);

			email.setTextColor(appTextColor);
			website.setTextColor(appTextColor);

			hoursInfo.setText(gym.getHours());
			
			// TextUtils.isEmpty is true for null as well as "", so a gym without email or website
			// loses that whole row.
			if(TextUtils.isEmpty(e_mail))
				((LinearLayout)findViewById(R.id.contact_email_lay)).setVisibility(View.GONE);
			
			if(TextUtils.isEmpty(web_site))
				((LinearLayout)findViewById(R.id.contact_web_lay)).setVisibility(View.GONE);
				
			email.setText(e_mail);
			website.setText(web_site);
			addressOverlay.setText(address);
			addressOverlay.setPadding(GymConstants.CONTACT_ADDRESS_PADDING, GymConstants.CONTACT_ADDRESS_PADDING, GymConstants.CONTACT_ADDRESS_PADDING, GymConstants.CONTACT_ADDRESS_PADDING);

			// Keeps the address overlay above the map so taps on it reach its click listener.
			addressOverlay.bringToFront();
			locationMapView.clearHistory();
			locationMapView.loadUrl(GymConstants.MAPURL);
			locationMapView.getSettings().setJavaScriptEnabled(true);
			// Stops the parent scroll container from taking the gesture so the map can be panned;
			// returning false lets the WebView still handle the event.
			locationMapView.setOnTouchListener(new View.OnTouchListener() {
				// Setting on Touch Listener for handling the touch inside
				// ScrollView
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for parent scroll on touch of
					// child view
					v.getParent().requestDisallowInterceptTouchEvent(true);
					v.performClick();
					return false;
				}
			});
			// Page scripts reach the gym's coordinates and short name through the object named
			// GoogleMapview.
			locationMapView.addJavascriptInterface(new MapWebAppInterface(getCurrentContext(), gym), "GoogleMapview");
			locationMapView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView, String urlNewString) {
					Map<String,String> header = new HashMap<String,String>(GymConstants.TWO);
		            header.put("Pragma", "no-cache");
		            header.put("Cache-Control", "no-cache");
		            webView.loadUrl(urlNewString,header);
		            return true;
				}								
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// The progress view is shown when a page starts and hidden in onPageFinished,
					// which also clears the cache.
					findViewById(R.id.contact_map_view_progress).setVisibility(View.VISIBLE);
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					view.clearCache(true);
					findViewById(R.id.contact_map_view_progress).setVisibility(View.GONE);
				}
				@Override
				public void onLoadResource(WebView view, String url) {
					// History is cleared on every resource load, so the map keeps no
					// back-navigation entries.
					view.clearHistory();
					super.onLoadResource(view, url);

				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
			});
			List<Phone> phones = gym.getPhones();
			try{
			// A null or empty phone list triggers one read through gymManager; if that throws, the
			// failure is logged and phones keeps its earlier value, which hides the phone section
			// below.
			if (phones == null || GymConstants.ZERO == phones.size()) {
				
					gymManager.readPhonesForGym(gym);
					phones = gym.getPhones();
				}
		
		   } catch (Exception e) {  
				  Crashlytics.log(Log.ERROR,"init Contact page readPhonesForGym",e.getMessage());
			   }
	
			LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.mainTelephone_layout);
			if (phones != null && phones.size() > GymConstants.ZERO)
			{
			
				// Each phone becomes a clickable TextView such as "Front Desk:555-0100 ", tagged
				// with the bare number that phoneClickListener dials.
				for (int p = GymConstants.ZERO ; p < phones.size(); p++) {
					phone = new TextView(getCurrentContext());
					Phone aPhone = phones.get(p);
					String tmpD = aPhone.getDepartmentName() + ":"
							+ aPhone.getPhoneNumber() + " ";
					phone.setText(tmpD);
					phone.setTag(aPhone.getPhoneNumber());
					phone.setTextColor(appTextColor);
					phone.setClickable(true);
					phone.setOnClickListener(phoneClickListener);
				
					phoneLayout.addView(phone);
				}
            
				phone.setTextColor(appTextColor);

			} else {
				LinearLayout contactTelephone_layout_top = (LinearLayout) findViewById(R.id.mainTelephone_layout_top);
				contactTelephone_layout_top.setVisibility(View.GONE);
			}
	
			addressOverlay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("overlay", "in onclick");
					toAddress();
				}

			});
			email.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a mail composer to the gym's email with an empty subject.
					eMail(address, e_mail, "");
				}
	
			});
			website.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					if (Utilities.internetOn(getCurrentContext())) {						
						Log.d("Website", "website -------------------"
								+ web_site);					
							if (!web_site.toString().trim().equalsIgnoreCase("")) {
								// A URL that starts with neither "http:" nor "https:" gets the
								// prefix.
								if (!web_site.startsWith("http:") && !web_site.startsWith("https:"))
									web_site = "http://" + web_site;
								Utilities.goToWebsite(web_site, getCurrentContext());
							}
						logEventWithParams(getResources().getString(R.string.contact_flurry_website_key),address,getResources().getString(R.string.contact_flurry_website_name));
					} 
				}
	
			});
	
			facebookImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					if(Utilities.internetOn(getCurrentContext())){
						try {
						  if (!"".equalsIgnoreCase(facebook_Url.toString().trim()))
						   {
							 if(!facebook_Url.contains("http"))
							 {
								facebook_Url = facebook_Url.replace(" ", "");
								facebook_Url = "http://"+facebook_Url;
						     }
							Utilities.goToWebsite(facebook_Url, getCurrentContext());
						    }
						}catch (Exception e) {
							Crashlytics.log(Log.ERROR, "facebook_Url Contact Screen facebook_Url ", e.getMessage());
						}
					}

				}
	
			});
	
			twitterImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					if(Utilities.internetOn(getCurrentContext())){
						try{
							if (!"".equalsIgnoreCase(twitter_Url.toString().trim()))
							{
							  // Same prefixing as Facebook, but spaces are left in place.
							  if(!twitter_Url.contains("http")){
								   twitter_Url = "http://"+twitter_Url;
							    }
						     Utilities.goToWebsite(twitter_Url, getCurrentContext());
							}
						  }catch (Exception e) {
							  Crashlytics.log(Log.ERROR, "twitter_Url Contact Screen twitter_Url ", e.getMessage());
						  }
					}
				}
	
			});

			youTubeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {					
					if(Utilities.internetOn(getCurrentContext())){
						 try{
					      // When the URL is empty or YouTube is enabled in the config, a non-empty
					      // URL opens YoutubeActivity and finishes this screen, and an empty one
					      // does nothing. Otherwise "/user" is stripped and the URL opens in the
					      // browser, e.g. ".../user/abc" becomes ".../abc".
					      if("".equalsIgnoreCase(youtube_url.toString().trim())|| gymConfig.isYoutube_enabled())
					      {
						      if(!youtube_url.toString().trim().equalsIgnoreCase(""))
						      {
							    Intent ytGalleryIntent = new Intent(ContactUsActivity.this,YoutubeActivity.class);
							    startActivity(ytGalleryIntent);
							    finish();
						       }
					       }
							else
							{
							  if(youtube_url.contains("/user"))
								 youtube_url = youtube_url.replace("/user", "");
							  Utilities.goToWebsite(youtube_url, getCurrentContext());
							}
						 }catch (Exception e) {
							  Crashlytics.log(Log.ERROR,"youtube url Contact Screen youtube url ",e.getMessage());
						    }
					}
					}
			});
			setAppTextColor();
		}

	protected final void goToWebsite(String url)
	{
		Utilities.goToWebsite(url,getCurrentContext());
	}		
	private void setAppTextColor() {
		((TextView) findViewById(R.id.hoursHeader)).setTextColor(appTextColor);
		((TextView) findViewById(R.id.address)).setTextColor(appTextColor);
		((TextView) findViewById(R.id.contactHeader))
				.setTextColor(appTextColor);
		((TextView) findViewById(R.id.followText)).setTextColor(appTextColor);
	}

	/**
	 * A URL is usable only when it is non-null, non-empty and not the text "null" after trimming
	 * and ignoring case, e.g. " NULL " returns false and hides the icon.
	 */
	private boolean isUrlFound(String urlString, ImageView followUsImageView) {
		boolean urlFound = false;
		if (urlString != null
				&& !android.text.TextUtils.isEmpty(urlString)
				&& (!"null".equalsIgnoreCase(urlString.toString().trim()))) {
			followUsImageView.setVisibility(View.VISIBLE);
			urlFound = true;
		} else {
			followUsImageView.setVisibility(View.GONE);
		}

		return urlFound;
	}

	protected void toAddress() 
	{ 
		if (Utilities.internetOn(getCurrentContext())) 
		{  
			try {   
				// The navigation address is built aside, so the address field keeps its own text
				// for a second tap and for the email and website events.
				String navigation = address.replace(" ", "+");  
				// Spaces become '+', e.g. "12 Main St, Springfield" gives
				// "google.navigation:q=12+Main+St,+Springfield", which is opened with ACTION_VIEW
				// and logged as the event value.
				navigation = "google.navigation:q=" + navigation;        
				Utilities.startIntent(getCurrentContext(), navigation, Intent.ACTION_VIEW);
				logEventWithParams(getResources().getString(R.string.contact_flurry_address_key),navigation,getResources().getString(R.string.contact_flurry_address_name));
			} catch (Exception e) {         Crashlytics.log(Log.ERROR, "toAddress Contact Screen  ", e.getMessage());
			} 
		}
	}

	private void eMail(String addressTo, String feedback_address, String subject)
	{
		// Does nothing offline; a failure to start the mail intent is logged rather than thrown.
		if (Utilities.internetOn(getCurrentContext())) {
			try {
				Utilities.sendMail(getCurrentContext(), "", feedback_address, subject, "", GymConstants.EMAIL_REQ_CODE);
				logEventWithParams(getResources().getString(R.string.contact_flurry_email_key),address,getResources().getString(R.string.contact_flurry_email_name));

			} catch (Exception e) {
				Crashlytics.log(Log.ERROR, "sendMail BookItActivity ActivityNotFoundException ", e.getMessage());
			}
		}
	}	

	/**
	 * Bridge object handed to the map page; each getter returns the gym's stored string unchanged
	 * to the page script.
	 */
	public class MapWebAppInterface {
		private Gym contactGym;

		public MapWebAppInterface(Context c, Gym gym) {
			this.contactGym = gym;
		}

		@JavascriptInterface
		public String getLatitude() {
			return this.contactGym.getLatitude();
		}

		@JavascriptInterface
		public String getLongitude() {
			return this.contactGym.getLongitude();
		}

		@JavascriptInterface
		public String getShortName() {
			return this.contactGym.getShortName();
		}

	}

	@Override
	protected boolean shouldGoHomeOnBackPress()
	{
		// Back from this screen returns home instead of to the previous screen.
		return true;
	}

	@Override
	public void activityInitialization() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The view is inflated without attaching and then added at index zero, the first-child
		// slot DrawerLayout uses for main content.
		View contactusview = getLayoutInflater().inflate(R.layout.activity_contact_us_activity, mDrawerLayout, false);
		 contactusview.findViewById(R.id.contactus_layout).setBackgroundColor(Utilities.getBackgroundColor());
		mDrawerLayout.addView(contactusview, GymConstants.ZERO);
		if (selectedGym != null && selectedGym.getShortName() != null)
			initView(selectedGym);
		Utilities.internetOn(getCurrentContext());
	}
	@Override
	public void refreshScreen() { }

}
