package com.syterel.com.android.migym.View.Views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syterel.com.migym.tilton.R;

/**
 * Shows the page of the argument "url" in the app.
 */
public class WebviewDialogFragment extends DialogFragment {

	public static DialogFragment newInstance() {
		WebviewDialogFragment fragment = new WebviewDialogFragment();
		fragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_webview, container, false);
		WebView webView = (WebView) view.findViewById(R.id.dialog_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString("url"));
		return view;
	}
}
