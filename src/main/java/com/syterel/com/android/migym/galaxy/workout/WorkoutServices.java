/*
 * Starts background requests to the fitness server for one exerciser. The three period summaries,
 * the detailed workouts and the categories are parsed from JSON with Gson, stored through
 * WorkoutProvider and handed on as the task's result. The two POST calls send a new workout or a
 * console photo and hand back the raw reply body. Every request is an anonymous BaseAsyncTask
 * whose readResult override does the parsing and storing; it is started at once and returned so
 * the caller can keep hold of it.
 */
package com.syterel.com.android.migym.galaxy.workout;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.BaseAsyncTask;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.AggregateWorkoutTableMetaData;
import com.syterel.com.android.migym.galaxy.models.CreateWorkout;
import com.syterel.com.android.migym.galaxy.models.Workout;
import com.syterel.com.android.migym.galaxy.models.WorkoutCategory;
import com.syterel.com.android.migym.galaxy.models.WorkoutSummary;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fitness server's workout calls. Workouts, their sums and the categories are stored through
 * WorkoutProvider.
 */
public class WorkoutServices {

	/**
	 * Shared by the daily, weekly and monthly calls. period picks the URL segment and granularity
	 * tells saveAggregates which rollup the rows belong to, so the two must agree. For example,
	 * getWeeklyWorkouts pairs "week" with GRAN_WEEK, giving GET /{uuid}/workouts/week.
	 */
	private static BaseAsyncTask getAggregates(final Context context, String uuid, final int granularity, String period,
			AsyncCallback callback) {
		return new BaseAsyncTask(context, "GET", "/" + uuid + "/workouts/" + period, null, callback) {
			@Override
			protected Object readResult(String body) {
				// The anonymous TypeToken subclass keeps the generic List<WorkoutSummary> type at
				// runtime, so Gson builds WorkoutSummary elements rather than plain maps.
				List<WorkoutSummary> sums = new Gson().fromJson(body, new TypeToken<List<WorkoutSummary>>() {
				}.getType());
				// Saving happens inside readResult, so the rows are written before the list is
				// returned as the task's result.
				WorkoutProvider.saveAggregates(context, granularity, sums);
				return sums;
			}
		}.start();
	}

	public static BaseAsyncTask getDailyWorkouts(Context context, String uuid, AsyncCallback callback) {
		return getAggregates(context, uuid, AggregateWorkoutTableMetaData.GRAN_DAY, "day", callback);
	}

	public static BaseAsyncTask getWeeklyWorkouts(Context context, String uuid, AsyncCallback callback) {
		return getAggregates(context, uuid, AggregateWorkoutTableMetaData.GRAN_WEEK, "week", callback);
	}

	public static BaseAsyncTask getMonthlyWorkouts(Context context, String uuid, AsyncCallback callback) {
		return getAggregates(context, uuid, AggregateWorkoutTableMetaData.GRAN_MONTH, "month", callback);
	}

	/** Downloads and stores the exerciser's workouts with their series. */
	public static BaseAsyncTask getDetailedWorkouts(final Context context, String uuid, AsyncCallback callback) {
		// Same path as the summaries but without a period segment; full Workout objects come back
		// and saveWorkouts stores them.
		return new BaseAsyncTask(context, "GET", "/" + uuid + "/workouts", null, callback) {
			@Override
			protected Object readResult(String body) {
				List<Workout> workouts = new Gson().fromJson(body, new TypeToken<List<Workout>>() {
				}.getType());
				WorkoutProvider.saveWorkouts(context, workouts);
				return workouts;
			}
		}.start();
	}

	public static BaseAsyncTask getWorkoutCategories(final Context context, AsyncCallback callback) {
		// Categories are not tied to an exerciser, so this path carries no uuid.
		return new BaseAsyncTask(context, "GET", "/workoutcategories", null, callback) {
			@Override
			protected Object readResult(String body) {
				List<WorkoutCategory> categories = new Gson().fromJson(body, new TypeToken<List<WorkoutCategory>>() {
				}.getType());
				WorkoutProvider.saveWorkoutCategories(context, categories);
				return categories;
			}
		}.start();
	}

	/** Records a workout; the server answers 500 when it has that workout already. */
	public static BaseAsyncTask postWorkout(CreateWorkout workout, String uuid, AsyncCallback callback) {
		// Every value is sent as a string; only categoryId is converted, and the other fields go
		// exactly as the model holds them.
		Map<String, String> params = new HashMap<String, String>();
		params.put("workoutDateTimeNoTz", workout.workoutDateTimeNoTz);
		params.put("categoryId", String.valueOf(workout.categoryId));
		params.put("duration", workout.duration);
		params.put("calories", workout.calories);
		// The reply is neither parsed nor stored locally; its raw body becomes the result.
		return new BaseAsyncTask(null, "POST", "/" + uuid + "/workouts", params, callback) {
			@Override
			protected Object readResult(String body) {
				return body;
			}
		}.start();
	}

	/** Uploads a photo of a machine's console to be read as a workout. */
	public static BaseAsyncTask postXCaptureWorkout(File photo, String machineType, String uuid, AsyncCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("machineType", machineType);
		try {
			// The whole file is read into memory and Base64 encoded with NO_WRAP, so the form
			// value holds no line breaks.
			params.put("photo", Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP));
		} catch (Exception e) {
			// When the file cannot be read, the request is still sent, with an empty photo value.
			params.put("photo", "");
		}
		return new BaseAsyncTask(null, "POST", "/" + uuid + "/xcapture", params, callback) {
			@Override
			protected Object readResult(String body) {
				return body;
			}
		}.start();
	}
}
