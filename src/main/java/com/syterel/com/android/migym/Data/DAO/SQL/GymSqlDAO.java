/*
 * Reads gym rows from the local SQLite Gym table into Gym objects, using several query variants
 * that share one twenty-column select list. Each full-row read first checks whether the check-in
 * instructions column exists and, if so, appends it to the select list. It records the answer in a
 * shared flag that createGymFromRowMapping later reads to decide whether column 20 is mapped. Most
 * reads run their query inside a block synchronized on DatabaseHandler.lockObject. On error they
 * log to Crashlytics and return an empty Gym, a null list or a partly filled result rather than
 * throwing.
 */
package com.syterel.com.android.migym.Data.DAO.SQL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymDataBaseConstants.GymTable;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.DatabaseHandler;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relies on the base class for readDataFromDatabase, executeSqlAndMapSingleRow, executeCountSql
 * and isTableColumnExist, and for myContext, which supplies the fallback instructions string.
 */
public class GymSqlDAO extends AbstractSqlDAO {

    /**
     * Twenty columns at indices 0 through 19. The builders append CHECK_IN_INSTRUCTIONS after this
     * list, so it lands at index 20, which createGymFromRowMapping depends on. Reordering this
     * list means changing the mapping indices and, for updateGymFromDatabase, the GymTable
     * declaration order too.
     */
    private String readGymsSql = "SELECT "
            + GymTable.RESULT_ID + ","
            + GymTable.NAME + ","
            + GymTable.ADDRESS + ","
            + GymTable.SHORT_NAME + ","
            + GymTable.BARCODE_TYPE + ","
            + GymTable.CITY + ","
            + GymTable.EMAIL + ","
            + GymTable.FACEBOOK_URL + ","
            + GymTable.FAVORITE + ","
            + GymTable.FEEDBACK_EMAIL + ","
            + GymTable.LATTITUDE + ","
            + GymTable.LONGITUDE + ","
            + GymTable.STATE + ","
            + GymTable.TERMS_AND_CONDITION + ","
            + GymTable.TWITTER_URL + ","
            + GymTable.TRIALPASS_EMAIL + ","
            + GymTable.WEBSITE_URL + ","
            + GymTable.ZIP + ","
            + GymTable.HOURS + ","+GymTable.YOUTUBE_URL;

    private String gymFromClause = " FROM " + GymTable.getTableName();
    private String gymOrderByClause = " ORDER BY " + GymTable.NAME + " ASC";
    /**
     * Ends with "= " so that callers finish it with either a ? placeholder or a single-quoted
     * literal.
     */
    private String gymWhereResultIdClause = " WHERE " + GymTable.RESULT_ID + " = ";
    /**
     * The same equality test without WHERE, so readGymsForResultIds can repeat it once per id,
     * joined by OR.
     */
    private String resultIdSql = GymTable.RESULT_ID + " = ";
    /**
     * Same text as gymOrderByClause; this copy is the one readGymsForResultIds appends.
     */
    private String orderByNameSql = " ORDER BY " + GymTable.NAME + " ASC";
    /**
     * Overwritten by each readFavoriteGym call with the query it is about to run.
     */
    private String readFavoriteGymsSql = "";

    /**
     * Names the table as the literal Gym rather than going through GymTable.getTableName().
     */
    private String readGymCount = "SELECT COUNT(*) FROM Gym";
    private String readGymCountResultId = "SELECT COUNT(*) FROM Gym WHERE " + GymTable.RESULT_ID + "=?";

    /**
     * Shared between each query builder and createGymFromRowMapping. The builder sets it to match
     * whether the column was selected, and the mapper reads index 20 only when it is true. The
     * value persists from the last builder call, so a cursor must be mapped with the flag its own
     * query set.
     */
    private boolean doesCheckInInstructionsExist = false;

    public GymSqlDAO(Context myContext) {
        super(myContext);
    }

