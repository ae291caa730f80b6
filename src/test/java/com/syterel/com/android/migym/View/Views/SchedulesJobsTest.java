package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Utility.CalenderEvents;
import com.syterel.com.android.migym.adapters.ExpandableLocationMapAdapter;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The schedule screens, the gym picker and Book It, as a member uses them.
 */
@RunWith(AppTestRunner.class)
public class SchedulesJobsTest {

	private AppDriver driver;

	private SchedulesActivity openSchedules() throws Exception {
		driver = new AppDriver();
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
		return driver.start(SchedulesActivity.class);
	}

	/** The events the by-date page lists, day headers left out. */
	private List<Event> byDateClasses(SchedulesActivity schedules) {
		ListView list = ((PullToRefreshListView) schedules.findViewById(R.id.List)).getRefreshableView();
		Adapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Event> classes = new ArrayList<Event>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItemViewType(i) == 1) {
				classes.add((Event) adapter.getItem(i));
			}
		}
		return classes;
	}

	@Test
	public void theWeekByDateListsTheGymsComingClassesUnderDayHeaders() throws Exception {
		SchedulesActivity schedules = openSchedules();
		List<Event> classes = byDateClasses(schedules);

		assertEquals(GymManager.getInstance(driver.app).getSelectedGym().getAllEvents(), classes);
		ListView list = ((PullToRefreshListView) schedules.findViewById(R.id.List)).getRefreshableView();
		Adapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(0, adapter.getItemViewType(0));
	}

	@Test
	public void searchAndTheFreeFilterNarrowTheClasses() throws Exception {
		SchedulesActivity schedules = openSchedules();
		shadowOf(schedules).clickMenuItem(2);
		((android.widget.TextView) schedules.findViewById(R.id.schedule_search_text)).setText("Zumba");
		for (Event event : byDateClasses(schedules)) {
			assertEquals("Zumba", event.getClassName());
		}

		((android.widget.TextView) schedules.findViewById(R.id.schedule_search_text)).setText("Pilates");
		assertEquals(driver.app.getString(R.string.schedule_filter_none_message), driver.texts().get(1));
		ShadowDialog.getLatestDialog().dismiss();

		shadowOf(schedules).clickMenuItem(2);
		shadowOf(schedules).clickMenuItem(3);
		List<Event> free = byDateClasses(schedules);
		assertFalse(free.isEmpty());
		for (Event event : free) {
			assertFalse(event.getClassName().contains("($)"));
		}
	}

	@Test
	public void myScheduleShowsOnlyTheChosenClassesOnTheFirstPage() throws Exception {
		driver = new AppDriver();
		Preferences.setMyScheduleObjects(driver.app, Arrays.asList("101"), null, Collections.singletonList("Power Yoga"), false);
		SchedulesActivity schedules = openSchedules();

		List<Event> classes = byDateClasses(schedules);
		assertFalse(classes.isEmpty());
		for (Event event : classes) {
			assertEquals("Power Yoga", event.getClassName());
		}
		assertEquals(driver.app.getString(R.string.my_schedule_screen_title), schedules.getSupportActionBar().getTitle());
	}

	@Test
	public void aClassGoesToTheCalendarAndIsReportedThenSharingIsOffered() throws Exception {
		SchedulesActivity schedules = openSchedules();
		Event zumba = byDateClasses(schedules).get(0);
		int reports = driver.server.calendarReportCount();

		new CalenderEvents(schedules).addToCalender(zumba);
		Intent calendar = shadowOf(schedules).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertTrue(calendar.getStringExtra("title").startsWith(zumba.getClassName()));
		for (int i = 0; i < 50 && driver.server.calendarReportCount() == reports; i++) {
			Thread.sleep(20);
			driver.settle();
		}
		assertEquals(zumba.getClassName(), driver.server.lastCalendarReport().get("class_name"));

		shadowOf(schedules).receiveResult(calendar, android.app.Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void choosingAGymMakesItTheSelectedOne() throws Exception {
		openSchedules();
		LocationActivity locations = driver.start(LocationActivity.class);
		ListView list = (ListView) locations.findViewById(R.id.purchase_locations_list);
		int lakeside = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("102".equals(((com.syterel.com.android.migym.Data.Info.Gym) list.getAdapter().getItem(i)).getGymResultId())) {
				lakeside = i;
			}
		}
		android.view.View row = list.getAdapter().getView(lakeside, null, list);
		locations.onSelectedGym(row);
		driver.settle();

		assertEquals("102", GymManager.getInstance(driver.app).getSelectedGym().getGymResultId());
		assertTrue(((ExpandableLocationMapAdapter.ViewDataHolder) row.getTag()).gym.getName().contains("Lakeside"));
	}

	@Test
	public void bookItListsTheGymsContacts() throws Exception {
		openSchedules();
		driver.start(BookItActivity.class);
		List<String> texts = driver.texts();
		assertTrue(texts.contains("Massage studio"));
		assertTrue(texts.contains("Tennis courts"));
	}
}
