/*
 * Tests GymManager's reads against the gym database downloaded from the stub server before each
 * test: events by category and instructor, the gym's activity list, My Schedule filtering, and
 * membership cards kept per gym. Gym "101" is the downtown club and "102" the lakeside one.
 */
package com.syterel.com.android.migym.Business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.DataBaseDownloadService;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class GymManagerTest {

	private Application app;
	private GymManager gymManager;
	private Gym downtown;

	@Before
	public void downloadTheGymDatabase() throws Exception {
		StubServer.shared();
		app = RuntimeEnvironment.getApplication();
		gymManager = GymManager.getInstance(app);
		// The download must return HTTP 200 and finish before readSelectedGym can find gym "101".
		assertEquals(200, DataBaseDownloadService.download(app, GymConfig.getInstance().getDburlPath()));
		downtown = gymManager.readSelectedGym("101");
	}

	private static void assertComingAndOrdered(List<Event> events) {
		// Today's date as yyyy-MM-dd. Start dates are compared on their first ten characters, and
		// in this format string order matches date order, so no event may start before today.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		for (int i = 0; i < events.size(); i++) {
			assertTrue(events.get(i).getStartDate().substring(0, 10).compareTo(today) >= 0);
			// Each start date must not be earlier than the one before it; the first event has no
			// predecessor and is skipped.
			assertTrue(i == 0 || events.get(i - 1).getStartDate().compareTo(events.get(i).getStartDate()) <= 0);
		}
	}

	@Test
	public void readsTheComingEventsOfACategoryAndAnInstructor() {
		List<Event> cycling = gymManager.getEventsByCategory(downtown, "Cycling");
		assertFalse(cycling.isEmpty());
		for (Event event : cycling) {
			assertEquals("Morning Spin", event.getClassName());
			assertEquals("Tilton Fitness Downtown", event.getClubName());
		}
		assertComingAndOrdered(cycling);

		List<Event> sams = gymManager.getEventsByInstructor(downtown, "Sam Ortiz");
		assertFalse(sams.isEmpty());
		for (Event event : sams) {
			assertEquals("Sam Ortiz", event.getInstructorName());
		}

		gymManager.readEventsForGym(downtown);
		// readEventsForGym fills the gym's activity list, which is expected here in alphabetical
		// order.
		assertEquals(Arrays.asList("Combat", "Cycling", "Dance", "Strength", "Yoga"), downtown.getEventsByActivity());
	}

	@Test
	public void mySchedulePicksTheChosenGymsClassesAndInstructors() {
		// Gyms 101 and 102, no instructors, the class "Zumba", and the last flag false.
		Preferences.setMyScheduleObjects(app, Arrays.asList("101", "102"), null, Collections.singletonList("Zumba"), false);
		List<Event> zumba = gymManager.readEventsForMySchedule();
		assertFalse(zumba.isEmpty());
		for (Event event : zumba) {
			assertEquals("Zumba", event.getClassName());
		}
		assertComingAndOrdered(zumba);

		// Now filtering by instructor with the flag true. Every event must belong to that
		// instructor, and none may carry "($)" in its class name.
		Preferences.setMyScheduleObjects(app, Arrays.asList("101", "102"), Collections.singletonList("Dana Price"), null, true);
		List<Event> free = gymManager.readEventsForMySchedule();
		assertFalse(free.isEmpty());
		for (Event event : free) {
			assertEquals("Dana Price", event.getInstructorName());
			assertFalse(event.getClassName().contains("($)"));
		}
	}

	@Test
	public void keepsMembershipCardsPerGym() {
		Gym lakeside = gymManager.readSelectedGym("102");
		// A fresh database has no membership table until the first card is inserted.
		assertFalse(gymManager.isMemberShipTableExist());
		assertEquals(0, gymManager.countOfMembershipCards());

		gymManager.insertMembershipCard(downtown, "M1001", null, "My card");
		assertTrue(gymManager.isMemberShipTableExist());
		assertTrue(gymManager.isNameColumnExistInMemberShipTable());
		assertTrue(gymManager.isBarcodeAlreadyExist("M1001", downtown));
		// A barcode counts as existing only for the gym it was saved under.
		assertFalse(gymManager.isBarcodeAlreadyExist("M1001", lakeside));

		gymManager.loadMembershipCardForGym(downtown);
		assertEquals("M1001", downtown.getMembershipCards().get(0).getMembershipNumber());
		assertEquals("My card", downtown.getMembershipCards().get(0).getBarcodeName());
		gymManager.loadMembershipCardForGym(lakeside);
		assertTrue(lakeside.getMembershipCards().isEmpty());

		gymManager.deleteMembershipCard(downtown, "M1001");
		// Deleting the one card brings the count back to zero.
		assertEquals(0, gymManager.countOfMembershipCards());
	}
}
