package com.syterel.com.android.migym.galaxy.models;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A workout to record: when it started (local time, "yyyy-MM-dd HH:mm"), its category, minutes
 * and calories.
 */
public class CreateWorkout {
	public String workoutDateTimeNoTz;
	public int categoryId;
	public String duration;
	public String calories;

	public CreateWorkout(Calendar dateTime, int categoryId, String duration, String calories) {
		// Locale.US keeps ASCII digits; the text uses the device's default zone, not the
		// Calendar's own zone.
		this(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(dateTime.getTime()), categoryId, duration, calories);
	}

	public CreateWorkout(String workoutDateTimeNoTz, int categoryId, String duration, String calories) {
		this.workoutDateTimeNoTz = workoutDateTimeNoTz;
		this.categoryId = categoryId;
		this.duration = duration;
		this.calories = calories;
	}
}
