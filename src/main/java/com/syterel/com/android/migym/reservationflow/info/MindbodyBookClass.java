package com.syterel.com.android.migym.reservationflow.info;

import java.util.ArrayList;

/**
 * A reply of the booking server, as its service parses it.
 */
public class MindbodyBookClass implements java.io.Serializable {
	public String statusCode;
	public String statusMessage;
	/**
	 * This starts empty, so a reply without items gives an empty list, never null.
	 */
	public ArrayList<MindbodyPurchaseItems> mindbodyPurchaseItems = new ArrayList<MindbodyPurchaseItems>();
}
