package com.syterel.com.android.migym.galaxy;

import android.net.Uri;
import android.provider.BaseColumns;

public class GalaxyProviderMetaData 
{

	//Overall
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "galaxy.db";
	/**
	 * Forms the authority part of every CONTENT_URI below; content URIs resolve only if it equals
	 * the authority under which the provider is registered.
	 */
	public static final String AUTHORITY = "com.syterel.com.migym.tilton.galaxy.GalaxyProvider";
	
	//Table names
	public static final String GOAL_TABLE_NAME = "goals";
	public static final String CHALLENGE_TABLE_NAME = "challenges";
	public static final String PARTICIPANT_TABLE_NAME = "participants";
	public static final String WORKOUT_TABLE_NAME = "workouts";
	public static final String WORKOUT_CATEGORY_TABLE_NAME = "workoutcategories";
	public static final String DAILY_WORKOUT_TABLE_NAME ="dailyworkouts";
	public static final String AGGREGATE_WORKOUT_TABLE_NAME ="aggregateworkouts";
	
	public static final class GoalTableMetaData implements BaseColumns 
	{
		//table meta data
		public static final String TABLE_NAME = GalaxyProviderMetaData.GOAL_TABLE_NAME;
		/**
		 * Resolves to "goal_id ASC", so goals are listed by ascending id. The class-qualified name
		 * lets it refer to GOAL_ID, which is declared further down.
		 */
		public static final String DEFAULT_SORT_ORDER = GoalTableMetaData.GOAL_ID + " ASC";
		//Uri and MIME type definitions
		public static final Uri CONTENT_URI = 
				Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		/**
		 * By the Android content provider convention, vnd.android.cursor.dir describes a multi-row
		 * result and vnd.android.cursor.item describes a single row; the other tables follow the
		 * same pattern.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galaxy.goals";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galaxy.goals";
		//Columns
		public static final String GOAL_TYPE = "type";
		public static final String GOAL_ID = "goal_id";
		/**
		 * "name" is also a column in the challenges, participants and workout category tables, so
		 * SQL that joins these tables must qualify it with the table name.
		 */
		public static final String GOAL_NAME = "name";
		public static final String GOAL_MEASURE_UNIT = "measurement_unit";
		public static final String GOAL_TARGET = "target_amount";
		public static final String GOAL_TOTAL_UNIT = "total_workout_unit";
		/**
		 * Uses the same column name, "remaining_days", as ChallengeTableMetaData.REMAINING_DAYS.
		 */
		public static final String GOAL_REMAINING_DAYS = "remaining_days";
		public static final String GOAL_TOTAL_DAYS = "total_days";
		public static final String GOAL_PERCENT_COMPLETE = "percent_complete";
		public static final String GOAL_PROGRESS_STATE = "progress_state";
		public static final String GOAL_COMPLETED_TIME_UTC = "completed_time_utc";
		public static final String GOAL_PERCENT_ACHIEVED = "percent_achieved";
		
		/**
		 * Throwing here stops even reflective instantiation; the class only holds constants.
		 */
		private GoalTableMetaData() {
			throw new AssertionError();
		}
	}
	
