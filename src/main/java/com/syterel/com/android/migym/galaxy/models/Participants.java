package com.syterel.com.android.migym.galaxy.models;

import java.util.ArrayList;

/**
 * A page of a challenge's standings, by rank.
 */
public class Participants extends ArrayList<Stats> {
	/**
	 * Gson fills this straight from the JSON array of standings.
	 */
	private static final long serialVersionUID = 1L;
}
