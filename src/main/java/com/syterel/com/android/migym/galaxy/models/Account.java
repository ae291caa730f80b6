package com.syterel.com.android.migym.galaxy.models;

/**
 * The fitness server's account of a logged-in exerciser.
 */
public class Account {
	/**
	 * Gson leaves this null when the reply has no "uuid" field.
	 */
	public String uuid;
}
