/*
 * Holds sign-up details as private string fields behind plain getters and setters. Nothing here
 * parses or validates them, and fields never set stay null.
 */
package com.syterel.com.android.migym.galaxy.models;

/**
 * The exerciser's account details, kept on the device and sent at sign-up.
 */
public class UserCredentials {
	private String userName;
	private String password;
	private String email;
	private String firstName;
	private String lastName;
	/**
	 * Kept as text. The format given in the setter's comment is not checked here.
	 */
	private String birthday;
	/**
	 * The weight is text as well. Its unit is not kept with the number but is given by
	 * measurementUnit.
	 */
	private String weight;
	private String source;
	private String homeClub;
	private String measurementUnit;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getBirthday() {
		return birthday;
	}

	/** "MM/dd/yyyy" */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getHomeClub() {
		return homeClub;
	}

	public void setHomeClub(String homeClub) {
		this.homeClub = homeClub;
	}

	public String getMeasurementUnit() {
		return measurementUnit;
	}

	/** "M" (kg) or "I" (lbs) */
	public void setMeasurementUnit(String measurementUnit) {
		this.measurementUnit = measurementUnit;
	}
}
