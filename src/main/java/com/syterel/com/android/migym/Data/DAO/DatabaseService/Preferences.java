/*
 * Reads and writes single named values in one private shared-preferences file, each getter and
 * setter pair using a fixed key. Most of them go through small typed helpers that open the file on
 * every call and commit every write before returning. A missing string reads as null, a missing
 * int as 0, and a missing boolean as the default given at that call. The purchase account and the
 * My Schedule choices span several keys and are written together in one commit, and the two launch
 * counters go up on every read.
 */
package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.PurchaseAccount;
import com.syterel.com.android.migym.trp.login.info.MemberShipLogin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's settings and small state, kept in the shared preferences.
 */
public class Preferences {

	/**
	 * The file name every value lives in; a different name would open a separate, empty file, so
	 * every getter would fall back to its default.
	 */
	private static final String PREFS = "MiGymPreferences";
	/**
	 * Joins and splits the My Schedule lists so each list fits in one stored string; an item that
	 * itself contains this character would come back as two items.
	 */
	private static final String SEPARATOR = "\u001F";

	/**
	 * Opened afresh on each helper call; MODE_PRIVATE keeps the file to this app's own user id.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Null when the key was never written or was removed.
	 */
	private static String getString(Context context, String key) {
		return prefs(context).getString(key, null);
	}

