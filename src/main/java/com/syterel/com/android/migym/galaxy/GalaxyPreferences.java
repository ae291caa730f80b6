/*
 * Keeps the fitness tracker's account, ids and refresh flags in one private SharedPreferences
 * file, and each write is committed at once. The stale flags for challenges, participants and the
 * generic image default to true, so nothing counts as downloaded until its refreshed setter has
 * run. The sync flags default to false.
 */
package com.syterel.com.android.migym.galaxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syterel.com.android.migym.galaxy.models.UserCredentials;

/**
 * The fitness tracker's settings and state on the device.
 */
public class GalaxyPreferences {

	private static final String PREFS = "GalaxyPreferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// commit writes synchronously: the value is stored when the setter returns, and the
		// calling thread waits until then.
		prefs(context).edit().putString(key, value).commit();
	}

	private static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setXID(Context context, String xid) {
		put(context, "xid", xid);
	}

	public static String getXID(Context context) {
		return prefs(context).getString("xid", "");
	}

	/** Whether uuid is another exerciser than the one whose data the device holds. */
	public static boolean isNewUUID(Context context, String uuid) {
		// String.valueOf turns a null uuid into "null". With no uuid stored, every uuid counts as
		// new.
		return !String.valueOf(uuid).equals(prefs(context).getString("uuid", null));
	}

	public static void setUUID(Context context, String uuid) {
		put(context, "uuid", uuid);
	}

	public static void setAccount(Context context, UserCredentials credentials) {
		// The credentials are stored as a single Gson JSON string, which getAccount parses back.
		put(context, "account", new Gson().toJson(credentials));
	}

	/** The stored account, or null. */
	public static UserCredentials getAccount(Context context) {
		String json = prefs(context).getString("account", null);
		return json == null ? null : new Gson().fromJson(json, UserCredentials.class);
	}

	public static void clearAccount(Context context) {
		// One edit removes the account, user name and passcode together; the xid, the uuid and all
		// flags stay.
		prefs(context).edit().remove("account").remove("userName").remove("passcode").commit();
	}

	public static void setUserName(Context context, String userName) {
		put(context, "userName", userName);
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("userName", null);
	}

	public static void setPassCode(Context context, String passcode) {
		put(context, "passcode", passcode);
	}

	public static String getPasscode(Context context) {
		return prefs(context).getString("passcode", null);
	}

	public static void setChallengeDataStale(Context context) {
		put(context, "challengesStale", true);
	}

	/** Marks the challenges just downloaded. */
	public static void setChallengeDataRefreshed(Context context) {
		put(context, "challengesStale", false);
	}

	public static boolean isChallengeDataStale(Context context) {
		// Defaults to true, so challenges are stale until setChallengeDataRefreshed has run at
		// least once.
		return prefs(context).getBoolean("challengesStale", true);
	}

	public static void setParticipantDataStale(Context context) {
		put(context, "participantsStale", true);
	}

	public static void setParticipantDataRefreshed(Context context) {
		put(context, "participantsStale", false);
	}

	public static boolean isGenericChallengeImageStale(Context context) {
		return prefs(context).getBoolean("genericImageStale", true);
	}

	public static void setGenericChallengeImageRefreshed(Context context) {
		put(context, "genericImageStale", false);
	}

	public static void setSyncStarted(Context context, boolean started) {
		put(context, "syncStarted", started);
	}

	public static void setSyncCompleted(Context context, boolean completed) {
		put(context, "syncCompleted", completed);
	}

	/**
	 * Started and completed are separate keys, and this reads only completed; a missing key gives
	 * false.
	 */
	public static Boolean getIsSync(Context context) {
		return prefs(context).getBoolean("syncCompleted", false);
	}

	public static Boolean getIsSyncStarted(Context context) {
		return prefs(context).getBoolean("syncStarted", false);
	}
}