	public static final class ChallengeTableMetaData implements BaseColumns 
	{
		//table meta data
		public static final String TABLE_NAME = GalaxyProviderMetaData.CHALLENGE_TABLE_NAME;
		/**
		 * Resolves to "challenge_id ASC".
		 */
		public static final String DEFAULT_SORT_ORDER = ChallengeTableMetaData.CHALLENGE_ID + " ASC";
		//Uri and MIME type definitions
		public static final Uri CONTENT_URI = 
				Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galaxy.challenges";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galaxy.challenges";
		//Columns 
		public static final String CHALLENGE_ID = "challenge_id";
		public static final String CHALLENGE_NAME = "name";
		public static final String CHALLENGE_LONG_DESC = "long_desc";
		public static final String CHALLENGE_SHORT_DESC = "short_desc";
		public static final String CHALLENGE_GOAL = "goal";
		public static final String CHALLENGE_GOAL_UNITS = "units";
		public static final String CHALLENGE_START = "start_time";
		public static final String CHALLENGE_END = "end_time";
		public static final String CHALLENGE_IMAGE = "image";
		public static final String CHALLENGE_TOTAL_PARTICIPANTS = "total_parts";
		public static final String CHALLENGE_TOTAL_PROGRESS = "total_prog";
		public static final String CHALLENGE_JOINED = "joined";
		/**
		 * These column names lack the CHALLENGE_ prefix but still belong to the challenges table.
		 */
		public static final String HIDDEN = "hidden";
		public static final String STATS_RANK = "my_rank";
		public static final String STATS_VALUE = "my_value";
		public static final String STATS_WORKOUTS = "my_workouts";
		public static final String REMAINING_DAYS = "remaining_days";
		public static final String RULES_DESCRIPTION = "rules_desc";
		public static final String WORKOUT_CREDIT_MODE = "workout_credit_mode";
		
		private ChallengeTableMetaData() {
			throw new AssertionError();
		}
	}
	
	public static final class ParticipantTableMetaData implements BaseColumns 
	{
		//table meta data
		public static final String TABLE_NAME = GalaxyProviderMetaData.PARTICIPANT_TABLE_NAME;
		/**
		 * Resolves to "rank ASC", so in the default order the participant with the lowest rank
		 * value comes first.
		 */
		public static final String DEFAULT_SORT_ORDER = ParticipantTableMetaData.PARTICIPANT_RANK + " ASC";
		//Uri and MIME type definitions
		public static final Uri CONTENT_URI = 
				Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galaxy.participants";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galaxy.participants";
		//Columns
		public static final String PARTICIPANT_NAME = "name";
		public static final String PARTICIPANT_RANK = "rank";
		/**
		 * Uses the same string as ChallengeTableMetaData.CHALLENGE_ID, so participant rows can be
		 * matched to challenge rows on challenge_id.
		 */
		public static final String PARTICIPANT_CHALLENGE_ID = "challenge_id";
		public static final String PARTICIPANT_VALUE = "value";
		public static final String PARTICIPANT_WORKOUTS = "workouts";
		
		private ParticipantTableMetaData() {
			throw new AssertionError();
		}
	}
	
	public static final class WorkoutTableMetaData implements BaseColumns 
	{
		//table meta data
		public static final String TABLE_NAME = GalaxyProviderMetaData.WORKOUT_TABLE_NAME;
		/**
		 * Resolves to "startTimeUtc ASC", which lists workouts by UTC start time, earliest first.
		 */
		public static final String DEFAULT_SORT_ORDER = WorkoutTableMetaData.TIME_UTC + " ASC";
		//Uri and MIME type definitions
		public static final Uri CONTENT_URI = 
				Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galaxy.workouts";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galaxy.workouts";
		//Columns
		public static final String WORKOUT_ID = "workout_id";
		/**
		 * Workout columns use camelCase strings such as "deviceType", unlike the snake_case
		 * columns of the goals and challenges tables.
		 */
		public static final String DEVICE_TYPE = "deviceType";
		public static final String TIMEZONE = "timezone";
		public static final String WORKOUT_TYPE = "workoutType";
		public static final String TIME_UTC = "startTimeUtc";
		public static final String TIME_LOCAL = "startTimeLocal";
		public static final String DISTANCE_TOTAL = "distanceTotal";
		public static final String DURATION = "duration";
		public static final String CALORIES = "calories";
		public static final String SPEED_AVG = "speedAverage";
		public static final String RESISTANCE_AVG = "resistanceAverage";
		public static final String HEARTRATE_AVG = "heartRateAverage";
		public static final String DISTANCE_UNITS = "distanceUnits";
		public static final String SPEED_UNITS = "speedUnits";
		public static final String VERTICAL_VALUE = "verticalValue";
		public static final String VERTICAL_UNITS = "verticalUnits";
		public static final String DISTANCE_VALUES = "distanceValues";
		public static final String DISTANCE_INTERVAL = "distanceInterval";
		public static final String SPEED_VALUES = "speedValues";
		public static final String SPEED_INTERVAL = "speedInterval";
		public static final String HEARTRATE_VALUES = "heartRateValues";
		public static final String HEARTRATE_INTERVAL = "heartRateInterval";
		public static final String RESISTANCE_VALUES = "resistanceValues";
		public static final String RESISTANCE_INTERVAL = "resistanceInterval"; 
		
