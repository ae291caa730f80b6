/*
 * Drives the class-booking flow end to end. openBooking gives each test a fresh AppDriver with gym
 * 101 selected and a future class chosen, then opens the booking activity. A test can save a
 * gym-to-booking-id map to act as a stored member, or preload bookings on driver.server to make
 * the server refuse. It then clicks reserve and reads the shown texts or the current activity. The
 * last three tests call the error-title and time helpers directly, without a driver.
 */
package com.syterel.com.android.migym.reservationflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;
import com.syterel.com.android.migym.reservationflow.view.MindbodyBaseActivity;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Booking a class through the booking server.
 */
@RunWith(AppTestRunner.class)
public class BookingJobsTest {

	/**
	 * Replaced on every openBooking call, so booked, reserve and the test bodies act on the most
	 * recent app. openBooking must run before any of them.
	 */
	private AppDriver driver;

	/** Opens the booking flow for the next class of that name at the Downtown gym. */
	private Activity openBooking(String className) throws Exception {
		driver = new AppDriver();
		// Marks the launch as not the first one and selects gym 101 before MiGym starts, so the
		// first-launch flow that the membership tests answer does not run here.
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		driver.start(MiGym.class);
		GymManager gymManager = GymManager.getInstance(driver.app);
		// Takes the first event of that name, in the order getAllEvents returns, that starts after
		// now. If none matches, the selected event is left as it was.
		for (Event event : gymManager.getSelectedGym().getAllEvents()) {
			if (event.getClassName().equals(className) && event.getStartingDate().after(new Date())) {
				gymManager.setSelectedEvent(event);
				break;
			}
		}
		// Started only after the event is selected, so the booking page shows that class.
		return driver.start(MindbodyBaseActivity.class);
	}

	private boolean booked() {
		for (String text : driver.texts()) {
			// Matches by prefix, so the success text may carry more after the resource string,
			// such as the class details.
			if (text.startsWith(driver.app.getString(R.string.mindbody_book_successfully_booked))) {
				return true;
			}
		}
		return false;
	}

	private void reserve() {
		// Acts on whichever activity is current, whether the class details or the login page, and
		// settles before the caller reads the result.
		driver.current().findViewById(R.id.btn_mindbody_reserve).performClick();
		driver.settle();
	}

	@Test
	public void aStoredMemberBooksAClassAndSeesTheSuccessPage() throws Exception {
		Activity booking = openBooking("Zumba");
		// With a booking id saved under gym 101, reserve books straight away. The next test saves
		// none, and reserve opens the login page instead.
		Utilities.saveHashmap(booking, Collections.singletonMap("101", "R-5001"));
		List<String> details = driver.texts();
		assertTrue(details.contains("Maria Gomez"));
		assertTrue(details.contains("30 of 30 spots left"));

		reserve();
		assertTrue(booked());
	}

	@Test
	public void logsInThenBooksAndAlertsOnEmptyFields() throws Exception {
		openBooking("Zumba");
		reserve();
		// the login page covers the class details, asks the user name first and hides the password
		assertEquals(255, ((android.graphics.drawable.ColorDrawable) driver.current().findViewById(
				R.id.mindbody_login_top_layout).getBackground()).getAlpha());
		EditText userName = (EditText) driver.current().findViewById(R.id.edt_mindbody_login_username);
		EditText password = (EditText) driver.current().findViewById(R.id.edt_mindbody_login_password);
		assertTrue(userName.getTop() < password.getTop());
		assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
		driver.current().findViewById(R.id.btn_mindbody_login_login).performClick();
		// Index 1 is the alert's message. It is dismissed next so that later lookups reach the
		// login page rather than the dialog.
		assertEquals(driver.app.getString(R.string.required_fields_message), driver.texts().get(1));
		driver.dialog().dismiss();

		android.widget.Spinner gyms = (android.widget.Spinner) driver.current().findViewById(R.id.mindbody_login_location_spinner);
		// There is no break, so the last item whose gym id is 102 is the one selected.
		for (int i = 0; i < gyms.getCount(); i++) {
			if ("102".equals(((com.syterel.com.android.migym.Data.Info.Gym) gyms.getItemAtPosition(i)).getGymResultId())) {
				gyms.setSelection(i);
			}
		}
		driver.settle();
		((EditText) driver.current().findViewById(R.id.edt_mindbody_login_username)).setText("alex");
		((EditText) driver.current().findViewById(R.id.edt_mindbody_login_password)).setText("spin123");
		driver.current().findViewById(R.id.btn_mindbody_login_login).performClick();
		driver.settle();
		assertTrue(booked());
		// the booking id is kept under the gym the member logged in to
		assertEquals("R-5001", Utilities.getMap(driver.current()).get("102"));
	}

