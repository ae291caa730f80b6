package com.syterel.com.android.migym.galaxy.account;

/**
 * What the fitness server found wrong with each field of a sign-up: "duplicate", "wrongFormat" or
 * "invalidOrUnderage"; null for a field that is right.
 */
public class AccountSpecificErrors {
	/**
	 * Gson fills fields by name, which matches the sign-up form keys such as "firstname".
	 */
	public String email;
	public String firstname;
	public String lastname;
	public String password;
	public String weight;
	public String birthday;
}
