/*
 * Walks the bundled plist with an XmlPullParser and pairs each key element with the value element
 * that follows it. Top-level true, false, string and integer values go to the GymConfig setter
 * named by setter(), while values inside the chain_features dict go straight into GymConfig's two
 * feature maps. Afterwards a given server URL is passed to GymConstants, and the list of top-level
 * keys read becomes GymManager's menuStatusArray. Both steps run even when reading stopped early
 * on an error.
 */
package com.syterel.com.android.migym.Utility;

import android.content.Context;
import android.util.Log;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the chain configuration, a plist bundled in the assets, into GymConfig: each key goes to
 * the GymConfig setter of the same name, found by the type of its value.
 */
public class StartUpManager {

	public static final String CONFIGURATION_ASSET = "GymConfiguration.plist";
	private static final String TAG = "StartUpManager";
	/** The plist dict of chain features (such as the drawer's screens), read into GymConfig's maps. */
	private static final String FEATURES_KEY = "chain_features";
	private final Context context;

	public StartUpManager(Context context) {
		this.context = context;
	}

	public void readGymConfigurationsFromPlist() {
		GymConfig gymConfig = GymConfig.getInstance();
		List<String> keys = new ArrayList<String>();
		try {
			InputStream in = context.getAssets().open(CONFIGURATION_ASSET);
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(in, "UTF-8");
			String key = null;
			boolean inFeatures = false;
			// For example, <key>chain_name</key><string>North</string> stores the key at the key
			// tag; the string tag then calls setChain_name with the text and clears the key.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Checked before the START_TAG filter below, because closing tags are skipped
				// there. Any closing dict, the outer one included, ends the features section.
				if (event == XmlPullParser.END_TAG && "dict".equals(parser.getName())) {
					inFeatures = false;
				}
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("key".equals(tag)) {
					key = parser.nextText().trim();
					continue;
				} else if (key == null) {
					// A value with no key before it is skipped. This covers the outer dict and the
					// elements of an array, whose key was cleared when the array tag was handled.
					continue;
				} else if ("dict".equals(tag)) {
					inFeatures = FEATURES_KEY.equals(key);
				} else if (inFeatures) {
					// a chain feature, read through Utilities.getBoolean and getString
					if ("string".equals(tag)) {
						gymConfig.getChainFeaturesStringMap().put(key, parser.nextText());
					} else {
						// Every non-string tag counts here: <true/> stores true, while <false/> or
						// an <integer> stores false.
						gymConfig.getChainFeaturesMap().put(key, "true".equals(tag));
					}
				} else if ("true".equals(tag) || "false".equals(tag)) {
					set(Utilities.getBooleanConfigMap(gymConfig, setter(key)), gymConfig, key, "true".equals(tag));
					// Top-level flags are also copied into the feature map, so the same key can be
					// read through its getter or from the map.
					gymConfig.getChainFeaturesMap().put(key, "true".equals(tag));
					keys.add(key);
				} else if ("string".equals(tag)) {
					set(Utilities.getStringConfigMap(gymConfig, setter(key)), gymConfig, key, parser.nextText());
					keys.add(key);
				} else if ("integer".equals(tag)) {
					set(Utilities.getIntegerConfigMap(gymConfig, setter(key)), gymConfig, key,
							Integer.parseInt(parser.nextText().trim()));
					keys.add(key);
				}
				// Clearing the key pairs each key with one value only, so a second value element
				// in a row is skipped.
				key = null;
			}
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "The chain configuration cannot be read", e);
		}
		// Only a non-empty URL replaces GymConstants' server URL, so a plist without server_url
		// leaves it as it was.
		if (gymConfig.getServer_url().length() > 0) {
			GymConstants.setServerUrl(gymConfig.getServer_url());
		}
		// Replaced by this read's keys; the list stays empty if the asset cannot be opened. Keys
		// are listed even when set() found no setter.
		GymManager.getInstance(context).menuStatusArray = keys;
	}

	private static String setter(String key) {
		// "brandColor" becomes "setBrandColor". An empty key throws
		// StringIndexOutOfBoundsException, and the caller's catch turns that into the end of the
		// read.
		return "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
	}

	private static void set(java.util.Map<String, Method> setters, GymConfig gymConfig, String key, Object value) {
		Method method = setters.get(setter(key));
		try {
			// A failing setter, such as setBrandColor on text Color.parseColor rejects, throws
			// from invoke and is logged below. The read then goes on with the next key, and the
			// field keeps its earlier value.
			if (method != null) {
				method.invoke(gymConfig, value);
			} else {
				Log.w(TAG, "No setting named " + key);
			}
		} catch (Exception e) {
			Log.e(TAG, "The setting " + key + " cannot be set", e);
		}
	}
}
