/*
 * Builds state-list button backgrounds: a rounded rectangle in the given colour, swapped for a
 * darker rounded rectangle while pressed.
 */
package com.syterel.com.android.migym.View;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Makes the drawables of the chain-coloured views.
 */
public class MiGymViewFactory {

	private static final float CORNER_RADIUS = 6f;

	/** A rounded button background of color, darker while pressed. */
	public static Drawable createColoredButtonDrawable(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Scales HSV brightness to 70% and keeps hue and saturation; a value of 1.0 becomes 0.7.
		hsv[2] *= 0.7f;
		StateListDrawable states = new StateListDrawable();
		// The pressed entry comes before the empty default because a StateListDrawable uses the
		// first matching entry, and an empty set matches every state. The original alpha is kept.
		states.addState(new int[] { android.R.attr.state_pressed }, rounded(Color.HSVToColor(Color.alpha(color), hsv)));
		states.addState(new int[] {}, rounded(color));
		return states;
	}

	private static GradientDrawable rounded(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// Radius in raw pixels, not scaled by density.
		drawable.setCornerRadius(CORNER_RADIUS);
		return drawable;
	}
}
