package com.syterel.com.android.migym.galaxy;

import android.view.View;

import com.syterel.com.android.migym.Config.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The fitness tracker's checks of what the exerciser types, and its time helpers.
 */
public class GalaxyUtils {

	/** The progress state of a goal that is reached. */
	public static final String COMPLETED = "COMPLETED";

	/**
	 * A fixed 24 hours, that is 86,400,000 ms. The month step uses Calendar instead.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/** A client id: 4 to 20 letters or digits. */
	public static boolean isValidClientId(String clientId) {
		// The text is trimmed before matching, so " ab12 " passes. Only the check is returned, not
		// the trimmed text.
		return clientId != null && clientId.trim().matches("[A-Za-z0-9]{4,20}");
	}

	public static boolean isValidEmail(String email) {
		return email != null && Utilities.isValidEmail(email.trim());
	}

	/** A passcode has 4 to 8 characters. */
	public static boolean isValidPassword(int length) {
		// Takes the length, not the text.
		return length >= 4 && length <= 8;
	}

	/** A weight of 20 to 650 (kilograms or pounds), with at most one decimal. */
	public static boolean isValidWeight(String weight) {
		// Up to three integer digits and one decimal: "150.5" passes, while "150.55" and "1,50"
		// fail. "999.9" matches but is above 650.
		return isNumberBetween(weight, "\\d{1,3}(\\.\\d)?", 20, 650);
	}

	public static boolean isValidWorkouts(String workouts) {
		return isNumberBetween(workouts, "\\d{1,3}", 1, 100);
	}

	public static boolean isValidCalories(String calories) {
		return isNumberBetween(calories, "\\d{1,6}", 1, 100000);
	}

	public static boolean isValidDistance(String distance) {
		// Up to two decimals with a minimum of 0.1, so "0" and "0.05" fail.
		return isNumberBetween(distance, "\\d{1,4}(\\.\\d{1,2})?", 0.1, 5000);
	}

	/** Hours 0-99 and minutes 0-59, not both zero; an empty field counts as 0. */
	public static boolean isValidMinutesHours(String hours, String minutes) {
		String h = hours == null || hours.trim().isEmpty() ? "0" : hours.trim();
		String m = minutes == null || minutes.trim().isEmpty() ? "0" : minutes.trim();
		// "\\d{1,2}" keeps hours at 0-99, and the sum rejects 0:00. For example, "1" and "30" give
		// 90 and pass, while "" and "" give 0 and fail.
		return h.matches("\\d{1,2}") && m.matches("\\d{1,2}") && Integer.parseInt(m) < 60
				&& Integer.parseInt(h) * 60 + Integer.parseInt(m) > 0;
	}

	private static boolean isNumberBetween(String text, String pattern, double min, double max) {
		// Matching before parsing keeps parseDouble from throwing on bad text. Surrounding spaces
		// are allowed by the trim.
		if (text == null || !text.trim().matches(pattern)) {
			return false;
		}
		double value = Double.parseDouble(text.trim());
		return value >= min && value <= max;
	}

	/** The minutes of hours and minutes, as text ("01", "30" gives "90"); an empty field is 0. */
	public static String getMinutesFromHourAndMin(String hours, String minutes) {
		// Non-numeric text throws NumberFormatException; isValidMinutesHours accepts digits only.
		int h = hours == null || hours.trim().isEmpty() ? 0 : Integer.parseInt(hours.trim());
		int m = minutes == null || minutes.trim().isEmpty() ? 0 : Integer.parseInt(minutes.trim());
		return String.valueOf(h * 60 + m);
	}

	/** Seconds as whole minutes, rounded. */
	public static int getMinutesFromSeconds(long seconds) {
		// 90 s gives 2 (1.5 rounds up) and 89 s gives 1.
		return Math.round(seconds / 60f);
	}

	/** Seconds as "1h 05m", or "45m" under an hour. */
	public static String getHourAndMinFromSeconds(long seconds) {
		// Leftover seconds are dropped, not rounded: 3599 s gives "59m" and 3900 s gives "1h 05m".
		long minutes = seconds / 60;
		return minutes >= 60 ? String.format(Locale.US, "%dh %02dm", minutes / 60, minutes % 60)
				: String.format(Locale.US, "%dm", minutes);
	}

	/** Seconds as "h:mm:ss". */
	public static String getHoursMinutesAndSecondsFromSeconds(long seconds) {
		// Hours do not wrap at 24: 90061 s gives "25:01:01".
		return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static int getMinutesBetweenDate(Date start, Date end) {
		// Truncates toward zero, and is negative when end is before start.
		return (int) ((end.getTime() - start.getTime()) / 60000);
	}

	public static String getCurrentDateAndTime() {
		// Uses the default locale, so month names and the AM/PM marker follow the device.
		return new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault()).format(new Date());
	}

	public static String getDateStringForLong(long epochMillis) {
		return new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(new Date(epochMillis));
	}

	/** Today's midnight. */
	public static long getEpochMillisFromMidnight() {
		Calendar midnight = Calendar.getInstance();
		// HOUR_OF_DAY sets the 24-hour field, in the device's time zone.
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		return midnight.getTimeInMillis();
	}

	/** Midnight of the day a week ago. */
	public static long getEpochMillisFromMidnightSevenDaysAgo() {
		return getEpochMillisFromMidnight() - 7 * DAY_MILLIS;
	}

	public static long getEpochMillisFromMidnightSevenDaysAhead(long from) {
		return from + 7 * DAY_MILLIS;
	}

	public static long getEpochMillisFromMidnightMonthAhead(long from) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(from);
		// Calendar clamps to the month's last day, so Jan 31 plus one month gives Feb 28 or 29.
		calendar.add(Calendar.MONTH, 1);
		return calendar.getTimeInMillis();
	}

	public static long getEpochMillisFromWeekPrior(long from) {
		return from - 7 * DAY_MILLIS;
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
