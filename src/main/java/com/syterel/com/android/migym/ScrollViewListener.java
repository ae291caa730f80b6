package com.syterel.com.android.migym;

import com.syterel.com.android.migym.galaxy.CustomGalaxyScrollView;

/**
 * Told when a CustomGalaxyScrollView it watches scrolls.
 */
public interface ScrollViewListener {

	/**
	 * Receives the new scroll position x, y and the previous one, oldx, oldy.
	 */
	void onScrollChanged(CustomGalaxyScrollView scrollView, int x, int y, int oldx, int oldy);
}
