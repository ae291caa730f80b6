/*
 * The states that the state fields of MiGymPurchaseReceipt and Transaction take.
 */
package com.syterel.com.android.migym.Data.Info;

public enum PurchaseState {
	Processing, Success, Failed, Expired, Redeemed
}
