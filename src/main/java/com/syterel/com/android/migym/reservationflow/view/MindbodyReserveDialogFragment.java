/*
 * Shows a web page inside a dialog, for making a reservation. The page address comes from the
 * fragment arguments under the key stored in reserveUrl. onCreateDialog builds the dialog, finds
 * the views, loads the page and wires the buttons. Both Cancel and Done clear the WebView history
 * and cancel the dialog. While a page loads the progress bar is visible. Links the page opens load
 * in the same view.
 */
package com.syterel.com.android.migym.reservationflow.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.migym.tilton.R;

public class  MindbodyReserveDialogFragment extends DialogFragment {

	private WebView reservationView;
	/**
	 * The name of the argument key, not a URL.
	 */
	public static String reserveUrl = "reserveUrl";
	private String reservationUrl;
	private ProgressBar webViewProgressBar;
	
	/* Class constructor (default) */
	public MindbodyReserveDialogFragment() {
	}

	/*
	 * Static Instance method that invokes and initialize the
	 * MindbodyReserveDialogFragment object
	 */
	public static MindbodyReserveDialogFragment newInstance() {

		return new MindbodyReserveDialogFragment();
	}

	/*
	 * Callback triggered after the fragment has been initialized and invoked
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new Dialog(getActivity(), R.style.TransparentProgressDialog);
		Bundle bundle = this.getArguments();
		// Callers must put the URL under the reserveUrl key before the dialog is created, because
		// CreateWebViewClient calls startsWith on reservationUrl.
		if (bundle != null){
			reservationUrl = bundle.getString(reserveUrl);
		}
		dialog.setContentView(R.layout.dialog_mindbody_reserve);
		reservationView = (WebView) dialog
				.findViewById(R.id.webView_reserve_web);
		
		webViewProgressBar = (ProgressBar) dialog.findViewById(R.id.progress_reserve_web);
		
		Button btnCancel = (Button) dialog
				.findViewById(R.id.btn_reserve_web_cancel);
		dialog.findViewById(R.id.reserve_web_top_layout).setBackgroundColor(Utilities.getBackgroundColor());

		Button btnDone = (Button) dialog.findViewById(R.id.btn_reserve_web_done);

		// Must run after the lookups above, since it uses reservationView, and the page callbacks
		// use webViewProgressBar.
		loadLinkInData();

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reservationView.clearHistory();
				dialog.cancel();
			}
		});

		btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reservationView.clearHistory();
				dialog.cancel();
			}

		});

		return dialog;
	}

	private void loadLinkInData() {
		CreateWebViewClient(reservationView);
	}

	private WebView CreateWebViewClient(WebView webView) {
		if (!reservationUrl.startsWith("http://") && !reservationUrl.startsWith("https://"))
			reservationUrl = "http://" + reservationUrl;

		WebSettings websetting = webView.getSettings();
		websetting.setBuiltInZoomControls(true);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Enable for fit screen
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl(reservationUrl);

		return webView;
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			// Shown on each page start and hidden in onPageFinished, so it tracks every load,
			// including links followed inside the view.
			webViewProgressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("Reach here--------------------" + url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			webViewProgressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
		
	}

	private class MyWebChromeClient extends WebChromeClient {
		/**
		 * Page alerts are not shown; each is confirmed at once, so the page's script goes on.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			result.confirm();
			return true;
		}
	}

}
