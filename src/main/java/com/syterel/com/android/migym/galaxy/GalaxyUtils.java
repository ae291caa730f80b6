package com.syterel.com.android.migym.galaxy;

import android.view.View;

import com.syterel.com.android.migym.Config.Utilities;

/**
 * Checks and view helpers of the fitness tracker's screens.
 */
public class GalaxyUtils {

	public static boolean isValidEmail(String email) {
		return email != null && Utilities.isValidEmail(email.trim());
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
