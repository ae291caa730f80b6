package com.syterel.com.android.migym.galaxy.models;

import java.io.Serializable;

/**
 * A participant's standing in a challenge.
 */
public class Stats implements Serializable {
	/**
	 * Fixed so serialized standings, also inside Challenge.myStats, stay readable.
	 */
	private static final long serialVersionUID = 1L;
	public int rank;
	public String name;
	public int workouts;
	public long value;
}
