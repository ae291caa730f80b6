/*
 * Shows a gym's events grouped by instructor in an expandable list, one group per instructor with
 * that instructor's events as children. onCreateView reads the gym, gym name and category from the
 * fragment arguments. onViewCreated saves the category to preferences and then builds the list.
 * Each build recomputes mInstructors and mEventMap together from the gym's data, keeping only
 * instructors that still have events. updateCategoryAdapter then sorts those instructors and
 * installs a new adapter, or hides the list when none remain.
 */
package com.syterel.com.android.migym.View.Views;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.adapters.ScheduleExpandableListAdapter;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScheduleByInstructorFragment extends BaseScheduleFragment {

	/**
	 * Group keys; after a build these are only instructors that have an entry in mEventMap, and
	 * they are sorted in place before display.
	 */
	private List<String> mInstructors;

	/**
	 * Maps each kept instructor to the events that passed the current filter; LinkedHashMap keeps
	 * insertion order.
	 */
	private Map<String, List<Event>> mEventMap;

	private Gym selectedGym;

	private ExpandableListView elistview;

	private ScheduleExpandableListAdapter instructorAdapter;
	private LayoutInflater minflater;

	private GymConfig gymConfig;

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		this.setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		minflater = inflater;
		View v = minflater.inflate(R.layout.schedule_expandablelistview,
				container, false);

		gymConfig = GymConfig.getInstance();
		int appTextColor = gymConfig.getTheme_text_color();
		elistview = (ExpandableListView) v.findViewById(R.id.List);
		elistview
				.setBackgroundColor(Utilities.getBackgroundColor());
		elistview.setChildDivider(new ColorDrawable(android.R.color.transparent));
		elistview.setDivider(new ColorDrawable(appTextColor));
		elistview.setDivider(new ColorDrawable(appTextColor));
		elistview.setDividerHeight(5);
		v.findViewById(R.id.content_frame)
				.setBackgroundColor(Utilities.getBackgroundColor());

		// Requires arguments that carry the gym under the base class key getGym; selectedGym must
		// be non-null for the builds and the adapter.
		selectedGym = (Gym) getArguments().getSerializable(getGym);
		gymName = getArguments().getString(getNameOfGym);
		gymName = getArguments().getString(getNameOfGym);
		category = (GymConstants.ScheduleCategory) getArguments().getSerializable(
				getCategory);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		GymConstants.ScheduleCategory scheduleCategory = (GymConstants.ScheduleCategory) getArguments()
				.getSerializable(getCategory);

		// The category is written to preferences before the list is built.
		Preferences.setSelectedCategoryInPreference(this.getActivity(),
				scheduleCategory);
		loadAdapterWithData(scheduleCategory);
	}

	@Override
	public void onStart() {

		super.onStart();
		FlurryAgent.logEvent("View schedule screen by instructor");
	}

	@Override
	public void updatePageIndicator(int currentPage, int pageCount) {

	}

	@Override
	protected void loadAdapterWithData(
			GymConstants.ScheduleCategory scheduleCategory) {

		buildEventMap();
		updateCategoryAdapter();

	}

	protected void updateCategoryAdapter() {
		// Natural String order is case-sensitive, so "Zoe" sorts before "amy".
		if (mInstructors != null && mInstructors.size() > 0) {
			elistview.setVisibility(View.VISIBLE);
			Collections.sort(mInstructors);
			instructorAdapter = new ScheduleExpandableListAdapter(this,
					mInstructors, mEventMap, selectedGym.getName());
			instructorAdapter.setInflater(minflater, getActivity());

			elistview.setAdapter(instructorAdapter);

		} else {
			elistview.setVisibility(View.GONE);
		}
	}

	/**
	 * If the gym has no instructor list yet, it reads the gym's events and asks again. For each
	 * instructor it fetches the events and keeps the ones the query matches. For example,
	 * instructors [A, B] where only A has matches give mInstructors [A] and a map {A: matches}.
	 * Any exception is logged, and the fields keep whatever state they had reached.
	 */
	protected void buildEventMapForQuery(String query) {

		try {

			mInstructors = new ArrayList<String>();

			mInstructors = selectedGym.getEventsByInstructor();

			mEventMap = new LinkedHashMap<String, List<Event>>();

			if (mInstructors == null) {

				GymManager.getInstance(getActivity()).readEventsForGym(
						selectedGym);
				mInstructors = selectedGym.getEventsByInstructor();
			}
			List<Event> eventsByInstructor = new ArrayList<Event>();
			List<String> instructorSubset = new ArrayList<String>();

			if (mInstructors != null && mInstructors.size() > 0) {

				for (String instructor : mInstructors) {

					eventsByInstructor = GymManager.getInstance(getActivity())
							.getEventsByInstructor(selectedGym, instructor);
					List<Event> filteredEvents = new ArrayList<Event>();
					for (Event e : eventsByInstructor) {
						if (eventContainsSearchQuery(e, query)) {
							filteredEvents.add(e);
						}
					}
					if (filteredEvents.size() > 0) {
						mEventMap.put(instructor, filteredEvents);
						instructorSubset.add(instructor);
					}
				}
				mInstructors = instructorSubset;
			}

		} catch (Exception e) {
			Crashlytics
					.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData",
							e.getMessage());
		}
	}

	/**
	 * Same build, but drops events whose class name contains the query (case-sensitive) and does
	 * not touch isFiltered.
	 */
	protected void buildEventMapExcludingClassQuery(String query) {

		try {

			mInstructors = new ArrayList<String>();

			mInstructors = selectedGym.getEventsByInstructor();

			mEventMap = new LinkedHashMap<String, List<Event>>();

			if (mInstructors == null) {

				GymManager.getInstance(getActivity()).readEventsForGym(
						selectedGym);
				mInstructors = selectedGym.getEventsByInstructor();
			}
			List<Event> eventsByInstructor = new ArrayList<Event>();
			List<String> instructorSubset = new ArrayList<String>();

			if (mInstructors != null && mInstructors.size() > 0) {

				for (String instructor : mInstructors) {

					eventsByInstructor = GymManager.getInstance(getActivity())
							.getEventsByInstructor(selectedGym, instructor);
					List<Event> filteredEvents = new ArrayList<Event>();
					for (Event e : eventsByInstructor) {
						if (!e.getClassName().contains(query)) {
							filteredEvents.add(e);
						}
					}
					if (filteredEvents.size() > 0) {
						mEventMap.put(instructor, filteredEvents);
						instructorSubset.add(instructor);
					}
				}
				mInstructors = instructorSubset;
			}

		} catch (Exception e) {
			Crashlytics
					.log(Log.ERROR, "loadAdapterWithData ScheduleByActivityFragment loadAdapterWithData",
							e.getMessage());
		}
	}

	/**
	 * Rebuilds with an empty query; unfilterEvents also uses this.
	 */
	protected void buildEventMap() {
		buildEventMapForQuery("");
	}

	@Override
	public void filterEventsForQuery(String query) {
		// The flag is set before the rebuild, so it stays true even when checkForResults later
		// unfilters.
		isFiltered = true;
		buildEventMapForQuery(query);
		updateCategoryAdapter();
		checkForResults(query);

	}

	@Override
	public void filterEventsExcludingQuery(String query) {
		buildEventMapExcludingClassQuery(query);
		updateCategoryAdapter();
	}

	@Override
	public void unfilterEvents() {
		clearFilterText();
		isFiltered = false;
		buildEventMap();
		updateCategoryAdapter();
	}

	private void checkForResults(String query) {
		// A null list skips the dialog; an empty list shows it and restores the unfiltered groups.
		if (null != mInstructors && mInstructors.size() < 1) {
			String noItemsFoundMessageText = getString(R.string.schedule_filter_none_message);

			((BaseSherlockActivity) getActivity()).showAlertDialog(query,
					noItemsFoundMessageText, null, null);

			unfilterEvents();
		}

	}

	/**
	 * Adds events to the adapter as they are published, inserting a separator
	 * whenever the instructor changes.
	 */
	class AsynEventLoadInstructor extends AsynEventLoad {

		/**
		 * Name of the instructor in the current group; it starts as null so the first published
		 * event always opens a group.
		 */
		String instructor;

		public AsynEventLoadInstructor(ArrayList<Event> events) {

			super(events);
		}

		@Override
		protected void onProgressUpdate(Event... values) {
			// Names are compared ignoring case, and events must arrive grouped by instructor,
			// otherwise the same instructor gets a separator each time it reappears.
			if (null == instructor
					|| !values[0].getInstructorName().equalsIgnoreCase(
							instructor)) {
				instructor = values[0].getInstructorName();
				eventadapter.add(values[0]);
				eventadapter.addSeparatorItem(values[0]);
			}
			eventadapter.add(values[0]);

		}
	}

}