		private WorkoutTableMetaData() {
			throw new AssertionError();
		}
	}
	
	public static final class WorkoutCategoryTableMetaData implements BaseColumns 
	{
		//table meta data
		public static final String TABLE_NAME = GalaxyProviderMetaData.WORKOUT_CATEGORY_TABLE_NAME;
		/**
		 * Resolves to "name ASC", so categories are listed in ascending order of name.
		 */
		public static final String DEFAULT_SORT_ORDER = WorkoutCategoryTableMetaData.NAME + " ASC";
		//Uri and MIME type definitions
		public static final Uri CONTENT_URI = 
				Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galaxy.workoutcategories";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galaxy.workoutcategories";
		//Columns
		public static final String ID = "category_id";
		public static final String NAME = "name";
		public static final String CALORIE_PER_MINUTE = "caloriePerMinute";
		
		private WorkoutCategoryTableMetaData (){
			throw new AssertionError();
		}
	}
	
	/**
	 * Column names for the aggregateworkouts table; each row carries a granularity code and a
	 * start date in both UTC and local form.
	 */
	public static final class AggregateWorkoutTableMetaData implements BaseColumns 
	{
		//table meta data
		public static final String TABLE_NAME = GalaxyProviderMetaData.AGGREGATE_WORKOUT_TABLE_NAME;
		/**
		 * Resolves to "startDateUtc ASC", which puts the earliest period first.
		 */
		public static final String DEFAULT_SORT_ORDER = AggregateWorkoutTableMetaData.DATE_UTC + " ASC";
		//Uri and MIME type definitions
		public static final Uri CONTENT_URI = 
				Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.galaxy.aggregateworkouts";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.galaxy.aggregateworkouts";
		//Columns
		public static final String GRANULARITY = "granularity";
		public static final String DATE_UTC = "startDateUtc";
		public static final String DATE_LOCAL = "startDateLocal";
		
		/**
		 * SPEED_AVG, RESISTANCE_AVG and HEARTRATE_AVG reuse the workout table's strings, and
		 * DISTANCE_TOTAL is "distanceTotal" in both. Duration and calories carry a Total suffix
		 * here, for example "durationTotal" instead of "duration".
		 */
		public static final String DISTANCE_TOTAL = "distanceTotal";
		public static final String DURATION_TOTAL = "durationTotal";
		public static final String CALORIES_TOTAL = "caloriesTotal";
		public static final String SPEED_AVG = "speedAverage";
		public static final String RESISTANCE_AVG = "resistanceAverage";
		public static final String HEARTRATE_AVG = "heartRateAverage";
		public static final String WORKOUT_TOTAL = "workoutTotal";
		
		/**
		 * Granularity codes are day 0, week 1, month 2 and single 3, so the declaration order is
		 * not the value order. As boxed Integer objects, they unbox to int when compared with or
		 * assigned to an int.
		 */
		public static final Integer GRAN_SINGLE = 3;
		public static final Integer GRAN_DAY = 0;
		public static final Integer GRAN_WEEK = 1;
		public static final Integer GRAN_MONTH = 2;

		private AggregateWorkoutTableMetaData (){
			throw new AssertionError();
		}
		
	}
}
