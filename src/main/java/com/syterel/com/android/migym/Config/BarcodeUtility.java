package com.syterel.com.android.migym.Config;

import com.syterel.com.android.migym.Data.Info.Email;

/**
 * Reads what a scanned code holds: a mail to send ("MATMSG:TO:...;SUB:...;BODY:...;;") or an
 * address to open.
 */
public class BarcodeUtility {

	public enum BarcodeType {
		MATMSG, URL, UNKNOWN
	}

	public static BarcodeType typeOfBarcodeForData(String data) {
		if (data == null) {
			return BarcodeType.UNKNOWN;
		}
		String text = data.trim();
		// The match ignores case and comes after the trim. A text shorter than the prefix gives
		// false rather than an error.
		if (text.regionMatches(true, 0, "MATMSG:", 0, 7)) {
			return BarcodeType.MATMSG;
		}
		// Only http and https addresses count as URL. Anything else, like null, is UNKNOWN.
		if (text.regionMatches(true, 0, "http://", 0, 7) || text.regionMatches(true, 0, "https://", 0, 8)) {
			return BarcodeType.URL;
		}
		return BarcodeType.UNKNOWN;
	}

	/** The mail of a MATMSG code; fields it lacks stay empty. */
	public static Email emailForScannedData(String data) {
		Email email = new Email();
		email.setTo(new String[0]);
		email.setSubject("");
		email.setBody("");
		// data must be a MATMSG code. The prefix is cut off by its length, so a lowercase prefix
		// works, but a text shorter than the prefix throws.
		String text = data.trim().substring("MATMSG:".length());
		for (String field : splitFields(text)) {
			int colon = field.indexOf(':');
			// Fields without a colon are skipped, such as the empty field left by a closing ";;".
			if (colon < 0) {
				continue;
			}
			// Names match in any case, and values are kept as they are. The split is at the first
			// colon, so a value may hold colons. A repeated field replaces the earlier one.
			String name = field.substring(0, colon).toUpperCase();
			String value = field.substring(colon + 1);
			if (name.equals("TO")) {
				// A comma-separated TO with two addresses gives two recipients.
				email.setTo(value.split(","));
			} else if (name.equals("SUB")) {
				email.setSubject(value);
			} else if (name.equals("BODY")) {
				email.setBody(value);
			}
		}
		return email;
	}

	/** Splits on the ';' that end fields; "\;" is a literal semicolon. */
	private static java.util.List<String> splitFields(String text) {
		java.util.List<String> fields = new java.util.ArrayList<String>();
		StringBuilder field = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A backslash keeps the next character literally: "SUB:a\;b;" gives the field
			// "SUB:a;b". A lone backslash at the very end is kept as itself.
			if (c == '\\' && i + 1 < text.length()) {
				field.append(text.charAt(++i));
			} else if (c == ';') {
				fields.add(field.toString());
				field.setLength(0);
			} else {
				field.append(c);
			}
		}
		// A last field with no closing ';' is still kept. An empty trailing field is dropped.
		if (field.length() > 0) {
			fields.add(field.toString());
		}
		return fields;
	}
}
