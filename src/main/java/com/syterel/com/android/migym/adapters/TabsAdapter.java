/*
 * Drives a ViewPager of schedule fragments and, when pages are added through the ActionBar.Tab
 * overload of addTab, keeps a branded action bar tab for each page in step with it. Each page is a
 * fragment class plus its arguments. instantiateItem and destroyItem keep mFragments filled with
 * the pages that exist at the moment. The search, date-scroll and page-change code look up the
 * current fragment in that map. Page events are forwarded to an external listener that must be set
 * before paging starts. When subcategories are enabled, next and previous image buttons and
 * per-page titles are used instead of action bar selection.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.View.Views.BaseScheduleFragment;
import com.syterel.com.android.migym.View.Views.ScheduleByDateFragment;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.migym.tilton.R;

import java.util.ArrayList;
import java.util.Date;

public class TabsAdapter extends FragmentStatePagerAdapter
implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

	/**
	 * One entry per page, in the order the tabs were added; the index is the page position.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

	/**
	 * Fragments currently instantiated by the pager, keyed by position; a position with no live
	 * page maps to null.
	 */
	private SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	private SchedulesActivity context;
	private GymConfig gymConfig;
	private ActionBar  mActionBar;
	private final ViewPager mViewPager;
	private ViewPager.OnPageChangeListener externalPageChangeListener;
	private int actionBarBackground;
	private int brandColor;
	private ArrayList<String> titles;
	private ImageView nextButton;
	private ImageView previousButton;
	/**
	 * Set only by searchExcluding with "($)" and cleared by search, so onPageSelected can reapply
	 * the same exclusion on the newly selected page.
	 */
	private boolean isFilteredForFreeEvents = false;

	static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}


	public TabsAdapter(SchedulesActivity activity, ViewPager pager, ImageView nextButton, ImageView previousButton) {
		super(activity.getSupportFragmentManager());
		context = activity;
		mActionBar=context.getSupportActionBar();
		gymConfig = GymConfig.getInstance();
		actionBarBackground = Utilities.getActionBarBackground();
		brandColor = gymConfig.getBrandColor();
		mViewPager = pager;
		// The adapter registers itself here, so from now on the pager calls back into it for pages
		// and page events.
		mViewPager.setAdapter(this);
		mViewPager.setOnPageChangeListener(this);
		titles = new ArrayList<String>();
		this.nextButton = nextButton;
		this.previousButton = previousButton;
	}

	/**
	 * Adds a page without an action bar tab, so no tab listener or custom view is set up for it.
	 */
	public void addTab(Class<?> clss, Bundle args) {
		TabInfo tab = new TabInfo(clss, args);
		mTabs.add(tab);
		notifyDataSetChanged();
	}

	public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
		externalPageChangeListener = listener;
	}
	
	/**
	 * Read by position in onPageSelected and setFirstPage when subcategories are enabled, so the
	 * list needs an entry for every tab.
	 */
	public void setTitle(ArrayList<String> titleList){
		titles=titleList;
	}

	///******* To add the tabs to the action bar *******////
	public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
		TabInfo info = new TabInfo(clss, args);
		// The TabInfo is used as the tag so that onTabSelected can find the page by identity among
		// the mTabs entries.
		tab.setTag(info);
		Log.d("addTab", info.clss.getName());
		tab.setTabListener(this);
		mTabs.add(info);
		// The custom view set here is the one that onTabSelected and onTabUnselected later cast
		// and recolour.
		stylizeTabWithBrand(tab);
		mActionBar.addTab(tab);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// The pager asks for a fragment only when it has none for this position; the tab's Bundle
		// becomes the fragment's arguments.
		return Fragment.instantiate(context, info.clss.getName(), info.args);
	}
	
	public Fragment getExistingFragmentForPosition(int position) {
		// Returns null for a negative position or for a page that is not instantiated.
		return position > -1 ? mFragments.get(position) : null;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes every notifyDataSetChanged, such as the one in addTab,
		// destroy and re-create all live pages, which also rebuilds mFragments.
		return POSITION_NONE;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		externalPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// With 3 tabs, position 0 hides previous, position 2 hides next and position 1 shows both.
		// Position 0 leaves next as it was, and the last position leaves previous as it was.
		if (gymConfig.isSubcategoriesEnabled()) {
			if (position == 0) {
				previousButton.setVisibility(View.INVISIBLE);
			} else {
					if (position == mTabs.size()-1) {
						nextButton.setVisibility(View.INVISIBLE);
					} else {
						nextButton.setVisibility(View.VISIBLE);
						previousButton.setVisibility(View.VISIBLE);
					}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		externalPageChangeListener.onPageSelected(position);
		// Without subcategories the action bar tabs follow the pager; with them, the title and
		// header are set further down instead.
		if (!gymConfig.isSubcategoriesEnabled()){
			mActionBar.setSelectedNavigationItem(position);
		}

		SchedulesActivity activity = context;
		// Page 0 gets the My Schedule title only when those settings are stored; every other case
		// uses the schedules title.
		if (position == 0 && Preferences.doesMyScheduleSettingsExist(context)){
			context.setTitleOnMySchedule();
		}else{
			context.setTitleSchedules();
		}
		
		// Null if the pager has not instantiated this position; the instanceof checks then skip
		// the fragment work.
		Fragment currentSchedule = mFragments.get(position);
		
		if (currentSchedule instanceof BaseScheduleFragment) {
			
			((BaseScheduleFragment) currentSchedule).clearFilterText();
			// Both filter texts are cleared and any active filter is removed, so the new page
			// starts unfiltered before the exclusion below is reapplied.
			activity.clearFilterText();

			if(((BaseScheduleFragment) currentSchedule).isFiltered())
				((BaseScheduleFragment) currentSchedule).unfilterEvents();

			((BaseScheduleFragment) currentSchedule).updatePageIndicator(position, mTabs.size());

		}

		if(currentSchedule instanceof ScheduleByDateFragment){

			((ScheduleByDateFragment)currentSchedule).scrollToCurrentDate();

		}
		
		// The "($)" exclusion carries over across page changes; otherwise search("") clears any
		// filter on the new page.
		if(isFilteredForFreeEvents){
			searchExcluding("($)");
		}else {
			search("");
		}

		if (gymConfig.isSubcategoriesEnabled()){
			activity.setPageTitle(titles.get(position),context);
			activity.setHeader(position,mTabs.size());
		}

		View v = context.getWindow().getCurrentFocus();

		if ( v instanceof EditText){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);    
		}
	}
	public void search(String query) {
		isFilteredForFreeEvents = false;
		// The exclusion flag is cleared first, even when the current page is not a schedule
		// fragment.
		Fragment currentSchedule = mFragments.get(mViewPager.getCurrentItem());

		if (currentSchedule instanceof BaseScheduleFragment) {

			if(TextUtils.isEmpty(query))

				((BaseScheduleFragment) currentSchedule).unfilterEvents();
			else

				((BaseScheduleFragment) currentSchedule).filterEventsForQuery(query);

		}

	}
	
public void searchExcluding(String query) {
		
		Fragment currentSchedule = mFragments.get(mViewPager.getCurrentItem());

		if (currentSchedule instanceof BaseScheduleFragment) {

			if(TextUtils.isEmpty(query))

				((BaseScheduleFragment) currentSchedule).unfilterEvents();
			else{
			
				((BaseScheduleFragment) currentSchedule).filterEventsExcludingQuery(query);
			
				// An exclusion other than "($)" leaves the flag as it was.
				if(query.equals("($)")){
					isFilteredForFreeEvents = true;
				}
			}
		}

	}

public void scrollToDate(Date date){
		
		// Only date-based schedules scroll; other page types ignore the call.
		Fragment currentSchedule = mFragments.get(mViewPager.getCurrentItem());
		if(currentSchedule instanceof ScheduleByDateFragment){
			
			((ScheduleByDateFragment)currentSchedule).smoothScrollToDate(date);
			
		}

	}
	
	/**
	 * Repeats the page-0 parts of onPageSelected: the title and header when subcategories are
	 * enabled, and the page indicator, which is skipped if page 0 is not instantiated yet.
	 */
	public void setFirstPage(){

		if (gymConfig.isSubcategoriesEnabled()){
			SchedulesActivity activity = context;
			activity.setPageTitle(titles.get(0),context);
			activity.setHeader(0,mTabs.size());
		}
		
		Fragment currentSchedule = mFragments.get(0);
		if (currentSchedule instanceof BaseScheduleFragment) {

			((BaseScheduleFragment) currentSchedule).updatePageIndicator(0, mTabs.size());

		}
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The entry is removed before the superclass tears the fragment down, so lookups stop
		// returning it.
		mFragments.remove(position);
		super.destroyItem(container, position, object);

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may hand back an existing fragment instead of calling getItem; either way
		// the returned instance is recorded for this position.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		
		return fragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		externalPageChangeListener.onPageScrollStateChanged(state);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Object tag = tab.getTag();
		// The casts expect the view from stylizeTabWithBrand, a RelativeLayout whose second child
		// is the indicator bar; the selected tab's bar takes the brand colour.
		RelativeLayout tabLayout = (RelativeLayout) tab.getCustomView();
		LinearLayout tabIndicator = (LinearLayout) tabLayout.getChildAt(1);
		tabIndicator.setBackgroundColor(brandColor);
		for (int i = 0; i < mTabs.size(); i++) {
			// Tags are compared by identity. setCurrentItem is skipped when the pager is already
			// on that page, so a tab selection caused by onPageSelected does not set the page
			// again.
			if (mTabs.get(i) == tag) {
				if (i != mViewPager.getCurrentItem()){
					mViewPager.setCurrentItem(i);
				}
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		RelativeLayout tabLayout = (RelativeLayout) tab.getCustomView();
		LinearLayout tabIndicator = (LinearLayout) tabLayout.getChildAt(1);
		// Puts the indicator back to the action bar background, the colour stylizeTabWithBrand
		// gave it at first.
		tabIndicator.setBackgroundColor(actionBarBackground);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
	
	private void stylizeTabWithBrand(ActionBar.Tab tab) {
		
		// With no activity the tab is left without a custom view.
		if (context != null) {

			// Inflated with a null parent, since the view is attached through setCustomView rather
			// than by this call.
			View view = context.getLayoutInflater().inflate(R.layout.schedule_tab_custom_layout, null);

			TextView tv = (TextView) view.findViewById(R.id.text_tab_title);
			tv.setTextColor(gymConfig.getTheme_text_color());
			tv.setBackgroundColor(actionBarBackground);
			tv.setText(tab.getText());
			
			LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layiut_tab_indecator);
			linearLayout.setBackgroundColor(actionBarBackground);
			
			tab.setCustomView(view); 

		}
	}

}
