/*
 * Shows a gym's events as a date-ordered list, with a separator row at the start of each day,
 * loaded from one of three sources chosen by schedule category. loadAdapterWithData reads the
 * chosen source into the events field and installs an empty EventByDateAdapter. It then fills that
 * adapter through loadEvents. Each filter method swaps in a fresh empty adapter and refills it
 * from the same events list, so the list must already be loaded. scrollToCurrentDate posts a
 * delayed task to a shared scheduler; if the fragment still holds an activity context, the task
 * scrolls to today's first row on the UI thread.
 */
package com.syterel.com.android.migym.View.Views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.AsyncDownload;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.MigymException;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.adapters.EventByDateAdapter;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduleByDateFragment extends BaseScheduleFragment {

	/**
	 * Holds the list read by the most recent load method; every later filter or unfilter rebuilds
	 * rows from this list instead of reading the data source again.
	 */
	private ArrayList<Event> events = null;
	/**
	 * Set to true only by loadMyScheduleList and never reset in this class, so every adapter the
	 * filter methods build afterwards also shows locations.
	 */
	private boolean shouldDisplayLocations = false;
	/**
	 * Activity context set in onCreateView and onResume and cleared in onPause, so the delayed
	 * scroll task and refreshDatabase see null while the fragment is paused.
	 */
	private Context instance;

	public static String KEY_PARENT_CATEGORY = "subcategoryParent";
	private GymManager gymManager;
	private GymConfig gymConfig;
	/**
	 * Static, so a single background thread is shared by every instance of this fragment and their
	 * scroll tasks run one after another.
	 */
	private static final ScheduledExecutorService worker = Executors
			.newSingleThreadScheduledExecutor();

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		this.setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Captured before the GymManager lookup, which needs a context.
		instance = getActivity();

		gymManager = GymManager.getInstance(instance);
		gymConfig = GymConfig.getInstance();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {

		super.onStart();
		FlurryAgent.logEvent("View schedule screen by date");
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		// Clearing this makes a scroll task that fires while paused do nothing.
		instance = null;
	}

	@Override
	public void onResume() {

		super.onResume();
		instance = getActivity();
		// Every resume schedules a fresh scroll to today's date.
		scrollToCurrentDate();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void updatePageIndicator(int currentPage, int pageCount) {

	}

	public void scrollToCurrentDate() {

		// Runs on the worker thread, checks the context there, then switches to the UI thread
		// because the list may only be scrolled from that thread.
		Runnable task = new Runnable() {
			public void run() {
				/*
				 * There's no guarantee that the current instance of the View has
				 * not been disposed when the ScheduledExecutorService attempts
				 * to execute a Runnable object.
				 */
				if (instance != null) {
					((Activity) instance).runOnUiThread(new Runnable() {

						@Override
						public void run() {

							Date date = new Date();
							smoothScrollToDate(date);
						}
					});
				}
			}
		};
		/* Scroll after a short delay. */
		worker.schedule(task, 200, TimeUnit.MILLISECONDS);
	}

	@Override
	protected void loadAdapterWithData(
			GymConstants.ScheduleCategory scheduleCategory) {

		// Only one loader runs; for any other category, events and the adapter keep whatever an
		// earlier load left in them.
		if (scheduleCategory == GymConstants.ScheduleCategory.BY_DATE) {
			loadByDateSchedule();

		} else if (scheduleCategory == GymConstants.ScheduleCategory.MY_SCHEDULE) {

			loadMyScheduleList();

		} else if (scheduleCategory == GymConstants.ScheduleCategory.SUBCATEGORY) {

			loadCategoricalSchedule();
		}

		// The refresh listener is attached for every category, even when no adapter was set.
		customList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshDatabase();

					}
				});

		// Fills the new adapter with every event; if events is null or empty, loadEvents throws
		// and the failure is only logged.
		catchBlankScheduleEventException();

	}

	private void loadByDateSchedule() {

		// The cast requires getAllEvents to return an ArrayList; any other List type throws
		// ClassCastException here.
		events = (ArrayList<Event>) gymManager.getSelectedGym().getAllEvents();

		if (null != events) {
			if (events.size() > 0) {
				// The adapter starts empty and gets its rows later from loadEventsForQuery; when
				// the list is empty no adapter is created and any earlier one stays in place.
				eventadapter = new EventByDateAdapter(getInstance(),
						R.layout.schedule_list_item_by_date,
						new ArrayList<>(),
						gymName, false);
				customList.setAdapter(eventadapter);
			}
		}
	}

	/**
	 * Compares dates as yyyyMMdd strings so the time of day is ignored, and checks only rows of
	 * view type 0, stopping at the first match; if nothing matches, targetPosition stays 0.
	 */
	public void smoothScrollToDate(Date date) {

		if (eventadapter instanceof EventByDateAdapter) {
			int targetPosition = 0;
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

			for (int i = 0, count = eventadapter.getCount(); i < count; i++) {

				if (eventadapter.getItemViewType(i) == 0) {
					Event event = eventadapter.getItem(i);

					if (dateFormat.format(date).equals(
							dateFormat.format(event.getStartingDate()))) {
						targetPosition = i;
						break;
					}
				}
			}

			final AbsListView listView = customList.getRefreshableView();
			
			if (listView != null) {
				// The position passed is one past the adapter index found, so a match at index 4
				// scrolls to list position 5 and no match scrolls to position 1; the scroll lasts
				// 200 ms.
				listView.smoothScrollToPositionFromTop(targetPosition + 1, 0,
						200);
			}

		}
	}

	private void loadMyScheduleList() {

		shouldDisplayLocations = true;

		events = (ArrayList<Event>) gymManager.readEventsForMySchedule();

		if (null != events) {
			if (events.size() > 0) {
				eventadapter = new EventByDateAdapter(getInstance(),
						R.layout.schedule_list_item_by_date,
						new ArrayList<>(),
						gymName, shouldDisplayLocations);
				customList.setAdapter(eventadapter);
			}
		}
	}

	private void loadCategoricalSchedule() {

		Bundle bundle = getArguments();
		// Needs the fragment arguments; without them getArguments returns null and this line
		// throws.
		String categoryName = bundle.getString(KEY_PARENT_CATEGORY);

		events = gymManager.getEventsByCategory(gymManager.getSelectedGym(),
				categoryName);

		if (null != events) {
			if (events.size() > 0) {
				eventadapter = new EventByDateAdapter(getInstance(),
						R.layout.schedule_list_item_by_date,
						new ArrayList<>(),
						gymName, false);
				customList.setAdapter(eventadapter);
			}
		}
	}

	private void loadEvents() throws MigymException {

		loadEventsForQuery("");
	}

	private void loadEventsExcludingQuery(String query) throws MigymException {

		// Keeps only events whose class name does not contain the query, and the test is
		// case-sensitive: the query "Yoga" drops "Hot Yoga" but keeps "yoga flow".
		if (null == events || events.size() <= 0) {

			throw new MigymException("Events are not loaded");
		}
		GymConstants.dateDefault = "";

		for (Event item : events) {

			if (!item.getClassName().contains(query)) {

				// GymConstants.dateDefault is shared static state that holds the last day emitted,
				// taken from the first 10 characters of the start date. On a new day the event is
				// added twice, once plain and once as a separator, before its row. It is reset
				// before each run, so the first day always gets its separator.
				if (!GymConstants.dateDefault.equalsIgnoreCase(item
						.getStartDate().substring(0, 10))) {
					GymConstants.dateDefault = item.getStartDate().substring(0,
							10);
					eventadapter.add(item);
					eventadapter.addSeparatorItem(item);
				}
				eventadapter.add(item);
			}
		}
	}

	/**
	 * Same day grouping as the exclusion method, but keeps the events that
	 * eventContainsSearchQuery accepts; loadEvents passes an empty query.
	 */
	private void loadEventsForQuery(String query) throws MigymException {
		if (null == events || events.size() <= 0) {
			throw new MigymException("Events are not loaded");
		}
		GymConstants.dateDefault = "";
		for (Event item : events) {

			if (eventContainsSearchQuery(item, query)) {

				// Each start date must be at least 10 characters long or substring throws. For
				// example, two events on day D1 and one on day D2 give the rows D1 event, D1
				// separator, D1 event, D1 second event, D2 event, D2 separator, D2 event.
				if (!GymConstants.dateDefault.equalsIgnoreCase(item
						.getStartDate().substring(0, 10))) {
					GymConstants.dateDefault = item.getStartDate().substring(0,
							10);
					eventadapter.add(item);
					eventadapter.addSeparatorItem(item);
				}
				eventadapter.add(item);
			}
		}
	}

	private void catchBlankScheduleEventException() {
		try {
			loadEvents();
		} catch (MigymException e) {
			Crashlytics.log(Log.ERROR, "ByDate",
					"Events are not loaded.");
		}
	}

	/**
	 * When connected but the initial download is not finished, it only logs and leaves the pull
	 * indicator running. When offline, it completes the refresh and shows a toast only if a
	 * context is held.
	 */
	private void refreshDatabase() {
		CheckConnectivity check = new CheckConnectivity();
		Boolean conn = check.checkNow(instance);

		if (conn) {

			if (Utilities.initialDownloadFinished) {
				AsyncDownload asyncDownload = new AsyncDownload(instance);
				asyncDownload.execute("");
			} else {
				Log.d("Loading", "Progress");
			}
		} else {
			if (instance != null) {
				customList.onRefreshComplete();
				Toast.makeText(instance,
						getResources().getString(R.string.no_network),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Lazily restores the context from the host activity when onPause has cleared it.
	 */
	private Context getInstance() {
		if (instance == null) {
			instance = this.getActivity();
		}
		return instance;
	}

	/**
	 * Completes the pull-to-refresh when the schedules screen is the current
	 * activity.
	 */
	public void refreshSchedules() {

		// Utilities.currentActivity must be non-null, and the class test is exact, so a subclass
		// of SchedulesActivity does not match.
		if (customList != null
				&& SchedulesActivity.class.equals(Utilities.currentActivity
						.getClass())) {

			customList.onRefreshComplete();

		}
	}

	@Override
	public void filterEventsForQuery(String query) {
		// Does nothing until an adapter exists. Otherwise it empties the old adapter, installs a
		// new empty one, refills it with the matching events, and finally checks whether anything
		// was found.
		if (null != eventadapter) {
			eventadapter.clear();
			isFiltered = true;
			eventadapter = new EventByDateAdapter(getInstance(),
					R.layout.schedule_list_item_by_date,
					new ArrayList<>(), gymName, shouldDisplayLocations);
			customList.setAdapter(eventadapter);
			try {
				loadEventsForQuery(query);
			} catch (MigymException e) {

				Log.e(ScheduleByDateFragment.class.getName(), e.toString());
			}
			checkForResults(query);
		}
	}

	private void checkForResults(String query) {
		// When the filter leaves no rows, the user sees a dialog built from the query and the
		// no-results text, and the full list is restored.
		if (null != eventadapter && eventadapter.getCount() < 1) {
			String noItemsFoundMessageText = getString(R.string.schedule_filter_none_message);

			((BaseSherlockActivity) getActivity()).showAlertDialog(query,
					noItemsFoundMessageText, null, null);

			unfilterEvents();
		}

	}

	@Override
	public void filterEventsExcludingQuery(String query) {

		// Unlike filterEventsForQuery, this neither sets isFiltered nor checks for an empty
		// result, so an exclusion that removes everything leaves a blank list.
		if (null != eventadapter) {

			eventadapter.clear();
			eventadapter = new EventByDateAdapter(getInstance(),
					R.layout.schedule_list_item_by_date,
					new ArrayList<>(),
					gymName, shouldDisplayLocations);

			customList.setAdapter(eventadapter);

			try {
				loadEventsExcludingQuery(query);
			} catch (MigymException e) {

				Log.e(ScheduleByDateFragment.class.getName(), e.toString());
			}
		}
	}

	@Override
	public void unfilterEvents() {
		// Clears the filter text and the filtered flag before rebuilding the complete list with an
		// empty query.
		if (null != eventadapter) {
			eventadapter.clear();
			clearFilterText();
			isFiltered = false;
			eventadapter = new EventByDateAdapter(getInstance(),
					R.layout.schedule_list_item_by_date,
					new ArrayList<>(),
					gymName, shouldDisplayLocations);
			customList.setAdapter(eventadapter);
			try {
				loadEvents();
			} catch (MigymException e) {

				Log.e(ScheduleByDateFragment.class.getName(), e.toString());
			}
		}
	}
}
