package com.syterel.com.android.migym.trp.login.info;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The member's details as the membership login server returns them.
 */
public class MemberShipLogin implements Serializable {
	/**
	 * Copies are kept in the preferences as serialized text. Changing this id makes copies written
	 * before it unreadable, and deserialize returns null for them.
	 */
	private static final long serialVersionUID = 1L;

	public String statusCode;
	public String statusMessage;
	public String memeberShipNumber;
	public String fName;
	public String lName;
	public String email;
	public String mobileNumber;
	public String postalCode;
	public String street;
	public String remoteUserId;
	public String favoriteResultId;

	/** This object as Base64 text, for the preferences. */
	public String serialize() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(this);
			out.close();
			// NO_WRAP keeps the text on a single line, and deserialize decodes with the same flag.
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure gives null instead of an exception.
			return null;
		}
	}

	/** The reverse of serialize; null for empty or unreadable text. */
	public static MemberShipLogin deserialize(String serialized) {
		if (serialized == null || serialized.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(serialized,
					Base64.NO_WRAP)));
			return (MemberShipLogin) in.readObject();
		} catch (Exception e) {
			// Bad Base64, a different class or a failed read all end here as null.
			return null;
		}
	}
}
