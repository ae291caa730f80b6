/*
 * Gathers fixed app-wide values: small numbers, timer lengths, launch counts, request codes,
 * screen class names, chain and status strings, and the server endpoints. Besides the constants, a
 * few static fields are plain mutable globals that other classes set and read. The server fields
 * stay null until setServerUrl builds them from one base address, so any endpoint read before the
 * configuration is loaded is null.
 */
package com.syterel.com.android.migym.Config;

/**
 * Constants of the app: counts, timers, request codes, chain names, class names and the server
 * addresses. The server addresses are built from the chain configuration's server_url by
 * setServerUrl when the configuration is read.
 */
public class GymConstants {

	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final String ZERO_STRING = "0";
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	// values of key, which tells the reward and barcode services what the current call is for
	public static String key = "";
	/**
	 * These five values are the ones key holds between calls.
	 */
	public static final String FIRST_TIME = "firstTime";
	public static final String REGISTER_USER = "registerUser";
	public static final String EARN_POINTS = "earnPoints";
	public static final String REDEEM_REWARD = "redeemReward";
	public static final String VALIDATE_REWARD = "validateReward";

	/**
	 * ACTIVITY, dateDefault and SCHEDULE_LOADED are mutable statics shared across the app and
	 * start empty or false.
	 */
	public static String ACTIVITY = "";
	public static final String SOCIAL = "social";
	public static String dateDefault = "";
	public static boolean SCHEDULE_LOADED = false;

	public static final int SDK_VERSION_JELLYBEAN = 16;
	/**
	 * Multiply kilometres by this to get miles, so 10 km becomes 6.21371 miles.
	 */
	public static final double MILES_PER_KILOMETER = 0.621371;
	/**
	 * 120000 milliseconds.
	 */
	public static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * AsyncDownload compares the download result with this value, the HTTP OK status, before it
	 * reloads the selected gym.
	 */
	public static final int DOWNLOAD_DATABASE_RESPONSE_CODE = 200;

	public static final long MILLIS_IN_FUTURE_SPLASH = 1500;
	public static final long INTERVAL_SPLASH = 500;
	public static final long MILLIS_IN_FUTURE_NOTIFICATION = 1000;
	public static final long INTERVAL_NOTIFICATION = 500;
	public static final long MILLIS_IN_FUTURE_RATE_DIALOG = 1000;
	public static final long INTERVAL_RATE_DIALOG = 500;

	public static final int APP_LAUNCH_COUNT = 5;
	public static final int UPDATE_APP_LAUNCH_COUNT = 2;
	public static final int ASK_ME_LATER_COUNT = 0;

	public static final int FITFRIEND_NOTIFICATION_ID = 1001;
	public static final int EMAIL_REQ_CODE = 101;
	public static final int CONTACT_ADDRESS_PADDING = 10;
	public static final int PROMOTION_PAGER_MARGIN = 20;

	/**
	 * The five Try Us steps use distinct codes 1 to 5, so a handler can tell them apart.
	 */
	public static final int TRYUS_REQUEST_FREETRIAL = 1;
	public static final int TRYUS_REGISTRATION = 2;
	public static final int TRYUS_REG_TERMS_AND_CONDITIONS = 3;
	public static final int TRYUS_GOT_TERMS_AND_CONDITIONS = 4;
	public static final int TRYUS_GOT_TRIALPASS = 5;

	/**
	 * Fully qualified names held as plain strings, so the compiler does not check them; they must
	 * change together with the activities they name.
	 */
	public static final String HOME_CLASS_NAME = "com.syterel.com.android.migym.View.Views.HomeActivity";
	public static final String SCHEDULE_CLASS_NAME = "com.syterel.com.android.migym.View.Views.SchedulesActivity";
	public static final String MEMBER_CARD_CLASS_NAME = "com.syterel.com.android.migym.View.Views.BarcodeCreateActivity";
	public static final String FITFRIENDS_CLASS_NAME = "com.syterel.com.android.migym.View.Views.FitFriendsActivity";
	public static final String ADMIN_NOTIFICATION_CLASS_NAME = "com.syterel.com.android.migym.View.Views.AdminNotificationActivity";

	public static final String SCHEDULE_SCREEN = "schedules";
	public static final String LOGIN_TYPE_STRING = "membership";
	public static final String MIND_BODY = "mindbody";
	public static final String FEEDBACK_FLOW = "feedback_flow_enabled";