    /**
     * Maps one row by column position, so the indices here must follow the order of readGymsSql
     * exactly. Column 20 is read only when the last query builder set
     * doesCheckInInstructionsExist, so the flag must be set before the cursor is mapped. Otherwise
     * the instructions fall back to the bundled scan instructions string.
     */
    public Gym createGymFromRowMapping(Cursor currentRow) {
        Gym gym = new Gym();
        String resultId = currentRow.getString(0);
        gym.setGymResultId(resultId);
        gym.setName(currentRow.getString(1));
        String address = currentRow.getString(2);
        // A null column, or the text null in any letter case and with surrounding spaces, becomes
        // an empty address; for example " NULL " is stored as "".
        if (address == null || address.toString().trim().equalsIgnoreCase("null")) {
            gym.setAddress("");
        } else {
            gym.setAddress(currentRow.getString(2));
        }
        gym.setShortName(currentRow.getString(3));
        gym.setBarcodetype(currentRow.getString(4));
        gym.setCity(currentRow.getString(5));
        gym.setEmail(currentRow.getString(6));
        gym.setFacebookUrl(currentRow.getString(7));
        gym.setFavorite(currentRow.getString(8));
        gym.setFeedbackEmailAddress(currentRow.getString(9));
        String latitude = currentRow.getString(10);
        // Commas are stripped before storing, so "1,234.5" becomes "1234.5". A null latitude
        // stays null.
        if (latitude != null && latitude.contains(",")) {
            latitude = latitude.replace(",", "");
        }
        gym.setLatitude(latitude);


        // Same rule as latitude: commas removed, a null value kept as null.
        String longitude = currentRow.getString(11);
        if (longitude != null && longitude.contains(",")) {
            longitude = longitude.replace(",", "");
        }
        gym.setLongitude(longitude);


        gym.setState(currentRow.getString(12));
        gym.setTermsAndConditions(currentRow.getString(13));
        gym.setTwitterUrl(currentRow.getString(14));
        gym.setTrialPassEmailAddress(currentRow.getString(15));
        gym.setWebsiteUrl(currentRow.getString(16));
        gym.setZip(currentRow.getString(17));
        gym.setHours(currentRow.getString(18));
        gym.setYoutubeUrl(currentRow.getString(19));
        // The check-in instructions column is only selected when the table has it
        if (doesCheckInInstructionsExist) {
            String instructions = currentRow.getString(20);
            gym.setCheckInInstructions(instructions);
        } else {
            // Without the column, every gym gets the same bundled scan instructions text from the
            // app resources.
            gym.setCheckInInstructions(myContext.getString(R.string.bar_code_scan_instructions));
        }
        return gym;
    }

    public List<Gym> readGymsByLatAndLong(String latitude, String longitude) {
        return null;
    }

