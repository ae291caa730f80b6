/*
 * Mirrors three tables behind the content resolver: single workouts, sums keyed by a granularity,
 * and workout categories. Each save deletes its scope first (all workouts, one granularity's sums,
 * or all categories) and then inserts row by row, so a save replaces rather than merges. Metric
 * value series are stored as comma-joined text and split back on load. The range loaders read
 * stored day or week sums in ascending order, then walk the range in calendar steps, adding an
 * empty sum for each step with no stored row.
 */
package com.syterel.com.android.migym.galaxy.workout;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.AggregateWorkoutTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.WorkoutCategoryTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.WorkoutTableMetaData;
import com.syterel.com.android.migym.galaxy.models.Workout;
import com.syterel.com.android.migym.galaxy.models.WorkoutCategory;
import com.syterel.com.android.migym.galaxy.models.WorkoutSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The exerciser's workouts, their daily, weekly and monthly sums and the workout categories in
 * GalaxyProvider. The boolean of the loaders asks for the newest first.
 */
public class WorkoutProvider {

	// ---- single workouts

	public static List<Workout> loadWorkouts(Context context, boolean newestFirst) {
		List<Workout> workouts = new ArrayList<Workout>();
		// Rows are sorted by the UTC start time column, in the direction the flag picks.
		Cursor cursor = context.getContentResolver().query(WorkoutTableMetaData.CONTENT_URI, null, null, null,
				WorkoutTableMetaData.TIME_UTC + (newestFirst ? " DESC" : " ASC"));
		// A null cursor gives an empty list rather than an exception.
		while (cursor != null && cursor.moveToNext()) {
			Workout w = new Workout();
			w.workoutId = cursor.getLong(cursor.getColumnIndex(WorkoutTableMetaData.WORKOUT_ID));
			w.startTimeUtc = cursor.getLong(cursor.getColumnIndex(WorkoutTableMetaData.TIME_UTC));
			w.startTimeLocal = cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.TIME_LOCAL));
			w.timezone = cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.TIMEZONE));
			w.workoutType = cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.WORKOUT_TYPE));
			w.deviceType = cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.DEVICE_TYPE));
			w.duration = cursor.getLong(cursor.getColumnIndex(WorkoutTableMetaData.DURATION));
			w.calories = cursor.getInt(cursor.getColumnIndex(WorkoutTableMetaData.CALORIES));
			// Only some Metric parts have columns. Distance has a total but no average. Speed,
			// heart rate and resistance have an average but no total. Heart rate and resistance
			// have no units. Fields without a column keep the Metric defaults after loading.
			w.distance.total = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.DISTANCE_TOTAL));
			w.distance.units = cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.DISTANCE_UNITS));
			w.distance.interval = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.DISTANCE_INTERVAL));
			w.distance.values = values(cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.DISTANCE_VALUES)));
			w.speed.average = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.SPEED_AVG));
			w.speed.units = cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.SPEED_UNITS));
			w.speed.interval = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.SPEED_INTERVAL));
			w.speed.values = values(cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.SPEED_VALUES)));
			w.heartRate.average = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.HEARTRATE_AVG));
			w.heartRate.interval = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.HEARTRATE_INTERVAL));
			w.heartRate.values = values(cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.HEARTRATE_VALUES)));
			w.resistance.average = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.RESISTANCE_AVG));
			w.resistance.interval = cursor.getFloat(cursor.getColumnIndex(WorkoutTableMetaData.RESISTANCE_INTERVAL));
			w.resistance.values = values(cursor.getString(cursor.getColumnIndex(WorkoutTableMetaData.RESISTANCE_VALUES)));
			workouts.add(w);
		}
		if (cursor != null) {
			cursor.close();
		}
		return workouts;
	}

	/**
	 * Splits the text that saveWorkouts wrote with TextUtils.join: "1.5,2.0" gives [1.5, 2.0], and
	 * null or empty gives an empty list. A part that is not a number makes Float.valueOf throw.
	 */
	private static List<Float> values(String joined) {
		List<Float> values = new ArrayList<Float>();
		if (!TextUtils.isEmpty(joined)) {
			for (String value : joined.split(",")) {
				values.add(Float.valueOf(value));
			}
		}
		return values;
	}

	/** Replaces the stored workouts. */
	public static void saveWorkouts(Context context, List<Workout> workouts) {
		// Every stored workout is deleted first, so an empty list leaves the table empty.
		context.getContentResolver().delete(WorkoutTableMetaData.CONTENT_URI, null, null);
		for (Workout w : workouts) {
			ContentValues v = new ContentValues();
			v.put(WorkoutTableMetaData.WORKOUT_ID, w.workoutId);
			v.put(WorkoutTableMetaData.TIME_UTC, w.startTimeUtc);
			v.put(WorkoutTableMetaData.TIME_LOCAL, w.startTimeLocal);
			v.put(WorkoutTableMetaData.TIMEZONE, w.timezone);
			v.put(WorkoutTableMetaData.WORKOUT_TYPE, w.workoutType);
			v.put(WorkoutTableMetaData.DEVICE_TYPE, w.deviceType);
			v.put(WorkoutTableMetaData.DURATION, w.duration);
			v.put(WorkoutTableMetaData.CALORIES, w.calories);
			v.put(WorkoutTableMetaData.DISTANCE_TOTAL, w.distance.total);
			v.put(WorkoutTableMetaData.DISTANCE_UNITS, w.distance.units);
			v.put(WorkoutTableMetaData.DISTANCE_INTERVAL, w.distance.interval);
			// Series are stored as comma-joined text, the form that values() splits. An empty list
			// joins to "", which loads back as an empty list.
			v.put(WorkoutTableMetaData.DISTANCE_VALUES, TextUtils.join(",", w.distance.values));
			v.put(WorkoutTableMetaData.SPEED_AVG, w.speed.average);
			v.put(WorkoutTableMetaData.SPEED_UNITS, w.speed.units);
			v.put(WorkoutTableMetaData.SPEED_INTERVAL, w.speed.interval);
			v.put(WorkoutTableMetaData.SPEED_VALUES, TextUtils.join(",", w.speed.values));
			v.put(WorkoutTableMetaData.HEARTRATE_AVG, w.heartRate.average);
			v.put(WorkoutTableMetaData.HEARTRATE_INTERVAL, w.heartRate.interval);
			v.put(WorkoutTableMetaData.HEARTRATE_VALUES, TextUtils.join(",", w.heartRate.values));
			v.put(WorkoutTableMetaData.RESISTANCE_AVG, w.resistance.average);
			v.put(WorkoutTableMetaData.RESISTANCE_INTERVAL, w.resistance.interval);
			v.put(WorkoutTableMetaData.RESISTANCE_VALUES, TextUtils.join(",", w.resistance.values));
			context.getContentResolver().insert(WorkoutTableMetaData.CONTENT_URI, v);
		}
	}

	// ---- sums of a day, week or month

	private static ArrayList<WorkoutSummary> loadAggregates(Context context, int granularity, Long from, Long to,
			boolean newestFirst) {
		ArrayList<WorkoutSummary> sums = new ArrayList<WorkoutSummary>();
		// Rows are always filtered to one granularity. Selection values are bound as arguments
		// rather than spliced into the text.
		String where = AggregateWorkoutTableMetaData.GRANULARITY + " = ?";
		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(granularity));
		// The date window is added only when from is non-null. It is half-open, so a sum dated
		// exactly at to is left out.
		if (from != null) {
			where += " AND " + AggregateWorkoutTableMetaData.DATE_UTC + " >= ? AND " + AggregateWorkoutTableMetaData.DATE_UTC
					+ " < ?";
			args.add(String.valueOf(from));
			args.add(String.valueOf(to));
		}
		Cursor cursor = context.getContentResolver().query(AggregateWorkoutTableMetaData.CONTENT_URI, null, where,
				args.toArray(new String[0]), AggregateWorkoutTableMetaData.DATE_UTC + (newestFirst ? " DESC" : " ASC"));
		while (cursor != null && cursor.moveToNext()) {
			WorkoutSummary s = new WorkoutSummary();
			s.startDateUtc = cursor.getLong(cursor.getColumnIndex(AggregateWorkoutTableMetaData.DATE_UTC));
			s.totalWorkout = cursor.getInt(cursor.getColumnIndex(AggregateWorkoutTableMetaData.WORKOUT_TOTAL));
			s.totalDuration = cursor.getLong(cursor.getColumnIndex(AggregateWorkoutTableMetaData.DURATION_TOTAL));
			s.totalCalories = cursor.getInt(cursor.getColumnIndex(AggregateWorkoutTableMetaData.CALORIES_TOTAL));
			s.totalDistance = cursor.getFloat(cursor.getColumnIndex(AggregateWorkoutTableMetaData.DISTANCE_TOTAL));
			s.avgSpeed = cursor.getFloat(cursor.getColumnIndex(AggregateWorkoutTableMetaData.SPEED_AVG));
			s.avgResistance = cursor.getFloat(cursor.getColumnIndex(AggregateWorkoutTableMetaData.RESISTANCE_AVG));
			s.avgHeartRate = cursor.getFloat(cursor.getColumnIndex(AggregateWorkoutTableMetaData.HEARTRATE_AVG));
			sums.add(s);
		}
		if (cursor != null) {
			cursor.close();
		}
		return sums;
	}

	/** Replaces the stored sums of one granularity. */
	public static void saveAggregates(Context context, int granularity, List<WorkoutSummary> sums) {
		// Only rows of this granularity are deleted, so saving weekly sums keeps the daily and
		// monthly ones.
		context.getContentResolver().delete(AggregateWorkoutTableMetaData.CONTENT_URI,
				AggregateWorkoutTableMetaData.GRANULARITY + " = ?", new String[] { String.valueOf(granularity) });
		for (WorkoutSummary s : sums) {
			ContentValues v = new ContentValues();
			v.put(AggregateWorkoutTableMetaData.GRANULARITY, granularity);
			v.put(AggregateWorkoutTableMetaData.DATE_UTC, s.startDateUtc);
			v.put(AggregateWorkoutTableMetaData.WORKOUT_TOTAL, s.totalWorkout);
			v.put(AggregateWorkoutTableMetaData.DURATION_TOTAL, s.totalDuration);
			v.put(AggregateWorkoutTableMetaData.CALORIES_TOTAL, s.totalCalories);
			v.put(AggregateWorkoutTableMetaData.DISTANCE_TOTAL, s.totalDistance);
			v.put(AggregateWorkoutTableMetaData.SPEED_AVG, s.avgSpeed);
			v.put(AggregateWorkoutTableMetaData.RESISTANCE_AVG, s.avgResistance);
			v.put(AggregateWorkoutTableMetaData.HEARTRATE_AVG, s.avgHeartRate);
			context.getContentResolver().insert(AggregateWorkoutTableMetaData.CONTENT_URI, v);
		}
	}

	public static List<WorkoutSummary> loadWeeklyWorkoutAggregates(Context context, boolean newestFirst) {
		// No date window is applied, so every stored weekly sum is returned.
		return loadAggregates(context, AggregateWorkoutTableMetaData.GRAN_WEEK, null, null, newestFirst);
	}

	public static List<WorkoutSummary> loadMonthlyWorkoutAggregates(Context context, boolean newestFirst) {
		return loadAggregates(context, AggregateWorkoutTableMetaData.GRAN_MONTH, null, null, newestFirst);
	}

	/** One sum a day from start up to end, days without workouts as zero. */
	public static ArrayList<WorkoutSummary> loadDailyWorkoutAggregatesForRange(Context context, long start, long end,
			boolean newestFirst) {
		// Stored sums are read in ascending order within [start, end); everyPeriod then applies
		// the order the caller asked for.
		return everyPeriod(loadAggregates(context, AggregateWorkoutTableMetaData.GRAN_DAY, start, end, false), start, end,
				Calendar.DAY_OF_YEAR, newestFirst);
	}

	/** One sum a week from start up to end, weeks without workouts as zero. */
	public static ArrayList<WorkoutSummary> loadWeeklyWorkoutAggregatesForRange(Context context, long start, long end,
			boolean newestFirst) {
		return everyPeriod(loadAggregates(context, AggregateWorkoutTableMetaData.GRAN_WEEK, start, end, false), start, end,
				Calendar.WEEK_OF_YEAR, newestFirst);
	}

	/**
	 * Walks from start in steps of one calendar field, a day or a week, in the device's default
	 * time zone, while a step's start is before end. Each step [from, next) takes a stored sum
	 * whose startDateUtc falls inside it, the last such one if several do. Otherwise it gets a new
	 * zero sum dated at from. For example, a start at midnight of day 1 and an end at midnight of
	 * day 4 give three daily steps; if only day 2 is stored, days 1 and 3 get zero sums.
	 */
	private static ArrayList<WorkoutSummary> everyPeriod(List<WorkoutSummary> stored, long start, long end, int field,
			boolean newestFirst) {
		ArrayList<WorkoutSummary> periods = new ArrayList<WorkoutSummary>();
		Calendar period = Calendar.getInstance();
		period.setTimeInMillis(start);
		// Only a step's start is compared with end, so an end that falls inside a step still adds
		// that whole step. An end equal to start gives an empty list.
		while (period.getTimeInMillis() < end) {
			long from = period.getTimeInMillis();
			// Calendar.add follows the calendar, so a day that crosses a clock change can be 23 or
			// 25 hours long.
			period.add(field, 1);
			WorkoutSummary sum = null;
			for (WorkoutSummary s : stored) {
				// Every stored sum is scanned for each step, so the cost is steps times stored
				// sums.
				if (s.startDateUtc >= from && s.startDateUtc < period.getTimeInMillis()) {
					sum = s;
				}
			}
			if (sum == null) {
				sum = new WorkoutSummary();
				sum.startDateUtc = from;
			}
			// Inserting at index 0 builds the list newest first; appending keeps it oldest first.
			periods.add(newestFirst ? 0 : periods.size(), sum);
		}
		return periods;
	}

	// ---- categories

	public static List<WorkoutCategory> loadWorkoutCategories(Context context) {
		List<WorkoutCategory> categories = new ArrayList<WorkoutCategory>();
		// Categories are sorted by name in ascending order.
		Cursor cursor = context.getContentResolver().query(WorkoutCategoryTableMetaData.CONTENT_URI, null, null, null,
				WorkoutCategoryTableMetaData.NAME + " ASC");
		while (cursor != null && cursor.moveToNext()) {
			WorkoutCategory c = new WorkoutCategory();
			c.id = cursor.getInt(cursor.getColumnIndex(WorkoutCategoryTableMetaData.ID));
			c.name = cursor.getString(cursor.getColumnIndex(WorkoutCategoryTableMetaData.NAME));
			c.caloriePerMinute = cursor.getFloat(cursor.getColumnIndex(WorkoutCategoryTableMetaData.CALORIE_PER_MINUTE));
			categories.add(c);
		}
		if (cursor != null) {
			cursor.close();
		}
		return categories;
	}

	public static void saveWorkoutCategories(Context context, List<WorkoutCategory> categories) {
		// Replaces every category, with the same delete-then-insert pattern as the workouts.
		context.getContentResolver().delete(WorkoutCategoryTableMetaData.CONTENT_URI, null, null);
		for (WorkoutCategory c : categories) {
			ContentValues v = new ContentValues();
			v.put(WorkoutCategoryTableMetaData.ID, c.id);
			v.put(WorkoutCategoryTableMetaData.NAME, c.name);
			v.put(WorkoutCategoryTableMetaData.CALORIE_PER_MINUTE, c.caloriePerMinute);
			context.getContentResolver().insert(WorkoutCategoryTableMetaData.CONTENT_URI, v);
		}
	}

	/**
	 * Clears all three tables. The goal table kept by GoalProvider is not touched.
	 */
	public static void wipeAll(Context context) {
		context.getContentResolver().delete(WorkoutTableMetaData.CONTENT_URI, null, null);
		context.getContentResolver().delete(AggregateWorkoutTableMetaData.CONTENT_URI, null, null);
		context.getContentResolver().delete(WorkoutCategoryTableMetaData.CONTENT_URI, null, null);
	}
}
