/*
 * Gathers the app's shared static helpers. They format times and dates against the device's
 * 12/24-hour setting and locale, validate phone, email, money and barcode text, and convert
 * between pixels and density-independent units. They also compare location fixes and measure gym
 * distances in miles or kilometres, pick theme colours and icons from the GymConfig singleton,
 * render barcodes to bitmaps with ZXing, keep small values in the app's files directory, and
 * launch dial, mail, browser, schedule and background services. Most methods read configuration
 * through GymConfig.getInstance(), but isReadyForDeletion reads the static gymConfig field, so
 * that field must be assigned before the call. Several helpers cast the given Context to Activity
 * or FragmentActivity, so callers must pass one.
 */
package com.syterel.com.android.migym.Config;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.DataBaseDownloadService;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.DataBaseReceiver;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Contact;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.Data.Info.LocationData;
import com.syterel.com.android.migym.Data.Info.SystemDisplayDimensions;
import com.syterel.com.android.migym.Utility.CheckConnectivity;
import com.syterel.com.android.migym.Utility.Connectivity;
import com.syterel.com.android.migym.Utility.DialogUtils;
import com.syterel.com.android.migym.View.MiGymViewFactory;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;
import com.syterel.com.android.migym.View.Views.WebviewDialogFragment;
import com.syterel.com.android.migym.fitfriends.FitFriendsPushAlarm;
import com.syterel.com.android.migym.gps.GPSUtilityAgent;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;
import com.syterel.com.migym.tilton.R;
import com.crashlytics.android.Crashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities {

	public static String DATABASE_NAME;
	/**
	 * Schema version number for the local database; code that opens the database compares against
	 * this value.
	 */
	public static int DATABASE_VERSION = 21;
	/**
	 * Global handle to an activity, shared by every caller. Holding it statically keeps that
	 * activity reachable until the field is overwritten.
	 */
	public static Activity currentActivity;
	public static int currentFreeTrialScreen;
	// file name to store the shared promotion image
	private static String TEMP_PROMO_FILENAME = "shared_promotion.png";
	public static String DOWNLOADEDDB_NAME = "";
	public static String APPLICATIONNAME = "";
	public static boolean messageShown;
	/**
	 * Process-wide flag. It starts false on every cold start because it is a plain static with no
	 * persistence.
	 */
	public static boolean initialDownloadFinished = false;
	/**
	 * RegEx pattern for validation *
	 */
	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,63})$");
	/**
	 * Requires a leading dollar sign, at least one digit, an optional dot and up to two more
	 * digits, over the whole string. For example "$12.50" and "$12." match, but "12.50" and "$.50"
	 * do not.
	 */
	private static final Pattern MONETARY_PATTERN = Pattern.compile("\\$[0-9]+\\.{0,1}[0-9]{0,2}");
	/**
	 * Accepts an optional leading plus, then one or more digits, dots or hyphens, over the whole
	 * string. Spaces and parentheses make the match fail.
	 */
	private static final Pattern GLOBAL_PHONE_NUMBER_PATTERN = Pattern.compile("[\\+]?[0-9.-]+");

	/**
	 * Threshold in miles. It is compared against getGymDistance, which always returns miles.
	 */
	private static int OUT_OF_MARKET_RANGE_MI = 50;
	private static String DEFAULT_DAY_DATE_MONTH_FORMAT = "EEE, MMM dd";
	/**
	 * Day-and-month patterns keyed by a language suffix with a leading underscore. The Norwegian
	 * variants no, nb and nn all share one pattern.
	 */
	private static Map<String, String> dayDateMonthFormats = new HashMap<String, String>();
	/**
	 * Patterns keyed by a bare region code rather than a language suffix. The map is filled in the
	 * static block below.
	 */
	private static Map<String, String> dayDateMonthFormatsUsingRegion;

	static {
		dayDateMonthFormats.put("_de", "EEE, d. MMM");
		dayDateMonthFormats.put("_en", "EEE, MMM d");
		dayDateMonthFormats.put("_es", "EEE, d 'de' MMM");
		dayDateMonthFormats.put("_fr", "EEE, d MMM");
		dayDateMonthFormats.put("_it", "EEE, d MMM");
		dayDateMonthFormats.put("_no", "EEE, d. MMM");
		dayDateMonthFormats.put("_nb", "EEE, d. MMM");
		dayDateMonthFormats.put("_nn", "EEE, d. MMM");

		dayDateMonthFormatsUsingRegion = new HashMap<>();
		dayDateMonthFormatsUsingRegion.put("GB", "EEE, d/ mm");
	}

	protected GymManager gymManager;
	/**
	 * Static config read by isReadyForDeletion. Unlike the rest of the class, that method does not
	 * go through GymConfig.getInstance(), so this field must be assigned before it is called.
	 */
	protected static GymConfig gymConfig;

	public static String getTimeString(String dateString, Context context) {
		String timeString = "";
		// Expects at least a date part, a space, and then a colon-separated time, such as "...
		// 14:30:00". Input without a space or colon throws ArrayIndexOutOfBoundsException, which
		// is not caught here.
		String[] timeStr = dateString.split(" ")[1].split(":");
		String hourStr = timeStr[0];
		String hourString;
		String amString = " AM";
		String timezoneID = TimeZone.getDefault().getID();
		// getSystemTimeFormat yields "12", "24", or "0" when the setting is absent. "0" falls
		// through to the final else branch below and keeps the raw 24-hour value.
		String timeFormat = getSystemTimeFormat(context);
		getDateFormatFromLocale(context);

		if (timeFormat.equals("12")) {
			// In the Europe/London zone the raw hour is kept even when the device asks for 12-hour
			// time.
			if (!"Europe/London".equals(timezoneID)) {
				int hour = Integer.parseInt(hourStr);
				// Trace for "14:30": 14 > 12 becomes 2, padded to "02", and marked PM, giving
				// "02:30 PM". Trace for "12:05": 12 is not above 12 and not below 10, so it stays
				// "12" and is marked PM, giving "12:05 PM". Trace for "00:15": 0 is padded to "00"
				// and stays AM, giving "00:15 AM".
				if (hour > 12) {
					hour -= 12;
					if (hour < 10)
						hourString = "0" + hour;
					else {
						hourString = hour + "";
					}
					if (hour != 12)
						amString = " PM";
				} else {
					if (hour < 10)
						hourString = "0" + hour;
					else {
						hourString = hour + "";
						if (hour == 12)
							amString = " PM";
					}
				}

				// Minutes are copied verbatim from the input, so any leading zero is kept.
				timeString = hourString + ":" + timeStr[1] + amString;
			} else
				timeString = hourStr + ":" + timeStr[1];
		} else if (timeFormat.equals("24")) {
			timeString = hourStr + ":" + timeStr[1];
		} else {
			timeString = hourStr + ":" + timeStr[1];
		}

		return timeString;
	}

	private static String getSystemTimeFormat(Context context) {
		int time_format = 0;
		try {
			// Reads the system 12/24 setting as an integer. When the setting has never been
			// stored, the exception is logged and 0 is returned as "0".
			time_format = Settings.System.getInt(context.getContentResolver(), Settings.System.TIME_12_24);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(time_format);
	}

	public static boolean isPhoneNumber(String val) {
		// Blank or whitespace-only input counts as a valid number.
		if (val.trim().length() == 0) {
			return true;
		}
		String withoutSyntax = val.replaceAll("[()\\s\\-]", "").trim();
		if (withoutSyntax.length() == 10 || withoutSyntax.length() == 11) {
			if (withoutSyntax.charAt(0) != '1') {
			}
		}
		// The only input rejected is one whose raw text contains a dot. Digits, letters and other
		// characters are not checked.
		if (val.contains(".")) {
			return false;
		}
		return true;
	}

	public static boolean isEmailAddress(String val) {
		// A loose check: any non-blank text containing '@' passes. isValidEmail applies the full
		// pattern instead.
		return (val.trim().length() != 0 && val.contains("@"));
	}

	public static boolean isMonetaryValue(String value) {
		Matcher matcher = MONETARY_PATTERN.matcher(value);
		return matcher.matches();
	}

	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Android's baseline density is 160 dpi. For example, 300 px on a 480 dpi screen gives 300
		// / (480 / 160) = 100 dp.
		return px / (metrics.densityDpi / 160f);
	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Inverse of convertPixelsToDp. For example, 100 dp at 320 dpi gives 100 * 2 = 200 px. A
		// float is returned, so callers round as needed.
		return dp * (metrics.densityDpi / 160f);
	}

	public static void tweetDuplicateAlertMessage(Context con, String message) {
		DialogUtils dialogUtils = new DialogUtils(con);
		String messageTxt = "The tweet, \"" + message + "\" is a duplicate and cannot be sent.";
		String title = "Cannot send Tweet";
		dialogUtils.createOkAlert(messageTxt, title);
	}

	public static String getDeviceId(Context myActivity) {
		TelephonyManager tManager = (TelephonyManager) myActivity.getSystemService(Context.TELEPHONY_SERVICE);
		int deviceType = tManager.getPhoneType();
		switch (deviceType) {
		default:
			// Every phone type takes the same default branch, so the value is whatever the
			// platform returns for the device id. That call needs the phone-state permission at
			// runtime.
			return tManager.getDeviceId();
		}
	}

	public static void callPhoneNumber(Context context, String numberToCall) {
		try {
			String url = "tel:" + numberToCall;
			// Uses ACTION_DIAL, which opens the dialer with the number filled in rather than
			// placing the call. Any failure, such as no dialer being available, is logged and
			// swallowed.
			Utilities.startIntent(context, url, Intent.ACTION_DIAL);
		} catch (Exception e) {
			Crashlytics.log(Log.ERROR, "makeCallToNumber Contact Screen makeCallToNumber ", e.getMessage());
			Log.d("Exception makeCallToNumber ContactUs", "" + e);
		}
	}

	public static Boolean isSIMAvailable(Context activity) {
		boolean isSIMAvailable = false;
		TelephonyManager telMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Only ABSENT is reported as no SIM, and only PIN_REQUIRED and READY as present. Any other
		// state, such as unknown or locked by PUK, leaves the result false.
		int simState = telMgr.getSimState();
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			isSIMAvailable = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			isSIMAvailable = true;
			break;
		case TelephonyManager.SIM_STATE_READY:
			isSIMAvailable = true;
			break;
		default:
			break;
		}
		return isSIMAvailable;
	}

	public static void hideKeyboardIfVisible(Context context, View v) {
		/* If Keyboard is open then close keyboard */
		InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The receiver starts at -1. getResult waits up to about 500 ms for that value to change,
		// and this blocks the calling thread while it waits.
		IMMResult result = new IMMResult();
		int res = result.getResult();

		// Hides the keyboard unless the result reports that the keyboard was already hidden or
		// already shown without change.
		if (res != InputMethodManager.RESULT_UNCHANGED_HIDDEN && res != InputMethodManager.RESULT_UNCHANGED_SHOWN) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static boolean isValidEmail(String value) {

		Pattern emailPattern = EMAIL_ADDRESS_PATTERN;

		Matcher emailMatcher = emailPattern.matcher(value);

		return emailMatcher.matches();

	}

	// android 4.0 = 14 , android 2.3.3 = 10
	public static boolean isLessOrICS() {
		// True for API 15 and below.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			return true;
		else
			return false;
	}

	public static boolean isICS() {
		// True only for API 15 exactly, not for API 14.
		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			return true;
		else
			return false;
	}

	public static boolean isLessICS() {
		// True for API 14 and below; unlike isLessOrICS, this excludes API 15.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
			return true;
		else
			return false;
	}

	public static void startAllPushService(Context context) {
		// The push alarm starts only when a stored push channel is present and non-blank.
		if (Preferences.getPushChannel(context) != null
				&& !Preferences.getPushChannel(context).toString().trim().equalsIgnoreCase("")) {
			startFitFriendPushService(context);
		}
	}

	private static void startFitFriendPushService(final Context context) {

		CheckConnectivity check = new CheckConnectivity();
		Boolean connected = check.checkNow(context);
		String pubnubSubKey = GymConfig.getInstance().getPubnub_sub_key();
		// The alarm is scheduled only when the device is online and GymConfig holds a non-empty
		// subscribe key. Otherwise nothing is scheduled and nothing is cancelled.
		if (connected && !TextUtils.isEmpty(pubnubSubKey)) {
			// Create an intent for fitfriend push alarm service
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent myIntent = new Intent(context, FitFriendsPushAlarm.class);
			int sdk = android.os.Build.VERSION.SDK_INT;
			if (sdk >= GymConstants.SDK_VERSION_JELLYBEAN) {
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Request code 1 with flags 0 returns the same PendingIntent on every call. Re-running
			// this method therefore replaces the existing alarm instead of adding a second one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, myIntent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// The alarm fires now and then every 205000 ms (3 min 25 s). RTC_WAKEUP wakes the
				// device. From API 19 on, the inexact variant lets the system batch the firings.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						205000L, pendingIntent);
			} else {
				// INEXACT Alarm is meant to act like regular alarm but with weak
				// guarantee of time.
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						205000L, pendingIntent);
			}
		}
	}

	public static void startDataBaseDownloadingService(final Context context) {
		String dataBasePath = GymConfig.getInstance().getDburlPath();
		// Does nothing when the context is null or GymConfig has no database URL.
		if (context != null && !TextUtils.isEmpty(dataBasePath)) {
			// Create an intent for data base downloading Receiver
			DataBaseReceiver dataBaseReceiver = new DataBaseReceiver(new Handler());
			dataBaseReceiver.setParentContext(context);
			Intent intent = new Intent(context, DataBaseDownloadService.class);
			intent.putExtra("url", GymConfig.getInstance().getDburlPath());
			// ResultReceiver is Parcelable, which lets the service report progress back through
			// this receiver.
			intent.putExtra("receiver", dataBaseReceiver);
			context.startService(intent);
		}
	}

	public static String getStringFromFile(Context con, String fileName) {
		String output = "";
		if (con != null && fileName != null) {
			// The name is given without an extension; ".txt" is appended both here and when
			// saving. The file lives in the app's private files directory, which getFileStreamPath
			// also resolves against.
			if (fileExists(fileName + ".txt", con)) {
				BufferedReader reader;
				try {
					reader = new BufferedReader(new FileReader(new File(con.getFilesDir() + File.separator + fileName
							+ ".txt")));

					StringBuilder outputBuilder = new StringBuilder("");

					String read;

					// readLine drops line terminators, so multi-line content comes back joined
					// with no separators. For example, "a\nb" reads back as "ab".
					while ((read = reader.readLine()) != null) {
						outputBuilder.append(read);
					}
					reader.close();
					output = outputBuilder.toString();
				} catch (FileNotFoundException e) {
					Crashlytics.log(Log.ERROR, "FileNotFoundException Utilities getStringFromFile", e.getMessage());
				} catch (IOException e) {
					Crashlytics.log(Log.ERROR, "IOException Utilities getStringFromFile", e.getMessage());
				} catch (NullPointerException e) {
					Crashlytics.log(Log.ERROR, "NullPointerException Utilities getStringFromFile", e.getMessage());
				}
			}
		}
		// Returns an empty string for a null context or name, a missing file, or any read error,
		// so callers cannot tell those cases apart.
		return output;

	}

	private static boolean fileExists(String fname, Context con) {
		// getFileStreamPath resolves a bare name inside the app's files directory, the same
		// directory the readers and writers here use.
		File file = con.getFileStreamPath(fname);
		return file.exists();
	}

	public static void saveStringsToFile(String value, String fileName, Context context) {
		if (context != null) {
			BufferedWriter bufferedWriter;
			try {
				// FileWriter without the append flag truncates the file, so each save fully
				// replaces the previous value. A null context skips the write silently.
				bufferedWriter = new BufferedWriter(new FileWriter(new File(context.getFilesDir() + File.separator
						+ fileName + ".txt")));
				bufferedWriter.write(value);
				bufferedWriter.close();
			} catch (IOException e) {
				Crashlytics.log(Log.ERROR, " Utilities saveStringsToFile", e.getMessage());
			}
		}

	}

	/**
	 * Determines whether one {@link Location} reading is better than the
	 * current {@link Location} fix
	 * 
	 * @param location
	 *            The new {@link Location} that you want to evaluate
	 * @param currentBestLocation
	 *            The current {@link Location} fix, to which you want to compare
	 *            the new one
	 */
	public static boolean isBetterLocation(LocationData location, LocationData currentBestLocation) {
		// Precondition: location must be non-null, because only currentBestLocation is
		// null-checked.
		boolean isBetterLocation = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			isBetterLocation = true;
		} else {
			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();
			boolean isSignificantlyNewer = timeDelta > GymConstants.TWO_MINUTES;
			boolean isSignificantlyOlder = timeDelta < -GymConstants.TWO_MINUTES;
			boolean isNewer = timeDelta > 0;

			// If it's been more than two minutes since the current location,
			// use the new location
			// because the user has likely moved
			if (isSignificantlyNewer) {
				isBetterLocation = true;
				// If the new location is more than two minutes older, it must
				// be worse
			} else if (isSignificantlyOlder) {
				isBetterLocation = false;
			} else {
				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness
				// and accuracy
				if (isMoreAccurate) {
					isBetterLocation = true;
				} else if (isNewer && !isLessAccurate) {
					isBetterLocation = true;
				} else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
					isBetterLocation = true;
				}
			}
		}
		return isBetterLocation;
	}

	/** Checks whether two providers are the same */
	private static boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			// Two null providers count as the same.
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	private static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		Location p1 = new Location("Current Location");
		p1.setLatitude(lat1);
		p1.setLongitude(lon1);

		Location p2 = new Location("Gym Location");
		p2.setLatitude(lat2);
		p2.setLongitude(lon2);

		// Location.distanceTo returns metres, so the 0.001 factor gives kilometres. For example,
		// 2500 m becomes 2.5 km.
		return p1.distanceTo(p2) * 0.001;// metres to kilometres
	}

	/**
	 * Mutates and returns the same Gym. When either user coordinate is null or a gym coordinate is
	 * empty, the distance is left unchanged. A non-numeric coordinate string throws
	 * NumberFormatException.
	 */
	public static Gym setGymDistance(Gym gym, Double latitude, Double longitude, String localeCode) {

		String gymLatitude = gym.getLatitude();
		String gymLongitude = gym.getLongitude();
		String chainName = GymConfig.getInstance().getCloud_db_directory().toString().trim();
		if (latitude != null && longitude != null && !TextUtils.isEmpty(gymLatitude) && !TextUtils.isEmpty(gymLongitude)) {
			Double distance = getDistance(latitude, longitude, Double.parseDouble(gymLatitude), Double.parseDouble(gymLongitude));
			// The chain matching GymConstants.CITY_OF_EDMONTON always gets kilometres. Every other
			// chain uses miles when localeCode is US or GB in either case, and kilometres
			// otherwise.
			if (chainName != null && chainName.equalsIgnoreCase(GymConstants.CITY_OF_EDMONTON)) {
				gym.setDistance(distance);
			} else {
				// Measurement based on localecode
				if (getLocalCodeArray().contains(localeCode))
					gym.setDistance(distance * GymConstants.MILES_PER_KILOMETER);
				else
					gym.setDistance(distance);
			}
		}
		return gym;
	}

	private static Double getGymDistance(Gym gym, Double lat, Double lon) {
		String gymLatitude = gym.getLatitude();
		String gymLongitude = gym.getLongitude();
		// Empty gym coordinates are treated as latitude 0, longitude 0, so such a gym usually
		// measures as far away.
		if (TextUtils.isEmpty(gymLatitude)) {
			gymLatitude = "0.0";
		}
		if (TextUtils.isEmpty(gymLongitude)) {
			gymLongitude = "0.0";
		}
		Double distance = getDistance(lat, lon, Double.parseDouble(gymLatitude), Double.parseDouble(gymLongitude));
		// Always returns miles, whatever the locale; this matches the miles threshold used by
		// isDeviceOutOfMarket.
		return distance * GymConstants.MILES_PER_KILOMETER;
	}

	/**
	 * Returns true as soon as any one gym is at least 50 miles away, so a single distant gym is
	 * enough. A null or empty list gives false. The latitude and longitude are unboxed and must
	 * not be null when the list has gyms.
	 */
	public static boolean isDeviceOutOfMarket(List<Gym> gyms, Double latitude, Double longitude) {
		if (gyms != null) {
			for (Gym gym : gyms) {
				if (getGymDistance(gym, latitude, longitude) >= OUT_OF_MARKET_RANGE_MI) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}

	public static String getDate(long milliSeconds, Context context) {

		// hh with a gives a 12-hour clock with an AM/PM marker. The output has minute precision
		// because seconds are not included. isBeforeTwoDays and isReadyForDeletion parse this
		// exact pattern back.
		String DateFormatStr = "MM/dd/yyyy hh:mma";
		DateFormat formatter = new SimpleDateFormat(DateFormatStr, Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	public static String getDateForNotification(long milliSeconds, Context context, String format) {

		// The caller supplies the SimpleDateFormat pattern. An invalid pattern throws
		// IllegalArgumentException.
		DateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	public static boolean getBoolean(String value, String key, GymConfig miGymConfig) {
		boolean result = true;
		Map<String, Boolean> gymConfigMap = new HashMap<String, Boolean>();
		gymConfigMap = miGymConfig.getChainFeaturesMap();

		// Resolution order: a value of "true" gives true and "false" gives false,
		// case-insensitively. Anything else, including null, falls back to the chain features map
		// entry for key. Without an entry, the result is true only for the feedback-flow key and
		// false for every other key.
		if (value == null || !"true".equalsIgnoreCase(value)) {
			if (value != null && "false".equalsIgnoreCase(value)) {
				result = false;
			} else if (gymConfigMap != null && gymConfigMap.get(key) != null) {
				// The map value is a Boolean that is unboxed here. It was checked for null just
				// above.
				result = gymConfigMap.get(key);
			} else if (GymConstants.FEEDBACK_FLOW.equalsIgnoreCase(key)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public static String getString(String value, String key, GymConfig miGymConfig) {
		String returnValue;
		Map<String, String> chainFeaturesConfigMap = miGymConfig.getChainFeaturesStringMap();
		// A non-empty value is returned untouched. Otherwise the chain features string map
		// supplies the value, or an empty string when the key is absent. The map itself must not
		// be null.
		if (value == null || TextUtils.isEmpty(value)) {
			returnValue = chainFeaturesConfigMap.get(key);
			if (returnValue != null) {
				value = returnValue;
			} else {
				value = "";
			}
		}
		return value;
	}

	public static void storeSystemDisplayDimensions(Context context) {
		int deviceWidth;
		int deviceHeight;
		SystemDisplayDimensions systemDisplayDimensions = SystemDisplayDimensions.getInstance();
		// The cast requires an Activity context.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		// Point-based getSize is used from API 13. Older devices fall back to the deprecated width
		// and height getters.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			deviceWidth = size.x;
			deviceHeight = size.y;
		} else {
			deviceWidth = display.getWidth();
			deviceHeight = display.getHeight();
		}
		// Stores dp values as strings in the shared SystemDisplayDimensions singleton, overwriting
		// what was there before.
		systemDisplayDimensions.setHeight(String.valueOf(getDipFromPixel(deviceHeight, context)));
		systemDisplayDimensions.setWidth(String.valueOf(getDipFromPixel(deviceWidth, context)));
	}

	private static int getDipFromPixel(int pixels, Context context) {
		// Get the screen's density scale
		final float scale = context.getResources().getDisplayMetrics().density;
		// Convert the pixels to dps, based on density scale
		return (int) (pixels / scale);
	}

	public static boolean isGlobalPhoneNumber(String phoneNumber) {
		boolean result = false;
		// Null or empty input is rejected before the pattern is applied.
		if (TextUtils.isEmpty(phoneNumber)) {
			result = false;
		} else {
			Matcher match = GLOBAL_PHONE_NUMBER_PATTERN.matcher(phoneNumber);
			result = match.matches();
		}
		return result;
	}

	public static int brandColor() {
		GymConfig gymConfig = GymConfig.getInstance();
		return gymConfig.getBrandColor();
	}

	public static int textColor() {
		// The white variant is a near-white 0xFCFCFC rather than pure white.
		return GymConfig.getInstance().isBrandTextColorWhite() ? Color.rgb(0xFC, 0xFC, 0xFC) : Color
				.rgb(0x00, 0x00, 0x00);
	}

	public static int backButton() {
		return GymConfig.getInstance().isBrandTextColorWhite() ? R.drawable.back_arrow_white
				: R.drawable.back_arrow_black;
	}

	public static int sliderMenuButton() {
		return GymConfig.getInstance().isBrandTextColorWhite() ? R.drawable.nav_drawer_white
				: R.drawable.nav_drawer_black;
	}

	/**
	 * Builds a new list on each call, with upper- and lower-case forms of each code. Matching with
	 * contains is therefore case-sensitive apart from these two forms, so "Us" does not match.
	 */
	public static ArrayList<String> getLocalCodeArray() {
		ArrayList<String> localeCodeArray = new ArrayList<>();
		localeCodeArray.add("US");
		localeCodeArray.add("GB");
		localeCodeArray.add("us");
		localeCodeArray.add("gb");

		return localeCodeArray;
	}

	public static String getMeasureCodeForServices(String currentLocale) {
		// "M" for the miles locales and "K" for every other code, including null.
		if (getLocalCodeArray().contains(currentLocale))
			return "M";
		else
			return "K";
	}

	public static void checkInCount(String checkInCountValue, String name, Context instance) {
		// Persists the count as <name>.txt, replacing any earlier value.
		Utilities.saveStringsToFile(checkInCountValue, name, instance);
	}

	public static String getStartDate(String startDate, Context context) {
		String startDateText = "";
		try {
			// Reads the leading "yyyy-MM-dd hh:mm" part of startDate. When parsing fails, the
			// empty string is returned unchanged.
			SimpleDateFormat monthDateYearFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault());
			Date monthDateYearDate = monthDateYearFormat.parse(startDate);
			// The output pattern is the system date-format setting if one is set, else "EEE, MMM
			// dd", in the default locale.
			SimpleDateFormat convertedDate = new SimpleDateFormat(getLongFormatWithoutYear(Locale.getDefault(), context),
					Locale.getDefault());
			startDateText = convertedDate.format(monthDateYearDate);
		} catch (ParseException e) {
		}

		return startDateText;
	}

	@SuppressWarnings("deprecation")
	public static String getHeaderStartDate(String startDate, Context context) {
		String parsedDate = "";
		// The output pattern is the device's localized short-date pattern.
		String format = getDateFormatFromLocale(context);

		try {
			// DateFormat.parse(String) stops at the end of the pattern, so trailing text such as a
			// time part is ignored. Text that does not start with the date throws ParseException,
			// which is logged, and "" is returned.
			Date initDate = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			parsedDate = formatter.format(initDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return parsedDate;

	}

	@SuppressWarnings("deprecation")
	private static String getDateFormatFromLocale(Context context) {
		Format dateFormat = android.text.format.DateFormat.getDateFormat(context);
		// The cast assumes the platform date format is a SimpleDateFormat. toLocalizedPattern
		// returns the pattern using the locale's pattern letters.
		return ((SimpleDateFormat) dateFormat).toLocalizedPattern();
	}

	public static int getActionBarBackground() {
		// This getter tests isSecondaryColor but returns the primary theme colour. Without that
		// flag it falls back to a dark grey.
		return GymConfig.getInstance().isSecondaryColor() ? GymConfig.getInstance().getTheme_primary_color() : Color
				.rgb(0x59, 0x59, 0x59);

	}

	public static void setButtonBackground(Button button, Context context) {
		int color;
		// Buttons use the action-bar colour only for the chain matching GymConstants.YMCA_APP. All
		// other chains use the grey colour resource.
		if (GymConstants.YMCA_APP.equalsIgnoreCase(GymConfig.getInstance().getCloud_db_directory().toString().trim())) {
			color = Utilities.getActionBarBackground();
		} else {
			color = context.getResources().getColor(R.color.grey);
		}
		int sdk = android.os.Build.VERSION.SDK_INT;
		// From the Jelly Bean constant on, the button gets a drawable from MiGymViewFactory; older
		// devices get a flat colour. The text is white in both cases.
		if (sdk >= GymConstants.SDK_VERSION_JELLYBEAN) {
			button.setBackground((MiGymViewFactory.createColoredButtonDrawable(color)));
		} else {
			button.setBackgroundColor(color);
		}
		button.setTextColor(Color.WHITE);
	}

	public static int getBackgroundColor() {
		// Same result as getPrimaryColor: the theme primary colour when enabled, otherwise dark
		// grey 0x303030.
		return GymConfig.getInstance().isPrimaryColor() ? GymConfig.getInstance().getTheme_primary_color() : Color
				.rgb(0x30, 0x30, 0x30);

	}

	public static int getSecondaryColor() {
		return GymConfig.getInstance().isSecondaryColor() ? GymConfig.getInstance().getTheme_secondary_color() : Color
				.rgb(0x51, 0x51, 0x51);
	}

	public static int getTertiaryColor() {
		return GymConfig.getInstance().isTertiaryColor() ? GymConfig.getInstance().getTheme_tertiary_color() : Color
				.rgb(0x6C, 0x6C, 0x6C);
	}

	public static int getPrimaryColor() {
		return GymConfig.getInstance().isPrimaryColor() ? GymConfig.getInstance().getTheme_primary_color() : Color
				.rgb(0x30, 0x30, 0x30);
	}

	public static int getUpdatedTextColor() {
		return Color.rgb(0xff, 0xc5, 0x10);
	}

	/**
	 * Example: a notification stamped 49 hours ago gives a difference above 172800000 ms (48 h),
	 * so the result is true. At exactly 48 h the result is still false.
	 */
	public static boolean isBeforeTwoDays(Long notificationDateMill, Context context) {
		boolean result = false;
		try {
			// The timestamp is formatted and then parsed back with the same pattern, which drops
			// seconds and milliseconds. The comparison is therefore at minute precision. A parse
			// failure yields false.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mma");
			String notificationDate = Utilities.getDate(notificationDateMill, context);
			Date notifyDate = simpleDateFormat.parse(notificationDate);
			Date currentDate = new Date();
			long difference = currentDate.getTime() - notifyDate.getTime();
			long millisIn48Hours = 172800000;
			if (difference > millisIn48Hours) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isReadyForDeletion(Long notificationDateMill, Context context) {
		boolean result = false;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mma");
			String notificationDate = Utilities.getDate(notificationDateMill, context);
			Date notifyDate = simpleDateFormat.parse(notificationDate);
			Date currentDate = new Date();
			long difference = currentDate.getTime() - notifyDate.getTime();
			long millisIn48Hours;
			// The static gymConfig must be non-null here, or this line throws
			// NullPointerException, which is not caught.
			String chainName = gymConfig.getCloud_db_directory().toString().trim();
			if (GymConstants.DAC.equalsIgnoreCase(chainName)) {
				millisIn48Hours = 172800000; // 48 hours for DAc
			} else {
				// The L suffix keeps the product in long arithmetic. 30 * 24 * 60 * 60 * 1000 =
				// 2,592,000,000, which is above the int maximum of 2,147,483,647 and would
				// overflow as int.
				millisIn48Hours = 30L * 24 * 60 * 60 * 1000; // 30 days
			}

			if (difference > millisIn48Hours) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getDataBasePath(Context context) {
		// From the Jelly Bean constant on, the path comes from ApplicationInfo.dataDir. Older
		// devices build it from GymManager.packageName. Both end with "/databases/".
		return Build.VERSION.SDK_INT >= GymConstants.SDK_VERSION_JELLYBEAN ? context.getApplicationInfo().dataDir
				+ "/databases/" : "/data/data/" + GymManager.packageName + "/databases/";
	}

	public static int getAppVersionCode(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// Looks up this app's own package with no extra flags; only the integer versionCode is
			// read.
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionCode;

	}

	public static List<Gym> sortListByDistance(List<Gym> gymList) {
		// Sorts the given list in place and returns the same instance. Any pair in which either
		// gym has a null distance compares as equal, so such gyms keep no defined position.
		Collections.sort(gymList, new Comparator<Gym>() {
			@Override
			public int compare(Gym gym1, Gym gym2) {
				return (gym1.getDistance() != null && gym2.getDistance() != null) ? gym1.getDistance().compareTo(
						gym2.getDistance()) : 0;
			}
		});
		return gymList;
	}

	/**
	 * Uses reflection to find a public method named key that takes a single primitive boolean. The
	 * result is a map of key to that Method, or an empty map when no such method exists.
	 */
	public static HashMap<String, Method> getBooleanConfigMap(GymConfig gymConfig, String key) {
		Class<? extends GymConfig> c = gymConfig.getClass();
		HashMap<String, Method> configKeyMap = new HashMap<>();
		try {
			configKeyMap.put(key, c.getMethod(key, new Class[] { boolean.class }));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return configKeyMap;
	}

	public static HashMap<String, Method> getStringConfigMap(GymConfig gymConfig, String key) {
		Class<? extends GymConfig> c = gymConfig.getClass();
		HashMap<String, Method> configKeyMap = new HashMap<>();
		try {
			// The parameter type must be exactly String, because getMethod does no widening or
			// boxing.
			configKeyMap.put(key, c.getMethod(key, new Class[] { String.class }));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return configKeyMap;
	}

	public static HashMap<String, Method> getIntegerConfigMap(GymConfig gymConfig, String key) {
		Class<? extends GymConfig> c = gymConfig.getClass();
		HashMap<String, Method> configKeyMap = new HashMap<>();
		try {
			// The parameter type must be primitive int; a method taking Integer would not be
			// found.
			configKeyMap.put(key, c.getMethod(key, new Class[] { int.class }));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return configKeyMap;
	}

	/**
	 * Returns a block of labelled lines joined by the platform line separator: app version, build
	 * code, device name, OS release, GPS state and network description. The labels come from
	 * string resources.
	 */
	public static String getDeviceDetails(Context context) {

		///////////////////////////////////////////////////////////////
		// Get the application Version details from the PackageInfo
		///////////////////////////////////////////////////////////////
		GPSUtilityAgent gpsUtilityAgent = new GPSUtilityAgent(context);
		String gpsStatus;
		if (gpsUtilityAgent.checkGpsStatus()) {
			gpsStatus = "On";
		} else {
			gpsStatus = "Off";
		}
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String versionCode = context.getResources().getString(R.string.feedback_build_version) + " "
				+ pinfo.versionCode;
		String versionName = context.getResources().getString(R.string.feedback_app_version) + " "
				+ pinfo.versionName;
		///////////////////////////////////////////////////////////////
		// Service provider details
		///////////////////////////////////////////////////////////////
		String networkProvider = Connectivity.describeNetwork(context);
		///////////////////////////////////////////////////////////////
		// Version of the Android device
		///////////////////////////////////////////////////////////////
		String osVersion = context.getResources().getString(R.string.feedback_device_os_version) + " "
				+ android.os.Build.VERSION.RELEASE;
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// Capitalises only the first letter and lowercases the rest. For example, "ACME" becomes
		// "Acme".
		StringBuilder capitalizedManufacturer = new StringBuilder(manufacturer.toLowerCase());
		capitalizedManufacturer.setCharAt(0, Character.toUpperCase(capitalizedManufacturer.charAt(0)));
		String deviceNameVersion = capitalizedManufacturer.toString() + " " + model + " ";
		deviceNameVersion = context.getResources().getString(R.string.feedback_device) + " " + deviceNameVersion;
		return "-------------------" + System.getProperty("line.separator")
				+ context.getResources().getString(R.string.feedback_device_details)
				+ System.getProperty("line.separator") + versionName + System.getProperty("line.separator")
				+ versionCode + System.getProperty("line.separator") + deviceNameVersion
				+ System.getProperty("line.separator") + osVersion + System.getProperty("line.separator")
				+ context.getResources().getString(R.string.feedback_device_gps) + " " + gpsStatus
				+ System.getProperty("line.separator") + context.getResources().getString(R.string.feedback_device_network) + " " + networkProvider;

	}

	/**
	 * True only when every character is a letter, a digit or '%'. A null or empty string gives
	 * false. A space trims to "" and so is rejected.
	 */
	public static boolean isAlphaCAC(String barcode) {
		boolean result = false;
		if (barcode != null && barcode.length() != 0) {
			for (int i = 0; i < barcode.length(); i++) {
				if (!Character.isLetterOrDigit(barcode.charAt(i))
						&& !String.valueOf(barcode.charAt(i) + "").toString().trim().equalsIgnoreCase("%")) {
					return result;
				}
			}
			return true;
		}
		return result;
	}

	/**
	 * Like isAlphaCAC, but it also accepts the symbols from getBarcodeASCII. A space trims to "",
	 * which equals the trimmed " " entry, so spaces are accepted here. Character.isLetterOrDigit
	 * also accepts lowercase and non-ASCII letters.
	 */
	public static boolean isAlpha(String barcode) {
		boolean result = false;
		if (barcode != null && barcode.length() != 0) {
			for (int i = 0; i < barcode.length(); i++) {
				if (!Character.isLetterOrDigit(barcode.charAt(i))
						&& !containsASCIIWithName(String.valueOf(barcode.charAt(i) + "").toString().trim())) {
					return result;
				}
			}
			return true;
		}
		return result;
	}

	private static boolean containsASCIIWithName(String barcodeChar) {
		boolean isASCII = false;
		ArrayList<String> asciiArray = getBarcodeASCII();
		if (asciiArray != null && !asciiArray.isEmpty()) {
			for (String ascii : asciiArray) {
				// Both sides are trimmed before comparing, which is why a single space matches the
				// " " entry.
				if (barcodeChar.equalsIgnoreCase(ascii.toString().trim())) {
					isASCII = true;
					break;
				}
			}
		}
		return isASCII;
	}

	/**
	 * A new list is built on each call. The order does not matter because containsASCIIWithName
	 * scans all of it.
	 */
	private static ArrayList<String> getBarcodeASCII() {
		ArrayList<String> asciiArray = new ArrayList<String>();
		asciiArray.add("-");
		asciiArray.add("$");
		asciiArray.add("%");
		asciiArray.add(" ");
		asciiArray.add(".");
		asciiArray.add("/");
		asciiArray.add("+");
		return asciiArray;
	}

	public static Bitmap encodeAsBitmap(String contents, BarcodeFormat format, int img_width, int img_height)
			throws WriterException {
		String contentsToEncode = contents;
		if (contentsToEncode == null) {
			return null;
		}
		// Hints stay null for text whose characters are all at or below 0xFF. In that case ZXing
		// uses its default character set.
		Map<EncodeHintType, Object> hints = null;
		String encoding = guessAppropriateEncoding(contentsToEncode);
		if (encoding != null) {
			hints = new EnumMap<>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, encoding);
		}
		MultiFormatWriter writer = new MultiFormatWriter();
		Bitmap bitmap = null;
		BitMatrix result;
		try {
			result = writer.encode(contentsToEncode, format, img_width, img_height, hints);
		} catch (IllegalArgumentException iae) {
			return bitmap;
		} catch (OutOfMemoryError oom) {
			return bitmap;
		}
		int width = result.getWidth();
		int height = result.getHeight();
		int white = 0xFFFFFFFF;
		int black = 0xFF000000;
		// The BitMatrix may be larger than requested, so the bitmap is sized from the matrix.
		// Pixels are stored row-major at index y * width + x: black for set bits, opaque white
		// otherwise.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = result.get(x, y) ? black : white;
			}
		}
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	private static String guessAppropriateEncoding(CharSequence contents) {
		// Very crude at the moment
		for (int i = 0; i < contents.length(); i++) {
			// Any character above 0xFF, beyond the Latin-1 range, switches the hint to UTF-8.
			// Otherwise the method returns null and no hint is set.
			if (contents.charAt(i) > 0xFF) {
				return "UTF-8";
			}
		}
		return null;
	}

	private static class IMMResult extends ResultReceiver {
		/**
		 * -1 marks "no result yet". InputMethodManager result codes are 0 or greater, so they
		 * never collide with it.
		 */
		public int result = -1;

		public IMMResult() {
			// With a null Handler, onReceiveResult runs directly on whichever thread delivers the
			// result rather than on a looper.
			super(null);
		}

		@Override
		public void onReceiveResult(int resultCode, Bundle resultData) {
			result = resultCode;
		}

		public int getResult() {
			try {
				int sleep = 0;
				// Polls in 100 ms steps for at most five sleeps, about 500 ms, and stops early
				// once a result arrives. An interrupt ends the wait early and returns the current
				// value.
				while (result == -1 && sleep < 500) {
					Thread.sleep(100);
					sleep += 100;
				}
			} catch (InterruptedException e) {
				Log.e("IMMResult", e.getMessage());
			}
			return result;
		}
	}

	/**
	 * E-Mail feedback
	 * 
	 * @param context
	 * @param subject
	 * @param email_address
	 * @param message
	 * @param cc_address
	 * @param requestCode
	 */
	public static void sendMail(Context context, String subject, String email_address, String message,
			String cc_address, int requestCode) {

		// Requires an Activity context, since the result comes back through
		// startActivityForResult.
		Activity activity = (Activity) context;
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String[] aEmailList = { email_address };
			String[] aEmailCCList = { cc_address };
			// The BCC extra carries an array with one empty address.
			String[] aEmailBCCList = { "" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, aEmailCCList);
			emailIntent.putExtra(android.content.Intent.EXTRA_BCC, aEmailBCCList);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
			// The requestCode is returned to the activity's onActivityResult. If no app handles
			// ACTION_SEND, the exception is logged and nothing else happens.
			activity.startActivityForResult(emailIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.d("e_mail FeedBAck", "" + e);
		}

	}

	/**
	 * E-Mail feedback with attachment
	 * 
	 * @param context
	 * @param subject
	 * @param email_address
	 * @param message
	 * @param cc_address
	 * @param requestCode
	 */
	public static void sendEmailWithAttachmentForResult(Context context, String subject, String email_address,
			String message, String cc_address, int requestCode, Bitmap image) {

		// Requires an Activity context, the same as sendMail.
		Activity activity = (Activity) context;
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			String[] aEmailList = { email_address };
			String[] aEmailCCList = { cc_address };
			String[] aEmailBCCList = { "" };
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, aEmailCCList);
			emailIntent.putExtra(android.content.Intent.EXTRA_BCC, aEmailBCCList);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

			// attach image to the share
			if (image != null)
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, saveTemporaryPromotionFile(context, image));

			activity.startActivityForResult(emailIntent, requestCode);

		} catch (ActivityNotFoundException e) {
			Log.d("e_mail FeedBAck with attachment", "" + e);
		}
	}

	// remove temporary file
	public static void removeTemporaryPromotionFile() {

		// Deletes the shared promotion image from the external storage root if it exists. A
		// missing file is not an error.
		File file = new File(Environment.getExternalStorageDirectory(), TEMP_PROMO_FILENAME);
		if (file != null && file.exists())
			file.delete();
	}

	/**
	 * Saves bitmap image to file Image saved to SDCard
	 * 
	 * @param bmpAttachment
	 *            : image to be saved
	 * @return : Uri of Temporary file
	 */
	private static Uri saveTemporaryPromotionFile(Context context, Bitmap bmpAttachment) {

		// Writes the bitmap to a fixed external-storage path, so each call replaces the previous
		// image. The returned file Uri is what sendEmailWithAttachmentForResult attaches as
		// EXTRA_STREAM.
		File file = null;
		try {

			file = new File(Environment.getExternalStorageDirectory(), TEMP_PROMO_FILENAME);
			if (file != null && file.exists()) {
				removeTemporaryPromotionFile();
				file = new File(Environment.getExternalStorageDirectory(), TEMP_PROMO_FILENAME);
			}
			FileOutputStream fos = new FileOutputStream(file);
			// For PNG the quality value is ignored because the format is lossless.
			bmpAttachment.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The Uri is returned even when writing failed, so it can point at a missing or partial
		// file.
		return Uri.fromFile(file);

	}

	public static ArrayList<Contact> getContacts(Context instance) {

		// Any exception during the queries is logged, and the contacts collected so far are still
		// returned.
		ArrayList<Contact> contactsList = new ArrayList<>();

		try {
			Contact contact;

			// columns to return
			String[] projection = new String[] { ContactsContract.Data.DISPLAY_NAME,
					ContactsContract.Data.HAS_PHONE_NUMBER, ContactsContract.Data._ID };

			// access the content resolver
			ContentResolver cr = instance.getContentResolver();

			// contacts that have a phone number, sorted by display name
			Cursor cursor = ((Activity) instance).getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
					projection, ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?", new String[] { "1" },
					ContactsContract.Contacts.DISPLAY_NAME + "");

			// loop through each returned row of data
			if (cursor.moveToFirst()) {
				do {

					contact = new Contact();
					// store id and display name
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));

					contact.setContactId(contactId);

					contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));

					// Runs one extra phone query per contact. Each number found is passed to
					// setPhoneNumber in turn.
					Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					if (phones.moveToFirst()) {
						do {
							String number = phones.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							contact.setPhoneNumber(number);
						} while (phones.moveToNext());
					}
					// The phone cursor is closed after each contact so cursors do not pile up
					// during the outer loop.
					phones.close();
					contactsList.add(contact);
				} while (cursor.moveToNext());
				// clean up the cursors
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactsList;
	}

	public static void startIntent(Context context, String url, String action) {
		// The url is parsed as given, and the action decides what is launched, such as ACTION_DIAL
		// for "tel:" URIs.
		Intent intent = new Intent(action, Uri.parse(url));
		context.startActivity(intent);
	}

	public static BarcodeFormat getBarcodeFormat(String key) {
		// Keys are case-sensitive. An unknown key, such as "code39", returns null.
		Map<String, BarcodeFormat> barcodeMap = new HashMap<String, BarcodeFormat>();
		barcodeMap.put("Code39", BarcodeFormat.CODE_39);
		barcodeMap.put("Code128", BarcodeFormat.CODE_128);
		barcodeMap.put("Code93", BarcodeFormat.CODE_93);
		barcodeMap.put("CODABAR", BarcodeFormat.CODABAR);
		return barcodeMap.get(key);
	}

	public static void setLanguageToFiles(Context context) {
		String localeCode = String.valueOf(context.getResources().getConfiguration().locale);

		// Keeps only the language part of the locale. For example, "en_US" becomes "en", which is
		// saved as locale.txt.
		if (localeCode.toString().trim().contains("_")) {
			localeCode = localeCode.split("_")[0];
		}
		saveStringsToFile(localeCode, "locale", context);

		System.out.println("My locale::" + localeCode);
	}

	/**
	 * Url sanitize
	 * 
	 * @param url
	 * @return
	 */
	public static String sanitizeUrl(String url) {
		return (!url.trim().equalsIgnoreCase("") && !url.contains("http://") && !url
				.contains("https://")) ? "http://" + url : url;
	}

	/**
	 * Returns a string representation of a floating-point number. The decimal
	 * value of the float will be multiplied by 100 to render values suitable
	 * for percentage display.
	 * 
	 * @param decimal
	 *            the floating-point number value to convert.
	 * @return a string representation of the float value in percentage display.
	 */

	public static String percentageStringFromDecimal(float decimal) {
		// multiply by 100 to format as percent
		float p = 100 * decimal;
		// The fraction is cut at the dot, so the value is truncated rather than rounded. For
		// example, 0.456 gives "45%" and 0.999 gives "99%".
		String percent = String.valueOf(p);
		percent = percent.substring(0, percent.indexOf("."));
		return percent + "%";
	}

	public static String currencyStringFromDecimal(float decimal) {
		// Uses the default locale's currency symbol and digits. The same number can therefore
		// print differently on devices with different locales.
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
		return format.format(decimal);
	}

	// Set the border of schedule in detail screen
	public static void setCustomBorder(View view) {

		// The view's background must be a GradientDrawable, or the cast throws. The stroke is 2 px
		// wide in the theme text colour.
		int appTextColor = GymConfig.getInstance().getTheme_text_color();
		GradientDrawable gradientdrawable = (GradientDrawable) view.getBackground();
		gradientdrawable.setStroke(2, appTextColor);

	}

	public static boolean internetOn(Context context) {
		DialogUtils dialogUtils = new DialogUtils(context);
		CheckConnectivity checkConnectivity = new CheckConnectivity();
		// Offline shows a no-network alert before returning false. Callers such as goToWebsite
		// rely on this so they do not need to show their own message.
		Boolean connected = checkConnectivity.checkNow(context);
		boolean result = false;
		if (connected) {
			result = true;
		} else {
			dialogUtils.createOkAlert(context.getResources().getString(R.string.no_network), "");
			result = false;
		}
		return result;
	}

	public static void goToWebsite(String url, Context context) {
		Activity activity = (Activity) context;
		if (internetOn(context)) {
			if (!TextUtils.isEmpty(url)) {
				// A url carrying the "&fullbrowser" marker has the marker removed and opens in the
				// external browser. Any other url opens in an in-app WebView dialog.
				if (url.toString().trim().contains("&fullbrowser")){
					startBrowser(url.replace("&fullbrowser", ""),context);
				} else {
					// The dialog is skipped when the activity is finishing, because showing a
					// fragment then can fail. The context must be a FragmentActivity.
					if (!activity.isFinishing()) {
						FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
						DialogFragment newFragment = WebviewDialogFragment.newInstance();
						Bundle args = new Bundle();
						args.putString("url", url);
						newFragment.setArguments(args);
						newFragment.show(fm, "dialog");
					}

				}
			}
		}
	}

	public static void startBrowser(String url, Context context) {
		String s = (!url.startsWith("http://") && !url.startsWith("https://")) ? "http://" + url : url;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		context.startActivity(browserIntent);
	}

	public static String getLeavedChannelFromFile(Context con, String fileName) {
		String output = "";
		if (con != null && fileName != null) {
			if (Utilities.fileExists(fileName + ".txt", con)) {
				BufferedReader reader;
				StringBuilder outputBuilder = null;
				try {
					reader = new BufferedReader(new FileReader(new File(con.getFilesDir() + File.separator + fileName
							+ ".txt")));

					outputBuilder = new StringBuilder("");

					String read;

					while ((read = reader.readLine()) != null) {
						outputBuilder.append(read);
					}
					Log.d("Output", outputBuilder.toString());
					reader.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Joins lines without separators, the same way getStringFromFile does.
				output = outputBuilder.toString();
			} else {
				// Returns "test" when the file is missing or when either argument is null.
				output = "test";
			}
		} else {
			output = "test";
		}
		return output;
	}

	public static String getErrorMessageTitle(String key, Context context) {
		// A new map is built on each call. Two different keys resolve to the same server-error
		// title, and an unknown key returns null.
		Map<String, String> errorTitles = new HashMap<String, String>();
		errorTitles.put(GymConstants.MINDBODY_ALREADY_BOOKED,
				context.getResources().getString(R.string.mindbody_already_booked));
		errorTitles.put(GymConstants.MINDBODY_ALREADY_ON_WAITLIST,
				context.getResources().getString(R.string.mindbody_wait_list_full));
		errorTitles.put(GymConstants.MINDBODY_CLASS_FULL,
				context.getResources().getString(R.string.mindbody_class_full));
		errorTitles.put(GymConstants.MINDBODY_OUTSIDE_SCHEDULE_WINDOW,
				context.getResources().getString(R.string.mindbody_outside_window));
		errorTitles.put(GymConstants.MINDBODY_PREREQUISITE_NOT_MET,
				context.getResources().getString(R.string.mindbody_prerequisite));
		errorTitles.put(GymConstants.MINDBODY_SERVER_ERROR,
				context.getResources().getString(R.string.mindbody_server_error));
		errorTitles.put(GymConstants.MINDBODY_WAITLIST_FULL,
				context.getResources().getString(R.string.mindbody_wait_list_full));
		errorTitles.put(GymConstants.CONNECTION_TIMEOUT,
				context.getResources().getString(R.string.mindbody_connection_timout));
		errorTitles.put(GymConstants.MISSING_INFORMATION,
				context.getResources().getString(R.string.mindbody_missing_information));
		errorTitles.put(GymConstants.MINDBODY_INTERNAL_SERVER_ERROR,
				context.getResources().getString(R.string.mindbody_server_error));
		return errorTitles.get(key);
	}

	/**
	 * Each entry is {title, message}. An unknown key gets the server error's title and message.
	 */
	public static String[] getMindBodyErrorTitle(String key, Context context) {
		// All titles and messages are read from resources on each call, even though only one pair
		// is returned.
		Map<String, String[]> errorTitles = new HashMap<String, String[]>();
		String[] classFull = { context.getResources().getString(R.string.mindbody_class_full),
				context.getResources().getString(R.string.mindbody_message_class_full) };
		String[] waitListFull = { context.getResources().getString(R.string.mindbody_wait_list_full),
				context.getResources().getString(R.string.mindbody_message_wait_list_full) };
		String[] outSideWindow = { context.getResources().getString(R.string.mindbody_outside_window),
				context.getResources().getString(R.string.mindbody_message_outside_window) };
		String[] alreadyBooked = { context.getResources().getString(R.string.mindbody_already_booked),
				context.getResources().getString(R.string.mindbody_message_already_booked) };
		String[] prerequisite = { context.getResources().getString(R.string.mindbody_prerequisite),
				context.getResources().getString(R.string.mindbody_message_prerequisit) };
		String[] alreadyOnWaitList = { context.getResources().getString(R.string.mindbody_already_wait_list),
				context.getResources().getString(R.string.mindbody_message_already_wait_list) };
		String[] serverError = { context.getResources().getString(R.string.mindbody_server_error),
				context.getResources().getString(R.string.mindbody_message_server_error) };
		String[] connectionTimeout = { context.getResources().getString(R.string.mindbody_connection_timout),
				context.getResources().getString(R.string.mindbody_message_connection_timout) };
		String[] missingInformation = { context.getResources().getString(R.string.mindbody_missing_information),
				context.getResources().getString(R.string.mindbody_message_connection_timout) };
		String[] internalServer = { context.getResources().getString(R.string.mindbody_server_error),
				context.getResources().getString(R.string.mindbody_message_server_error) };
		errorTitles.put(GymConstants.MINDBODY_ALREADY_BOOKED, alreadyBooked);
		errorTitles.put(GymConstants.MINDBODY_ALREADY_ON_WAITLIST, alreadyOnWaitList);
		errorTitles.put(GymConstants.MINDBODY_CLASS_FULL, classFull);
		errorTitles.put(GymConstants.MINDBODY_OUTSIDE_SCHEDULE_WINDOW, outSideWindow);
		errorTitles.put(GymConstants.MINDBODY_PREREQUISITE_NOT_MET, prerequisite);
		errorTitles.put(GymConstants.MINDBODY_SERVER_ERROR, serverError);
		errorTitles.put(GymConstants.MINDBODY_WAITLIST_FULL, waitListFull);
		errorTitles.put(GymConstants.CONNECTION_TIMEOUT, connectionTimeout);
		errorTitles.put(GymConstants.MISSING_INFORMATION, missingInformation);
		errorTitles.put(GymConstants.MINDBODY_INTERNAL_SERVER_ERROR, internalServer);
		return errorTitles.containsKey(key) ? errorTitles.get(key) : serverError;
	}

	public static void saveHashmap(Context context, Map<String, String> gymMap) {
		try {
			String filename = "file.bin";
			// MODE_PRIVATE replaces any existing file.bin in the app's files directory.
			FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);

			// For each entry, the key is written with writeBytes, which keeps only the low byte of
			// each character and adds no terminator. The value is then written as a serialized
			// String.
			for (Map.Entry<String, String> entrySet : gymMap.entrySet()) {
				out.writeBytes(entrySet.getKey());
				String setValue = entrySet.getValue();
				out.writeObject(setValue);
			}
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<String, String> getMap(Context context) {
		try {
			File file = context.getFileStreamPath("file.bin");
			// Returns null when file.bin does not exist or when any read error occurs.
			if (file != null && file.exists()) {
				FileInputStream fIn = context.openFileInput("file.bin");
				ObjectInputStream in = new ObjectInputStream(fIn);
				Map<String, String> map = new HashMap<String, String>();
				// Reads pairs while available() reports data: the key with readLine, then the
				// value with readObject.
				while (in.available() > 0) {
					map.put(in.readLine(), (String)in.readObject());
				}
				return map;
			}
			return null;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void startScheduleScreen(Context context) {
		Activity activity = (Activity) context;
		Intent trysIntent = new Intent(context, SchedulesActivity.class);
		// Must be called with an Activity context.
		context.startActivity(trysIntent);
		activity.finish();
		// Called after startActivity and finish so the slide-left animation replaces the default
		// transition for this switch.
		activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	public static String getTime(MindbodyBookingDetails bookingDetails) {
		String dateMonth = "";
		String date;
		String month;
		String[] dateTime;
		try {
			// Expects startDate as "yyyy-MM-dd HH:mm...". Month and day come from splitting the
			// date part on hyphens, and the time is converted to 12-hour form. For example, a time
			// of "18:45" shows as "06:45 PM" after "MM/dd @ ".
			dateTime = bookingDetails.startDate.split(" ");
			date = dateTime[0].split("-")[2];
			month = dateTime[0].split("-")[1];
			String time = dateTime[1];
			dateMonth = month + "/" + date;
			SimpleDateFormat input = new SimpleDateFormat("HH:mm", Locale.getDefault());
			Date dt = input.parse(time);
			SimpleDateFormat output = new SimpleDateFormat("hh:mm a", Locale.getDefault());
			String formattedDate = output.format(dt);
			dateMonth = dateMonth + " @ " + formattedDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateMonth;
	}

	/*
	 * To get the Roboto light font
	 */
	public static Typeface getCustomFontsRobotoLight(Context activity) {

		// Loads the asset on each call; callers that need it often can keep the Typeface.
		return Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
	}

	/*
	 * To get the Roboto thin font
	 */
	public static Typeface getCustomFontsRobotoThin(Context activity) {

		// Loads the asset on each call, the same as the light variant.
		return Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Thin.ttf");
	}

	private static String getLongFormatWithoutYear(Locale locale, Context context) {
		if (locale != null) {
			locale.getCountry();
			// The system date-format setting wins whenever it is non-empty. Otherwise, and for a
			// null locale, the default "EEE, MMM dd" is used.
			String dateFormat = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
			if (!TextUtils.isEmpty(dateFormat)) {
				return dateFormat;
			}
		}
		return DEFAULT_DAY_DATE_MONTH_FORMAT;
	}

	public static String[] getAdminChannel(Context instance) {
		final String favoriteGymID = Preferences.getFavoriteGymIDFromPreference(instance);
		// With a stored favourite gym ID such as "42", the result is {ADMIN_CHANNEL, ADMIN_CHANNEL
		// + "-42"}. Without one, it holds only the admin channel.
		return !TextUtils.isEmpty(favoriteGymID) ? new String[] { GymConstants.ADMIN_CHANNEL,
				GymConstants.ADMIN_CHANNEL + "-" + favoriteGymID } : new String[] { GymConstants.ADMIN_CHANNEL };
	}

	public static String getDefaultActivity(String key) {
		HashMap<String, String> defaultScreens = new HashMap<>();
		defaultScreens.put("Home", GymConstants.HOME_CLASS_NAME);
		defaultScreens.put("Schedules", GymConstants.SCHEDULE_CLASS_NAME);
		defaultScreens.put("MemberCard", GymConstants.MEMBER_CARD_CLASS_NAME);
		// Keys are case-sensitive. An unknown key returns an empty string rather than null.
		return defaultScreens.containsKey(key) ? defaultScreens.get(key) : "";
	}

	public static int getDefaultScreenPos(String key) {
		HashMap<String, Integer> defaultScreens = new HashMap<>();
		defaultScreens.put("Home", 0);
		defaultScreens.put("Schedules", 1);
		defaultScreens.put("MemberCard", 2);
		// Positions line up with the keys in getDefaultActivity. An unknown key returns -1.
		return defaultScreens.containsKey(key) ? defaultScreens.get(key) : -1;
	}

	public static void setImageButtonEnabled(Context context, boolean enabled, ImageView item, int iconResId) {
		Drawable originalIcon = context.getResources().getDrawable(iconResId);
		// A disabled button shows a grey copy of the icon. The resource is reloaded on each call.
		Drawable icon = enabled ? originalIcon : convertDrawableToGrayScale(originalIcon);
		item.setImageDrawable(icon);
	}

	public static Drawable convertDrawableToGrayScale(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// mutate gives this drawable its own state, so the filter does not tint other drawables
		// loaded from the same resource.
		Drawable res = drawable.mutate();
		// SRC_IN keeps the source alpha and replaces every colour with grey, so the icon becomes a
		// flat grey silhouette.
		res.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		return res;
	}

	public static boolean isFutureDate(Date date) {
        // Strictly later than the current time; a date equal to now is not in the future, and a
        // null date throws.
        return date.getTime() > System.currentTimeMillis();
    }
}
