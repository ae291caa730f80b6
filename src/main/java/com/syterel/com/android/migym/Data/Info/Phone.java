/*
 * A plain holder pairing a department name with its phone number; both are null until set.
 */
package com.syterel.com.android.migym.Data.Info;
public class Phone {
	private String departmentName;
	private String phoneNumber;

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
