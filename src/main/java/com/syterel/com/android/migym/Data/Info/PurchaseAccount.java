/*
 * A plain holder for a purchase account's email and token, both null until set.
 */
package com.syterel.com.android.migym.Data.Info;
public class PurchaseAccount {
	private String email;
	private String token;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