	@Test
	public void eachRefusalShowsItsAlert() throws Exception {
		Activity booking = openBooking("Zumba");
		Utilities.saveHashmap(booking, Collections.singletonMap("101", "R-5001"));
		// Books the chosen class for R-5001 on the server first, so reserving as the same member
		// is refused as already booked.
		driver.server.bookFor(GymManager.getInstance(driver.app).getSelectedEvent().getCmsEventId(), "R-5001");
		reserve();
		assertEquals(driver.app.getString(R.string.mindbody_already_booked), driver.texts().get(0));

		// A second openBooking starts a new driver. Booking this class as R-5001 is expected to
		// fail on a missing prerequisite.
		booking = openBooking("Advanced Kettlebell");
		Utilities.saveHashmap(booking, Collections.singletonMap("101", "R-5001"));
		reserve();
		assertEquals(driver.app.getString(R.string.mindbody_prerequisite), driver.texts().get(0));
	}

	@Test
	public void aPaidClassLeadsToThePurchaseMessage() throws Exception {
		Activity booking = openBooking("Boxing Basics ($)");
		Utilities.saveHashmap(booking, Collections.singletonMap("101", "R-5001"));
		reserve();
		assertTrue(driver.current().findViewById(R.id.btn_mindbody_purchase_message_website).isShown());
	}

	@Test
	public void theLastSpotIsBookedAndTheNextMemberFindsTheClassFull() throws Exception {
		openBooking("Zumba");
		String classId = GymManager.getInstance(driver.app).getSelectedEvent().getCmsEventId();
		// 29 bookings fill all but one of the 30 spots, so the page reads 1 of 30.
		for (int member = 0; member < 29; member++) {
			driver.server.bookFor(classId, "R-" + member);
		}
		// Restarted so the details are read again after the server-side bookings.
		Activity booking = driver.start(MindbodyBaseActivity.class);
		// The count and the resource strings are joined without added spaces, so any spacing comes
		// from the strings themselves.
		assertTrue(driver.texts().contains("1" + driver.app.getString(R.string.mindbody_class_details_of) + "30"
				+ driver.app.getString(R.string.mindbody_class_details_spots_left)));
		Utilities.saveHashmap(booking, Collections.singletonMap("101", "R-5001"));
		reserve();
		assertTrue(booked());

		booking = driver.start(MindbodyBaseActivity.class);
		// A second member, R-5002, reserves after the last spot is taken and gets the class-full
		// alert.
		Utilities.saveHashmap(booking, Collections.singletonMap("101", "R-5002"));
		reserve();
		assertEquals(driver.app.getString(R.string.mindbody_class_full), driver.texts().get(0));
	}

	@Test
	public void anUnknownRefusalIsTitledAsAServerError() {
		android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
		assertEquals(context.getString(R.string.mindbody_server_error),
				Utilities.getMindBodyErrorTitle("SOMETHING_NEW", context)[0]);
		assertEquals(context.getString(R.string.mindbody_message_class_full),
				Utilities.getMindBodyErrorTitle(com.syterel.com.android.migym.Config.GymConstants.MINDBODY_CLASS_FULL, context)[1]);
		// The general lookup gives null for a code it does not know.
		org.junit.Assert.assertNull(Utilities.getErrorMessageTitle("SOMETHING_NEW", context));
	}

	@Test
	public void aClassTimeReadsOnTheTwelveHourClock() {
		MindbodyBookingDetails details = new MindbodyBookingDetails();
		details.startDate = "2026-12-14 12:00";
		// Noon reads as 12:00 PM and half past midnight as 12:30 AM, in month/day @ time form.
		assertEquals("12/14 @ 12:00 PM", Utilities.getTime(details));
		details.startDate = "2026-12-14 00:30";
		assertEquals("12/14 @ 12:30 AM", Utilities.getTime(details));
	}
}
