package com.syterel.com.android.migym.Config;

/**
 * Table and column names of the downloaded gym database.
 */
public class GymDataBaseConstants {

	/**
	 * The Gym table's columns, in the order of GymSqlDAO's select list: ordinal() is the column
	 * index of a row.
	 */
	public enum GymTable {
		/**
		 * ordinal() is a column index, so adding, removing or moving a constant shifts every later
		 * index. The select list must change with it.
		 */
		RESULT_ID, NAME, ADDRESS, SHORT_NAME, BARCODE_TYPE, CITY, EMAIL, FACEBOOK_URL, FAVORITE,
		FEEDBACK_EMAIL, LATTITUDE, LONGITUDE, STATE, TERMS_AND_CONDITION, TWITTER_URL,
		TRIALPASS_EMAIL, WEBSITE_URL, ZIP, HOURS, YOUTUBE_URL, CHECK_IN_INSTRUCTIONS;

		public static String getTableName() {
			return "Gym";
		}
	}
}
