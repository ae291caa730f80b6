package com.syterel.com.android.migym;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's databases: the chain's gym database that DataBaseDownloadService downloads (read
 * through GymSqlDAO and GymManager), and the local database of what the member adds on the
 * device (membership cards, free trial passes, share counts). Every read and every replacement
 * of the downloaded file holds lockObject.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	public static final Object lockObject = new Object();
	public static final String GYM_DATABASE_NAME = "gym.db";
	public static final String LOCAL_DATABASE_NAME = "migym.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the local database.
	 */
	public static final int DATABASE_VERSION = 21;
	private static final String SCHEMA_ASSET = "gym_schema.sql";

	private final Context context;

	public DatabaseHandler(Context context) {
		super(context, LOCAL_DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchema(context, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade only reruns the schema. Nothing is dropped first, so each CREATE must succeed
		// on a database that already has its tables.
		createSchema(context, db);
	}

	/** The downloaded gym database file. */
	public static File getGymDatabaseFile(Context context) {
		return context.getDatabasePath(GYM_DATABASE_NAME);
	}

	/** Opens the downloaded gym database for reading, or returns null before the first download. */
	public static SQLiteDatabase openGymDatabase(Context context) {
		File file = getGymDatabaseFile(context);
		// The file exists only after the first download, so callers must handle null.
		if (!file.exists()) {
			return null;
		}
		// Opened read-only. Callers read it under lockObject and close it themselves.
		return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	/** Runs each statement of the bundled schema on db. */
	public static void createSchema(Context context, SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA_ASSET), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each statement must fit on one line that starts with CREATE. Other lines,
				// including the rest of a statement wrapped onto more lines, are skipped.
				if (line.startsWith("CREATE")) {
					db.execSQL(line);
				}
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable schema asset fails the database creation instead of leaving
			// an empty database.
			throw new IllegalStateException("The gym schema cannot be read", e);
		}
	}
}
