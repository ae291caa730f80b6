/*
 * Button that switches its background and text color between a pressed and an unpressed drawable.
 * It does this on touch and also through a selected state that stays set. Touch handling only
 * restyles the button and then hands the event to the normal Button handling.
 */
package com.syterel.com.android.migym.galaxy.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.syterel.com.migym.tilton.R;

public class GalaxyButton extends Button {

	private int mPressed;
	private int mNotPressed;
	private boolean selected;

	public GalaxyButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setBackgroundResource(R.drawable.g_button);
		mPressed = R.drawable.g_button_down;
		mNotPressed = R.drawable.g_button;
		setSelected(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();

		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			// finger touches the screen
			setTextColor(Color.parseColor("#FFFFFFFF"));		
			setBackgroundResource(mPressed);

			break;

		case MotionEvent.ACTION_MOVE:
			// finger moves on the screen
			setTextColor(Color.parseColor("#FFFFFFFF"));

			setBackgroundResource(mPressed);
			break;

		// Any other action, such as release or cancel, brings back the unpressed look unless the
		// button is selected, so a selected button keeps its pressed look after the finger lifts.
		default:
			if (!selected) {
				setTextColor(Color.parseColor("#FF333333"));
				setBackgroundResource(mNotPressed);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Reapplies the current selection so the new drawables show at once.
	 */
	public void setCustomDrawableStates(int notPressed, int pressed) {
		mNotPressed = notPressed;
		mPressed = pressed;
		setSelected(selected);
	}
	
	@Override
	public void setSelected(boolean sel) {
		if (sel) {
			setTextColor(Color.parseColor("#FFFFFFFF"));
			setBackgroundResource(mPressed);
		} else {
			setTextColor(Color.parseColor("#FF333333"));
			setBackgroundResource(mNotPressed);
		}
		this.selected = sel;
	}
}
