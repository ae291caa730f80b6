package com.syterel.com.android.migym.galaxy.models;

/**
 * A home club an exerciser can choose.
 */
public class Club {
	public String uuid;
	public String name;

	/**
	 * Adapters such as ArrayAdapter call toString, so the name is the shown label.
	 */
	@Override
	public String toString() {
		return name;
	}
}
