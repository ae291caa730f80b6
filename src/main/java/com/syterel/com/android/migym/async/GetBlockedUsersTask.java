/*
 * Reads the blocked-member list for the stored FitFriends member id off the main thread.
 * doInBackground builds the URL, runs one GET and keeps the status in code. onPostExecute then
 * passes code and the body to the callback on the main thread.
 */
package com.syterel.com.android.migym.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the FitFriends members the member has blocked: the server's list, such as "[a,b]", is
 * handed to the callback with the HTTP status.
 */
public class GetBlockedUsersTask extends AsyncTask<Void, Void, String> {

	public interface BlockedUsersServerCallback {
		void onResponse(int returningCode, String responseData);
	}

	private final Context context;
	private final BlockedUsersServerCallback callback;
	/**
	 * Holds the HTTP status, or -1 when building, sending or reading the request threw. It is
	 * written in doInBackground before onPostExecute reads it.
	 */
	private int code;

	public GetBlockedUsersTask(Context context, BlockedUsersServerCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(Void... nothing) {
		try {
			// The cloud directory fills the API pattern, and the member id is URL-encoded as the
			// memberId query value; an id of 42 ends the URL with ?memberId=42.
			String url = String.format(GymConstants.BLOCKED_USERS_API, GymConfig.getInstance().getCloud_db_directory())
					+ "?memberId=" + java.net.URLEncoder.encode(String.valueOf(Preferences.getFitFriendsMemberId(context)), "UTF-8");
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			code = response.getStatusLine().getStatusCode();
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			Log.e("GetBlockedUsersTask", "The blocked users cannot be read", e);
			// After any exception the callback gets -1 and an empty body, and -1 can't be confused
			// with an HTTP status.
			code = -1;
			return "";
		}
	}

	@Override
	protected void onPostExecute(String body) {
		callback.onResponse(code, body);
	}
}
