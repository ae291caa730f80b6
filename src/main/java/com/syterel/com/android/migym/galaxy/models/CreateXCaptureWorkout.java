package com.syterel.com.android.migym.galaxy.models;

/**
 * A photo of a machine's console to upload as a workout.
 */
public class CreateXCaptureWorkout {
	/** "Treadmill", "Elliptical", "Bike" or "Stepper" */
	public String machineType;
}
