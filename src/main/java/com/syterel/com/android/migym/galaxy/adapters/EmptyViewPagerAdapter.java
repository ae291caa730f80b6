/*
 * Lets a ViewPager page through fixed strings. It builds a centred TextView for a page when the
 * pager asks for it and removes that view when the pager drops the page.
 */
package com.syterel.com.android.migym.galaxy.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A pager of plain messages, one page each, for when there is nothing else to show.
 */
public class EmptyViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private final String[] pageTexts;

	public EmptyViewPagerAdapter(Context context, String[] pageTexts) {
		this.context = context;
		this.pageTexts = pageTexts;
	}

	@Override
	public int getCount() {
		// There is one page per string, so an empty array gives a pager with no pages.
		return pageTexts.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setText(pageTexts[position]);
		container.addView(text);
		return text;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so the two match by identity.
		return view == object;
	}
}
