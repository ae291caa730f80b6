package com.syterel.com.android.migym.galaxy.models;

import com.syterel.com.android.migym.galaxy.account.AccountSpecificErrors;

/**
 * The fitness server's reply to a sign-up it refuses: the problem of each field.
 */
public class AccountErrors {
	/**
	 * Null when the reply carries no "errors" object at all.
	 */
	public AccountSpecificErrors errors;
}
