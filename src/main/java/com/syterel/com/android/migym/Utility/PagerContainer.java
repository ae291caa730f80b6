package com.syterel.com.android.migym.Utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager narrower than itself so the neighbouring pages show at the sides; touches on
 * the sides are handed to the pager.
 */
public class PagerContainer extends FrameLayout {

	private ViewPager pager;

	public PagerContainer(Context context) {
		super(context);
		// Lets the pager's neighbouring pages draw outside the pager's bounds.
		setClipChildren(false);
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The pager must be the first child in the layout. A container built in code without
		// inflating has no pager.
		pager = (ViewPager) getChildAt(0);
	}

	public ViewPager getViewPager() {
		return pager;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Moves the touch from this container's coordinates into the pager's, so a touch on a side
		// strip reaches the page showing there.
		event.offsetLocation(-pager.getLeft(), 0);
		return pager.dispatchTouchEvent(event);
	}
}
