/*
 * Holds the chain configuration as one shared instance reached through getInstance: text settings,
 * colours stored as packed ARGB ints, on/off flags and two feature maps. StartUpManager fills it
 * once by calling the setters with plist values and by putting entries straight into the maps that
 * getChainFeaturesMap and getChainFeaturesStringMap return. The rest of the app then reads through
 * the getters. A key the plist lacks keeps its field default, and reads made before the plist is
 * read see those defaults too.
 */
package com.syterel.com.android.migym.Data.Info;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * The chain's configuration, read from the bundled plist by StartUpManager. Every plist key has
 * a setter of the same name that StartUpManager finds by reflection; colours are given as
 * "#RRGGBB" text.
 */
public class GymConfig {

	/**
	 * Created on the first getInstance call and kept for the life of the process; nothing resets
	 * it, so a value stays until a setter overwrites it.
	 */
	private static GymConfig instance;

	/**
	 * Text settings start as empty strings rather than null, so a length() test such as
	 * StartUpManager's on server_url works on them as long as no setter is given null.
	 */
	private String server_url = "";
	private String dburlPath = "";
	private String cloud_db_directory = "";
	private String chain_name = "";
	private String default_screen = "";
	private String login_type = "";
	private String booking_type = "";
	private String flurry_product_key = "";
	private String pubnub_sub_key = "";
	private String pubnub_pub_key = "";
	private String galaxyProvider = "";
	private String barcode_type = "";
	private String tileConfigForInMarket = "";
	private String tileConfigForOutOfMarket = "";
	private String weblink_label = "";
	private String weblink_image_url = "";
	private String weblink_target_url = "";
	private String shareMessage = "";
	/**
	 * Colours default to opaque black, which Color.BLACK packs as 0xFF000000. They stay black when
	 * the key is missing or its text cannot be parsed, because the setter throws before it
	 * assigns.
	 */
	private int brandColor = Color.BLACK;
	private int theme_primary_color = Color.BLACK;
	private int theme_secondary_color = Color.BLACK;
	private int theme_tertiary_color = Color.BLACK;
	private int theme_text_color = Color.BLACK;
	/**
	 * Flags default to false, so a feature whose key is absent from the plist is off.
	 */
	private boolean primaryColor;
	private boolean secondaryColor;
	private boolean tertiaryColor;
	private boolean brandTextColorWhite;
	private boolean feedback_flow_enabled;
	private boolean gamification_enabled;
	private boolean login_flow_enabled_on_download;
	private boolean onlyOneGym;
	private boolean outOfMarketEnabled;
	private boolean reciprocalPassEnabled;
	private boolean barcode_enabled;
	private boolean validate_barcode;
	private boolean corePower;
	private boolean youtube_enabled;
	private boolean subcategoriesEnabled;
	private boolean myScheduleEnabled;
	private boolean myScheduleFreeClassFilterEnabled;
	private boolean toolbar_schedule_home_enabled;
	private boolean toolbar_change_location_enabled;
	private boolean toolbar_filter_enabled;
	private boolean toolbar_day_select_enabled;
	private boolean toolbar_free_events_enabled;
	/**
	 * Keyed by plist key. StartUpManager puts every top-level true/false setting here, and also
	 * every non-string entry of the chain_features dict, which is true only for a true tag.
	 */
	private Map<String, Boolean> chainFeaturesMap = new HashMap<String, Boolean>();
	/**
	 * Only string entries of the chain_features dict land here; top-level string settings go to
	 * their setters instead.
	 */
	private Map<String, String> chainFeaturesStringMap = new HashMap<String, String>();

	/**
	 * Only the creation is synchronized, so two threads asking at once still get one instance; the
	 * getters and setters take no lock.
	 */
	public static synchronized GymConfig getInstance() {
		if (instance == null) {
			instance = new GymConfig();
		}
		return instance;
	}

	public String getServer_url() {
		return server_url;
	}

	/**
	 * Each setter name must stay "set" plus the plist key with its first letter upper-cased, as
	 * server_url gives setServer_url. A renamed setter is not found, and its key is then only
	 * logged as an unknown setting.
	 */
	public void setServer_url(String server_url) {
		this.server_url = server_url;
	}

	public String getDburlPath() {
		return dburlPath;
	}

	public void setDburlPath(String dburlPath) {
		this.dburlPath = dburlPath;
	}

	public String getCloud_db_directory() {
		return cloud_db_directory;
	}

	public void setCloud_db_directory(String cloud_db_directory) {
		this.cloud_db_directory = cloud_db_directory;
	}

	public String getChain_name() {
		return chain_name;
	}

	public void setChain_name(String chain_name) {
		this.chain_name = chain_name;
	}

