/*
 * Posts a member's user name, password and gym result id to the booking server's /login path and
 * passes the parsed MindbodyUserDeatils to this service's observers. The network listener parses
 * the reply, and calling setChanged before notifyObservers is what lets the result through.
 * Observers must be registered before the call.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.info.MindbodyUserDeatils;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Logs a member in to the booking server for a gym and tells its observers a MindbodyUserDeatils
 * with the server's status code, and on success the member's booking id and favourite gym.
 */
public class MindbodyLoginService extends Observable {

	private final Context context;

	public MindbodyLoginService(Context context) {
		this.context = context;
	}

	public void callMindbodyLoginService(String userName, String password, String gymResultId) {
		String url = String.format(GymConstants.MINDBODY_API, GymConfig.getInstance().getCloud_db_directory()) + "/login";
		MindbodyNetworkService network = new MindbodyNetworkService(url, context);
		network.addParam("username", userName);
		network.addParam("password", password);
		network.addParam("gym_result_id", gymResultId);
		network.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				MindbodyUserDeatils user = new MindbodyUserDeatils();
				try {
					JSONObject json = new JSONObject(String.valueOf(data));
					user.statusCode = json.getString("status_code");
					user.statusMessage = json.optString("status_message", "");
					// The two ids are read only on a SUCCESS status. A success reply missing
					// either one becomes a CONNECTION_TIMEOUT result, and the server's own code is
					// lost.
					if (GymConstants.SUCCESS.equalsIgnoreCase(user.statusCode)) {
						user.remoteUserId = json.getString("remote_user_id");
						user.favoriteResultId = json.getString("favorite_result_id");
					}
				} catch (Exception e) {
					// Malformed JSON or a missing status_code also ends here, so observers see the
					// same code as for a network failure.
					user.statusCode = GymConstants.CONNECTION_TIMEOUT;
					user.statusMessage = "";
				}
				setChanged();
				notifyObservers(user);
			}
		});
		try {
			network.execute(MindbodyNetworkService.RequestMethod.POST);
		} catch (Exception e) {
			MindbodyUserDeatils user = new MindbodyUserDeatils();
			user.statusCode = GymConstants.CONNECTION_TIMEOUT;
			setChanged();
			notifyObservers(user);
		}
	}
}
