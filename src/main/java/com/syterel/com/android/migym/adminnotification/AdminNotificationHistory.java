package com.syterel.com.android.migym.adminnotification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.AdminNotification;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Observer;
import java.util.Set;

/**
 * Fetches the chain's notification history from the server and stores the messages the device
 * has not got yet; the observer is told GymConstants.ONE when there are messages to show, else
 * GymConstants.ZERO.
 */
public class AdminNotificationHistory {

	private final Context context;
	private final Observer observer;

	public AdminNotificationHistory(Context context, Observer observer) {
		this.context = context;
		this.observer = observer;
		new HistoryTask().execute();
	}

	private class HistoryTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... nothing) {
			GymManager gymManager = GymManager.getInstance(context);
			try {
				String url = String.format(GymConstants.NOTIFICATION_HISTORY_API, GymConfig.getInstance()
						.getCloud_db_directory());
				HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
				if (response.getStatusLine().getStatusCode() == 200) {
					Set<Long> stored = new HashSet<Long>();
					for (AdminNotification notification : gymManager.readNotificationData()) {
						stored.add(notification.getMessageDate());
					}
					JSONArray history = new JSONArray(EntityUtils.toString(response.getEntity()));
					for (int i = 0; i < history.length(); i++) {
						JSONObject item = history.getJSONObject(i);
						AdminNotification notification = new AdminNotification();
						notification.setAdminMessage(item.getString("adminMessage"));
						notification.setMessageDate(item.getLong("messageDate"));
						if (!stored.contains(notification.getMessageDate())) {
							gymManager.insertNotification(notification);
						}
					}
				}
			} catch (Exception e) {
				Log.e("AdminNotificationHistory", "The notification history cannot be read", e);
			}
			return gymManager.readNotificationData().isEmpty() ? GymConstants.ZERO : GymConstants.ONE;
		}

		@Override
		protected void onPostExecute(Integer result) {
			observer.update(null, result);
		}
	}
}
