package com.syterel.com.android.migym.reservationflow.info;

/**
 * A reply of the booking server, as its service parses it.
 */
public class MindbodyBookingDetails {
	public String statusCode;
	public String statusMessage;
	/**
	 * The capacity fields are filled only on a success status code; otherwise they stay null.
	 */
	public String currentCapacity;
	public String maxCapacity;
	public String instructor;
	public String startDate;
}
