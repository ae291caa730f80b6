/*
 * Stand-in for card.io's camera card scanner (a device: not rebuilt). This stand-in has no
 * camera reader: canReadCardWithCamera is false and the activity closes with RESULT_CANCELED.
 */
package io.card.payment;

import android.app.Activity;
import android.os.Bundle;

public class CardIOActivity extends Activity {

	/**
	 * Always false here; card.io checks the device's camera.
	 */
	public static boolean canReadCardWithCamera(android.content.Context context) {
		return false;
	}

	public static String sdkVersion() {
		return "stand-in";
	}

	public static String sdkBuildDate() {
		return "none";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
