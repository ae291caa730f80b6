/*
 * A list of Challenge objects, built from the server's challenge reply.
 */
package com.syterel.com.android.migym.galaxy.models;

import java.util.ArrayList;

/**
 * The club's challenges.
 */
public class Challenges extends ArrayList<Challenge> {
	private static final long serialVersionUID = 1L;
}
