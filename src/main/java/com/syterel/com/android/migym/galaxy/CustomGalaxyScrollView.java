/*
 * Handles scrolling as ScrollView does, then reports each offset change to one optional listener.
 */
package com.syterel.com.android.migym.galaxy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.syterel.com.android.migym.ScrollViewListener;

/**
 * A scroll view that tells its listener each scroll.
 */
public class CustomGalaxyScrollView extends ScrollView {

	/**
	 * There is at most one listener: a new one replaces the old, and null stops the reports.
	 */
	private ScrollViewListener scrollViewListener;

	public CustomGalaxyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass handling runs before the listener is told.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
