package com.syterel.com.android.migym.galaxy;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Utility.CheckConnectivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One call to the fitness server, run in the background. A successful reply is read by
 * readResult (which may store it on the device); the callback is told from onPostExecute, while
 * the task's status is still RUNNING.
 */
public abstract class BaseAsyncTask extends AsyncTask<Void, Void, Object> {

	/** The status code of a call made without a network. */
	public static final int NO_NETWORK = 1;

	/**
	 * A label the caller may set; the call itself never reads it.
	 */
	private String asyncName;
	protected final Context context;
	private final AsyncCallback callback;
	private final String method;
	private final String path;
	private final Map<String, String> params;
	/**
	 * Stays 0 on success. onPostExecute calls onCompletion only when it is 0, so any other value
	 * reports an error.
	 */
	private int statusCode;
	private Object errors;

	protected BaseAsyncTask(Context context, String method, String path, Map<String, String> params, AsyncCallback callback) {
		this.context = context;
		this.method = method;
		this.path = path;
		this.params = params;
		this.callback = callback;
	}

	public void setAsyncName(String asyncName) {
		this.asyncName = asyncName;
	}

	public String getAsyncName() {
		return asyncName;
	}

	/** Turns a successful reply into the callback's result. */
	protected abstract Object readResult(String body) throws Exception;

	/** What the server said about a failure; its text unless a call knows better. */
	protected Object readErrors(int statusCode, String body) {
		return body;
	}

	/** Starts the call and returns the task. */
	public BaseAsyncTask start() {
		// THREAD_POOL_EXECUTOR lets several calls run at once instead of one after another on
		// AsyncTask's serial executor.
		executeOnExecutor(THREAD_POOL_EXECUTOR);
		return this;
	}

	@Override
	protected Object doInBackground(Void... nothing) {
		// A null context skips the network check; the sign-up and validation calls pass null.
		if (context != null && !new CheckConnectivity().checkNow(context)) {
			statusCode = NO_NETWORK;
			return null;
		}
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// Keys and values are UTF-8 form-encoded and joined by "&". A null value is
					// sent as "null" through String.valueOf. For example, {id: "a b"} gives
					// "id=a+b".
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				}
			}
			// GET and DELETE carry the form in the query string; other methods send it as the
			// request body.
			boolean inUrl = "GET".equals(method) || "DELETE".equals(method);
			String url = GymConstants.GALAXY_API + path + (inUrl && form.length() > 0 ? "?" + form : "");
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (!inUrl) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			// getInputStream throws for codes of 400 and up, so those replies are read from the
			// error stream, which may be null.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = read(in);
			// Only 2xx is success. Any other code goes to readErrors with its body.
			if (code >= 200 && code < 300) {
				return readResult(body);
			}
			statusCode = code;
			errors = readErrors(code, body);
		} catch (Exception e) {
			Log.e("BaseAsyncTask", "The fitness server call " + path + " failed", e);
			// Any exception, including one thrown by readResult or readErrors, is reported as
			// NO_NETWORK.
			statusCode = NO_NETWORK;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}

	private static String read(InputStream in) throws java.io.IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback == null) {
			return;
		}
		if (statusCode == 0) {
			callback.onCompletion(result);
		} else {
			callback.onError(statusCode, errors);
		}
	}
}
