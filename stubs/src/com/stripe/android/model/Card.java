/*
 * Stand-in for Stripe's com.stripe.android.model.Card (billing): the served 1.x Card lacks the
 * email and Serializable that the checkout needs. Only the members the app calls, with the usual
 * card checks (Luhn number, month, year not past, CVC length).
 */
package com.stripe.android.model;

import java.io.Serializable;
import java.util.Calendar;

public class Card implements Serializable {

	private static final long serialVersionUID = 1L;

	private String number;
	private Integer expMonth;
	private Integer expYear;
	private String cvc;
	private String name;
	private String addressZip;
	private String email;

	public Card(String number, Integer expMonth, Integer expYear, String cvc) {
		this.number = number;
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cvc = cvc;
	}

	public boolean validateCard() {
		return validateNumber() && validateExpMonth() && validateExpYear() && validateCVC();
	}

	public boolean validateNumber() {
		if (number == null) {
			return false;
		}
		String digits = number.replaceAll("[\\s-]", "");
		// Luhn-valid 12 to 19 digits pass whatever the brand; Stripe also wants the brand's own
		// length.
		if (!digits.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		boolean twice = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int d = digits.charAt(i) - '0';
			if (twice) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
			twice = !twice;
		}
		return sum % 10 == 0;
	}

	public boolean validateExpMonth() {
		return expMonth != null && expMonth >= 1 && expMonth <= 12;
	}

	public boolean validateExpYear() {
		if (expYear == null) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int year = expYear < 100 ? 2000 + expYear : expYear;
		int thisYear = now.get(Calendar.YEAR);
		return year > thisYear || (year == thisYear && (expMonth == null || expMonth >= now.get(Calendar.MONTH) + 1));
	}

	public boolean validateCVC() {
		// Any 3 or 4 digits pass here; Stripe matches the length to the brand, 4 for American
		// Express, 3 for others.
		return cvc != null && cvc.trim().matches("\\d{3,4}");
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Integer getExpMonth() {
		return expMonth;
	}

	public void setExpMonth(Integer expMonth) {
		this.expMonth = expMonth;
	}

	public Integer getExpYear() {
		return expYear;
	}

	public void setExpYear(Integer expYear) {
		this.expYear = expYear;
	}

	public String getCVC() {
		return cvc;
	}

	public void setCVC(String cvc) {
		this.cvc = cvc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddressZip() {
		return addressZip;
	}

	public void setAddressZip(String addressZip) {
		this.addressZip = addressZip;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** The last four digits of the number. */
	public String getLast4() {
		return number == null || number.length() < 4 ? number : number.substring(number.length() - 4);
	}
}
