package com.syterel.com.android.migym.galaxy.models;

import java.io.Serializable;

/**
 * The workouts of a day, week or month added up.
 */
public class WorkoutSummary implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Start of the period; padded empty periods carry this and zeros elsewhere.
	 */
	public long startDateUtc;
	public int totalWorkout;
	/** seconds */
	public long totalDuration;
	public int totalCalories;
	public float totalDistance;
	public float avgSpeed;
	public float avgResistance;
	public float avgHeartRate;
}
