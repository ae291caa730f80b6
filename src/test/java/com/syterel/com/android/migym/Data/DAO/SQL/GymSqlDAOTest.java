/*
 * Tests how GymSqlDAO turns stored gym rows into Gym objects. Each test runs against a fresh
 * in-memory SQLite database that has the app's schema. Rows are written with plain SQL through
 * insertGym, and the DAO reads them back through the same handle, which is passed into every DAO
 * call. The tests cover name ordering, placeholder and comma handling in stored text, lookups by
 * one or several ids, and the check-in fallback when the table has no check-in column.
 */
package com.syterel.com.android.migym.Data.DAO.SQL;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.DatabaseHandler;
import com.syterel.com.migym.tilton.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.syterel.com.android.migym.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(AppTestRunner.class)
public class GymSqlDAOTest {

	private Context context;
	private SQLiteDatabase db;
	private GymSqlDAO dao;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// SQLiteDatabase.create(null) makes a database in memory, so each test starts with no rows
		// and nothing outlives the test.
		db = SQLiteDatabase.create(null);
		// The schema must exist before insertGym runs, because the Gym table comes from it.
		DatabaseHandler.createSchema(context, db);
		dao = new GymSqlDAO(context);
	}

	@After
	public void tearDown() {
		// Closing the in-memory database throws away its rows, so no test sees another test's
		// gyms.
		db.close();
	}

	private void insertGym(String id, String name, String address, String latitude, String longitude, String checkIn) {
		// Values are bound as arguments, not spliced into the SQL, so an id holding a quote such
		// as "a'b" is stored as literal text.
		db.execSQL("INSERT INTO Gym (RESULT_ID, NAME, ADDRESS, LATTITUDE, LONGITUDE, CHECK_IN_INSTRUCTIONS) VALUES (?,?,?,?,?,?)",
				new Object[] { id, name, address, latitude, longitude, checkIn });
	}

	@Test
	public void readsAllGymsInNameOrderWithTheirRowRules() {
		// Westside goes in first with id "2", so getting Downtown first proves the rows are
		// ordered by name, not by insert order or id. The address is the text "null" and the
		// latitude is "1,234.5"; the DAO is expected to read them back as "" and "1234.5".
		insertGym("2", "Westside", "null", "1,234.5", "-77.5", "Scan at the desk");
		// "-2,077.25" checks that grouping commas are also dropped from a negative longitude,
		// giving "-2077.25".
		insertGym("1", "Downtown", "1 Main St", "43.1", "-2,077.25", null);

		List<Gym> gyms = dao.readAllGyms(db);

		assertEquals(2, gyms.size());
		assertEquals("Downtown", gyms.get(0).getName());
		assertEquals("1 Main St", gyms.get(0).getAddress());
		assertEquals("-2077.25", gyms.get(0).getLongitude());
		Gym westside = gyms.get(1);
		assertEquals("", westside.getAddress());
		assertEquals("1234.5", westside.getLatitude());
		assertEquals("Scan at the desk", westside.getCheckInInstructions());
	}

	@Test
	public void readsTheGymOfTheGivenIdInEachReadAndKeepsAMissingPosition() {
		insertGym("1", "Alpha", "x", "1", "2", "Alpha desk");
		// Beta has SQL NULL coordinates, which is unlike the text "null" used for the address
		// above.
		insertGym("2", "Beta", "x", null, null, "Beta desk");

		assertEquals("Beta", dao.readGym("2", db).getName());
		// A full read sits between the single-gym reads to check that a later read by id still
		// returns the row that was asked for.
		dao.readAllGyms(db);
		Gym favorite = dao.readFavoriteGym(db, 2);
		assertEquals("Beta", favorite.getName());
		// A missing position stays null, while a "null" address is turned into "".
		assertEquals(null, favorite.getLatitude());
		Gym own = new Gym();
		own.setGymResultId("1");
		// updateGymFromDatabase fills the Gym passed in, matching on the result id already set on
		// it.
		dao.updateGymFromDatabase(own, db);
		assertEquals("Alpha", own.getName());
		assertEquals(1, dao.countGymsWithResultId("2", db));
	}

	@Test
	public void fallsBackToTheBundledInstructionsWithoutTheCheckInColumn() {
		SQLiteDatabase old = SQLiteDatabase.create(null);
		// The table has every column except CHECK_IN_INSTRUCTIONS, so readSelectedGym has no
		// stored instructions to read for this row.
		old.execSQL("CREATE TABLE Gym (RESULT_ID TEXT, NAME TEXT, ADDRESS TEXT, SHORT_NAME TEXT, BARCODE_TYPE TEXT, CITY TEXT, "
				+ "EMAIL TEXT, FACEBOOK_URL TEXT, FAVORITE TEXT, FEEDBACK_EMAIL TEXT, LATTITUDE TEXT, LONGITUDE TEXT, STATE TEXT, "
				+ "TERMS_AND_CONDITION TEXT, TWITTER_URL TEXT, TRIALPASS_EMAIL TEXT, WEBSITE_URL TEXT, ZIP TEXT, HOURS TEXT, YOUTUBE_URL TEXT)");
		old.execSQL("INSERT INTO Gym (RESULT_ID, NAME, LATTITUDE, LONGITUDE) VALUES ('7', 'Old Gym', '1', '2')");

		Gym gym = dao.readSelectedGym("7", old);

		assertEquals("Old Gym", gym.getName());
		// Without the column, the instructions come from the bar_code_scan_instructions string
		// resource.
		assertEquals(context.getString(R.string.bar_code_scan_instructions), gym.getCheckInInstructions());
		old.close();
	}

	@Test
	public void readsTheGymsOfTheGivenIdsWithQuotesEscaped() {
		insertGym("a'b", "Quoted", "x", "1", "2", null);
		insertGym("c", "Other", "x", "1", "2", null);
		insertGym("d", "Skipped", "x", "1", "2", null);

		// The ids are asked for as "c" then "a'b", and the results come back as Other then Quoted,
		// which is also name order. Row "d" is not asked for and is left out. The quote in "a'b"
		// must be escaped in the query for that row to match.
		List<Gym> gyms = dao.readGymsForResultIds(new String[] { "c", "a'b" }, db);

		assertEquals(2, gyms.size());
		assertEquals("Other", gyms.get(0).getName());
		assertEquals("Quoted", gyms.get(1).getName());
	}
}
