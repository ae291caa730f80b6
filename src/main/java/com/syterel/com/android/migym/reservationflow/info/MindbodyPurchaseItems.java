package com.syterel.com.android.migym.reservationflow.info;

/**
 * A reply of the booking server, as its service parses it.
 */
public class MindbodyPurchaseItems implements java.io.Serializable {
	public String itemName;
	/**
	 * The price is kept as the server's text, not as a number.
	 */
	public String price;
}
