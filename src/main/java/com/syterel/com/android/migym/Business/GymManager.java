/*
 * Gives the app one shared object that keeps the member's current choices and reads and writes
 * three SQLite stores. Every read of the downloaded gym database goes through readGymDatabase. It
 * serialises on DatabaseHandler.lockObject, opens a fresh connection for each call and returns a
 * fallback value when the file is absent or a query throws. Event queries join EVENT_SELECT to a
 * WHERE tail whose ? marks must match the arguments in order. Selecting a gym fills it with
 * events, category and instructor names, promotions and phones. Cards and trial passes go to the
 * local database, and notifications go to a separate file whose path is fixed on first use.
 */
package com.syterel.com.android.migym.Business;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.DAO.SQL.GymSqlDAO;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.BookIt;
import com.syterel.com.android.migym.Data.Info.Event;
import com.syterel.com.android.migym.Data.Info.FreeTrialPass;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.HomeScreenImages;
import com.syterel.com.android.migym.Data.Info.MembershipCard;
import com.syterel.com.android.migym.Data.Info.Phone;
import com.syterel.com.android.migym.Data.Info.Promotion;
import com.syterel.com.android.migym.DatabaseHandler;
import com.syterel.com.android.migym.Utility.StartUpManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the selected gym and event, the running screen and the device location, and reads and
 * writes the gym database (through GymSqlDAO), the local database and the notification database.
 */
public class GymManager {

	private static final String TAG = "GymManager";
	/**
	 * The select list's order is the contract with readEvents, which reads columns by index 0 to
	 * 15. The LEFT JOIN keeps events whose gym row is missing, and their club name comes back
	 * null. Callers append a tail that starts with WHERE, which is why the string ends in a space.
	 */
	private static final String EVENT_SELECT = "SELECT e.EVENT_ID, e.GYM_RESULT_ID, g.NAME, e.CLASS_NAME, e.CATEGORY_NAME, "
			+ "e.SUBCATEGORY_NAME, e.INSTRUCTOR_NAME, e.INSTRUCTOR_DESCRIPTION, e.CLASS_DESCRIPTION, e.START_DATE, "
			+ "e.END_DATE, e.LOCATION, e.MORE_INFO, e.RESERVE_CLASS, e.CHILDCARE, e.CMS_EVENT_ID "
			+ "FROM Event e LEFT JOIN Gym g ON g.RESULT_ID = e.GYM_RESULT_ID ";
	private static final String MEMBERSHIP_TABLE = "MembershipCard";
	private static final String MEMBERSHIP_NAME_COLUMN = "BARCODE_NAME";
	/**
	 * Class names that contain this text are treated as paid. The free-only filter in
	 * readEventsForMySchedule keeps rows where instr finds it nowhere, that is, where instr
	 * returns 0.
	 */
	private static final String PAID_CLASS_MARK = "($)";

	public static String packageName;
	/**
	 * Set once by getInstance and never cleared, so every caller shares the same selections and
	 * location for the life of the process.
	 */
	private static GymManager instance;

	/** The menu entries of the chain configuration; null until StartUpManager has read it. */
	public List<String> menuStatusArray;

	/**
	 * The application context where one exists, so the static instance does not keep whichever
	 * Activity first asked for it.
	 */
	private final Context context;
	private final GymSqlDAO gymSqlDAO;
	private final DatabaseHandler databaseHandler;
	private Gym selectedGym;
	private Event selectedEvent;
	/**
	 * Stored as given by setRunningActivity and returned unchanged; nothing in this class reads
	 * it.
	 */
	private Activity runningActivity;
	/**
	 * Both coordinates stay 0.0 until setLocation is called.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Null until copyNotificationDB runs. notifications() uses null to decide whether the file
	 * still has to be made.
	 */
	private String notificationDatabasePath;

