/*
 * Stand-in for the Cordova 3.x API: hands the host's new intents on to the registered plug-ins.
 */
package org.apache.cordova;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PluginManager {

	private final List<CordovaPlugin> plugins = new ArrayList<CordovaPlugin>();

	public void addPlugin(CordovaPlugin plugin) {
		plugins.add(plugin);
	}

	public void onNewIntent(Intent intent) {
		for (CordovaPlugin plugin : plugins) {
			plugin.onNewIntent(intent);
		}
	}
}
