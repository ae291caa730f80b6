/*
 * Exposes six SQLite tables (goals, challenges, participants, workouts, aggregate workouts and
 * workout categories) to other components through Android's content-provider URIs. A static
 * UriMatcher turns each table path, and each table path followed by a numeric id, into an
 * indicator code. The code picks the table, the projection map and, for single-row URIs, an id
 * condition that query, insert, update and delete apply. DatabaseHelper opens the database file
 * lazily and creates or recreates the schema. Writes notify the content resolver, and query
 * cursors watch their request URI so observers refresh after those writes.
 */
package com.syterel.com.android.migym.galaxy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.AggregateWorkoutTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.ChallengeTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.GoalTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.ParticipantTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.WorkoutCategoryTableMetaData;
import com.syterel.com.android.migym.galaxy.GalaxyProviderMetaData.WorkoutTableMetaData;

import java.util.HashMap;

public class GalaxyProvider extends ContentProvider {

	/**
	 * Log tag used when the schema is upgraded; it is also available to nested DatabaseHelper
	 * because it is static.
	 */
	private static final String TAG = GalaxyProvider.class.getSimpleName();
	/**
	 * Indicator codes come in pairs per table: each odd value marks a collection URI and the next
	 * even value marks a single-row URI for the same table. Every switch below relies on this
	 * one-to-one pairing.
	 */
	public static final int INCOMING_GOAL_COLLECTION_URI_INDICATOR = 1;
	public static final int INCOMING_SINGLE_GOAL_URI_INDICATOR = 2;
	public static final int INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR = 3;
	public static final int INCOMING_SINGLE_CHALLENGE_URI_INDICATOR = 4;
	public static final int INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR = 5;
	public static final int INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR = 6;
	public static final int INCOMING_WORKOUT_COLLECTION_URI_INDICATOR = 7;
	public static final int INCOMING_SINGLE_WORKOUT_URI_INDICATOR = 8;
	public static final int INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR = 9;
	public static final int INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR = 10;
	public static final int INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR = 11;
	public static final int INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR = 12;

