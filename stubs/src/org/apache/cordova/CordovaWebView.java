/*
 * Stand-in for the Cordova 3.x API: in 3.x CordovaWebView is a WebView with a plug-in manager.
 */
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

	public PluginManager pluginManager = new PluginManager();

	public CordovaWebView(Context context) {
		super(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Stops the page and releases the view when its activity ends. */
	public void handleDestroy() {
		// Plug-ins get no onDestroy call here, unlike in Cordova.
		loadUrl("about:blank");
		destroy();
	}
}
