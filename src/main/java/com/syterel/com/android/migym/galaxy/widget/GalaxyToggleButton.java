/*
 * Toggle button styled as the left or right half of a paired control. On each touch event, it
 * shows white text and the pressed drawable while the finger is down or moving, and dark text with
 * the resting drawable otherwise. The normal toggle handling runs after that.
 */
package com.syterel.com.android.migym.galaxy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ToggleButton;

import com.syterel.com.migym.tilton.R;

public class GalaxyToggleButton extends ToggleButton {

	public GalaxyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.g_button);
	}

	/**
	 * Picks the left or right drawable set. It starts false, so the right-side drawables are used
	 * until setIsLeftButton(true) is called.
	 */
	private boolean isLeft;

	public void setIsLeftButton(boolean isLeft) {
		this.isLeft = isLeft;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		toggleAnimation(event);
		return super.onTouchEvent(event);
	}

	private void toggleAnimation(MotionEvent event) {
		int eventaction = event.getAction();

		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			setTextColor(Color.parseColor("#FFFFFFFF"));
			if (isLeft)
				setBackgroundResource(R.drawable.g_togbutton_left_down);
			else
				setBackgroundResource(R.drawable.g_togbutton_right_down);

			break;

		case MotionEvent.ACTION_MOVE:

			setTextColor(Color.parseColor("#FFFFFFFF"));
			if (isLeft)
				setBackgroundResource(R.drawable.g_togbutton_left_down);
			else
				setBackgroundResource(R.drawable.g_togbutton_right_down);

			break;

		default:
			setTextColor(Color.parseColor("#FF333333"));
			if (isLeft)
				setBackgroundResource(R.drawable.g_togbutton_left);
			else
				setBackgroundResource(R.drawable.g_togbutton_right);
			break;
		}

	}

}
