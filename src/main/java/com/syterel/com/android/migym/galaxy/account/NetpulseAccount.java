package com.syterel.com.android.migym.galaxy.account;

/**
 * The fitness-server session: the logged-in exerciser's uuid, null while logged out.
 */
public class NetpulseAccount {

	private static final NetpulseAccount instance = new NetpulseAccount();

	/**
	 * Set by SessionCallback and cleared by logout. It is held in memory only, so a new process
	 * starts logged out.
	 */
	public String uuid;

	public static NetpulseAccount getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return uuid != null;
	}
}
