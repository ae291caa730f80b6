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

	private static final String TAG = GalaxyProvider.class.getSimpleName();
	/**
	 * Codes returned by uriMatcher. Collection codes are odd and single-row codes are even, and
	 * each switch below depends on these exact values.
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

	private static HashMap<String, String> goalProjectionMap;
	private static HashMap<String, String> challengeProjectionMap;
	private static HashMap<String, String> participantsProjectionMap;
	private static HashMap<String, String> workoutsProjectionMap;
	private static HashMap<String, String> aggregateWorkoutsProjectionMap;
	private static HashMap<String, String> workoutCategoriesProjectionMap;
	private static final UriMatcher uriMatcher;
	static {
		// Identity maps from requested column names to real column names. Any column left out here
		// cannot be selected through query.
		goalProjectionMap = new HashMap<String, String>();
		goalProjectionMap.put("goal_id", "goal_id");
		goalProjectionMap.put("name", "name");
		goalProjectionMap.put("type", "type");
		goalProjectionMap.put("target_amount", "target_amount");
		goalProjectionMap.put("remaining_days", "remaining_days");
		goalProjectionMap.put("total_days", "total_days");
		goalProjectionMap.put("total_workout_unit", "total_workout_unit");
		goalProjectionMap.put("percent_complete", "percent_complete");
		goalProjectionMap.put("percent_achieved", "percent_achieved");
		goalProjectionMap.put("progress_state", "progress_state");
		goalProjectionMap.put("measurement_unit", "measurement_unit");
		goalProjectionMap.put("completed_time_utc", "completed_time_utc");

		challengeProjectionMap = new HashMap<String, String>();
		challengeProjectionMap.put("challenge_id", "challenge_id");
		challengeProjectionMap.put("name", "name");
		challengeProjectionMap.put("short_desc", "short_desc");
		challengeProjectionMap.put("long_desc", "long_desc");
		challengeProjectionMap.put("goal", "goal");
		challengeProjectionMap.put("units", "units");
		challengeProjectionMap.put("start_time", "start_time");
		challengeProjectionMap.put("end_time", "end_time");
		challengeProjectionMap.put("total_prog", "total_prog");
		challengeProjectionMap.put("total_parts", "total_parts");
		challengeProjectionMap.put("image", "image");
		challengeProjectionMap.put("joined", "joined");
		challengeProjectionMap.put("my_rank", "my_rank");
		challengeProjectionMap.put("my_value", "my_value");
		challengeProjectionMap.put("my_workouts", "my_workouts");
		challengeProjectionMap.put("remaining_days", "remaining_days");
		challengeProjectionMap.put("hidden", "hidden");
		challengeProjectionMap.put("rules_desc", "rules_desc");
		challengeProjectionMap.put("workout_credit_mode", "workout_credit_mode");

		participantsProjectionMap = new HashMap<String, String>();
		participantsProjectionMap.put("_id", "_id");
		participantsProjectionMap.put("rank", "rank");
		participantsProjectionMap.put("name", "name");
		participantsProjectionMap.put("workouts", "workouts");
		participantsProjectionMap.put("value", "value");
		participantsProjectionMap.put("challenge_id", "challenge_id");

		workoutsProjectionMap = new HashMap<String, String>();
		workoutsProjectionMap.put("workout_id", "workout_id");
		workoutsProjectionMap.put("startTimeUtc", "startTimeUtc");
		workoutsProjectionMap.put("startTimeLocal", "startTimeLocal");
		workoutsProjectionMap.put("timezone", "timezone");
		workoutsProjectionMap.put("duration", "duration");
		workoutsProjectionMap.put("distanceValues", "distanceValues");
		workoutsProjectionMap.put("distanceUnits", "distanceUnits");
		workoutsProjectionMap.put("distanceInterval", "distanceInterval");
		workoutsProjectionMap.put("distanceTotal", "distanceTotal");
		workoutsProjectionMap.put("calories", "calories");
		workoutsProjectionMap.put("workoutType", "workoutType");
		workoutsProjectionMap.put("deviceType", "deviceType");
		workoutsProjectionMap.put("speedValues", "speedValues");
		workoutsProjectionMap.put("speedAverage", "speedAverage");
		workoutsProjectionMap.put("speedUnits", "speedUnits");
		workoutsProjectionMap.put("speedInterval", "speedInterval");
		workoutsProjectionMap.put("heartRateValues", "heartRateValues");
		workoutsProjectionMap.put("heartRateInterval", "heartRateInterval");
		workoutsProjectionMap.put("heartRateAverage", "heartRateAverage");
		workoutsProjectionMap.put("resistanceValues", "resistanceValues");
		workoutsProjectionMap.put("resistanceInterval", "resistanceInterval");
		workoutsProjectionMap.put("resistanceAverage", "resistanceAverage");
		workoutsProjectionMap.put("verticalValue", "verticalValue");
		workoutsProjectionMap.put("verticalUnits", "verticalUnits");

		// Contains no "_id" entry, even though the aggregateworkouts table has that column.
		aggregateWorkoutsProjectionMap = new HashMap<String, String>();
		aggregateWorkoutsProjectionMap.put("startDateUtc", "startDateUtc");
		aggregateWorkoutsProjectionMap.put("startDateLocal", "startDateLocal");
		aggregateWorkoutsProjectionMap.put("distanceTotal", "distanceTotal");
		aggregateWorkoutsProjectionMap.put("durationTotal", "durationTotal");
		aggregateWorkoutsProjectionMap.put("caloriesTotal", "caloriesTotal");
		aggregateWorkoutsProjectionMap.put("workoutTotal", "workoutTotal");
		aggregateWorkoutsProjectionMap.put("speedAverage", "speedAverage");
		aggregateWorkoutsProjectionMap.put("heartRateAverage", "heartRateAverage");
		aggregateWorkoutsProjectionMap.put("resistanceAverage", "resistanceAverage");
		aggregateWorkoutsProjectionMap.put("granularity", "granularity");

		workoutCategoriesProjectionMap = new HashMap<String, String>();
		workoutCategoriesProjectionMap.put("category_id", "category_id");
		workoutCategoriesProjectionMap.put("name", "name");
		workoutCategoriesProjectionMap.put("caloriePerMinute", "caloriePerMinute");

		// NO_MATCH (-1) is returned for any URI not listed below, and every public method then
		// throws IllegalArgumentException. The authority string has to match the one the provider
		// is registered under, or no URI will match. Each table has a collection path and a "/#"
		// single-row path whose second segment must be numeric.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "goals",
				INCOMING_GOAL_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "goals/#",
				INCOMING_SINGLE_GOAL_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "challenges",
				INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "challenges/#",
				INCOMING_SINGLE_CHALLENGE_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "participants",
				INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "participants/#",
				INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "workouts",
				INCOMING_WORKOUT_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "workouts/#",
				INCOMING_SINGLE_WORKOUT_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "aggregateworkouts",
				INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "aggregateworkouts/#",
				INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "workoutcategories",
				INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR);
		uriMatcher.addURI("com.syterel.com.migym.tilton.galaxy.GalaxyProvider", "workoutcategories/#",
				INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR);
	}

	/**
	 * Owns the "galaxy.db" schema used by every operation in this provider.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1 of "galaxy.db". Changing any CREATE TABLE below without raising this
			// number leaves existing installs on the old schema, because onCreate never runs again
			// for them.
			super(context, "galaxy.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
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

			db.execSQL("CREATE TABLE participants ("
					+ "_id INTEGER PRIMARY KEY, "
					+ "rank INTEGER, "
					+ "name TEXT, "
					+ "workouts INTEGER, "
					+ "value INTEGER, "
					+ "challenge_id INTEGER);");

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

			db.execSQL("CREATE TABLE workoutcategories ("
					+ "category_id INTEGER PRIMARY KEY, "
					+ "name TEXT, "
					+ "caloriePerMinute REAL);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrading Database from version " + oldVersion + " to version "
					+ newVersion + ". This will destroy all old data!");
			db.execSQL("DROP TABLE IF EXISTS goals");
			db.execSQL("DROP TABLE IF EXISTS challenges");
			db.execSQL("DROP TABLE IF EXISTS participants");
			db.execSQL("DROP TABLE IF EXISTS workouts");
			db.execSQL("DROP TABLE IF EXISTS aggregateworkouts");
			db.execSQL("DROP TABLE IF EXISTS workoutcategories");
			// Recreates the schema in the same transaction that SQLiteOpenHelper opened for the
			// upgrade.
			onCreate(db);
		}

	}

	private DatabaseHelper dbHelper;

	@Override
	public boolean onCreate() {
		// Only the helper is created here. Opening, creating or upgrading the database file is
		// deferred until the first getReadableDatabase or getWritableDatabase call, which keeps
		// provider startup cheap. Returning true reports that the provider loaded.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)) {
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR: {
				count = db.delete("goals", where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_GOAL_URI_INDICATOR: {
				// The "goals/#" pattern matches only a numeric second segment, so segment is
				// always digits here and can be concatenated into the clause. The caller's clause
				// is wrapped in parentheses so an OR inside it cannot escape the id restriction.
				// For example, id 7 with where "a=1 OR b=2" becomes "goal_id=7 AND (a=1 OR b=2)".
				String segment = uri.getPathSegments().get(1);
				count = db.delete("goals",
						"goal_id"
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR: {
				count = db.delete("challenges", where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete("challenges",
						"challenge_id"
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR: {
				count = db.delete("participants", where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete("participants",
						"_id"
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR: {
				count = db.delete("workouts", where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete("workouts",
						"workout_id"
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR: {
				count = db.delete(
						"aggregateworkouts", where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete(
						"aggregateworkouts",
						"_id"
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR: {
				count = db.delete("workoutcategories",
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db.delete(
						"workoutcategories",
						"category_id"
								+ "="
								+ segment
								+ (!TextUtils.isEmpty(where) ? " AND ("
										+ where + ")" : ""), whereArgs);
				break;
			}
			default:
				throw new IllegalArgumentException("Uknown uri: " + uri);
		}
		// A notification is sent on the URI that was passed in, even when count is 0. Observers
		// registered on that URI and its descendants are informed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String toReturn;
		switch (uriMatcher.match(uri)) {
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR:
				toReturn = "vnd.android.cursor.dir/vnd.galaxy.goals";
				break;
			case INCOMING_SINGLE_GOAL_URI_INDICATOR:
				toReturn = "vnd.android.cursor.item/vnd.galaxy.goals";
				break;
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR:
				toReturn = "vnd.android.cursor.dir/vnd.galaxy.challenges";
				break;
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR:
				toReturn = "vnd.android.cursor.item/vnd.galaxy.challenges";
				break;
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR:
				toReturn = "vnd.android.cursor.dir/vnd.galaxy.participants";
				break;
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR:
				toReturn = "vnd.android.cursor.item/vnd.galaxy.participants";
				break;
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR:
				toReturn = "vnd.android.cursor.dir/vnd.galaxy.workouts";
				break;
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR:
				toReturn = "vnd.android.cursor.item/vnd.galaxy.workouts";
				break;
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR:
				toReturn = "vnd.android.cursor.dir/vnd.galaxy.aggregateworkouts";
				break;
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR:
				toReturn = "vnd.android.cursor.item/vnd.galaxy.aggregateworkouts";
				break;
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR:
				toReturn = "vnd.android.cursor.dir/vnd.galaxy.workoutcategories";
				break;
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR:
				toReturn = "vnd.android.cursor.item/vnd.galaxy.workoutcategories";
				break;
			default:
				throw new IllegalArgumentException("Uknown uri: " + uri);

		}
		return toReturn;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		Uri toReturn;
		ContentValues values;
		if (initialValues != null) {
			// The caller's ContentValues is copied, so the insert helpers work on their own
			// instance, and a null argument becomes an empty set.
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// Only collection uris accept inserts
		switch (uriMatcher.match(uri)) {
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

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
	                    String[] selectionArgs, String sortOrder) {
		String orderBy;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
			// Each case selects one table and its projection map. With a map set, the query
			// builder accepts only the requested column names that are keys in that map, so a
			// column must be added both to the CREATE TABLE and to the matching map before clients
			// can request it.
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR:
				orderBy = "goal_id" + " ASC";
				qb.setTables("goals");
				qb.setProjectionMap(goalProjectionMap);
				break;
			case INCOMING_SINGLE_GOAL_URI_INDICATOR:
				orderBy = "goal_id" + " ASC";
				qb.setTables("goals");
				qb.setProjectionMap(goalProjectionMap);
				// The id comes from the numeric "#" segment. appendWhere is ANDed with any
				// selection the caller passes.
				qb.appendWhere("goal_id" + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR:
				orderBy = "challenge_id" + " ASC";
				qb.setTables("challenges");
				qb.setProjectionMap(challengeProjectionMap);
				break;
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR:
				orderBy = "challenge_id" + " ASC";
				qb.setTables("challenges");
				qb.setProjectionMap(challengeProjectionMap);
				qb.appendWhere("challenge_id" + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR:
				// Participant lists default to rank order, not id order.
				orderBy = "rank" + " ASC";
				qb.setTables("participants");
				qb.setProjectionMap(participantsProjectionMap);
				break;
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR:
				orderBy = "rank" + " ASC";
				qb.setTables("participants");
				qb.setProjectionMap(participantsProjectionMap);
				qb.appendWhere("_id" + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR:
				orderBy = "startTimeUtc" + " ASC";
				qb.setTables("workouts");
				qb.setProjectionMap(workoutsProjectionMap);
				break;
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR:
				orderBy = "startTimeUtc" + " ASC";
				qb.setTables("workouts");
				qb.setProjectionMap(workoutsProjectionMap);
				qb.appendWhere("workout_id" + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR:
				orderBy = "startDateUtc" + " ASC";
				qb.setTables("aggregateworkouts");
				qb.setProjectionMap(aggregateWorkoutsProjectionMap);
				break;
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR:
				orderBy = "startDateUtc" + " ASC";
				qb.setTables("aggregateworkouts");
				qb.setProjectionMap(aggregateWorkoutsProjectionMap);
				qb.appendWhere("_id" + "="
						+ uri.getPathSegments().get(1));
				break;
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR:
				// Categories default to alphabetical order by name.
				orderBy = "name" + " ASC";
				qb.setTables("workoutcategories");
				qb.setProjectionMap(workoutCategoriesProjectionMap);
				break;
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR:
				orderBy = "name" + " ASC";
				qb.setTables("workoutcategories");
				qb.setProjectionMap(workoutCategoriesProjectionMap);
				qb.appendWhere("category_id" + "="
						+ uri.getPathSegments().get(1));
				break;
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
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
	                  String[] whereArgs) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int count;
		switch (uriMatcher.match(uri)) {
			case INCOMING_GOAL_COLLECTION_URI_INDICATOR: {
				count = db.update("goals", values, where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_GOAL_URI_INDICATOR: {
				// Same composition as in delete: the numeric id from the "#" segment is ANDed with
				// the caller's parenthesised clause. An empty or null where leaves only
				// "goal_id=<id>".
				String segment = uri.getPathSegments().get(1);
				count = db
						.update("goals", values,
								"goal_id"
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_CHALLENGE_COLLECTION_URI_INDICATOR: {
				count = db.update("challenges", values,
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_CHALLENGE_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update("challenges", values,
								"challenge_id"
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_PARTICIPANT_COLLECTION_URI_INDICATOR: {
				count = db.update("participants", values,
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_PARTICIPANT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update("participants", values,
								"_id"
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUT_COLLECTION_URI_INDICATOR: {
				count = db.update("workouts", values,
						where,
						whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update("workouts", values,
								"workout_id"
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_AGGREGATEWORKOUT_COLLECTION_URI_INDICATOR: {
				count = db
						.update("aggregateworkouts",
								values, where, whereArgs);
				break;
			}
			case INCOMING_SINGLE_AGGREGATEWORKOUT_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update("aggregateworkouts",
								values,
								"_id"
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			case INCOMING_WORKOUTCATEGORY_COLLECTION_URI_INDICATOR: {
				count = db
						.update("workoutcategories",
								values,
								where, whereArgs);
				break;
			}
			case INCOMING_SINGLE_WORKOUTCATEGORY_URI_INDICATOR: {
				String segment = uri.getPathSegments().get(1);
				count = db
						.update("workoutcategories",
								values,
								"category_id"
										+ "="
										+ segment
										+ (!TextUtils.isEmpty(where) ? " AND ("
												+ where + ')' : ""), whereArgs);
				break;
			}
			default:
				throw new IllegalArgumentException("Unknown uri: " + uri);
		}
		Log.d("Count", "Count=" + count);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private Uri insertGoal(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// "name" is the null-column hack. If values is empty, SQLite still inserts a row with name
		// set to NULL instead of rejecting a column-less INSERT.
		long rowid = db.insert("goals",
				"name", values);
		// insert returns -1 on failure. Because goal_id aliases the rowid, the URI built here has
		// the "goals/<id>" form that the matcher maps back to INCOMING_SINGLE_GOAL_URI_INDICATOR.
		if (rowid > 0) {
			Uri returnUri = ContentUris.withAppendedId(
					GoalTableMetaData.CONTENT_URI, rowid);
			// A notification is sent on the new row's URI. Observers of the collection URI also
			// receive it when they registered for descendants.
			getContext().getContentResolver().notifyChange(returnUri, null);
			return returnUri;
		} else {
			throw new SQLException("Failed to insert row into "
					+ GoalTableMetaData.CONTENT_URI);
		}
	}

	private Uri insertChallenge(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert("challenges",
				"name", values);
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

	private Uri insertParticipant(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert("participants",
				"name", values);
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

	private Uri insertWorkout(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The null-column hack for this table is "workoutType", which lets an empty values set
		// still produce a row.
		long rowid = db.insert("workouts",
				"workoutType", values);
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

	private Uri insertAggregateWorkout(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The null-column hack for this table is "startDateLocal", which lets an empty values set
		// still produce a row.
		long rowid = db.insert("aggregateworkouts",
				"startDateLocal", values);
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

	private Uri insertWorkoutCategory(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowid = db.insert("workoutcategories",
				"name",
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
