/*
 * Fetches one class's details with a GET to /classes/{event} on the booking server and hands
 * observers a MindbodyBookingDetails built from the JSON reply. The network listener parses the
 * reply and this Observable re-notifies its own observers, so they must be added before
 * getBookingDetails is called.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookingDetails;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Asks the booking server for a class's details (capacity, booked spots, instructor, start) and
 * tells its observers a MindbodyBookingDetails; a failure still carries its status code.
 */
public class MindbodyBookingDetailsService extends Observable {

	private final Context context;

	public MindbodyBookingDetailsService(Context context) {
		this.context = context;
	}

	public void getBookingDetails(String cmsEventId) {
		String url = String.format(GymConstants.MINDBODY_API, GymConfig.getInstance().getCloud_db_directory())
				+ "/classes/" + cmsEventId;
		MindbodyNetworkService network = new MindbodyNetworkService(url, context);
		network.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				MindbodyBookingDetails details = new MindbodyBookingDetails();
				try {
					JSONObject json = new JSONObject(String.valueOf(data));
					details.statusCode = json.getString("status_code");
					details.statusMessage = json.optString("status_message", "");
					// Class fields are read only when the status equals SUCCESS, ignoring case;
					// for any other status they stay null and only the code and message are set.
					if (GymConstants.SUCCESS.equalsIgnoreCase(details.statusCode)) {
						// current_capacity and max_capacity are required, so a success reply
						// missing either turns into a timeout result; instructor and start_date
						// default to empty.
						details.currentCapacity = json.getString("current_capacity");
						details.maxCapacity = json.getString("max_capacity");
						details.instructor = json.optString("instructor", "");
						details.startDate = json.optString("start_date", "");
					}
				} catch (Exception e) {
					details.statusCode = GymConstants.CONNECTION_TIMEOUT;
					details.statusMessage = "";
				}
				setChanged();
				notifyObservers(details);
			}
		});
		try {
			network.execute(MindbodyNetworkService.RequestMethod.GET);
		} catch (Exception e) {
			// A request that cannot start yields only the timeout code, and the message stays
			// null.
			MindbodyBookingDetails details = new MindbodyBookingDetails();
			details.statusCode = GymConstants.CONNECTION_TIMEOUT;
			setChanged();
			notifyObservers(details);
		}
	}
}
