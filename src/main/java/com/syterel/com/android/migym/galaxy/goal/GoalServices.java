/*
 * Builds and starts BaseAsyncTask calls for the goal endpoints. Only getActiveGoal parses its
 * reply, into a Goal, and mirrors it into GoalProvider. Create, extend, restart and delete go
 * through call, which passes no Context and hands the raw body to the callback. So the stored goal
 * changes only when getActiveGoal runs again.
 */
package com.syterel.com.android.migym.galaxy.goal;

import android.content.Context;

import com.google.gson.Gson;
import com.syterel.com.android.migym.galaxy.AsyncCallback;
import com.syterel.com.android.migym.galaxy.BaseAsyncTask;
import com.syterel.com.android.migym.galaxy.models.CreateGoal;
import com.syterel.com.android.migym.galaxy.models.Goal;

import java.util.HashMap;
import java.util.Map;

/**
 * The fitness server's goal calls. The active goal is stored through GoalProvider.
 */
public class GoalServices {

	/**
	 * Shared by the four write calls; the reply is returned unparsed as a String.
	 */
	private static BaseAsyncTask call(Context context, String method, String path, Map<String, String> params,
			AsyncCallback callback) {
		return new BaseAsyncTask(context, method, path, params, callback) {
			@Override
			protected Object readResult(String body) {
				return body;
			}
		}.start();
	}

	/** Downloads and stores the active goal; the callback gets the Goal (type "NoGoal" for none). */
	public static BaseAsyncTask getActiveGoal(final Context context, String uuid, AsyncCallback callback) {
		return new BaseAsyncTask(context, "GET", "/" + uuid + "/goal", null, callback) {
			@Override
			protected Object readResult(String body) {
				Goal goal = new Gson().fromJson(body, Goal.class);
				// The server reports no goal as a Goal of type NoGoal, so the stored row is
				// cleared instead of saved. The Goal is still returned either way.
				if ("NoGoal".equals(goal.type)) {
					GoalProvider.wipeGoals(context);
				} else {
					GoalProvider.saveGoal(context, goal);
				}
				return goal;
			}
		}.start();
	}

	public static BaseAsyncTask createNewGoal(String uuid, CreateGoal goal, AsyncCallback callback) {
		// All four values are sent as strings; iterationCount is the number of weeks the goal
		// runs.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", goal.name);
		params.put("type", goal.type);
		params.put("iterationCount", goal.iterationCount);
		params.put("target", goal.target);
		return call(null, "POST", "/" + uuid + "/goal", params, callback);
	}

	/** Lengthens the goal by amount periods (weeks). */
	public static BaseAsyncTask extendGoal(String goalId, String amount, AsyncCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("amount", amount);
		// amount is sent as text, for example "2" for two more weeks.
		return call(null, "POST", "/goal/" + goalId + "/extend", params, callback);
	}

	public static BaseAsyncTask restartGoal(String goalId, AsyncCallback callback) {
		return call(null, "POST", "/goal/" + goalId + "/restart", null, callback);
	}

	public static BaseAsyncTask deleteGoal(String goalId, AsyncCallback callback) {
		// The goal is deleted only on the server; the local copy stays until getActiveGoal
		// refreshes it.
		return call(null, "DELETE", "/goal/" + goalId, null, callback);
	}
}
