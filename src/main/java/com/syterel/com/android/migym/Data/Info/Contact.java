/*
 * Holds a contact's id, name and phone number as Strings, set and read through unchecked
 * accessors.
 */
package com.syterel.com.android.migym.Data.Info;
public class Contact {
	private String contactId;
	private String name;
	private String phoneNumber;

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
