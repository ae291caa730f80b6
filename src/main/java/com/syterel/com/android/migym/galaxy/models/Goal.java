package com.syterel.com.android.migym.galaxy.models;

/**
 * The exerciser's active goal; type "NoGoal" when there is none.
 */
public class Goal {
	/**
	 * Gson leaves this 0 when the reply carries no id.
	 */
	public long id;
	public String name;
	/** "Workout", "Calories", "Time", "Distance" or "NoGoal" */
	public String type;
	public String progressState;
	public String measurementUnit;
	public float percentCompleted;
	public int remainingDays;
	public int totalDays;
	public float totalWorkoutUnit;
	public float targetAmount;
}
