/*
 * Swaps the text in two alpha stages: a fade to transparent, then, from that animation's end
 * listener, the new text and a fade back to opaque. Each stage lasts FADE_MILLIS, so one call
 * takes about 800 ms.
 */
package com.syterel.com.android.migym.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * A text that fades out and comes back with new words.
 */
public class FadingTextView extends TextView {

	/**
	 * Length of each half of the swap in milliseconds: 400 out plus 400 in.
	 */
	private static final long FADE_MILLIS = 400;

	public FadingTextView(Context context) {
		super(context);
	}

	public FadingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Fades the current text out, then shows newText fading in. */
	public void startFadeAnimation(final String newText) {
		AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
		fadeOut.setDuration(FADE_MILLIS);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The new text is set only once the view is fully transparent, so the switch
				// itself is never seen.
				setText(newText);
				AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(FADE_MILLIS);
				startAnimation(fadeIn);
			}
		});
		startAnimation(fadeOut);
	}
}
