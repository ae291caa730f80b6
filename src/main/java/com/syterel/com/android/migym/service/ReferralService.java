/*
 * Sends a referral's code, the referred person's name and contact details, its gym result id and
 * the device id to the validate path, and hands the reply text to the observers. A failed request
 * reaches them as "false", because ServerRequest passes null to the reply when Volley reports an
 * error.
 */
package com.syterel.com.android.migym.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Referral;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server whether a referral code is valid for the member; observers get the reply text,
 * "true" or "false".
 */
public class ReferralService extends ServerRequest {

	public ReferralService(Context context) {
		super(context);
	}

	public void validateReward(Referral referral, Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("referralCode", referral.getReferralCode());
		params.put("firstName", referral.getFirstName());
		params.put("lastName", referral.getLastName());
		params.put("phoneNumber", referral.getPhoneNumber());
		params.put("email", referral.getEmail());
		params.put("gymResultId", referral.getGymResultId());
		params.put("deviceId", String.valueOf(Utilities.getDeviceId(context)));
		// The reply object runs once per call, on Volley's response or error listener, so each
		// validateReward call notifies observers once.
		post("/referrals/validate", params, new Reply() {
			@Override
			public Object read(String body) {
				// Trimming removes the whitespace around the body.
				return body == null ? "false" : body.trim();
			}
		});
	}
}
