package com.syterel.com.android.migym.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * The device's reward points on the server: redeem a reward and earn points. Observers get the
 * reply text ("true"/"false" for a redemption, the points for earning).
 */
public class RewardService extends ServerRequest {

	public RewardService(Context context) {
		super(context);
	}

	/**
	 * Builds a new map on every call, so the parameter one request adds never reaches another.
	 */
	private Map<String, String> device(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceId", String.valueOf(Utilities.getDeviceId(context)));
		return params;
	}

	/**
	 * Both requests share this reader. A failed request gives observers the empty string rather
	 * than null.
	 */
	private static final Reply TEXT = new Reply() {
		@Override
		public Object read(String body) {
			return body == null ? "" : body.trim();
		}
	};

	public void redeemReward(Context context, String rewardId) {
		Map<String, String> params = device(context);
		params.put("rewardId", String.valueOf(rewardId));
		post("/rewards/redeem", params, TEXT);
	}

	public void earnPoints(Context context, String reason) {
		Map<String, String> params = device(context);
		params.put("reason", reason);
		post("/points/earn", params, TEXT);
	}
}
