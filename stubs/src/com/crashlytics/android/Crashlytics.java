/*
 * Stand-in for the Crashlytics crash-report service (not served by any registry). It reports
 * nothing to a server: start is a no-op and log writes to Logcat.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	/**
	 * Unlike Crashlytics, which starts capturing uncaught exceptions here, this stub installs
	 * nothing, so a crash is never reported.
	 */
	public static void start(Context context) {
	}

	public static void log(int priority, String tag, String message) {
		Log.println(priority, tag, String.valueOf(message));
	}
}