	private static void putString(Context context, String key, String value) {
		// commit() saves before it returns, so the value is already on disk when the setter
		// returns; its success flag is not checked here.
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * defaultValue comes back only when the key is absent, not when it holds false.
	 */
	private static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Zero when absent, so the counters, the share count and the action bar height all start at 0
	 * on a fresh install.
	 */
	private static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	private static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean isFirstTime(Context context) {
		// Defaults to true, so a fresh install counts as the first run until setIsFirstTime(false)
		// is called.
		return getBoolean(context, "firstTime", true);
	}

	public static void setIsFirstTime(boolean firstTime, Context context) {
		putBoolean(context, "firstTime", firstTime);
	}

	public static String getFavoriteGymIDFromPreference(Context context) {
		return getString(context, "favoriteGymId");
	}

	public static void setFavoriteGymIDToPreference(Context context, String gymId) {
		putString(context, "favoriteGymId", gymId);
	}

	public static String getLastSelectedGymIDFromPreference(Context context) {
		return getString(context, "lastSelectedGymId");
	}

	public static void setLastSelectedGymIDToPreference(Context context, String gymId) {
		putString(context, "lastSelectedGymId", gymId);
	}

	public static void setSelectedGymIDInPreference(Context context, String gymId) {
		putString(context, "selectedGymId", gymId);
	}

	public static String getDefaultScreenFromPreference(Context context) {
		return getString(context, "defaultScreen");
	}

	public static void saveDefaultScreenToPreference(Context context, String screen) {
		putString(context, "defaultScreen", screen);
	}

	/**
	 * 0 on a fresh install, which is lower than any version code that has been saved.
	 */
	public static int getVersionCodeFromPreference(Context context) {
		return getInt(context, "versionCode");
	}

	public static void saveVersion(int versionCode, Context context) {
		putInt(context, "versionCode", versionCode);
	}

	/**
	 * The number of launches so far: each read counts one launch, so the rate prompt comes up on
	 * the launch that reaches the threshold.
	 */
	public static long getLaunchCount(Context context) {
		return countLaunch(context, "launchCount");
	}

	/**
	 * Sets the stored base that getLaunchCount adds to: after setLaunchNumber(0) the next
	 * getLaunchCount returns 1.
	 */
	public static void setLaunchNumber(Context context, int launchNumber) {
		putInt(context, "launchCount", launchNumber);
	}

	/** The launches since the last upgrade, counted like getLaunchCount. */
	public static long getUpdatedLaunch(Context context) {
		return countLaunch(context, "upgradeLaunchCount");
	}

	/**
	 * Resets or seeds the upgrade counter; after setUpgradeLaunchNumber(0) the next
	 * getUpdatedLaunch returns 1.
	 */
	public static void setUpgradeLaunchNumber(Context context, int launchNumber) {
		putInt(context, "upgradeLaunchCount", launchNumber);
	}

	/**
	 * Reads the stored int, adds one, writes it back and returns it: a stored 4 becomes 5 and 5 is
	 * returned. The int is only widened to long on return.
	 */
	private static long countLaunch(Context context, String key) {
		int count = getInt(context, key) + 1;
		putInt(context, key, count);
		return count;
	}

	public static String getPushChannel(Context context) {
		return getString(context, "pushChannel");
	}

	public static void setPushChannel(Context context, String channel) {
		putString(context, "pushChannel", channel);
	}

	public static void setNewNotificationExists(Context context, boolean exists) {
		putBoolean(context, "newNotification", exists);
	}

	public static boolean doesNewNotificationExist(Context context) {
		// False until a notification is flagged, so nothing counts as new on a fresh install.
		return getBoolean(context, "newNotification", false);
	}

	public static int getShareCount(Context context) {
		return getInt(context, "shareCount");
	}

	public static void saveShareCount(int count, Context context) {
		putInt(context, "shareCount", count);
	}

	public static boolean isClickedStopAskBtn(Context context) {
		return getBoolean(context, "stopAsking", false);
	}

	/**
	 * Only ever writes true; no method in this class sets the flag back to false.
	 */
	public static void saveTheClickStopAskBtn(Context context) {
		putBoolean(context, "stopAsking", true);
	}

	public static boolean isBarcode(Context context) {
		return getBoolean(context, "isBarcode", false);
	}

	public static void setIsBarcode(boolean isBarcode, Context context) {
		putBoolean(context, "isBarcode", isBarcode);
	}

	public static boolean isMembershipCardExist(Context context) {
		return getBoolean(context, "membershipCardExists", false);
	}

	public static void setIsMembershipCardExist(boolean exists, Context context) {
		putBoolean(context, "membershipCardExists", exists);
	}

	public static String getMemberShipNumberFromPreference(Context context) {
		return getString(context, "memberShipNumber");
	}

	public static void saveMemberShipNumberToPreference(Context context, String number) {
		putString(context, "memberShipNumber", number);
	}

	public static String getMemberShipUserIdFromPreference(Context context) {
		return getString(context, "memberShipUserId");
	}

	public static void saveMemberShipUserIdToPreference(Context context, String userId) {
		putString(context, "memberShipUserId", userId);
	}

	/**
	 * The stored string is null when no login was saved, and it is handed to deserialize as it is.
	 */
	public static MemberShipLogin getSavedMemberLoginObject(Context context) {
		return MemberShipLogin.deserialize(getString(context, "memberLogin"));
	}

	/**
	 * The caller serializes the login; the string is stored unchanged under the key that
	 * getSavedMemberLoginObject reads.
	 */
	public static void saveMemberLoginObject(Context context, String serialized) {
		putString(context, "memberLogin", serialized);
	}

	public static void saveMindbodyUserIdToPreference(Context context, String userId) {
		putString(context, "mindbodyUserId", userId);
	}

	public static PurchaseAccount getPurchaseAccount(Context context) {
		// Existence depends on the email alone, so a saved token with no email still gives null.
		if (!doesPurchaseAccountExist(context)) {
			return null;
		}
		PurchaseAccount account = new PurchaseAccount();
		account.setEmail(getString(context, "purchaseEmail"));
		account.setToken(getString(context, "purchaseToken"));
		return account;
	}

	public static boolean doesPurchaseAccountExist(Context context) {
		// An empty email counts as no account, the same as a missing one.
		return !TextUtils.isEmpty(getString(context, "purchaseEmail"));
	}

	public static void setPurchaseAccount(Context context, PurchaseAccount account) {
		// account must not be null; its email and token are passed on to the two-string overload.
		setPurchaseAccount(context, account.getEmail(), account.getToken());
	}

	public static void setPurchaseAccount(Context context, String email, String token) {
		// Both keys go in one commit, so email and token are saved together; a null value removes
		// its key, and a null email makes doesPurchaseAccountExist false.
		prefs(context).edit().putString("purchaseEmail", email).putString("purchaseToken", token).commit();
	}

	public static String getRedeemDate(Context context) {
		return getString(context, "redeemDate");
	}

	public static void setRedeemDate(Context context, String date) {
		putString(context, "redeemDate", date);
	}

	public static String getReferralCode(Context context) {
		return getString(context, "referralCode");
	}

	public static void setReferralCode(Context context, String code) {
		putString(context, "referralCode", code);
	}

	/**
	 * The My Schedule choices under the keys "location_ids", "events" (class names) and
	 * "instructors"; a choice that was never made is absent.
	 */
	public static Map<String, String[]> getMyScheduleObjects(Context context) {
		Map<String, String[]> objects = new HashMap<String, String[]>();
		// The map keys are these names without the "mySchedule_" prefix that the stored keys
		// carry.
		for (String key : new String[] { "location_ids", "events", "instructors" }) {
			String joined = getString(context, "mySchedule_" + key);
			// A list saved as null was removed by putString, so its key stays out of the map
			// instead of mapping to an empty array.
			if (joined != null) {
				// An empty string becomes an empty array, because "".split would give one empty
				// item. "a" and "b" joined read back as {"a","b"}; a trailing empty item is
				// dropped by split, so {"a",""} reads back as {"a"}.
				objects.put(key, joined.length() == 0 ? new String[0] : joined.split(SEPARATOR));
			}
		}
		return objects;
	}

	public static void setMyScheduleObjects(Context context, List<String> gymResultIds, List<String> instructors,
			List<String> classes, boolean onlyFree) {
		// The gym ids go under location_ids and the classes under events; all four keys, the
		// onlyFree flag included, are written in one commit.
		prefs(context).edit().putString("mySchedule_location_ids", join(gymResultIds))
				.putString("mySchedule_instructors", join(instructors)).putString("mySchedule_events", join(classes))
				.putBoolean("mySchedule_onlyFree", onlyFree).commit();
	}

	private static String join(List<String> values) {
		// A null list stays null, which removes its key; an empty list joins to "" and reads back
		// as an empty array.
		return values == null ? null : TextUtils.join(SEPARATOR, values);
	}

	public static boolean doesMyScheduleSettingsExist(Context context) {
		// Settings count as saved once the onlyFree flag exists, and setMyScheduleObjects writes
		// that flag on every call.
		return prefs(context).contains("mySchedule_onlyFree");
	}

	public static boolean isOnlyShownFreeClasses(Context context) {
		return getBoolean(context, "mySchedule_onlyFree", false);
	}

	public static void setSelectedCategoryInPreference(Context context, GymConstants.ScheduleCategory category) {
		// Stores the enum constant's name, so renaming a constant leaves old stored values
		// matching none.
		putString(context, "selectedCategory", category.name());
	}

	public static int getActionBarHeight(Context context) {
		// 0 until a measured height has been saved.
		return getInt(context, "actionBarHeight");
	}

	public static void setActionBarHeight(Context context, int height) {
		putInt(context, "actionBarHeight", height);
	}

	public static boolean isHomeImageTileLongPress(Context context) {
		return getBoolean(context, "homeImageLongPress", false);
	}

	/**
	 * Only ever sets true, so this popup state stays set once reached.
	 */
	public static void setHomeImageTileLongPress(Context context) {
		putBoolean(context, "homeImageLongPress", true);
	}

	public static void setDidViewToolBarInfoPopup(Context context) {
		putBoolean(context, "viewedToolBarInfo", true);
	}

	public static void setDidViewMySchedulesInfoPopup(Context context) {
		putBoolean(context, "viewedMyScheduleInfo", true);
	}

	public static boolean isSignedIntoFitFriends(Context context) {
		return getBoolean(context, "fitFriendsSignedIn", false);
	}

	public static void setIsSignedIntoFitFriends(Context context, boolean signedIn) {
		putBoolean(context, "fitFriendsSignedIn", signedIn);
	}

	public static boolean isForceFitFriendsMessageHistory(Context context) {
		return getBoolean(context, "fitFriendsForceHistory", false);
	}

	public static void setForceFitFriendsMessageHistory(Context context, boolean force) {
		putBoolean(context, "fitFriendsForceHistory", force);
	}

	public static void setFitFriendsChatChannel(Context context, String channel) {
		putString(context, "fitFriendsChatChannel", channel);
	}

	public static void saveMemberId(Context context, String memberId) {
		// Writes the same key that getFitFriendsMemberId reads.
		putString(context, "fitFriendsMemberId", memberId);
	}

	public static String getFitFriendsMemberId(Context context) {
		return getString(context, "fitFriendsMemberId");
	}
}
