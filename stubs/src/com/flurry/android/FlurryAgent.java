/*
 * Stand-in for the Flurry analytics service: the served versions lack these old calls. It sends
 * nothing; each call is only written to Logcat.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started");
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended");
	}

	public static void onPageView() {
		Log.d(TAG, "page view");
	}

	public static void logEvent(String event) {
		Log.d(TAG, event);
	}

	public static void logEvent(String event, Map<String, String> parameters) {
		Log.d(TAG, event + " " + parameters);
	}

	public static void onEvent(String event) {
		Log.d(TAG, event);
	}

	public static void onEvent(String event, Map<String, String> parameters) {
		Log.d(TAG, event + " " + parameters);
	}

	/**
	 * These three ignore their argument and log nothing, while Flurry attaches age, gender and
	 * location to the session it reports.
	 */
	public static void setAge(int age) {
	}

	public static void setGender(byte gender) {
	}

	public static void setReportLocation(boolean reportLocation) {
	}
}
