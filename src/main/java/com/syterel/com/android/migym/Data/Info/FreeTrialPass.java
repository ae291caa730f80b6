/*
 * Holds one free trial pass request: the gym's result id, the requester's name, email and phone,
 * the gym's location and the date the pass was requested. Every field is a String read and written
 * through plain accessors, with no checks.
 */
package com.syterel.com.android.migym.Data.Info;
public class FreeTrialPass {
	private String gymResultId;
	private String nameOfUser;
	private String emailOfUser;
	private String phoneNumberOfUser;
	private String locationOfGym;
	/**
	 * Kept as text; this class enforces no date format.
	 */
	private String freePassRequestedDate;

	public String getGymResultId() {
		return gymResultId;
	}

	public void setGymResultId(String gymResultId) {
		this.gymResultId = gymResultId;
	}

	public String getNameOfUser() {
		return nameOfUser;
	}

	public void setNameOfUser(String nameOfUser) {
		this.nameOfUser = nameOfUser;
	}

	public String getEmailOfUser() {
		return emailOfUser;
	}

	public void setEmailOfUser(String emailOfUser) {
		this.emailOfUser = emailOfUser;
	}

	public String getPhoneNumberOfUser() {
		return phoneNumberOfUser;
	}

	public void setPhoneNumberOfUser(String phoneNumberOfUser) {
		this.phoneNumberOfUser = phoneNumberOfUser;
	}

	public String getLocationOfGym() {
		return locationOfGym;
	}

	public void setLocationOfGym(String locationOfGym) {
		this.locationOfGym = locationOfGym;
	}

	public String getFreePassRequestedDate() {
		return freePassRequestedDate;
	}

	public void setFreePassRequestedDate(String freePassRequestedDate) {
		this.freePassRequestedDate = freePassRequestedDate;
	}

}
