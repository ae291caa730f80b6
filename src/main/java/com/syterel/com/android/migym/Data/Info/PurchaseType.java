/*
 * The kinds of purchase that receipts and transactions record.
 */
package com.syterel.com.android.migym.Data.Info;

public enum PurchaseType {
	Promotion, TravelPass
}
