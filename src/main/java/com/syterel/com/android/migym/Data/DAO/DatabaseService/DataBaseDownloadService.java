package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.syterel.com.android.migym.DatabaseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the chain's gym database from the extra "url" and tells the extra "receiver" (a
 * ResultReceiver) the HTTP status: 200 once the new file is in place.
 */
public class DataBaseDownloadService extends IntentService {

	private static final String TAG = "DataBaseDownloadService";
	/**
	 * Negative, so it can never be mistaken for an HTTP status from the server.
	 */
	public static final int DOWNLOAD_FAILED = -1;

	public DataBaseDownloadService() {
		super("DataBaseDownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		// onHandleIntent runs on the IntentService worker thread, so the blocking download is done
		// here. A missing receiver only skips the report.
		int code = download(this, url);
		if (receiver != null) {
			receiver.send(code, new Bundle());
		}
	}

	/**
	 * Fetches url into the gym database file; the old file is replaced only by a complete
	 * download. Returns the HTTP status, or DOWNLOAD_FAILED when the server cannot be reached.
	 */
	public static int download(Context context, String url) {
		File target = DatabaseHandler.getGymDatabaseFile(context);
		// The file is written next to the target so it can be renamed into place. The old database
		// stays readable until then.
		File partial = new File(target.getPath() + ".download");
		HttpURLConnection connection = null;
		try {
			// Creates the directory on first run, where FileOutputStream would otherwise fail.
			target.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Without timeouts an unresponsive server could hold the worker thread with no limit.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			// Any other status leaves the old file as it is.
			if (code != HttpURLConnection.HTTP_OK) {
				return code;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(partial);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// Code that locks the same object never sees the file swapped while it holds the lock.
			synchronized (DatabaseHandler.lockObject) {
				if (!partial.renameTo(target)) {
					return DOWNLOAD_FAILED;
				}
			}
			return code;
		} catch (Exception e) {
			Log.e(TAG, "The gym database cannot be downloaded from " + url, e);
			// Drops the half-written file; the old database is untouched.
			partial.delete();
			return DOWNLOAD_FAILED;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