	private GymManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		gymSqlDAO = new GymSqlDAO(this.context);
		databaseHandler = new DatabaseHandler(this.context);
	}

	/**
	 * Only the call that creates the instance reads the chain configuration, so later calls skip
	 * StartUpManager. The configuration is read with the caller's context rather than the stored
	 * application context.
	 */
	public static synchronized GymManager getInstance(Context context) {
		if (instance == null) {
			instance = new GymManager(context);
			new StartUpManager(context).readGymConfigurationsFromPlist();
		}
		return instance;
	}

	/**
	 * The body that readGymDatabase runs against an already open gym database. It must not close
	 * the database, because readGymDatabase closes it afterwards.
	 */
	private interface GymRead<T> {
		T read(SQLiteDatabase db);
	}

	/** Runs read on the downloaded gym database; empty stands in before the first download. */
	private <T> T readGymDatabase(GymRead<T> read, T empty) {
		// Holding the shared lock keeps this open, query and close sequence apart from any other
		// code that synchronises on the same object.
		synchronized (DatabaseHandler.lockObject) {
			SQLiteDatabase db = null;
			try {
				db = DatabaseHandler.openGymDatabase(context);
				// A null handle means there is no gym database yet, so the fallback is returned
				// without running the query. A list fallback gives callers an empty list rather
				// than null.
				return db == null ? empty : read.read(db);
			} catch (Exception e) {
				Log.e(TAG, "gym database read failed", e);
				return empty;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	public List<Gym> getAllGyms() {
		return readAllGyms();
	}

	public List<Gym> readAllGyms() {
		return readGymDatabase(db -> gymSqlDAO.readAllGyms(db), new ArrayList<Gym>());
	}

	public List<Gym> readGymsForResultIds(final List<String> resultIds) {
		return readGymDatabase(db -> gymSqlDAO.readGymsForResultIds(resultIds, db), new ArrayList<Gym>());
	}

	/** The gym with that id, or null when there is none. */
	public Gym readSelectedGym(final String resultId) {
		Gym gym = readGymDatabase(db -> gymSqlDAO.readSelectedGym(resultId, db), null);
		// A gym object without a result id is reported as no gym. An example is one the DAO builds
		// from an empty cursor.
		return gym == null || gym.getGymResultId() == null ? null : gym;
	}

	public int countOfGym() {
		return readGymDatabase(db -> gymSqlDAO.countGyms(db), 0);
	}

	/** Reloads the selected gym and its data from the database. */
	public void updateAllGyms() {
		// With no selection, or when the selected gym has vanished from a new download, the old
		// selection and its data are kept as they are.
		if (selectedGym != null) {
			Gym gym = readSelectedGym(selectedGym.getGymResultId());
			if (gym != null) {
				setSelectedGymAndRead(gym);
			}
		}
	}

	public void setSelectedGymAndRead(Gym gym) {
		// The selection is set before reading, so it is already visible while the reads run. Each
		// of the five reads in readGymData opens its own connection.
		selectedGym = gym;
		readGymData(gym);
	}

	void readGymData(Gym gym) {
		// today() gives only the date. When START_DATE text begins with the same date, the string
		// comparison keeps every event of the current day, including ones that have already
		// started.
		gym.setAllEvents(readEvents("WHERE e.GYM_RESULT_ID = ? AND e.START_DATE >= ? ORDER BY e.START_DATE",
				gym.getGymResultId(), today()));
		readEventsForGym(gym);
		readPromotionsForGym(gym);
		readPhonesForGym(gym);
	}

	public Gym getSelectedGym() {
		return selectedGym;
	}

	public void setSelectedEvent(Event event) {
		selectedEvent = event;
	}

	public Event getSelectedEvent() {
		return selectedEvent;
	}

	public void setRunningActivity(Activity activity) {
		runningActivity = activity;
	}

	public Activity getRunningActivity() {
		return runningActivity;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	private static String today() {
		// A new formatter per call avoids sharing a SimpleDateFormat across threads. Locale.US
		// keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	private static String now() {
		// Unlike today(), this gives a full timestamp in the events' database format, so
		// comparisons cut at the current moment.
		return new SimpleDateFormat(Event.DB_DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * The number of args must equal the number of ? marks in where. The fallback is an empty list,
	 * so callers never get null.
	 */
	private ArrayList<Event> readEvents(final String where, final String... args) {
		return readGymDatabase(db -> {
			ArrayList<Event> events = new ArrayList<Event>();
			Cursor cursor = db.rawQuery(EVENT_SELECT + where, args);
			while (cursor.moveToNext()) {
				Event event = new Event();
				event.setEventId(cursor.getString(0));
				event.setGymResultId(cursor.getString(1));
				event.setClubName(cursor.getString(2));
				event.setClassName(cursor.getString(3));
				event.setCategoryName(cursor.getString(4));
				event.setSubcategoryName(cursor.getString(5));
				event.setInstructorName(cursor.getString(6));
				event.setInstructorDescription(cursor.getString(7));
				event.setClassDescription(cursor.getString(8));
				event.setStartDateInDb(cursor.getString(9));
				event.setEndDateInDb(cursor.getString(10));
				event.setLocation(cursor.getString(11));
				event.setMore_Info(cursor.getString(12));
				event.setReserve_Class(cursor.getString(13));
				// CHILDCARE is stored as a number, and any nonzero value counts as available.
				event.setChildcareAvailable(cursor.getInt(14) != 0);
				event.setCmsEventId(cursor.getString(15));
				events.add(event);
			}
			cursor.close();
			return events;
		}, new ArrayList<Event>());
	}

	/**
	 * Collects only column 0 of each row into a list, which is empty when the gym database is
	 * missing.
	 */
	private List<String> readStrings(final String sql, final String... args) {
		return readGymDatabase(db -> {
			List<String> values = new ArrayList<String>();
			Cursor cursor = db.rawQuery(sql, args);
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
			cursor.close();
			return values;
		}, new ArrayList<String>());
	}

	/** Fills the gym's activity (category) and instructor names. */
	public void readEventsForGym(Gym gym) {
		gym.setEventsByActivity(readStrings("SELECT DISTINCT CATEGORY_NAME FROM Event WHERE GYM_RESULT_ID = ? "
				+ "AND START_DATE >= ? ORDER BY CATEGORY_NAME", gym.getGymResultId(), today()));
		gym.setEventsByInstructor(readStrings("SELECT DISTINCT INSTRUCTOR_NAME FROM Event WHERE GYM_RESULT_ID = ? "
				+ "AND START_DATE >= ? ORDER BY INSTRUCTOR_NAME", gym.getGymResultId(), today()));
	}

	public void readPastEventsForGym(Gym gym) {
		// Ordered newest first, so index 0 is the most recent past event.
		gym.setPastEvents(readEvents("WHERE e.GYM_RESULT_ID = ? AND e.START_DATE < ? ORDER BY e.START_DATE DESC",
				gym.getGymResultId(), now()));
	}

	public void readNextEventForGym(Gym gym) {
		List<Event> events = readEvents("WHERE e.GYM_RESULT_ID = ? AND e.START_DATE >= ? ORDER BY e.START_DATE LIMIT 1",
				gym.getGymResultId(), now());
		// The gym's next event becomes null when nothing starts at or after now.
		gym.setNextEvent(events.isEmpty() ? null : events.get(0));
	}

	public void readNextMyScheduleEventForGym(Gym gym) {
		String now = now();
		Event next = null;
		// The list comes back sorted by START_DATE from today onward, so the first entry that is
		// not earlier than now, compared as text, is the next one.
		for (Event event : readEventsForMySchedule()) {
			if (event.getStartDateInDb().compareTo(now) >= 0) {
				next = event;
				break;
			}
		}
		gym.setNextMyScheduleEvent(next);
	}

	/**
	 * The coming events of the My Schedule choices: the chosen gyms (the selected gym when none
	 * is chosen), narrowed to the chosen classes and instructors when any are chosen, and to free
	 * classes when that is set.
	 */
	public List<Event> readEventsForMySchedule() {
		Map<String, String[]> choices = Preferences.getMyScheduleObjects(context);
		List<String> args = new ArrayList<String>();
		StringBuilder where = new StringBuilder("WHERE e.START_DATE >= ?");
		args.add(today());
		String[] gymIds = choices.get("location_ids");
		// When no locations are chosen, the selected gym stands in. If there is none either, no
		// gym filter is added and events of all gyms come back.
		if ((gymIds == null || gymIds.length == 0) && selectedGym != null) {
			gymIds = new String[] { selectedGym.getGymResultId() };
		}
		// The appends must run in the same order as args fills. For two gyms, one instructor and
		// free-only, the SQL is "WHERE e.START_DATE >= ? AND e.GYM_RESULT_ID IN (?,?) AND
		// e.INSTRUCTOR_NAME IN (?) AND instr(e.CLASS_NAME, ?) = 0 ORDER BY e.START_DATE" with args
		// today, gym1, gym2, instructor and the paid mark.
		appendIn(where, args, "e.GYM_RESULT_ID", gymIds);
		appendIn(where, args, "e.CLASS_NAME", choices.get("events"));
		appendIn(where, args, "e.INSTRUCTOR_NAME", choices.get("instructors"));
		if (Preferences.isOnlyShownFreeClasses(context)) {
			where.append(" AND instr(e.CLASS_NAME, ?) = 0");
			args.add(PAID_CLASS_MARK);
		}
		where.append(" ORDER BY e.START_DATE");
		return readEvents(where.toString(), args.toArray(new String[0]));
	}

	private static void appendIn(StringBuilder where, List<String> args, String column, String[] values) {
		// An empty or null choice adds no clause, so it means no filter rather than matching
		// nothing. For three values the clause is " AND column IN (?,?,?)".
		if (values != null && values.length > 0) {
			where.append(" AND ").append(column).append(" IN (");
			for (int i = 0; i < values.length; i++) {
				where.append(i == 0 ? "?" : ",?");
			}
			where.append(')');
			args.addAll(Arrays.asList(values));
		}
	}

	public ArrayList<Event> getEventsByCategory(Gym gym, String category) {
		return readEvents("WHERE e.GYM_RESULT_ID = ? AND e.CATEGORY_NAME = ? AND e.START_DATE >= ? ORDER BY e.START_DATE",
				gym.getGymResultId(), category, today());
	}

	public ArrayList<Event> getEventsByInstructor(Gym gym, String instructor) {
		return readEvents("WHERE e.GYM_RESULT_ID = ? AND e.INSTRUCTOR_NAME = ? AND e.START_DATE >= ? ORDER BY e.START_DATE",
				gym.getGymResultId(), instructor, today());
	}

	public ArrayList<Event> getEventsBySubcategoryAndCategory(Gym gym, String subcategory, String category) {
		return readEvents("WHERE e.GYM_RESULT_ID = ? AND e.SUBCATEGORY_NAME = ? AND e.CATEGORY_NAME = ? "
				+ "AND e.START_DATE >= ? ORDER BY e.START_DATE", gym.getGymResultId(), subcategory, category, today());
	}

	public List<String> getSubcategoriesForCategory(Gym gym, String category) {
		return readStrings("SELECT DISTINCT SUBCATEGORY_NAME FROM Event WHERE GYM_RESULT_ID = ? AND CATEGORY_NAME = ? "
				+ "AND START_DATE >= ? ORDER BY SUBCATEGORY_NAME", gym.getGymResultId(), category, today());
	}

	public List<String> readClassNamesForGyms(List<Gym> gyms) {
		return readNamesForGyms("CLASS_NAME", gyms);
	}

	public List<String> readInstructorNamesForGyms(List<Gym> gyms) {
		return readNamesForGyms("INSTRUCTOR_NAME", gyms);
	}

	/**
	 * column is placed straight into the SQL text, so only fixed column names may be passed; the
	 * two callers pass CLASS_NAME and INSTRUCTOR_NAME. An empty gyms list adds no gym filter, so
	 * names come from every gym.
	 */
	private List<String> readNamesForGyms(String column, List<Gym> gyms) {
		List<String> gymIds = new ArrayList<String>();
		for (Gym gym : gyms) {
			gymIds.add(gym.getGymResultId());
		}
		List<String> args = new ArrayList<String>();
		args.add(today());
		StringBuilder sql = new StringBuilder("SELECT DISTINCT " + column + " FROM Event e WHERE e.START_DATE >= ?");
		appendIn(sql, args, "e.GYM_RESULT_ID", gymIds.toArray(new String[0]));
		sql.append(" ORDER BY ").append(column);
		return readStrings(sql.toString(), args.toArray(new String[0]));
	}

	public void readPromotionsForGym(final Gym gym) {
		gym.setPromotions(readGymDatabase(db -> {
			List<Promotion> promotions = new ArrayList<Promotion>();
			// Ordering by rowid gives the promotions in the order they were stored. IMAGE and
			// SHARE_IMAGE are read as raw blobs.
			Cursor cursor = db.rawQuery("SELECT PROMO_TEXT, PROMOTION_URL, TARGET, SOCIAL_SHARE_URL, IMAGE, SHARE_IMAGE "
					+ "FROM Promotion WHERE GYM_RESULT_ID = ? ORDER BY rowid", new String[] { gym.getGymResultId() });
			while (cursor.moveToNext()) {
				Promotion promotion = new Promotion();
				promotion.setGymResultId(gym.getGymResultId());
				promotion.setPromoText(cursor.getString(0));
				promotion.setPromotionUrl(cursor.getString(1));
				promotion.setTarget(cursor.getString(2));
				promotion.setSocialShareUrl(cursor.getString(3));
				promotion.setImageData(cursor.getBlob(4));
				promotion.setShareImageData(cursor.getBlob(5));
				promotions.add(promotion);
			}
			cursor.close();
			return promotions;
		}, new ArrayList<Promotion>()));
	}

	public void readPhonesForGym(final Gym gym) {
		gym.setPhones(readGymDatabase(db -> {
			List<Phone> phones = new ArrayList<Phone>();
			Cursor cursor = db.rawQuery("SELECT DEPARTMENT_NAME, PHONE_NUMBER FROM Phone WHERE GYM_RESULT_ID = ? ORDER BY rowid",
					new String[] { gym.getGymResultId() });
			while (cursor.moveToNext()) {
				Phone phone = new Phone();
				phone.setDepartmentName(cursor.getString(0));
				phone.setPhoneNumber(cursor.getString(1));
				phones.add(phone);
			}
			cursor.close();
			return phones;
		}, new ArrayList<Phone>()));
	}

	public boolean isBookitTableExist() {
		// Also false when the gym database has not been downloaded, because false is the fallback.
		return readGymDatabase(db -> gymSqlDAO.isTableExist(db, "BookIt"), false);
	}

	public void readBookitByLocation(final Gym gym) {
		gym.setBookitdata(readGymDatabase(db -> {
			List<BookIt> contacts = new ArrayList<BookIt>();
			Cursor cursor = db.rawQuery("SELECT NAME, WEB_ID, EMAIL_ID, PHONE_NUMBER FROM BookIt WHERE GYM_RESULT_ID = ? "
					+ "ORDER BY NAME", new String[] { gym.getGymResultId() });
			while (cursor.moveToNext()) {
				BookIt bookIt = new BookIt();
				bookIt.setName(cursor.getString(0));
				bookIt.setWebId(cursor.getString(1));
				bookIt.setEmailId(cursor.getString(2));
				bookIt.setPhoneNumber(cursor.getString(3));
				contacts.add(bookIt);
			}
			cursor.close();
			return contacts;
		}, new ArrayList<BookIt>()));
	}

	public List<HomeScreenImages> readHomeScreenImages() {
		return readGymDatabase(db -> {
			List<HomeScreenImages> images = new ArrayList<HomeScreenImages>();
			Cursor cursor = db.rawQuery("SELECT IMAGE FROM HomeScreenImage ORDER BY rowid", null);
			while (cursor.moveToNext()) {
				HomeScreenImages image = new HomeScreenImages();
				image.setImageData(cursor.getBlob(0));
				images.add(image);
			}
			cursor.close();
			return images;
		}, new ArrayList<HomeScreenImages>());
	}

	// ---- the local database

	private SQLiteDatabase local() {
		// The local database comes from the handler and is not closed by the methods below.
		return databaseHandler.getWritableDatabase();
	}

	public void readFreeTrialPasses(Gym gym) {
		List<FreeTrialPass> passes = new ArrayList<FreeTrialPass>();
		// Ordered by rowid descending, so the pass stored last comes first.
		Cursor cursor = local().rawQuery("SELECT GYM_RESULT_ID, NAME_OF_USER, EMAIL_OF_USER, PHONE_NUMBER_OF_USER, "
				+ "LOCATION_OF_GYM, REQUESTED_DATE FROM FreeTrialPass WHERE GYM_RESULT_ID = ? ORDER BY rowid DESC",
				new String[] { gym.getGymResultId() });
		while (cursor.moveToNext()) {
			FreeTrialPass pass = new FreeTrialPass();
			pass.setGymResultId(cursor.getString(0));
			pass.setNameOfUser(cursor.getString(1));
			pass.setEmailOfUser(cursor.getString(2));
			pass.setPhoneNumberOfUser(cursor.getString(3));
			pass.setLocationOfGym(cursor.getString(4));
			pass.setFreePassRequestedDate(cursor.getString(5));
			passes.add(pass);
		}
		cursor.close();
		gym.setFreeTrialPasses(passes);
	}

	public void insertFreePassData(FreeTrialPass pass) {
		ContentValues values = new ContentValues();
		values.put("GYM_RESULT_ID", pass.getGymResultId());
		values.put("NAME_OF_USER", pass.getNameOfUser());
		values.put("EMAIL_OF_USER", pass.getEmailOfUser());
		values.put("PHONE_NUMBER_OF_USER", pass.getPhoneNumberOfUser());
		values.put("LOCATION_OF_GYM", pass.getLocationOfGym());
		values.put("REQUESTED_DATE", pass.getFreePassRequestedDate());
		local().insert("FreeTrialPass", null, values);
	}

	/** The membership card table is made when the first card is stored. */
	public boolean isMemberShipTableExist() {
		return gymSqlDAO.isTableExist(local(), MEMBERSHIP_TABLE);
	}

	public boolean isNameColumnExistInMemberShipTable() {
		// The table check comes first, so the column check never queries a table that does not
		// exist.
		return isMemberShipTableExist() && gymSqlDAO.isTableColumnExist(local(), MEMBERSHIP_TABLE, MEMBERSHIP_NAME_COLUMN);
	}

	/** Adds the card name column, making the table first where there is none yet. */
	public void createNameColumn() {
		// The table has to exist before ALTER can add to it. A table made here starts with two
		// columns and then gets BARCODE_NAME, the same shape as an older table that is upgraded.
		if (!isMemberShipTableExist()) {
			createMembershipTable();
		}
		if (!gymSqlDAO.isTableColumnExist(local(), MEMBERSHIP_TABLE, MEMBERSHIP_NAME_COLUMN)) {
			local().execSQL("ALTER TABLE " + MEMBERSHIP_TABLE + " ADD COLUMN " + MEMBERSHIP_NAME_COLUMN + " TEXT");
		}
	}

	private void createMembershipTable() {
		local().execSQL("CREATE TABLE IF NOT EXISTS " + MEMBERSHIP_TABLE + " (GYM_RESULT_ID TEXT, MEMBERSHIP_NUMBER TEXT)");
	}

	public void insertMembershipCard(Gym gym, String barcode, Object image, String name) {
		// Run first so the BARCODE_NAME column in the values exists. Duplicates are not checked
		// here; isBarcodeAlreadyExist does that separately.
		createNameColumn();
		ContentValues values = new ContentValues();
		values.put("GYM_RESULT_ID", gym.getGymResultId());
		values.put("MEMBERSHIP_NUMBER", barcode);
		values.put(MEMBERSHIP_NAME_COLUMN, name);
		local().insert(MEMBERSHIP_TABLE, null, values);
	}

	public void deleteMembershipCard(Gym gym, String barcode) {
		if (isMemberShipTableExist()) {
			// Removes every row with that gym and barcode, so duplicates go together.
			local().delete(MEMBERSHIP_TABLE, "GYM_RESULT_ID = ? AND MEMBERSHIP_NUMBER = ?",
					new String[] { gym.getGymResultId(), barcode });
		}
	}

	public int countOfMembershipCards() {
		// Counts cards across all gyms and returns 0 when the table was never made.
		return isMemberShipTableExist() ? gymSqlDAO.executeCountSql("SELECT COUNT(*) FROM " + MEMBERSHIP_TABLE, local()) : 0;
	}

	public void loadMembershipCardForGym(Gym gym) {
		List<MembershipCard> cards = new ArrayList<MembershipCard>();
		if (isMemberShipTableExist()) {
			// Ensures BARCODE_NAME exists before the select below names it, for tables made before
			// the column was added.
			createNameColumn();
			Cursor cursor = local().rawQuery("SELECT MEMBERSHIP_NUMBER, " + MEMBERSHIP_NAME_COLUMN + " FROM "
					+ MEMBERSHIP_TABLE + " WHERE GYM_RESULT_ID = ? ORDER BY rowid", new String[] { gym.getGymResultId() });
			while (cursor.moveToNext()) {
				MembershipCard card = new MembershipCard();
				card.setGymResultId(gym.getGymResultId());
				card.setMembershipNumber(cursor.getString(0));
				card.setBarcodeName(cursor.getString(1));
				cards.add(card);
			}
			cursor.close();
		}
		// The gym always gets a list, which is empty when no card table exists.
		gym.setMembershipCards(cards);
	}

	public boolean isBarcodeAlreadyExist(String barcode, Gym gym) {
		if (!isMemberShipTableExist()) {
			return false;
		}
		Cursor cursor = local().rawQuery("SELECT 1 FROM " + MEMBERSHIP_TABLE + " WHERE GYM_RESULT_ID = ? AND MEMBERSHIP_NUMBER = ?",
				new String[] { gym.getGymResultId(), barcode });
		// moveToFirst is true as soon as one matching row exists, so the query needs only a
		// constant.
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	public void createShareCountTable() {
		local().execSQL("CREATE TABLE IF NOT EXISTS ShareCount (EVENT_ID TEXT, SHARE_COUNT INTEGER)");
	}

	// ---- the notification database

	/** Makes the notification database at dbDirPath + dbFileName where there is none yet. */
	public void copyNotificationDB(String dbDirPath, String dbFileName) {
		File file = new File(dbDirPath, dbFileName);
		// Creates missing parent directories, because openOrCreateDatabase fails when the
		// directory does not exist.
		file.getParentFile().mkdirs();
		notificationDatabasePath = file.getPath();
		// Opens the file when it exists and creates an empty one otherwise;
		// DatabaseHandler.createSchema then prepares it. The path is recorded first so
		// notifications() can reopen the same file.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		DatabaseHandler.createSchema(context, db);
		db.close();
	}

	private SQLiteDatabase notifications() {
		if (notificationDatabasePath == null) {
			// On first use the file is made next to the local database, under the
			// ADMIN_NOTIFICATION_DB name.
			copyNotificationDB(context.getDatabasePath(DatabaseHandler.LOCAL_DATABASE_NAME).getParent(),
					com.syterel.com.android.migym.Config.GymConstants.ADMIN_NOTIFICATION_DB);
		}
		// Each call returns a new connection, and every caller below closes it after its single
		// operation.
		return SQLiteDatabase.openDatabase(notificationDatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void insertNotification(AdminNotification notification) {
		SQLiteDatabase db = notifications();
		ContentValues values = new ContentValues();
		values.put("ADMIN_MESSAGE", notification.getAdminMessage());
		values.put("MESSAGE_DATE", notification.getMessageDate());
		db.insert("AdminNotification", null, values);
		db.close();
	}

	public ArrayList<AdminNotification> readNotificationData() {
		SQLiteDatabase db = notifications();
		ArrayList<AdminNotification> list = new ArrayList<AdminNotification>();
		Cursor cursor = db.rawQuery("SELECT ADMIN_MESSAGE, MESSAGE_DATE FROM AdminNotification ORDER BY MESSAGE_DATE DESC", null);
		while (cursor.moveToNext()) {
			AdminNotification notification = new AdminNotification();
			notification.setAdminMessage(cursor.getString(0));
			// The null check keeps a missing date as null instead of letting getLong turn it into
			// 0.
			notification.setMessageDate(cursor.isNull(1) ? null : cursor.getLong(1));
			list.add(notification);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteTwoDaysBeforeNotification(Long messageDate) {
		SQLiteDatabase db = notifications();
		// Deletes only rows whose MESSAGE_DATE equals the given value, which is bound as text.
		db.delete("AdminNotification", "MESSAGE_DATE = ?", new String[] { String.valueOf(messageDate) });
		db.close();
	}
}
