/*
 * Stand-in for the Cordova 3.x API: the base of a native plug-in that gets the host's activity
 * results and new intents.
 */
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {

	public CordovaInterface cordova;
	public CordovaWebView webView;

	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		this.cordova = cordova;
		this.webView = webView;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	public void onNewIntent(Intent intent) {
	}
}
