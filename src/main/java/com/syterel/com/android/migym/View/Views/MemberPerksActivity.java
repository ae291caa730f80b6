/*
 * Shows the page at GymConstants.memberPerksUrl in a WebView with zoom, JavaScript and a progress
 * bar. onCreate sets the title, and activityInitialization inflates the layout and creates the web
 * view only when the device is online. Links stay inside the view and JavaScript alerts appear as
 * toasts. Back is handled through shouldGoHomeOnBackPress, which steps through the page history
 * before allowing a return home.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

public class MemberPerksActivity extends BaseSherlockActivity {

	private WebView memberPerksWebView;
	private ProgressBar webViewProgressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.init(MemberPerksActivity.this);
		// For example, a short name of "Downtown" gives "Downtown " followed by the member perks
		// title; without it, only the title is used.
		if(selectedGym != null && selectedGym.getShortName() !=null){
			secondTitle = selectedGym.getShortName()+" "+getResources().getString(R.string.slider_memberperks_title);
		}
		else{
			secondTitle = getResources().getString(R.string.slider_memberperks_title);
		}
		
		GymManager.getInstance(this).setRunningActivity(
				MemberPerksActivity.this);
	}

	@Override
	public void activityInitialization() {
		View activityView = getLayoutInflater().inflate(
				R.layout.activity_member_perks_view, mDrawerLayout, false);
		mDrawerLayout.addView(activityView, 0);
		webViewProgressBar = (ProgressBar) findViewById(R.id.progress_bar_member_perk);
		CheckConnectivity connectivity = new CheckConnectivity();
		Boolean connected = connectivity.checkNow(getCurrentContext());
		// When offline, memberPerksWebView stays null, and shouldGoHomeOnBackPress then always
		// returns true.
		if (connected) {
			loadLinkInData();
		} else {
			DialogUtils util = new DialogUtils(getCurrentContext());
			util.createOkAlert(
					getResources().getString(R.string.no_network), "");
		}
	}

	private void loadLinkInData() {
		memberPerksWebView = CreateWebViewClient();
	}

	private WebView CreateWebViewClient() {
		WebView webView = (WebView) findViewById(R.id.member_perk_webView);
		WebSettings websetting = webView.getSettings();
		// Zoom, wide viewport and overview mode together zoom the page out to fit the screen
		// width.
		websetting.setBuiltInZoomControls(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// The web view is created and loaded only here, so it exists only after an online start.
		webView.loadUrl(GymConstants.memberPerksUrl);
		return webView;

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session when the screen stops.
		FlurryAgent.onEndSession(getCurrentContext());

	}

	/**
	 * Goes back inside the web view when it has history; otherwise lets the screen go home.
	 */
	@Override
	public boolean shouldGoHomeOnBackPress() {
		boolean returnValue = true;
		if (memberPerksWebView != null && memberPerksWebView.canGoBack()) {
			memberPerksWebView.goBack();
			returnValue = false;
		}
		return returnValue;
	}

	@Override
	public void refreshScreen() {
	}

	/**
	 * Keeps link navigation inside the web view and shows the progress bar while a page loads.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			webViewProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("Reach here--------------------" + url);
			// Loads the link in this same view; returning true keeps the WebView from also
			// handling it or opening it elsewhere.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webViewProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

	}
	/**
	 * Shows JavaScript alerts as a toast.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(getCurrentContext(), message, Toast.LENGTH_LONG).show();
			// Confirming lets the page's alert() call return; returning true means no default
			// dialog is shown.
			result.confirm();
			return true;
		}
	}

}
