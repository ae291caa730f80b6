package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Tells its observer GymConstants.DOWNLOAD_DATABASE_RESPONSE_CODE once the gym database can be
 * read: at once when a downloaded file is there, else when the download ends.
 */
public class DatabaseReadService extends Observable {

	/**
	 * Readers created before any database file exists. It is shared across threads, so every
	 * access locks the list.
	 */
	private static final List<DatabaseReadService> waiting = new ArrayList<DatabaseReadService>();

	public DatabaseReadService(Context context, Observer observer) {
		addObserver(observer);
		if (DatabaseHandler.getGymDatabaseFile(context).exists()) {
			// The report is posted rather than sent here, so the observer hears it on the main
			// thread after the constructor has returned.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					report(GymConstants.DOWNLOAD_DATABASE_RESPONSE_CODE);
				}
			});
		} else {
			synchronized (waiting) {
				waiting.add(this);
			}
		}
	}

	private void report(int code) {
		// Without setChanged, java.util.Observable.notifyObservers does nothing.
		setChanged();
		notifyObservers(code);
	}

	/** Called with the download's result code; a successful one releases the waiting readers. */
	static void downloadFinished(int resultCode) {
		// A failed download keeps the readers waiting for a later successful one.
		if (resultCode != GymConstants.DOWNLOAD_DATABASE_RESPONSE_CODE) {
			return;
		}
		List<DatabaseReadService> services;
		synchronized (waiting) {
			// The readers are copied and cleared under the lock so each is told only once.
			// Observers then run without holding it.
			services = new ArrayList<DatabaseReadService>(waiting);
			waiting.clear();
		}
		for (DatabaseReadService service : services) {
			service.report(resultCode);
		}
	}
}