	public String getDefault_screen() {
		return default_screen;
	}

	public void setDefault_screen(String default_screen) {
		this.default_screen = default_screen;
	}

	public String getLogin_type() {
		return login_type;
	}

	public void setLogin_type(String login_type) {
		this.login_type = login_type;
	}

	public String getBooking_type() {
		return booking_type;
	}

	public void setBooking_type(String booking_type) {
		this.booking_type = booking_type;
	}

	public String getFlurry_product_key() {
		return flurry_product_key;
	}

	public void setFlurry_product_key(String flurry_product_key) {
		this.flurry_product_key = flurry_product_key;
	}

	public String getPubnub_sub_key() {
		return pubnub_sub_key;
	}

	public void setPubnub_sub_key(String pubnub_sub_key) {
		this.pubnub_sub_key = pubnub_sub_key;
	}

	public String getPubnub_pub_key() {
		return pubnub_pub_key;
	}

	public void setPubnub_pub_key(String pubnub_pub_key) {
		this.pubnub_pub_key = pubnub_pub_key;
	}

	public String getGalaxyProvider() {
		return galaxyProvider;
	}

	public void setGalaxyProvider(String galaxyProvider) {
		this.galaxyProvider = galaxyProvider;
	}

	public String getBarcode_type() {
		return barcode_type;
	}

	public void setBarcode_type(String barcode_type) {
		this.barcode_type = barcode_type;
	}

	public String getTileConfigForInMarket() {
		return tileConfigForInMarket;
	}

	public void setTileConfigForInMarket(String tileConfigForInMarket) {
		this.tileConfigForInMarket = tileConfigForInMarket;
	}

	public String getTileConfigForOutOfMarket() {
		return tileConfigForOutOfMarket;
	}

	public void setTileConfigForOutOfMarket(String tileConfigForOutOfMarket) {
		this.tileConfigForOutOfMarket = tileConfigForOutOfMarket;
	}

	public String getWeblink_label() {
		return weblink_label;
	}

	public void setWeblink_label(String weblink_label) {
		this.weblink_label = weblink_label;
	}

	public String getWeblink_image_url() {
		return weblink_image_url;
	}

	public void setWeblink_image_url(String weblink_image_url) {
		this.weblink_image_url = weblink_image_url;
	}

	public String getWeblink_target_url() {
		return weblink_target_url;
	}

	public void setWeblink_target_url(String weblink_target_url) {
		this.weblink_target_url = weblink_target_url;
	}

	public String getShareMessage() {
		return shareMessage;
	}

	public void setShareMessage(String shareMessage) {
		this.shareMessage = shareMessage;
	}

	public int getBrandColor() {
		return brandColor;
	}

	/**
	 * Takes text and stores the parsed int, so the getter and setter types differ:
	 * setBrandColor("#FF0000") makes getBrandColor() return 0xFFFF0000. Color.parseColor throws
	 * IllegalArgumentException on text it cannot read, which leaves the previous colour in place.
	 */
	public void setBrandColor(String brandColor) {
		this.brandColor = Color.parseColor(brandColor);
	}

	public int getTheme_primary_color() {
		return theme_primary_color;
	}

	/**
	 * Parsed the same way as the brand colour. An alpha can lead the digits, so "#80000000" stores
	 * half-transparent black.
	 */
	public void setTheme_primary_color(String theme_primary_color) {
		this.theme_primary_color = Color.parseColor(theme_primary_color);
	}

	public int getTheme_secondary_color() {
		return theme_secondary_color;
	}

	public void setTheme_secondary_color(String theme_secondary_color) {
		this.theme_secondary_color = Color.parseColor(theme_secondary_color);
	}

	public int getTheme_tertiary_color() {
		return theme_tertiary_color;
	}

	public void setTheme_tertiary_color(String theme_tertiary_color) {
		this.theme_tertiary_color = Color.parseColor(theme_tertiary_color);
	}

	public int getTheme_text_color() {
		return theme_text_color;
	}

	public void setTheme_text_color(String theme_text_color) {
		this.theme_text_color = Color.parseColor(theme_text_color);
	}

	public boolean isPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(boolean primaryColor) {
		this.primaryColor = primaryColor;
	}

