package com.syterel.com.android.migym.galaxy.models;

/**
 * A kind of workout with the calories it burns a minute.
 */
public class WorkoutCategory {
	public int id;
	public String name;
	/**
	 * Calories a minute: 30 minutes at 8.5 make 255.
	 */
	public float caloriePerMinute;

	@Override
	public String toString() {
		return name;
	}
}
