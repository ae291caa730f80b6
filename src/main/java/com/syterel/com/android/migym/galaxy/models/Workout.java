package com.syterel.com.android.migym.galaxy.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One recorded workout with its measured series.
 */
public class Workout implements Serializable {
	private static final long serialVersionUID = 1L;

	/** One measured quantity of a workout: its total, average and values at each interval. */
	public static class Metric implements Serializable {
		private static final long serialVersionUID = 1L;
		public float total;
		public float average;
		public String units;
		public float interval;
		/**
		 * Starts empty, not null, so a new Workout can be filled at once.
		 */
		public List<Float> values = new ArrayList<Float>();
	}

	public long workoutId;
	public long startTimeUtc;
	public String startTimeLocal;
	public String timezone;
	public String workoutType;
	public String deviceType;
	/** seconds */
	public long duration;
	public int calories;
	/**
	 * Created up front: WorkoutProvider sets their fields directly, without null checks.
	 */
	public Metric distance = new Metric();
	public Metric speed = new Metric();
	public Metric heartRate = new Metric();
	public Metric resistance = new Metric();
}
