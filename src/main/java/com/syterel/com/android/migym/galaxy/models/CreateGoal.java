package com.syterel.com.android.migym.galaxy.models;

/**
 * A goal to set: its name, type, the number of weeks it runs and its target.
 */
public class CreateGoal {
	public String name;
	public String type;
	/**
	 * Weeks as a decimal string, sent unchanged as "iterationCount".
	 */
	public String iterationCount;
	public String target;

	public CreateGoal(String name, String type, String iterationCount, String target) {
		this.name = name;
		this.type = type;
		this.iterationCount = iterationCount;
		this.target = target;
	}
}