	/**
	 * Projection maps used only by query. Each maps a column name to the same name. Once a map is
	 * set on SQLiteQueryBuilder, a requested column missing from the map is rejected with an
	 * exception. A null projection selects every mapped column.
	 */
	private static HashMap<String, String> goalProjectionMap;
	private static HashMap<String, String> challengeProjectionMap;
	private static HashMap<String, String> participantsProjectionMap;
	private static HashMap<String, String> workoutsProjectionMap;
	private static HashMap<String, String> aggregateWorkoutsProjectionMap;
	private static HashMap<String, String> workoutCategoriesProjectionMap;
	/**
	 * Final and built once in the static block; UriMatcher is only read after that, by match calls
	 * in every CRUD method and getType.
	 */
	private static final UriMatcher uriMatcher;
	static {
		// Goal columns callers may request. The constants must name columns created in the goals
		// table, since the builder places these values straight into the SQL select list.
		goalProjectionMap = new HashMap<String, String>();
		goalProjectionMap.put(GoalTableMetaData.GOAL_ID, GoalTableMetaData.GOAL_ID);
		goalProjectionMap.put(GoalTableMetaData.GOAL_NAME, GoalTableMetaData.GOAL_NAME);
		goalProjectionMap.put(GoalTableMetaData.GOAL_TYPE, GoalTableMetaData.GOAL_TYPE);
		goalProjectionMap.put(GoalTableMetaData.GOAL_TARGET, GoalTableMetaData.GOAL_TARGET);
		goalProjectionMap.put(GoalTableMetaData.GOAL_REMAINING_DAYS, GoalTableMetaData.GOAL_REMAINING_DAYS);
		goalProjectionMap.put(GoalTableMetaData.GOAL_TOTAL_DAYS, GoalTableMetaData.GOAL_TOTAL_DAYS);
		goalProjectionMap.put(GoalTableMetaData.GOAL_TOTAL_UNIT, GoalTableMetaData.GOAL_TOTAL_UNIT);
		goalProjectionMap.put(GoalTableMetaData.GOAL_PERCENT_COMPLETE, GoalTableMetaData.GOAL_PERCENT_COMPLETE);
		goalProjectionMap.put(GoalTableMetaData.GOAL_PERCENT_ACHIEVED, GoalTableMetaData.GOAL_PERCENT_ACHIEVED);
		goalProjectionMap.put(GoalTableMetaData.GOAL_PROGRESS_STATE, GoalTableMetaData.GOAL_PROGRESS_STATE);
		goalProjectionMap.put(GoalTableMetaData.GOAL_MEASURE_UNIT, GoalTableMetaData.GOAL_MEASURE_UNIT);
		goalProjectionMap.put(GoalTableMetaData.GOAL_COMPLETED_TIME_UTC, GoalTableMetaData.GOAL_COMPLETED_TIME_UTC);

		// Challenge columns, including the per-user statistics, hidden flag, rules text and credit
		// mode. One of the table's columns is a BLOB, so a cursor over this map can carry image
		// bytes.
		challengeProjectionMap = new HashMap<String, String>();
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_ID, ChallengeTableMetaData.CHALLENGE_ID);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_NAME, ChallengeTableMetaData.CHALLENGE_NAME);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_SHORT_DESC, ChallengeTableMetaData.CHALLENGE_SHORT_DESC);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_LONG_DESC, ChallengeTableMetaData.CHALLENGE_LONG_DESC);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_GOAL, ChallengeTableMetaData.CHALLENGE_GOAL);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_GOAL_UNITS, ChallengeTableMetaData.CHALLENGE_GOAL_UNITS);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_START, ChallengeTableMetaData.CHALLENGE_START);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_END, ChallengeTableMetaData.CHALLENGE_END);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_TOTAL_PROGRESS, ChallengeTableMetaData.CHALLENGE_TOTAL_PROGRESS);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_TOTAL_PARTICIPANTS, ChallengeTableMetaData.CHALLENGE_TOTAL_PARTICIPANTS);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_IMAGE, ChallengeTableMetaData.CHALLENGE_IMAGE);
		challengeProjectionMap.put(ChallengeTableMetaData.CHALLENGE_JOINED, ChallengeTableMetaData.CHALLENGE_JOINED);
		challengeProjectionMap.put(ChallengeTableMetaData.STATS_RANK, ChallengeTableMetaData.STATS_RANK);
		challengeProjectionMap.put(ChallengeTableMetaData.STATS_VALUE, ChallengeTableMetaData.STATS_VALUE);
		challengeProjectionMap.put(ChallengeTableMetaData.STATS_WORKOUTS, ChallengeTableMetaData.STATS_WORKOUTS);
		challengeProjectionMap.put(ChallengeTableMetaData.REMAINING_DAYS, ChallengeTableMetaData.REMAINING_DAYS);
		challengeProjectionMap.put(ChallengeTableMetaData.HIDDEN, ChallengeTableMetaData.HIDDEN);
		challengeProjectionMap.put(ChallengeTableMetaData.RULES_DESCRIPTION, ChallengeTableMetaData.RULES_DESCRIPTION);
		challengeProjectionMap.put(ChallengeTableMetaData.WORKOUT_CREDIT_MODE, ChallengeTableMetaData.WORKOUT_CREDIT_MODE);

		// Participant rows are keyed by the _ID constant rather than a table-specific id constant.
		// The single-participant URI branches filter on that same key.
		participantsProjectionMap = new HashMap<String, String>();
		participantsProjectionMap.put(ParticipantTableMetaData._ID, ParticipantTableMetaData._ID);
		participantsProjectionMap.put(ParticipantTableMetaData.PARTICIPANT_RANK, ParticipantTableMetaData.PARTICIPANT_RANK);
		participantsProjectionMap.put(ParticipantTableMetaData.PARTICIPANT_NAME, ParticipantTableMetaData.PARTICIPANT_NAME);
		participantsProjectionMap.put(ParticipantTableMetaData.PARTICIPANT_WORKOUTS, ParticipantTableMetaData.PARTICIPANT_WORKOUTS);
		participantsProjectionMap.put(ParticipantTableMetaData.PARTICIPANT_VALUE, ParticipantTableMetaData.PARTICIPANT_VALUE);
		participantsProjectionMap.put(ParticipantTableMetaData.PARTICIPANT_CHALLENGE_ID, ParticipantTableMetaData.PARTICIPANT_CHALLENGE_ID);

		// Workout columns. These cover the sample series, their units and intervals, the averages,
		// and the vertical value and units.
		workoutsProjectionMap = new HashMap<String, String>();
		workoutsProjectionMap.put(WorkoutTableMetaData.WORKOUT_ID, WorkoutTableMetaData.WORKOUT_ID);
		workoutsProjectionMap.put(WorkoutTableMetaData.TIME_UTC, WorkoutTableMetaData.TIME_UTC);
		workoutsProjectionMap.put(WorkoutTableMetaData.TIME_LOCAL, WorkoutTableMetaData.TIME_LOCAL);
		workoutsProjectionMap.put(WorkoutTableMetaData.TIMEZONE, WorkoutTableMetaData.TIMEZONE);
		workoutsProjectionMap.put(WorkoutTableMetaData.DURATION, WorkoutTableMetaData.DURATION);
		workoutsProjectionMap.put(WorkoutTableMetaData.DISTANCE_VALUES, WorkoutTableMetaData.DISTANCE_VALUES);
		workoutsProjectionMap.put(WorkoutTableMetaData.DISTANCE_UNITS, WorkoutTableMetaData.DISTANCE_UNITS);
		workoutsProjectionMap.put(WorkoutTableMetaData.DISTANCE_INTERVAL, WorkoutTableMetaData.DISTANCE_INTERVAL);
		workoutsProjectionMap.put(WorkoutTableMetaData.DISTANCE_TOTAL, WorkoutTableMetaData.DISTANCE_TOTAL);
		workoutsProjectionMap.put(WorkoutTableMetaData.CALORIES, WorkoutTableMetaData.CALORIES);
		workoutsProjectionMap.put(WorkoutTableMetaData.WORKOUT_TYPE, WorkoutTableMetaData.WORKOUT_TYPE);
		workoutsProjectionMap.put(WorkoutTableMetaData.DEVICE_TYPE, WorkoutTableMetaData.DEVICE_TYPE);
		workoutsProjectionMap.put(WorkoutTableMetaData.SPEED_VALUES, WorkoutTableMetaData.SPEED_VALUES);
		workoutsProjectionMap.put(WorkoutTableMetaData.SPEED_AVG, WorkoutTableMetaData.SPEED_AVG);
		workoutsProjectionMap.put(WorkoutTableMetaData.SPEED_UNITS, WorkoutTableMetaData.SPEED_UNITS);
		workoutsProjectionMap.put(WorkoutTableMetaData.SPEED_INTERVAL, WorkoutTableMetaData.SPEED_INTERVAL);
		workoutsProjectionMap.put(WorkoutTableMetaData.HEARTRATE_VALUES, WorkoutTableMetaData.HEARTRATE_VALUES);
		workoutsProjectionMap.put(WorkoutTableMetaData.HEARTRATE_INTERVAL, WorkoutTableMetaData.HEARTRATE_INTERVAL);
		workoutsProjectionMap.put(WorkoutTableMetaData.HEARTRATE_AVG, WorkoutTableMetaData.HEARTRATE_AVG);
		workoutsProjectionMap.put(WorkoutTableMetaData.RESISTANCE_VALUES, WorkoutTableMetaData.RESISTANCE_VALUES);
		workoutsProjectionMap.put(WorkoutTableMetaData.RESISTANCE_INTERVAL, WorkoutTableMetaData.RESISTANCE_INTERVAL);
		workoutsProjectionMap.put(WorkoutTableMetaData.RESISTANCE_AVG, WorkoutTableMetaData.RESISTANCE_AVG);
		workoutsProjectionMap.put(WorkoutTableMetaData.VERTICAL_VALUE, WorkoutTableMetaData.VERTICAL_VALUE);
		workoutsProjectionMap.put(WorkoutTableMetaData.VERTICAL_UNITS, WorkoutTableMetaData.VERTICAL_UNITS);

		// Aggregate workout columns, which are totals, averages and a granularity value. Only
		// these keys can be requested when querying the aggregate table.
		aggregateWorkoutsProjectionMap = new HashMap<String, String>();
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.DATE_UTC, AggregateWorkoutTableMetaData.DATE_UTC);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.DATE_LOCAL, AggregateWorkoutTableMetaData.DATE_LOCAL);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.DISTANCE_TOTAL, AggregateWorkoutTableMetaData.DISTANCE_TOTAL);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.DURATION_TOTAL, AggregateWorkoutTableMetaData.DURATION_TOTAL);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.CALORIES_TOTAL, AggregateWorkoutTableMetaData.CALORIES_TOTAL);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.WORKOUT_TOTAL, AggregateWorkoutTableMetaData.WORKOUT_TOTAL);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.SPEED_AVG, AggregateWorkoutTableMetaData.SPEED_AVG);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.HEARTRATE_AVG, AggregateWorkoutTableMetaData.HEARTRATE_AVG);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.RESISTANCE_AVG, AggregateWorkoutTableMetaData.RESISTANCE_AVG);
		aggregateWorkoutsProjectionMap.put(AggregateWorkoutTableMetaData.GRANULARITY, AggregateWorkoutTableMetaData.GRANULARITY);

		// Workout category columns; this is the smallest map, with three entries.
		workoutCategoriesProjectionMap = new HashMap<String, String>();
		workoutCategoriesProjectionMap.put(WorkoutCategoryTableMetaData.ID, WorkoutCategoryTableMetaData.ID);
		workoutCategoriesProjectionMap.put(WorkoutCategoryTableMetaData.NAME, WorkoutCategoryTableMetaData.NAME);
		workoutCategoriesProjectionMap.put(WorkoutCategoryTableMetaData.CALORIE_PER_MINUTE, WorkoutCategoryTableMetaData.CALORIE_PER_MINUTE);

		// Unmatched URIs return NO_MATCH, which falls to the default branch of every switch and
		// raises IllegalArgumentException.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, GoalTableMetaData.TABLE_NAME,
				INCOMING_GOAL_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, GoalTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_GOAL_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, ChallengeTableMetaData.TABLE_NAME,
				INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, ChallengeTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_CHALLENGE_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, ParticipantTableMetaData.TABLE_NAME,
				INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, ParticipantTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, WorkoutTableMetaData.TABLE_NAME,
				INCOMING_WORKOUT_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, WorkoutTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_WORKOUT_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, AggregateWorkoutTableMetaData.TABLE_NAME,
				INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, AggregateWorkoutTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, WorkoutCategoryTableMetaData.TABLE_NAME,
				INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI(GalaxyProviderMetaData.AUTHORITY, WorkoutCategoryTableMetaData.TABLE_NAME + "/#",
				INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR);
	}

	/**
	 * Owns the database file's name, version and schema. SQLiteOpenHelper calls onCreate when the
	 * file does not exist yet, and onUpgrade when the stored version is lower than
	 * DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// A null cursor factory means the default cursors are used. Raising DATABASE_VERSION
			// is what triggers onUpgrade on existing installs.
			super(context, GalaxyProviderMetaData.DATABASE_NAME, null, GalaxyProviderMetaData.DATABASE_VERSION);
		}

		/**
		 * Runs once per new database file, inside the helper's transaction. Every table must be
		 * created here, because nothing else creates them, and the column names must match the
		 * metadata constants used by the projection maps and id filters.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// In SQLite an INTEGER PRIMARY KEY column aliases the rowid. So goal_id equals the
			// rowid that insertGoal appends to the returned URI, and that later single-goal URIs
			// filter on.
			db.execSQL("CREATE TABLE goals ("
					+ "goal_id INTEGER PRIMARY KEY, "
					+ "name TEXT, "
					+ "type TEXT, "
					+ "target_amount REAL, "
					+ "remaining_days INTEGER, "
					+ "total_days INTEGER, "
					+ "total_workout_unit REAL, "
					+ "percent_complete REAL, "
					+ "percent_achieved REAL, "
					+ "progress_state TEXT, "
					+ "measurement_unit TEXT, "
					+ "completed_time_utc TEXT);");

			// The image column is a BLOB, and the start and end times are stored as INTEGER. The
			// joined and hidden columns are INTEGER columns.
			db.execSQL("CREATE TABLE challenges ("
					+ "challenge_id INTEGER PRIMARY KEY, "
					+ "name TEXT, "
					+ "short_desc TEXT, "
					+ "long_desc TEXT, "
					+ "goal INTEGER, "
					+ "units TEXT, "
					+ "start_time INTEGER, "
					+ "end_time INTEGER, "
					+ "total_prog INTEGER, "
					+ "total_parts INTEGER, "
					+ "joined INTEGER, "
					+ "my_rank INTEGER, "
					+ "my_value INTEGER, "
					+ "my_workouts INTEGER, "
					+ "remaining_days INTEGER, "
					+ "workout_credit_mode TEXT, "
					+ "hidden INTEGER, "
					+ "rules_desc TEXT, "
					+ "image BLOB);");

			// Here challenge_id is a plain INTEGER with no foreign key declared. Deleting a
			// challenge row therefore leaves any participant rows that carry its id.
			db.execSQL("CREATE TABLE participants ("
					+ "_id INTEGER PRIMARY KEY, "
					+ "rank INTEGER, "
					+ "name TEXT, "
					+ "workouts INTEGER, "
					+ "value INTEGER, "
					+ "challenge_id INTEGER);");

			// The series columns such as distanceValues, speedValues, heartRateValues and
			// resistanceValues are TEXT. Their content format is decided by whoever writes them,
			// while each series has a matching REAL interval column.
			db.execSQL("CREATE TABLE workouts ("
					+ "workout_id INTEGER PRIMARY KEY, "
					+ "startTimeUtc INTEGER, "
					+ "startTimeLocal TEXT, "
					+ "timezone TEXT, "
					+ "duration REAL, "
					+ "distanceValues TEXT, "
					+ "distanceUnits TEXT, "
					+ "distanceInterval REAL, "
					+ "distanceTotal REAL, "
					+ "calories INTEGER, "
					+ "workoutType TEXT, "
					+ "deviceType TEXT, "
					+ "speedValues TEXT, "
					+ "speedUnits TEXT, "
					+ "speedInterval REAL, "
					+ "speedAverage REAL, "
					+ "heartRateValues TEXT, "
					+ "heartRateInterval REAL, "
					+ "heartRateAverage REAL, "
					+ "resistanceValues TEXT, "
					+ "resistanceInterval REAL, "
					+ "resistanceAverage REAL, "
					+ "verticalValue REAL, "
					+ "verticalUnits TEXT);");

			// The key here is _id rather than a table-named id. Totals are INTEGER, and the three
			// averages are REAL.
			db.execSQL("CREATE TABLE aggregateworkouts ("
					+ "_id INTEGER PRIMARY KEY, "
					+ "startDateUtc INTEGER, "
					+ "startDateLocal TEXT, "
					+ "durationTotal INTEGER, "
					+ "distanceTotal INTEGER, "
					+ "caloriesTotal INTEGER, "
					+ "workoutTotal INTEGER, "
					+ "speedAverage REAL, "
					+ "resistanceAverage REAL, "
					+ "heartRateAverage REAL, "
					+ "granularity INTEGER);");

			// The smallest table: a category id key, a name and a REAL calorie rate.
			db.execSQL("CREATE TABLE workoutcategories ("
					+ "category_id INTEGER PRIMARY KEY, "
					+ "name TEXT, "
					+ "caloriePerMinute REAL);");
		}

		/**
		 * Handles any version increase the same way, by dropping every table and rebuilding the
		 * schema. All stored rows are lost on upgrade, whatever the old and new version numbers
		 * are.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrading Database from version " + oldVersion + " to version "
					+ newVersion + ". This will destroy all old data!");
			// IF EXISTS keeps the drop from failing when a table was never created in the old
			// version. The six drops cover exactly the six tables onCreate builds.
			db.execSQL("DROP TABLE IF EXISTS goals");
			db.execSQL("DROP TABLE IF EXISTS challenges");
			db.execSQL("DROP TABLE IF EXISTS participants");
			db.execSQL("DROP TABLE IF EXISTS workouts");
			db.execSQL("DROP TABLE IF EXISTS aggregateworkouts");
			db.execSQL("DROP TABLE IF EXISTS workoutcategories");
			// Rebuilds the tables empty in the same database, so the helper then records the new
			// version.
			onCreate(db);
		}

	}

	/**
	 * Set in onCreate and shared by every CRUD method. Each of those calls get*Database on it,
	 * which opens or creates the file on first use.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * Does no disk work: the helper defers opening the database until the first query or write.
	 * Returning true tells the framework the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * Returns the number of rows removed. Collection URIs pass the caller's where clause through
	 * unchanged, and single-row URIs force an id match first.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// Opened per call; the helper hands back its cached open database after the first call.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
			// A collection delete with a null where clause removes every row of the table, as
			// SQLiteDatabase.delete does.
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR: {
				count = db.delete(GoalTableMetaData.TABLE_NAME, where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_GOAL_URI_INDICATOR: {
				// The second path segment is the numeric id matched by "#".
				String segment = uri.getPathSegments().get(1);
				// Builds "<id column>=<id>" and appends the caller's clause in parentheses only
				// when it is non-empty. For example, id 7 with where "name=?" becomes "<id
				// column>=7 AND (name=?)". The parentheses keep an OR inside the caller's clause
				// from widening the match beyond row 7.
				count = db.delete(GoalTableMetaData.TABLE_NAME,
						GoalTableMetaData.GOAL_ID
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR: {
				count = db.delete(ChallengeTableMetaData.TABLE_NAME, where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete(ChallengeTableMetaData.TABLE_NAME,
						ChallengeTableMetaData.CHALLENGE_ID
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR: {
				count = db.delete(ParticipantTableMetaData.TABLE_NAME, where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete(ParticipantTableMetaData.TABLE_NAME,
						ParticipantTableMetaData._ID
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR: {
				count = db.delete(WorkoutTableMetaData.TABLE_NAME, where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete(WorkoutTableMetaData.TABLE_NAME,
						WorkoutTableMetaData.WORKOUT_ID
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR: {
				count = db.delete(
						AggregateWorkoutTableMetaData.TABLE_NAME, where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete(
						AggregateWorkoutTableMetaData.TABLE_NAME,
						AggregateWorkoutTableMetaData._ID
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR: {
				count = db.delete(WorkoutCategoryTableMetaData.TABLE_NAME,
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete(
						WorkoutCategoryTableMetaData.TABLE_NAME,
						WorkoutCategoryTableMetaData.ID
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			// Reached for NO_MATCH, before any row is touched.
			default:
				throw new IllegalArgumentException("Uknown uri: " + uri);
		}
		// Runs even when count is zero. It notifies observers of the exact URI passed in, so
		// single-row deletes notify the row URI.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Answers from the matched indicator alone, with no database access. Collection URIs give the
	 * table's CONTENT_TYPE, and single-row URIs give CONTENT_ITEM_TYPE.
	 */
	@Override
	public String getType(Uri uri) {
		String toReturn;
		switch (uriMatcher.match(uri)) {
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR:
				toReturn = GoalTableMetaData.CONTENT_TYPE;
				break;
			case INCOMING_SINGLE_GOAL_URI_INDICATOR:
				toReturn = GoalTableMetaData.CONTENT_ITEM_TYPE;
				break;
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR:
				toReturn = ChallengeTableMetaData.CONTENT_TYPE;
				break;
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR:
				toReturn = ChallengeTableMetaData.CONTENT_ITEM_TYPE;
				break;
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR:
				toReturn = ParticipantTableMetaData.CONTENT_TYPE;
				break;
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR:
				toReturn = ParticipantTableMetaData.CONTENT_ITEM_TYPE;
				break;
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR:
				toReturn = WorkoutTableMetaData.CONTENT_TYPE;
				break;
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR:
				toReturn = WorkoutTableMetaData.CONTENT_ITEM_TYPE;
				break;
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR:
				toReturn = AggregateWorkoutTableMetaData.CONTENT_TYPE;
				break;
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR:
				toReturn = AggregateWorkoutTableMetaData.CONTENT_ITEM_TYPE;
				break;
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR:
				toReturn = WorkoutCategoryTableMetaData.CONTENT_TYPE;
				break;
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR:
				toReturn = WorkoutCategoryTableMetaData.CONTENT_ITEM_TYPE;
				break;
			default:
				throw new IllegalArgumentException("Uknown uri: " + uri);

		}
		return toReturn;
	}

	/**
	 * Dispatches to one insert helper per table and returns the new row's URI. Only the six
	 * collection indicators are handled, so a single-row URI throws.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri toReturn;
		ContentValues values;
		// Works on a copy so the caller's ContentValues is left as passed. A null argument becomes
		// an empty set, which the helper's null-column argument lets SQLite still insert as a row.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// Only collection uris accept inserts
		switch (uriMatcher.match(uri)) {
			// Each helper opens the writable database, inserts, notifies and either returns the
			// row URI or throws SQLException.
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR:
				toReturn = insertGoal(values);
				break;
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR:
				toReturn = insertChallenge(values);
				break;
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR:
				toReturn = insertParticipant(values);
				break;
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR:
				toReturn = insertWorkout(values);
				break;
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR:
				toReturn = insertAggregateWorkout(values);
				break;
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR:
				toReturn = insertWorkoutCategory(values);
				break;
			default:
				throw new IllegalArgumentException("Uknown uri: " + uri);
		}
		return toReturn;
	}

	/**
	 * Configures a SQLiteQueryBuilder per indicator with the table, the projection map and a
	 * default order. Single-row URIs also get an id condition, and the builder then runs the query
	 * on the readable database.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder) {
		String orderBy;
		// A new builder per call, since setTables, setProjectionMap and appendWhere all change its
		// state.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR:
				orderBy = GoalTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(GoalTableMetaData.TABLE_NAME);
				qb.setProjectionMap(goalProjectionMap);
				break;
			// Single-row branches repeat their collection branch and add appendWhere. The builder
			// ANDs that condition with any caller selection, so the id filter always applies.
			case INCOMING_SINGLE_GOAL_URI_INDICATOR:
				orderBy = GoalTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(GoalTableMetaData.TABLE_NAME);
				qb.setProjectionMap(goalProjectionMap);
				// The path segment is concatenated into the SQL text, while the caller's
				// selectionArgs bind only placeholders in the selection.
				qb.appendWhere(GoalTableMetaData.GOAL_ID + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR:
				orderBy = ChallengeTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(ChallengeTableMetaData.TABLE_NAME);
				qb.setProjectionMap(challengeProjectionMap);
				break;
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR:
				orderBy = ChallengeTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(ChallengeTableMetaData.TABLE_NAME);
				qb.setProjectionMap(challengeProjectionMap);
				qb.appendWhere(ChallengeTableMetaData.CHALLENGE_ID + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR:
				orderBy = ParticipantTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(ParticipantTableMetaData.TABLE_NAME);
				qb.setProjectionMap(participantsProjectionMap);
				break;
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR:
				orderBy = ParticipantTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(ParticipantTableMetaData.TABLE_NAME);
				qb.setProjectionMap(participantsProjectionMap);
				qb.appendWhere(ParticipantTableMetaData._ID + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR:
				orderBy = WorkoutTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(WorkoutTableMetaData.TABLE_NAME);
				qb.setProjectionMap(workoutsProjectionMap);
				break;
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR:
				orderBy = WorkoutTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(WorkoutTableMetaData.TABLE_NAME);
				qb.setProjectionMap(workoutsProjectionMap);
				qb.appendWhere(WorkoutTableMetaData.WORKOUT_ID + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR:
				orderBy = AggregateWorkoutTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(AggregateWorkoutTableMetaData.TABLE_NAME);
				qb.setProjectionMap(aggregateWorkoutsProjectionMap);
				break;
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR:
				orderBy = AggregateWorkoutTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(AggregateWorkoutTableMetaData.TABLE_NAME);
				qb.setProjectionMap(aggregateWorkoutsProjectionMap);
				qb.appendWhere(AggregateWorkoutTableMetaData._ID + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR:
				orderBy = WorkoutCategoryTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(WorkoutCategoryTableMetaData.TABLE_NAME);
				qb.setProjectionMap(workoutCategoriesProjectionMap);
				break;
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR:
				orderBy = WorkoutCategoryTableMetaData.DEFAULT_SORT_ORDER;
				qb.setTables(WorkoutCategoryTableMetaData.TABLE_NAME);
				qb.setProjectionMap(workoutCategoriesProjectionMap);
				qb.appendWhere(WorkoutCategoryTableMetaData.ID + "="
						+ uri.getPathSegments().get(1));
				break;
			// Unknown URIs fail before the database is opened.
			default:
				throw new IllegalArgumentException("Uknown uri: " + uri);
		}

		// If no sort order is specified use the default
		String orderByString = TextUtils.isEmpty(sortOrder) ? orderBy
				: sortOrder;

		// Get readable Db
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Query
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderByString);

		// Tell the cursor which uri to watch for any changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// The caller owns the returned cursor and must close it. An empty-string sortOrder also
		// falls back to the table default because TextUtils.isEmpty treats "" like null. Because
		// the cursor watches its request URI and its descendants, a cursor over a collection URI
		// is told about inserts that notify child row URIs.
		return c;
	}

	/**
	 * Mirrors delete: it returns the number of rows changed, and single-row URIs prepend the id
	 * condition to the caller's where clause.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
	                  String[] whereArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count;
		// Every branch passes values straight to SQLiteDatabase.update, so keys must be real
		// column names of the matched table.
		switch (uriMatcher.match(uri)) {
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR: {
				count = db.update(GoalTableMetaData.TABLE_NAME, values, where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_GOAL_URI_INDICATOR: {
				// The id segment matched by "#", for example "12" for <table>/12.
				String segment = uri.getPathSegments().get(1);
				// For id 12 and where "hidden=?", the clause becomes "<id column>=12 AND
				// (hidden=?)". A char ')' appended to a String yields the same text as the string
				// form used in delete.
				count = db
						.update(GoalTableMetaData.TABLE_NAME, values,
								GoalTableMetaData.GOAL_ID
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR: {
				count = db.update(ChallengeTableMetaData.TABLE_NAME, values,
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update(ChallengeTableMetaData.TABLE_NAME, values,
								ChallengeTableMetaData.CHALLENGE_ID
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR: {
				count = db.update(ParticipantTableMetaData.TABLE_NAME, values,
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update(ParticipantTableMetaData.TABLE_NAME, values,
								ParticipantTableMetaData._ID
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR: {
				count = db.update(WorkoutTableMetaData.TABLE_NAME, values,
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update(WorkoutTableMetaData.TABLE_NAME, values,
								WorkoutTableMetaData.WORKOUT_ID
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR: {
				count = db
						.update(AggregateWorkoutTableMetaData.TABLE_NAME,
								values, where, whereArgs);
				break;
			}
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update(AggregateWorkoutTableMetaData.TABLE_NAME,
								values,
								AggregateWorkoutTableMetaData._ID
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR: {
				count = db
						.update(WorkoutCategoryTableMetaData.TABLE_NAME,
								values,
								where, whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update(WorkoutCategoryTableMetaData.TABLE_NAME,
								values,
								WorkoutCategoryTableMetaData.ID
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			default:
				// Thrown before any update runs.
				throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		// Debug output of the affected row count, under its own log tag.
		Log.d("Count", "Count=" + count);
		// Sent after the update for the request URI, including when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Inserts one goal row and returns CONTENT_URI with the new id appended. The returned id is
	 * the goal id itself, since goal_id aliases the rowid.
	 */
	private Uri insertGoal(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The goal name column is passed as the null-column argument. When values is empty, SQLite
		// inserts a row with that column set to NULL instead of failing on an empty column list.
		long rowid = db.insert(GoalTableMetaData.TABLE_NAME,
				GoalTableMetaData.GOAL_NAME, values);
		// SQLiteDatabase.insert returns -1 on failure. Only a positive rowid counts as success
		// here.
		if (rowid > 0) {
			// ContentUris.withAppendedId adds the id as the last path segment, for example
			// CONTENT_URI plus "/5". The resulting URI matches the single-goal pattern.
			Uri returnUri = ContentUris.withAppendedId(
					GoalTableMetaData.CONTENT_URI, rowid);
			// Observers of the collection URI registered for descendants also receive this
			// row-level change, which includes cursors from query.
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		} else {
			// The failure surfaces to the inserting caller instead of returning a null URI.
			throw new SQLException("Failed to insert row into "
					+ GoalTableMetaData.CONTENT_URI);
		}
	}

	/**
	 * Same flow as insertGoal for the challenges table, with the challenge name column as the
	 * null-column argument.
	 */
	private Uri insertChallenge(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert(ChallengeTableMetaData.TABLE_NAME,
				ChallengeTableMetaData.CHALLENGE_NAME, values);
		if (rowid > 0) {
			Uri returnUri = ContentUris.withAppendedId(
					ChallengeTableMetaData.CONTENT_URI, rowid);
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		} else {
			throw new SQLException("Failed to insert row into "
					+ ChallengeTableMetaData.CONTENT_URI);
		}
	}

	/**
	 * Participant insert; the returned id is the _id key because that column aliases the rowid.
	 */
	private Uri insertParticipant(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert(ParticipantTableMetaData.TABLE_NAME,
				ParticipantTableMetaData.PARTICIPANT_NAME, values);
		if (rowid > 0) {
			Uri returnUri = ContentUris.withAppendedId(
					ParticipantTableMetaData.CONTENT_URI, rowid);
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		} else {
			throw new SQLException("Failed to insert row into "
					+ ParticipantTableMetaData.CONTENT_URI);
		}
	}

	/**
	 * Workout insert, with the workout type column as the null-column argument for empty values.
	 */
	private Uri insertWorkout(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert(WorkoutTableMetaData.TABLE_NAME,
				WorkoutTableMetaData.WORKOUT_TYPE, values);
		if (rowid > 0) {
			Uri returnUri = ContentUris.withAppendedId(
					WorkoutTableMetaData.CONTENT_URI, rowid);
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		} else {
			throw new SQLException("Failed to insert row into "
					+ WorkoutTableMetaData.CONTENT_URI);
		}
	}

	/**
	 * Aggregate workout insert, with the local date column as the null-column argument; the
	 * returned id is the table's _id.
	 */
	private Uri insertAggregateWorkout(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert(AggregateWorkoutTableMetaData.TABLE_NAME,
				AggregateWorkoutTableMetaData.DATE_LOCAL, values);
		if (rowid > 0) {
			Uri returnUri = ContentUris.withAppendedId(
					AggregateWorkoutTableMetaData.CONTENT_URI, rowid);
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		} else {
			throw new SQLException("Failed to insert row into "
					+ AggregateWorkoutTableMetaData.CONTENT_URI);
		}
	}

	/**
	 * Workout category insert, with the name column as the null-column argument. The appended id
	 * equals category_id, since that key aliases the rowid.
	 */
	private Uri insertWorkoutCategory(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert(WorkoutCategoryTableMetaData.TABLE_NAME,
				WorkoutCategoryTableMetaData.NAME,
				values);
		if (rowid > 0) {
			Uri returnUri = ContentUris.withAppendedId(
					WorkoutCategoryTableMetaData.CONTENT_URI, rowid);
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		} else {
			throw new SQLException("Failed to insert row into "
					+ WorkoutCategoryTableMetaData.CONTENT_URI);
		}
	}

}
