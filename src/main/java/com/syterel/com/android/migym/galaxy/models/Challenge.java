package com.syterel.com.android.migym.galaxy.models;

import java.io.Serializable;

/**
 * A challenge of the club; myStats is null while the exerciser has not joined it.
 */
public class Challenge implements Serializable {
	/**
	 * Keep at 1L; changing it stops earlier serialized Challenges from being read.
	 */
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	public String shortDescription;
	public String longDescription;
	public String rulesDescription;
	/** what counts: "workouts", "calories", "miles" or "minutes" */
	public String unit;
	/**
	 * Counted in unit, as is totalProgress.
	 */
	public long goal;
	public long startTime;
	public long endTime;
	public int totalParticipants;
	public long totalProgress;
	public int remainingDays;
	public Stats myStats;
}
