package com.syterel.com.android.migym.async;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

/**
 * Reports a class added to the calendar: posts its params as a form to the url.
 */
public class CalendarAddTask extends AsyncTask<Void, Void, Integer> {

	private final String url;
	private final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

	public CalendarAddTask(String url) {
		this.url = url;
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	@Override
	protected Integer doInBackground(Void... nothing) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return new DefaultHttpClient().execute(post).getStatusLine().getStatusCode();
		} catch (Exception e) {
			Log.e("CalendarAddTask", "The calendar report failed", e);
			return -1;
		}
	}
}
