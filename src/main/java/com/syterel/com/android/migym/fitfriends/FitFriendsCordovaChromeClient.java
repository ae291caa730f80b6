package com.syterel.com.android.migym.fitfriends;

import android.webkit.WebView;

import com.syterel.com.android.migym.View.Views.FitFriendsActivity;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * The FitFriends web module's chrome client: closes the activity's loading message once the page
 * has loaded.
 */
public class FitFriendsCordovaChromeClient extends CordovaChromeClient {

	public FitFriendsCordovaChromeClient(CordovaInterface cordova, CordovaWebView appView) {
		super(cordova, appView);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// Progress reaches 100 when the page has loaded. The cast is made only when the Cordova
		// host is a FitFriendsActivity; other hosts get only the default handling.
		if (newProgress == 100 && cordova instanceof FitFriendsActivity) {
			((FitFriendsActivity) cordova).closePageLoadingMessage();
		}
	}
}
