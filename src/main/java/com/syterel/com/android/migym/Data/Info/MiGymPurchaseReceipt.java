/*
 * A Serializable record of one purchase: its transaction id, type and state, expiry date,
 * redemption code, message texts and the purchased object. Every field is null until it is set.
 */
package com.syterel.com.android.migym.Data.Info;
import java.io.Serializable;
import java.util.Date;

public class MiGymPurchaseReceipt implements Serializable {
	/**
	 * Fixed at 1, so receipts written earlier still deserialize as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String transactionId;
	private PurchaseType type;
	private PurchaseState state;
	private Date validUntil;
	private String redemptionCode;
	private String message;
	private String optionalText;
	/**
	 * Typed as Object, but serializing the receipt also serializes this value, so it must itself
	 * be Serializable or writing throws NotSerializableException.
	 */
	private Object purchaseObject;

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

	public Date getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(Date validUntil) {
		this.validUntil = validUntil;
	}

	public String getRedemptionCode() {
		return redemptionCode;
	}

	public void setRedemptionCode(String redemptionCode) {
		this.redemptionCode = redemptionCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOptionalText() {
		return optionalText;
	}

	public void setOptionalText(String optionalText) {
		this.optionalText = optionalText;
	}

	public Object getPurchaseObject() {
		return purchaseObject;
	}

	public void setPurchaseObject(Object purchaseObject) {
		this.purchaseObject = purchaseObject;
	}

}