	// chain directories and names that switch chain-specific behaviour
	public static final String CITY_OF_EDMONTON = "City_of_Edmonton";
	public static final String YMCA_APP = "YMCA";
	public static final String DAC = "DAC";
	public static final String CAC = "CAC";
	public static final String CORE_POWER_YOGA = "CorePower_Yoga";
	public static final String YOGAWORKS_APP = "YogaWorks";
	public static final String JAZZERCISE_APP = "Jazzercise";
	public static final String RAC_APP = "RAC";
	public static final String LIVE_WELL = "Live_Well";

	public static final String ADMIN_CHANNEL = "adminNotificationChannel";
	public static final String ADMIN_NOTIFICATION_DB = "admin_notification.db";
	public static final String ADMIN = "admin";
	public static final String NO_PUSH = "nopush";
	/**
	 * The reserved .invalid domain does not resolve, so this value reaches no real mailbox.
	 */
	public static final String CC_ADDRESS = "support@migym.invalid";

	public static final String MEM_WITH_ID = "withId";
	public static final String MEM_WITHOUT_ID = "withoutId";

	// status codes of the booking and membership servers
	public static final String SUCCESS = "SUCCESS";
	public static final String PAYMENT_REQUIRED = "PAYMENT_REQUIRED";
	public static final String MINDBODY_NOT_FOUND = "NOT_FOUND";
	public static final String CONNECTION_TIMEOUT = "CONNECTION_TIMOUT";
	public static final String MISSING_INFORMATION = "MISSING_INFORMATION";
	public static final String MINDBODY_ALREADY_BOOKED = "ALREADY_BOOKED";
	public static final String MINDBODY_ALREADY_ON_WAITLIST = "ALREADY_ON_WAITLIST";
	public static final String MINDBODY_CLASS_FULL = "CLASS_FULL";
	public static final String MINDBODY_OUTSIDE_SCHEDULE_WINDOW = "OUTSIDE_SCHEDULE_WINDOW";
	public static final String MINDBODY_PREREQUISITE_NOT_MET = "PREREQUISITE_NOT_MET";
	public static final String MINDBODY_SERVER_ERROR = "SERVER_ERROR";
	public static final String MINDBODY_WAITLIST_FULL = "WAITLIST_FULL";
	public static final String MINDBODY_INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR";

	// server addresses, filled from the configuration's server_url
	public static String api;
	public static String getRewards;
	public static String barcodeApi;
	/**
	 * A relative path that setServerUrl leaves untouched, unlike the endpoints built from the
	 * base.
	 */
	public static String devices = "/devices/";
	public static String CALENDAR_ADD;
	public static String MEMSHIP_LOGIN_API;
	/** The page that shows a gym on a map; it reads the gym from its "GoogleMapview" bridge. */
	public static String MAPURL = "file:///android_asset/www/map.html";
	public static String memberPerksUrl;
	public static String MY_YOGAWORKS_URL;
	public static String YOUTUBE_URL_ONE;
	public static String YOUTUBE_URL_TWO = "/videos";
	public static String MINDBODY_API;
	public static String GALAXY_API;
	public static String NOTIFICATION_HISTORY_API;
	public static String BLOCKED_USERS_API;

	/**
	 * Removes at most one trailing slash before joining, so "B/" and "B" both give a base of "B",
	 * while "B//" still leaves "B/". A null serverUrl throws at endsWith.
	 */
	public static void setServerUrl(String serverUrl) {
		String base = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
		api = base + "/api";
		// getRewards, devices and YOUTUBE_URL_TWO stay relative paths, so callers must join them
		// to a base themselves.
		getRewards = "/rewards/";
		barcodeApi = base + "/api/barcode/";
		// Endpoints with %s keep the placeholder, so the value must be put into the string before
		// use. With base "B" this one becomes "B/api/%s/calendar".
		CALENDAR_ADD = base + "/api/%s/calendar";
		MEMSHIP_LOGIN_API = base + "/api/%s/membership/login";
		memberPerksUrl = base + "/perks";
		MY_YOGAWORKS_URL = base + "/myaccount";
		YOUTUBE_URL_ONE = base + "/youtube/";
		NOTIFICATION_HISTORY_API = base + "/api/%s/notifications";
		BLOCKED_USERS_API = base + "/api/%s/fitfriends/blocked";
		MINDBODY_API = base + "/booking/%s";
		GALAXY_API = base + "/fitness";
	}

	/**
	 * The ways the schedule screen can list events, matching the GymManager reads by date,
	 * category, instructor, subcategory and My Schedule choices.
	 */
	public enum ScheduleCategory {
		BY_DATE, BY_ACTIVITY, BY_INSTRUCTOR, SUBCATEGORY, MY_SCHEDULE
	}
}
