/*
 * Opens the schedule screen for gym 101 through AppDriver and checks what its list pages, menu
 * items, day picker, calendar export, gym list and contacts screen show. Most tests begin with
 * openSchedules, which puts a fresh driver in the shared field that the helpers and assertions
 * then read for the app and the test server. byDateClasses and groups read the adapters behind the
 * by-date list and the expandable pages, and assertGroupedBy checks those groups against a key
 * taken from each event. Menu items are clicked by index through Robolectric's shadowOf, and
 * dialogs are read through ShadowDialog.
 */
package com.syterel.com.android.migym.View.Views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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

	/**
	 * Every test assigns a new driver here, either directly or through openSchedules, so no driver
	 * carries over between tests.
	 */
	private AppDriver driver;

	/**
	 * The preferences are written before MiGym starts so the main screen finds gym 101 already
	 * chosen; SchedulesActivity is then started on top and returned.
	 */
	private SchedulesActivity openSchedules() throws Exception {
		driver = new AppDriver();
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
		return driver.start(SchedulesActivity.class);
	}

	/** The events the by-date page lists, day headers left out. */
	private List<Event> byDateClasses(SchedulesActivity schedules) {
		// The pull-to-refresh view holds the real ListView, whose adapter is wrapped in a
		// HeaderViewListAdapter; the wrapped adapter is taken so positions count only the schedule
		// rows.
		ListView list = ((PullToRefreshListView) schedules.findViewById(R.id.List)).getRefreshableView();
		Adapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Event> classes = new ArrayList<Event>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows of view type 1 are events; the test below expects type 0 at the first row, the
			// day header.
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

		// List equality means the page shows every one of the gym's events, in the same order, and
		// nothing else.
		assertEquals(GymManager.getInstance(driver.app).getSelectedGym().getAllEvents(), classes);
		ListView list = ((PullToRefreshListView) schedules.findViewById(R.id.List)).getRefreshableView();
		Adapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(0, adapter.getItemViewType(0));

		// a new load whose first day is the day the last one ended on still heads it
		shadowOf(schedules).clickMenuItem(2);
		// The static default date is set to the first ten characters of the first class's start
		// date, so the reload begins on the day the earlier list started with.
		com.syterel.com.android.migym.Config.GymConstants.dateDefault = classes.get(0).getStartDate().substring(0, 10);
		((TextView) schedules.findViewById(R.id.schedule_search_text)).setText("Zumba");
		// The wrapped adapter is fetched again in case the search replaced it.
		adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(0, adapter.getItemViewType(0));
	}

	/** The groups of the schedule page of that kind. */
	private ExpandableListAdapter groups(SchedulesActivity schedules, Class<? extends BaseScheduleFragment> page) {
		// Only fragments the support manager holds at this moment are searched; if none is of the
		// page's class, the AssertionError names that page so the failure shows which tab is
		// missing.
		for (Fragment fragment : schedules.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(fragment)) {
				return ((ExpandableListView) fragment.getView().findViewById(R.id.List)).getExpandableListAdapter();
			}
		}
		throw new AssertionError(page.getSimpleName() + " is not shown");
	}

	@Test
	public void theActivityAndInstructorTabsGroupTheGymsClasses() throws Exception {
		SchedulesActivity schedules = openSchedules();
		// Choosing navigation item 2 is expected to put both the by-activity and the by-instructor
		// fragments in the manager.
		schedules.getSupportActionBar().setSelectedNavigationItem(2);
		driver.settle();

		// assertGroupedBy returns the total number of children, which must equal the number of the
		// gym's events, so the activity tab lists as many classes as the gym has.
		assertEquals(GymManager.getInstance(driver.app).getSelectedGym().getAllEvents().size(),
				assertGroupedBy(groups(schedules, ScheduleByActivityFragment.class), Event::getCategoryName));
		ExpandableListAdapter byInstructor = groups(schedules, ScheduleByInstructorFragment.class);
		// More than one group is required, so the grouping check below cannot pass with every
		// class under a single instructor.
		assertTrue(byInstructor.getGroupCount() > 1);
		assertGroupedBy(byInstructor, Event::getInstructorName);
	}

	/** Checks that every class stands under the group its key names; returns how many there are. */
	private static int assertGroupedBy(ExpandableListAdapter groups, java.util.function.Function<Event, String> key) {
		// classes goes up once per child in the inner loop's update, so groups of 2, 1 and 4
		// children return 7.
		int classes = 0;
		for (int group = 0; group < groups.getGroupCount(); group++) {
			for (int child = 0; child < groups.getChildrenCount(group); child++, classes++) {
				// The group object is compared with the key of each child event, so a group's
				// header must equal the category or instructor name of every class under it.
				assertEquals(groups.getGroup(group), key.apply((Event) groups.getChild(group, child)));
			}
		}
		return classes;
	}

	@Test
	public void theDayPickerShowsTheWeekInOneRow() throws Exception {
		SchedulesActivity schedules = openSchedules();
		// Menu item 4 opens the day picker.
		shadowOf(schedules).clickMenuItem(4);
		driver.settle();

		String[] days = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		int[] dayLabels = { R.id.day_select_sunday_day, R.id.day_select_monday_day, R.id.day_select_tuesday_day,
				R.id.day_select_wednesday_day, R.id.day_select_thursday_day, R.id.day_select_friday_day,
				R.id.day_select_saturday_day };
		// getLocationOnScreen fills x into index 0 and y into index 1; only y is kept as the row.
		int[] location = new int[2];
		schedules.findViewById(R.id.day_select_sunday_date).getLocationOnScreen(location);
		int row = location[1];
		for (int i = 0; i < 7; i++) {
			assertEquals(days[i], ((TextView) schedules.findViewById(dayLabels[i])).getText().toString());
		}
		schedules.findViewById(R.id.day_select_saturday_date).getLocationOnScreen(location);
		// Saturday's date at the same y as Sunday's shows the first and last day share one row.
		assertEquals(row, location[1]);
		// The picker must stay shorter than the pager below it.
		assertTrue(schedules.findViewById(R.id.schedule_day_select).getHeight() < schedules.findViewById(R.id.schedule_pager)
				.getHeight());

		// after a rotation the picker still holds the week, and a day chosen is taken
		schedules = (SchedulesActivity) driver.recreate();
		assertEquals("Sat", ((TextView) schedules.findViewById(R.id.day_select_saturday_day)).getText().toString());
		// No assertion follows; the test fails only if choosing Saturday throws.
		schedules.findViewById(R.id.day_select_saturday_date).performClick();
		driver.settle();
	}

	@Test
	public void searchAndTheFreeFilterNarrowTheClasses() throws Exception {
		SchedulesActivity schedules = openSchedules();
		shadowOf(schedules).clickMenuItem(2);
		((android.widget.TextView) schedules.findViewById(R.id.schedule_search_text)).setText("Zumba");
		// Every listed event must be Zumba; an empty list also passes this loop.
		for (Event event : byDateClasses(schedules)) {
			assertEquals("Zumba", event.getClassName());
		}

		((android.widget.TextView) schedules.findViewById(R.id.schedule_search_text)).setText("Pilates");
		// The second of the driver's texts is expected to be the no-match message; the dialog is
		// dismissed so it does not cover the later steps.
		assertEquals(driver.app.getString(R.string.schedule_filter_none_message), driver.texts().get(1));
		ShadowDialog.getLatestDialog().dismiss();

		// Item 2 and then item 3 are clicked before the list is read; the result must be non-empty
		// and no class name may contain "($)".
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
		// The my-schedule choice for gym 101 and "Power Yoga" is saved through this driver's app;
		// openSchedules then makes another driver, and the saved choice must still be read there.
		Preferences.setMyScheduleObjects(driver.app, Arrays.asList("101"), null, Collections.singletonList("Power Yoga"), false);
		SchedulesActivity schedules = openSchedules();

		List<Event> classes = byDateClasses(schedules);
		assertFalse(classes.isEmpty());
		for (Event event : classes) {
			assertEquals("Power Yoga", event.getClassName());
		}
		assertEquals(driver.app.getString(R.string.my_schedule_screen_title), schedules.getSupportActionBar().getTitle());

		// a class chosen before stays chosen though its row is never drawn
		List<String> chosen = new com.syterel.com.android.migym.adapters.MultiSelectAdapter(schedules, R.id.list_item_single_label,
				Arrays.asList("Zumba", "Power Yoga"), new ArrayList<String>(Collections.singletonList("Power Yoga"))).getSelectedRows();
		assertEquals(Collections.singletonList("Power Yoga"), chosen);
	}

	@Test
	public void settingUpMyScheduleRetitlesTheScreenAtOnce() throws Exception {
		SchedulesActivity schedules = openSchedules();
		// The default title is the gym name "Downtown", a space, and the slider's schedule title.
		assertEquals("Downtown " + driver.app.getString(R.string.slider_schedule_title), schedules.getSupportActionBar()
				.getTitle());
		Preferences.setMyScheduleObjects(driver.app, Arrays.asList("101"), null, Collections.singletonList("Power Yoga"), false);
		// refreshActivity is called on the open screen, with no restart, and the title must
		// already change.
		schedules.refreshActivity();
		assertEquals(driver.app.getString(R.string.my_schedule_screen_title), schedules.getSupportActionBar().getTitle());
	}

	@Test
	public void aClassGoesToTheCalendarAndIsReportedThenSharingIsOffered() throws Exception {
		SchedulesActivity schedules = openSchedules();
		Event zumba = byDateClasses(schedules).get(0);
		// The report count is taken first so the loop below can wait for it to grow.
		int reports = driver.server.calendarReportCount();

		new CalenderEvents(schedules).addToCalendar(zumba);
		Intent calendar = shadowOf(schedules).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertTrue(calendar.getStringExtra("title").startsWith(zumba.getClassName()));
		// The loop polls at most 50 times with 20 ms sleeps, about a second in all, settling each
		// time, and ends as soon as a new report appears; if none does, the next assertion fails.
		for (int i = 0; i < 50 && driver.server.calendarReportCount() == reports; i++) {
			Thread.sleep(20);
			driver.settle();
		}
		assertEquals(zumba.getClassName(), driver.server.lastCalendarReport().get("class_name"));

		// Sending RESULT_OK back with the calendar intent should bring up the class-added dialog.
		shadowOf(schedules).receiveResult(calendar, android.app.Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_class_added_yes).performClick();
		Intent chooser = shadowOf(schedules).getNextStartedActivity();
		// The share chooser carries the real share intent under EXTRA_INTENT, and its text must
		// name both the class and the gym.
		String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(message, message.contains(zumba.getClassName()) && message.contains("Downtown"));
	}

	@Test
	public void choosingAGymMakesItTheSelectedOne() throws Exception {
		openSchedules();
		LocationActivity locations = driver.start(LocationActivity.class);
		ListView list = (ListView) locations.findViewById(R.id.purchase_locations_list);
		// lakeside stays -1 if no listed gym has the id 102.
		int lakeside = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("102".equals(((com.syterel.com.android.migym.Data.Info.Gym) list.getAdapter().getItem(i)).getGymResultId())) {
				lakeside = i;
			}
		}
		android.view.View row = list.getAdapter().getView(lakeside, null, list);
		// onSelectedGym is called directly with the row view instead of a click on the list.
		locations.onSelectedGym(row);
		driver.settle();

		assertEquals("102", GymManager.getInstance(driver.app).getSelectedGym().getGymResultId());
		// The row's tag is the adapter's view holder, and its gym must be the Lakeside one.
		assertTrue(((ExpandableLocationMapAdapter.ViewDataHolder) row.getTag()).gym.getName().contains("Lakeside"));

		// a gym starred as the favourite takes the star from the one before
		int downtown = lakeside == 0 ? 1 : 0;
		android.widget.ImageView star = (android.widget.ImageView) list.getAdapter().getView(lakeside, null, list).findViewById(R.id.favorite);
		star.performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
		driver.settle();
		// Both rows are built again after settling; Lakeside must show favorite_chosen and
		// Downtown favorite_icon, checked through the resource each drawable was made from.
		for (int i : new int[] { downtown, lakeside }) {
			android.widget.ImageView shown = (android.widget.ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.favorite);
			assertEquals(i == lakeside ? R.drawable.favorite_chosen : R.drawable.favorite_icon,
					shadowOf(shown.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void bookItListsTheGymsContacts() throws Exception {
		openSchedules();
		driver.start(BookItActivity.class);
		List<String> texts = driver.texts();
		assertTrue(texts.contains("Massage studio"));
		assertTrue(texts.contains("Tennis courts"));
		// each entry's name and its Website / Email / Call row stack, all in sight
		android.view.ViewGroup entries = (android.view.ViewGroup) driver.current().findViewById(R.id.bookItLayout);
		// Starting at 1, each entry is compared with the one before it: its left edge must be 0
		// and its top at or below the previous bottom, so the entries stack without overlapping.
		for (int i = 1; i < entries.getChildCount(); i++) {
			assertEquals(0, entries.getChildAt(i).getLeft());
			assertTrue(entries.getChildAt(i).getTop() >= entries.getChildAt(i - 1).getBottom());
		}
	}
}