    /**
     * Reads the row of the gym's own result id into the same Gym object. Fields are read by
     * GymTable ordinal, so the enum's declaration order must match the select list order.
     * Exceptions are logged and swallowed, which leaves the gym partly updated.
     */
    public void updateGymFromDatabase(Gym gym, SQLiteDatabase readSqLiteDatabase) {
        try {

            synchronized (DatabaseHandler.lockObject) {
                String gymQuery = readGymsSql;

                // The column check runs on every call, so a table upgraded while the app runs is
                // picked up on the next read.
                if (isTableColumnExist(readSqLiteDatabase, GymTable.getTableName(), GymTable.CHECK_IN_INSTRUCTIONS.toString())) {
                    doesCheckInInstructionsExist = true;
                    // The column is added to the select list, but the loop below never reads it,
                    // so the gym's existing check-in instructions stay as they were.
                    gymQuery = gymQuery + ',' + GymTable.CHECK_IN_INSTRUCTIONS;
                } else {
                    doesCheckInInstructionsExist = false;
                }

                // The gym's own result id fills the ? placeholder.
                gymQuery = gymQuery + gymFromClause + gymWhereResultIdClause + "?";
                Cursor cursor = readDataFromDatabase(gymQuery, readSqLiteDatabase, gym.getGymResultId());

                // No matching row skips the loop and leaves the gym untouched.
                if (cursor.moveToFirst()) {
                    // If several rows share the id, each overwrites the same gym in turn and the
                    // last one wins.
                    do {
                        String resultId = cursor.getString(GymTable.RESULT_ID.ordinal());
                        gym.setGymResultId(resultId);
                        gym.setName(cursor.getString(GymTable.NAME.ordinal()));
                        String address = cursor.getString(GymTable.ADDRESS.ordinal());
                        if (address == null || address.toString().trim().equalsIgnoreCase("null")) {
                            gym.setAddress("");
                        } else {
                            gym.setAddress(address);
                        }
                        gym.setShortName(cursor.getString(GymTable.SHORT_NAME.ordinal()));
                        gym.setBarcodetype(cursor.getString(GymTable.BARCODE_TYPE.ordinal()));
                        gym.setCity(cursor.getString(GymTable.CITY.ordinal()));
                        gym.setEmail(cursor.getString(GymTable.EMAIL.ordinal()));
                        gym.setFacebookUrl(cursor.getString(GymTable.FACEBOOK_URL.ordinal()));
                        gym.setFavorite(cursor.getString(GymTable.FAVORITE.ordinal()));
                        gym.setFeedbackEmailAddress(cursor.getString(GymTable.FEEDBACK_EMAIL.ordinal()));
                        String latitude = cursor.getString(GymTable.LATTITUDE.ordinal());

                        if (latitude != null && latitude.contains(",")) {
                            latitude = latitude.replace(",", "");
                        }
                        gym.setLatitude(latitude);


                        String longitude = cursor.getString(GymTable.LONGITUDE.ordinal());

                        if (longitude != null && longitude.contains(",")) {
                            longitude = longitude.replace(",", "");
                        }
                        gym.setLongitude(longitude);

                        gym.setState(cursor.getString(GymTable.STATE.ordinal()));
                        gym.setTermsAndConditions(cursor.getString(GymTable.TERMS_AND_CONDITION.ordinal()));
                        gym.setTwitterUrl(cursor.getString(GymTable.TWITTER_URL.ordinal()));
                        gym.setTrialPassEmailAddress(cursor.getString(GymTable.TRIALPASS_EMAIL.ordinal()));
                        gym.setWebsiteUrl(cursor.getString(GymTable.WEBSITE_URL.ordinal()));
                        gym.setZip(cursor.getString(GymTable.ZIP.ordinal()));
                        gym.setHours(cursor.getString(GymTable.HOURS.ordinal()));
                        gym.setYoutubeUrl(cursor.getString(GymTable.YOUTUBE_URL.ordinal()));
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception ex) {
            // Only the exception message is logged; the stack trace is not passed on.
            Crashlytics.log(Log.ERROR, "Exception GymSqlDAO updateGymFromDatabase", ex.getMessage());
        } finally {
            Log.d("Completed", "GymSqlDAO updateGymFromDatabase");
        }
    }

    /**
     * The query has one ? placeholder, and resultId is passed with it to executeCountSql.
     */
    public int countGymsWithResultId(String resultId, SQLiteDatabase readSqLiteDatabase) {
        return executeCountSql(readGymCountResultId, readSqLiteDatabase, resultId);
    }

    /**
     * Returns the last row matching resultId, or an empty Gym when nothing matches or an error is
     * logged. The query is stored in the readFavoriteGymsSql field before it runs. It selects no
     * check-in instructions column, so the flag is cleared for the mapping.
     */
    public Gym readFavoriteGym(SQLiteDatabase readSqLiteDatabase, int resultId) {
        Gym foundGym = new Gym();
        readFavoriteGymsSql = createFavoriteQuery(resultId);
        doesCheckInInstructionsExist = false;
        try {
            synchronized (DatabaseHandler.lockObject) {
                Cursor cursor = readDataFromDatabase(readFavoriteGymsSql, readSqLiteDatabase);
                // A null cursor skips mapping and returns the empty Gym created above.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            foundGym = createGymFromRowMapping(cursor);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Crashlytics.log(Log.ERROR, "Exception GymSqlDAO readFavoriteGym", ex.getMessage());
        } finally {
            Log.d("Completed", "GymSqlDAO readFavoriteGym");
        }

        return foundGym;
    }

    /**
     * The int id is concatenated straight into the text, so 42 yields a condition of result id =
     * 42 followed by ORDER BY name ASC. The select list matches readGymsSql without the
     * instructions column.
     */
    private String createFavoriteQuery(int resultId) {

        return "SELECT "
                + GymTable.RESULT_ID + ","
                + GymTable.NAME + ","
                + GymTable.ADDRESS + ","
                + GymTable.SHORT_NAME + ","
                + GymTable.BARCODE_TYPE + ","
                + GymTable.CITY + ","
                + GymTable.EMAIL + ","
                + GymTable.FACEBOOK_URL + ","
                + GymTable.FAVORITE + ","
                + GymTable.FEEDBACK_EMAIL + ","
                + GymTable.LATTITUDE + ","
                + GymTable.LONGITUDE + ","
                + GymTable.STATE + ","
                + GymTable.TERMS_AND_CONDITION + ","
                + GymTable.TWITTER_URL + ","
                + GymTable.TRIALPASS_EMAIL + ","
                + GymTable.WEBSITE_URL + ","
                + GymTable.ZIP + ","
                + GymTable.HOURS + ","
                + GymTable.YOUTUBE_URL + " from Gym where " + GymTable.RESULT_ID + "=" + resultId + " ORDER BY name ASC";
    }

    /**
     * Returns every gym sorted by name ascending. The result is an empty list when the table has
     * no rows or the cursor is null, and null when an exception is thrown before the list is
     * created.
     */
    public List<Gym> readAllGyms(SQLiteDatabase readSqLiteDatabase) {
        List<Gym> listOfGyms = null;

        try {
            synchronized (DatabaseHandler.lockObject) {
                String gymQuery = readGymsSql;

                if (isTableColumnExist(readSqLiteDatabase, GymTable.getTableName(), GymTable.CHECK_IN_INSTRUCTIONS.toString())) {
                    doesCheckInInstructionsExist = true;
                    gymQuery = gymQuery + ',' + GymTable.CHECK_IN_INSTRUCTIONS;
                } else {
                    doesCheckInInstructionsExist = false;
                }

                // No WHERE clause, so every row of the table is read.
                gymQuery = gymQuery + gymFromClause + gymOrderByClause;
                Cursor cursor = readDataFromDatabase(gymQuery, readSqLiteDatabase);
                Gym gym = null;
                listOfGyms = new ArrayList<Gym>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The mapper reads index 20 only if the check above selected it,
                            // because the flag was set in the same locked block.
                            gym = createGymFromRowMapping(cursor);
                            listOfGyms.add(gym);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        } catch (Exception ex) {
            Crashlytics.log(Log.ERROR, "Exception GymSqlDAO readAllGyms", ex.getMessage());
        } finally {
            Log.d("Completed", "GymSqlDAO readAllGyms");
        }

        return listOfGyms;
    }

    public int countGyms(SQLiteDatabase readSqLiteDatabase) {
        return executeCountSql(readGymCount, readSqLiteDatabase);
    }

    /**
     * Converts a non-empty array to a list for the List overload. A null or empty array returns
     * null without touching the database.
     */
    public List<Gym> readGymsForResultIds(final String[] resultIds, SQLiteDatabase readSqLiteDatabase) {
        if (resultIds != null && resultIds.length >= 1) {
            List<String> resultIdList = Arrays.asList(resultIds);
            return readGymsForResultIds(resultIdList, readSqLiteDatabase);
        }

        return null;
    }

    /**
     * Builds one query matching any of the ids by chaining equality tests with OR, with each id
     * wrapped in single quotes and inner quotes doubled. For ids {"7", "a'b"} the condition is
     * result id = '7' OR result id = 'a''b'. A null id becomes the text 'null' through
     * String.valueOf. The column check and string building run before the lock is taken; only the
     * read runs under it.
     */
    public List<Gym> readGymsForResultIds(final List<String> resultIds, SQLiteDatabase readSqLiteDatabase) {
        String orString = "";
        StringBuilder sql = new StringBuilder();
        sql.append(readGymsSql);

        if (isTableColumnExist(readSqLiteDatabase, GymTable.getTableName(), GymTable.CHECK_IN_INSTRUCTIONS.toString())) {
            doesCheckInInstructionsExist = true;
            sql.append(',');
            sql.append(GymTable.CHECK_IN_INSTRUCTIONS);
        } else {
            doesCheckInInstructionsExist = false;
        }

        sql.append(gymFromClause);
        sql.append(" WHERE ");

        for (String resultId : resultIds) {
            sql.append(orString);
            sql.append(resultIdSql);
            sql.append('\'');
            sql.append(String.valueOf(resultId).replace("'", "''"));
            sql.append('\'');
            // The separator is empty for the first id and " OR " for every later one.
            orString = " OR ";
        }
        sql.append(orderByNameSql);

        List<Gym> gyms = null;
        try {
            synchronized (DatabaseHandler.lockObject) {
                Cursor cursor = readDataFromDatabase(sql.toString(), readSqLiteDatabase);
                Gym gym = null;
                gyms = new ArrayList<Gym>();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            gym = createGymFromRowMapping(cursor);
                            gyms.add(gym);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                // Returning from inside the synchronized block releases the lock, and the finally
                // block still writes its log.
                return gyms;
            }
        } catch (Exception ex) {
            Crashlytics.log(Log.ERROR, "Exception GymSqlDAO readAllGyms", ex.getMessage());
        } finally {
            Log.d("Completed", "GymSqlDAO readAllGyms");
        }

        // Reached only after an exception was caught. gyms is null if the read failed, and
        // otherwise holds the rows mapped before the failure.
        return gyms;
    }

    /**
     * Takes the single row of the given id returned by executeSqlAndMapSingleRow. It returns an
     * empty Gym if an exception is logged. It has no finally block, so no completion
     * log is written.
     */
    public Gym readGym(final String favoriteGymId, SQLiteDatabase readSqLiteDatabase) {
        Gym gym = new Gym();

        try {
            synchronized (DatabaseHandler.lockObject) {
                String gymQuery = readGymsSql;

                if (isTableColumnExist(readSqLiteDatabase, GymTable.getTableName(), GymTable.CHECK_IN_INSTRUCTIONS.toString())) {
                    doesCheckInInstructionsExist = true;
                    gymQuery = gymQuery + ',' + GymTable.CHECK_IN_INSTRUCTIONS;
                } else {
                    doesCheckInInstructionsExist = false;
                }

                gymQuery = gymQuery + gymFromClause + gymWhereResultIdClause + "?";
                // The favorite id fills the ? placeholder rather than being embedded in the text.
                Cursor cursor = executeSqlAndMapSingleRow(gymQuery, readSqLiteDatabase, favoriteGymId);
                if (cursor != null) {
                    // The mapper sees the flag set just above, so index 20 is read only when the
                    // column was selected.
                    gym = createGymFromRowMapping(cursor);
                }

                // Closed inside the lock, after the row has been copied into the Gym.
                cursor.close();
            }
        } catch (Exception ex) {
            Crashlytics.log(Log.ERROR, "Exception GymSqlDAO readGym", ex.getMessage());
        }

        return gym;
    }

    /**
     * Same select as readGym, but the id is embedded as a quoted literal instead of a placeholder,
     * with single quotes doubled: an id of a'b becomes 'a''b', and a null id becomes the text
     * 'null'. If several rows match, the last one mapped is returned; if none match, the empty Gym
     * created here is returned.
     */
    public Gym readSelectedGym(String resultId, SQLiteDatabase readSqLiteDatabase) {
        Gym selectedGym = new Gym();
        try {
            synchronized (DatabaseHandler.lockObject) {
                String gymQuery = readGymsSql;

                if (isTableColumnExist(readSqLiteDatabase, GymTable.getTableName(), GymTable.CHECK_IN_INSTRUCTIONS.toString())) {
                    doesCheckInInstructionsExist = true;
                    gymQuery = gymQuery + ',' + GymTable.CHECK_IN_INSTRUCTIONS;
                } else {
                    doesCheckInInstructionsExist = false;
                }

                gymQuery = gymQuery + gymFromClause + gymWhereResultIdClause;
                gymQuery = gymQuery + '\'' + String.valueOf(resultId).replace("'", "''") + '\'';

                Cursor cursor = executeSqlAndMapSingleRow(gymQuery, readSqLiteDatabase);
                // Unlike readGym, the cursor is moved to the first row explicitly before mapping,
                // and every matching row is visited.
                if (cursor.moveToFirst()) {
                    do {
                        selectedGym = createGymFromRowMapping(cursor);
                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception ex) {
            // Any failure leaves selectedGym as the empty Gym, or as the last gym mapped before
            // the error.
            Crashlytics.log(Log.ERROR, "Exception GymSqlDAO readSelectedGym", ex.getMessage());
        } finally {
            Log.d("Completed", "GymSqlDAO readSelectedGym");
        }

        return selectedGym;
    }
}
