package com.syterel.com.android.migym.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button in the chain's colours: a rounded background of one colour with its text colour.
 */
public class MiGymButton extends Button {

	public MiGymButton(Context context) {
		super(context);
	}

	public MiGymButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MiGymButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Makes the button usable again. */
	public void enable() {
		setEnabled(true);
		// Only the opacity comes back. The colours that disable set stay until
		// setBackgroundAndTextColor is called again.
		setAlpha(1f);
	}

	/** Greys the button out in the tertiary colour; it takes no clicks. */
	public void disable() {
		// Disabling leaves the alpha untouched and shows the state by colour alone.
		setEnabled(false);
		setBackgroundAndTextColor(com.syterel.com.android.migym.Config.Utilities.getTertiaryColor(), android.graphics.Color.LTGRAY);
	}

	/** The background colour with white or black text. */
	public void setBackgroundAndTextColorIsWhite(int backgroundColor, boolean whiteText) {
		setBackgroundAndTextColor(backgroundColor, whiteText ? android.graphics.Color.WHITE : android.graphics.Color.BLACK);
	}

	public void setBackgroundAndTextColor(int backgroundColor, int textColor) {
		// A new drawable is built on every call, so the pressed shade always follows the new
		// background colour.
		setBackground(MiGymViewFactory.createColoredButtonDrawable(backgroundColor));
		setTextColor(textColor);
	}
}
