/*
 * A plain holder for a membership card: the gym result id it belongs to, its membership number and
 * a barcode name, each null until set.
 */
package com.syterel.com.android.migym.Data.Info;
public class MembershipCard {
	private String gymResultId;
	private String membershipNumber;
	private String barcodeName;

	public String getGymResultId() {
		return gymResultId;
	}

	public void setGymResultId(String gymResultId) {
		this.gymResultId = gymResultId;
	}

	public String getMembershipNumber() {
		return membershipNumber;
	}

	public void setMembershipNumber(String membershipNumber) {
		this.membershipNumber = membershipNumber;
	}

	public String getBarcodeName() {
		return barcodeName;
	}

	public void setBarcodeName(String barcodeName) {
		this.barcodeName = barcodeName;
	}

}