	public boolean isSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(boolean secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	public boolean isTertiaryColor() {
		return tertiaryColor;
	}

	public void setTertiaryColor(boolean tertiaryColor) {
		this.tertiaryColor = tertiaryColor;
	}

	public boolean isBrandTextColorWhite() {
		return brandTextColorWhite;
	}

	public void setBrandTextColorWhite(boolean brandTextColorWhite) {
		this.brandTextColorWhite = brandTextColorWhite;
	}

	public boolean isFeedback_flow_enabled() {
		return feedback_flow_enabled;
	}

	public void setFeedback_flow_enabled(boolean feedback_flow_enabled) {
		this.feedback_flow_enabled = feedback_flow_enabled;
	}

	public boolean isGamification_enabled() {
		return gamification_enabled;
	}

	public void setGamification_enabled(boolean gamification_enabled) {
		this.gamification_enabled = gamification_enabled;
	}

	public boolean isLogin_flow_enabled_on_download() {
		return login_flow_enabled_on_download;
	}

	public void setLogin_flow_enabled_on_download(boolean login_flow_enabled_on_download) {
		this.login_flow_enabled_on_download = login_flow_enabled_on_download;
	}

	public boolean isOnlyOneGym() {
		return onlyOneGym;
	}

	public void setOnlyOneGym(boolean onlyOneGym) {
		this.onlyOneGym = onlyOneGym;
	}

	public boolean isOutOfMarketEnabled() {
		return outOfMarketEnabled;
	}

	public void setOutOfMarketEnabled(boolean outOfMarketEnabled) {
		this.outOfMarketEnabled = outOfMarketEnabled;
	}

	public boolean isReciprocalPassEnabled() {
		return reciprocalPassEnabled;
	}

	public void setReciprocalPassEnabled(boolean reciprocalPassEnabled) {
		this.reciprocalPassEnabled = reciprocalPassEnabled;
	}

	public boolean isBarcode_enabled() {
		return barcode_enabled;
	}

	public void setBarcode_enabled(boolean barcode_enabled) {
		this.barcode_enabled = barcode_enabled;
	}

	public boolean isValidate_barcode() {
		return validate_barcode;
	}

	public void setValidate_barcode(boolean validate_barcode) {
		this.validate_barcode = validate_barcode;
	}

	public boolean isCorePower() {
		return corePower;
	}

	public void setCorePower(boolean corePower) {
		this.corePower = corePower;
	}

	public boolean isYoutube_enabled() {
		return youtube_enabled;
	}

	public void setYoutube_enabled(boolean youtube_enabled) {
		this.youtube_enabled = youtube_enabled;
	}

	public boolean isSubcategoriesEnabled() {
		return subcategoriesEnabled;
	}

	public void setSubcategoriesEnabled(boolean subcategoriesEnabled) {
		this.subcategoriesEnabled = subcategoriesEnabled;
	}

	public boolean isMyScheduleEnabled() {
		return myScheduleEnabled;
	}

	public void setMyScheduleEnabled(boolean myScheduleEnabled) {
		this.myScheduleEnabled = myScheduleEnabled;
	}

	public boolean isMyScheduleFreeClassFilterEnabled() {
		return myScheduleFreeClassFilterEnabled;
	}

	public void setMyScheduleFreeClassFilterEnabled(boolean myScheduleFreeClassFilterEnabled) {
		this.myScheduleFreeClassFilterEnabled = myScheduleFreeClassFilterEnabled;
	}

	public boolean isToolbar_schedule_home_enabled() {
		return toolbar_schedule_home_enabled;
	}

	public void setToolbar_schedule_home_enabled(boolean toolbar_schedule_home_enabled) {
		this.toolbar_schedule_home_enabled = toolbar_schedule_home_enabled;
	}

	public boolean isToolbar_change_location_enabled() {
		return toolbar_change_location_enabled;
	}

	public void setToolbar_change_location_enabled(boolean toolbar_change_location_enabled) {
		this.toolbar_change_location_enabled = toolbar_change_location_enabled;
	}

	public boolean isToolbar_filter_enabled() {
		return toolbar_filter_enabled;
	}

	public void setToolbar_filter_enabled(boolean toolbar_filter_enabled) {
		this.toolbar_filter_enabled = toolbar_filter_enabled;
	}

	public boolean isToolbar_day_select_enabled() {
		return toolbar_day_select_enabled;
	}

	public void setToolbar_day_select_enabled(boolean toolbar_day_select_enabled) {
		this.toolbar_day_select_enabled = toolbar_day_select_enabled;
	}

	public boolean isToolbar_free_events_enabled() {
		return toolbar_free_events_enabled;
	}

	public void setToolbar_free_events_enabled(boolean toolbar_free_events_enabled) {
		this.toolbar_free_events_enabled = toolbar_free_events_enabled;
	}

	/**
	 * Returns the map itself, so entries a caller puts are seen by every other reader of the
	 * shared instance.
	 */
	public Map<String, Boolean> getChainFeaturesMap() {
		return chainFeaturesMap;
	}

	/**
	 * Also the live map; looking up a key the plist did not define returns null.
	 */
	public Map<String, String> getChainFeaturesStringMap() {
		return chainFeaturesStringMap;
	}
}
