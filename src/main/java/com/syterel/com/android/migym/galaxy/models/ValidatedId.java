package com.syterel.com.android.migym.galaxy.models;

/**
 * Whether a client id is taken: status "found" means it is.
 */
public class ValidatedId {
	/**
	 * Compare as "found".equals(status), since the field may be null.
	 */
	public String status;
}
