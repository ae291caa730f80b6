package com.syterel.com.android.migym;

/**
 * A failure of the app's own rules, such as a schedule filtered before its events are loaded.
 */
public class MigymException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers must catch or declare it. It carries a message but no cause.
	 */
	public MigymException(String message) {
		super(message);
	}
}
