package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.content.Context;
import android.os.AsyncTask;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.View.Views.SchedulesActivity;

/**
 * The pull-to-refresh download of the gym database: downloads it again, reads the selected gym
 * again and ends the refresh on the schedule screen.
 */
public class AsyncDownload extends AsyncTask<String, Void, Integer> {

	private final Context context;

	public AsyncDownload(Context context) {
		this.context = context;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Runs off the main thread and returns the download's response code.
		return DataBaseDownloadService.download(context, GymConfig.getInstance().getDburlPath());
	}

	@Override
	protected void onPostExecute(Integer code) {
		// Only a successful download reads the selected gym again. Any other code keeps the old
		// data.
		if (code == GymConstants.DOWNLOAD_DATABASE_RESPONSE_CODE) {
			GymManager.getInstance(context).updateAllGyms();
		}
		// The refresh is ended whether or not the download succeeded, so the schedule screen never
		// stays refreshing.
		if (context instanceof SchedulesActivity) {
			((SchedulesActivity) context).refreshActivity();
		}
	}
}
