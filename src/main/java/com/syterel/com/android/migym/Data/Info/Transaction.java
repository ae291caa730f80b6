/*
 * Records one purchase transaction: its id, type, state and receipt.
 */
package com.syterel.com.android.migym.Data.Info;
public class Transaction {
	private String transactionId;
	private PurchaseType type;
	private PurchaseState state;
	/**
	 * The receipt here is plain text, unlike the MiGymPurchaseReceipt object.
	 */
	private String receipt;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public PurchaseType getType() {
		return type;
	}

	public void setType(PurchaseType type) {
		this.type = type;
	}

	public PurchaseState getState() {
		return state;
	}

	public void setState(PurchaseState state) {
		this.state = state;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

}
