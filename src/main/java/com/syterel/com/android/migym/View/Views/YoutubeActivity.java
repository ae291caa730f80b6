/*
 * Shows a gym's YouTube videos in a WebView. A channel name is cut from the gym's stored YouTube
 * URL and placed between two fixed URL parts. The result goes with the WebView to
 * YoutubeFeedHandler, whose callbacks hide the progress bar or show a no-data alert. Links
 * carrying "vnd.youtube:" open through an outside intent, while other links load in the WebView. A
 * Chronometer started in onStart measures time on the screen, and onStop logs it to Flurry as
 * hh:mm:ss.
 */
package com.syterel.com.android.migym.View.Views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.ProgressBar;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.YoutubeDownloadComplete;
import com.syterel.com.android.migym.youtube.YoutubeFeedHandler;
import com.syterel.com.migym.tilton.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Activity to Display YouTube Feeds
 * 
 */
public class YoutubeActivity extends BaseSherlockActivity {

	//views
	private ProgressBar progressBar;
	/**
	 * Created in activityInitialization and used for the no-data alerts.
	 */
	private DialogUtils dialogUtils;
	/**
	 * Used only for its base time, to measure how long the screen stays visible.
	 */
	private Chronometer timeSpendChronometer;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		super.init(this);

		// For Title and 2nd portion of Title
		if (selectedGym != null && selectedGym.getShortName() != null)
			secondTitle = selectedGym.getShortName() + " "
					+ getResources().getString(R.string.slider_youtube_title);
		else
			secondTitle = getResources().getString(
					R.string.slider_youtube_title);
		setTitle();
		gymManager.setRunningActivity(YoutubeActivity.this);
		// When offline and a progress bar exists, the bar is hidden and a connectivity message is
		// shown; otherwise loading starts.
		CheckConnectivity connectivity = new CheckConnectivity();
		Boolean isconnected = connectivity.checkNow(this);
		if (isconnected == false && progressBar != null) {
			progressBar.setVisibility(View.GONE);
			connectivity.connectivityMessage(getCurrentContext());
		} else {
			loadYoutube();
		}

	}

	private void loadYoutube() {

		// An empty or blank channel name hides the bar and shows the no-data alert instead of
		// loading.
		String username = formattingUrl();
		if (username.trim().length() == 0 && progressBar != null) {
			progressBar.setVisibility(View.GONE);
			String errorMsg = getResources().getString(
					R.string.youtube_no_data);
			dialogUtils.createOkAlert(errorMsg, "");

		} else {
			WebView webview = CreateWebViewClient();
			String url = createYoutubeParseURl(username);
			YoutubeFeedHandler youtubefeedhandler = new YoutubeFeedHandler(url,
					webview);
			youtubefeedhandler
					.setYoutubeDownloadListener(new MyYoutubeDownloadClient());
			youtubefeedhandler.getFeeds(getCurrentContext());

		}

	}

	/**
	 * Enables JavaScript and lets scripts open windows, which the loaded page can use.
	 */
	private WebView CreateWebViewClient() {
		WebView webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		return webview;
	}

	/**
	 * Returning true tells the WebView that page alert() calls are handled here, so no alert
	 * dialog is shown.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			return true;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("Reach here--------------------" + url);
			if (url.contains("vnd.youtube:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			} else
				return false;
		}
	}

	/**
	 * A URL ending in /user/gymname/feed has "feed" as its last segment, so the part before
	 * "/feed" gives "gymname". Otherwise the last segment is used, and if it holds "=", as in
	 * videos?user=gymname, the text after the last "=" is used instead.
	 */
	private String formattingUrl() {
		String[] tempUrl;
		String youtubeUrl = selectedGym.getYoutubeUrl();
		Log.d("url from database -----------------------", youtubeUrl);
		String username = "";
		if (youtubeUrl.substring(youtubeUrl.lastIndexOf("/") + 1,
				youtubeUrl.length()).equals("feed")) {
			tempUrl = youtubeUrl.split("/feed");
			username = tempUrl[0].substring(tempUrl[0].lastIndexOf("/") + 1,
					tempUrl[0].length());
		} else {
			username = youtubeUrl.substring(youtubeUrl.lastIndexOf("/") + 1,
					youtubeUrl.length());
			if (username.contains("=")) {
				username = youtubeUrl.substring(
						youtubeUrl.lastIndexOf("=") + 1, youtubeUrl.length());
			}
		}
		return username;
	}

	private String createYoutubeParseURl(String username) {

		// The feed URL is the channel name placed between the two fixed constants.
		String newUrl = GymConstants.YOUTUBE_URL_ONE + username
				+ GymConstants.YOUTUBE_URL_TWO;
		return newUrl;

	}

	/**
	 * Callbacks from YoutubeFeedHandler; each hides the progress bar if it exists, and the
	 * no-video case also shows the no-data alert.
	 */
	private class MyYoutubeDownloadClient implements YoutubeDownloadComplete {

		public void onLoadingComplete() {

			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
		}

		public void onParsingError() {

			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
		}

		public void onNoVideoFound() {

			String errorMsg = getResources().getString(
					R.string.youtube_no_data);
			dialogUtils.createOkAlert(errorMsg, "");
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);

		}

	}

	@Override
	protected boolean shouldGoHomeOnBackPress() {
		return true;
	}

	@Override
	public void refreshScreen() {
	}

	@Override
	public void onStart() {
		// A new Chronometer is made each time onStart runs, so the timing restarts on every visit.
		timeSpendChronometer = new Chronometer(getCurrentContext());
		timeSpendChronometer.start();
		super.onStart();
		String key = gymConfig.getFlurry_product_key();
		if (key != null && !TextUtils.isEmpty(key)) {
			FlurryAgent.onStartSession(getCurrentContext(), key);
			FlurryAgent.onPageView();
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// The time on screen is the current elapsed realtime minus the base that the Chronometer
		// took when it was created.
		long elapsedMillis = SystemClock.elapsedRealtime()
				- timeSpendChronometer.getBase();
		setFlurryDataForViewedTime(elapsedMillis);
		FlurryAgent.onEndSession(getCurrentContext());
	}

	private void setFlurryDataForViewedTime(long elapsedMillis) {
		TimeUnit.MILLISECONDS.toHours(elapsedMillis);
		// For 3,725,000 ms, this gives hours 1, minutes 62 - 60 = 2 and seconds 3725 - 3720 = 5,
		// so the text is "01:02:05".
		String sHMS = String.format(
				"%02d:%02d:%02d",
				TimeUnit.MILLISECONDS.toHours(elapsedMillis),
				TimeUnit.MILLISECONDS.toMinutes(elapsedMillis)
						- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
								.toHours(elapsedMillis)),
				TimeUnit.MILLISECONDS.toSeconds(elapsedMillis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
								.toMinutes(elapsedMillis)));
		Map<String, String> articleParams = new HashMap<String, String>();
		articleParams.put("Totle time spent", sHMS);
		FlurryAgent.logEvent("View YouTube screen", articleParams);

	}

	@Override
	public void activityInitialization() {
		// Inflates the YouTube layout into the drawer and shows the progress bar until a feed
		// callback or an error hides it.
		final View contentView = this.getLayoutInflater().inflate(
				R.layout.activity_youtube, mDrawerLayout, false);
		mDrawerLayout.addView(contentView, 0);
		dialogUtils = new DialogUtils(getCurrentContext());
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.VISIBLE);

	}
}
