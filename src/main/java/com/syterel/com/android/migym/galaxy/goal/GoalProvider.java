/*
 * Keeps the exerciser's goal as a row reached through the content resolver. saveGoal deletes every
 * row before inserting one, and loadGoal maps only the first row back into a Goal. wipeGoals is
 * also called by GoalServices when the server reports no goal, so the table then reads back as
 * null.
 */
package com.syterel.com.android.migym.galaxy.goal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.GoalTableMetaData;
import com.syterel.com.android.migym.galaxy.models.Goal;

/**
 * The exerciser's active goal in GalaxyProvider.
 */
public class GoalProvider {

	/** The stored goal, or null. */
	public static Goal loadGoal(Context context) {
		Cursor cursor = context.getContentResolver().query(GoalTableMetaData.CONTENT_URI, null, null, null, null);
		try {
			// A null cursor and an empty table both give null. If several rows exist, only the
			// first is read.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			Goal goal = new Goal();
			// Each named column must be present in the query result, because getColumnIndex gives
			// -1 for an unknown column.
			goal.id = cursor.getLong(cursor.getColumnIndex(GoalTableMetaData.GOAL_ID));
			goal.name = cursor.getString(cursor.getColumnIndex(GoalTableMetaData.GOAL_NAME));
			goal.type = cursor.getString(cursor.getColumnIndex(GoalTableMetaData.GOAL_TYPE));
			goal.targetAmount = cursor.getFloat(cursor.getColumnIndex(GoalTableMetaData.GOAL_TARGET));
			goal.remainingDays = cursor.getInt(cursor.getColumnIndex(GoalTableMetaData.GOAL_REMAINING_DAYS));
			goal.totalDays = cursor.getInt(cursor.getColumnIndex(GoalTableMetaData.GOAL_TOTAL_DAYS));
			goal.totalWorkoutUnit = cursor.getFloat(cursor.getColumnIndex(GoalTableMetaData.GOAL_TOTAL_UNIT));
			goal.percentCompleted = cursor.getFloat(cursor.getColumnIndex(GoalTableMetaData.GOAL_PERCENT_COMPLETE));
			goal.progressState = cursor.getString(cursor.getColumnIndex(GoalTableMetaData.GOAL_PROGRESS_STATE));
			goal.measurementUnit = cursor.getString(cursor.getColumnIndex(GoalTableMetaData.GOAL_MEASURE_UNIT));
			return goal;
		} finally {
			// The finally block closes the cursor on every path, including the early null return
			// and a throw while reading.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Replaces the stored goal. */
	public static void saveGoal(Context context, Goal goal) {
		// Deleting first leaves this goal as the only row. The delete and the insert are separate
		// resolver calls.
		wipeGoals(context);
		ContentValues values = new ContentValues();
		values.put(GoalTableMetaData.GOAL_ID, goal.id);
		values.put(GoalTableMetaData.GOAL_NAME, goal.name);
		values.put(GoalTableMetaData.GOAL_TYPE, goal.type);
		values.put(GoalTableMetaData.GOAL_TARGET, goal.targetAmount);
		values.put(GoalTableMetaData.GOAL_REMAINING_DAYS, goal.remainingDays);
		values.put(GoalTableMetaData.GOAL_TOTAL_DAYS, goal.totalDays);
		values.put(GoalTableMetaData.GOAL_TOTAL_UNIT, goal.totalWorkoutUnit);
		values.put(GoalTableMetaData.GOAL_PERCENT_COMPLETE, goal.percentCompleted);
		values.put(GoalTableMetaData.GOAL_PROGRESS_STATE, goal.progressState);
		values.put(GoalTableMetaData.GOAL_MEASURE_UNIT, goal.measurementUnit);
		context.getContentResolver().insert(GoalTableMetaData.CONTENT_URI, values);
	}

	public static void wipeGoals(Context context) {
		context.getContentResolver().delete(GoalTableMetaData.CONTENT_URI, null, null);
	}
}
