/*
 * Books a member into a class with one POST to the booking server's /classes/{event}/book path and
 * passes the parsed MindbodyBookClass to this service's own observers. A listener on the network
 * service parses the reply, then setChanged and notifyObservers forward it, so observers must be
 * added before bookClass runs. Parse and send failures reach observers as a CONNECTION_TIMEOUT
 * status rather than as exceptions.
 */
package com.syterel.com.android.migym.reservationflow.service;

import android.content.Context;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.info.MindbodyBookClass;
import com.syterel.com.android.migym.reservationflow.info.MindbodyPurchaseItems;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Books a member into a class on the booking server and tells its observers a MindbodyBookClass
 * with the server's status code; a payment-required reply carries the items to buy.
 */
public class MindbodyBookClassService extends Observable {

	private final Context context;

	public MindbodyBookClassService(Context context) {
		this.context = context;
	}

	public void bookClass(String cmsUserId, String cmsEventId) {
		// MINDBODY_API is a format string filled with the gym's cloud directory; the event path is
		// appended to the result.
		String url = String.format(GymConstants.MINDBODY_API, GymConfig.getInstance().getCloud_db_directory())
				+ "/classes/" + cmsEventId + "/book";
		MindbodyNetworkService network = new MindbodyNetworkService(url, context);
		network.addParam("user_id", cmsUserId);
		network.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				MindbodyBookClass booking = new MindbodyBookClass();
				try {
					JSONObject json = new JSONObject(String.valueOf(data));
					booking.statusCode = json.getString("status_code");
					booking.statusMessage = json.optString("status_message", "");
					JSONArray items = json.optJSONArray("purchase_items");
					// The null check sits in the loop condition, so a reply without purchase_items
					// just leaves the list empty.
					for (int i = 0; items != null && i < items.length(); i++) {
						MindbodyPurchaseItems item = new MindbodyPurchaseItems();
						item.itemName = items.getJSONObject(i).getString("item_name");
						item.price = items.getJSONObject(i).getString("price");
						booking.mindbodyPurchaseItems.add(item);
					}
				} catch (Exception e) {
					// Reached when the reply is not JSON or lacks status_code or an item field.
					// Items parsed before the failure stay in the list.
					booking.statusCode = GymConstants.CONNECTION_TIMEOUT;
					booking.statusMessage = "";
				}
				// Observable drops notifyObservers unless setChanged was called first.
				setChanged();
				notifyObservers(booking);
			}
		});
		try {
			network.execute(MindbodyNetworkService.RequestMethod.POST);
		} catch (Exception e) {
			// Only the timeout code is set when the request cannot start, so statusMessage stays
			// null here, while the parse-failure path sets it to empty.
			MindbodyBookClass booking = new MindbodyBookClass();
			booking.statusCode = GymConstants.CONNECTION_TIMEOUT;
			setChanged();
			notifyObservers(booking);
		}
	}
}
