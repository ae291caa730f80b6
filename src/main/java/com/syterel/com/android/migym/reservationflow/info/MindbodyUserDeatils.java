package com.syterel.com.android.migym.reservationflow.info;

/**
 * A reply of the booking server, as its service parses it.
 */
public class MindbodyUserDeatils {
	public String statusCode;
	public String statusMessage;
	/**
	 * Both ids are filled only on a success status code; otherwise they stay null.
	 */
	public String favoriteResultId;
	public String remoteUserId;
}
