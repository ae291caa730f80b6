/*
 * Holds one booking contact as four Strings (name, web id, email id and phone number), each set
 * and read through an unchecked getter and setter.
 */
package com.syterel.com.android.migym.Data.Info;
public class BookIt {
	private String name;
	private String webId;
	private String emailId;
	private String phoneNumber;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebId() {
		return webId;
	}

	public void setWebId(String webId) {
		this.webId = webId;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

}
