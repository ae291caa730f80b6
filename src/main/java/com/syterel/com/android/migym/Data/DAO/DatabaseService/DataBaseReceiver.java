package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;

/**
 * Gets the result of DataBaseDownloadService: after a download the selected gym is read again
 * and the screens waiting in DatabaseReadService are told.
 */
public class DataBaseReceiver extends ResultReceiver {

	/**
	 * This must be set before a successful result arrives, since GymManager.getInstance is given
	 * it.
	 */
	private Context parentContext;

	public DataBaseReceiver(Handler handler) {
		super(handler);
	}

	public void setParentContext(Context parentContext) {
		this.parentContext = parentContext;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// Only success reloads the gyms. Every code is still passed on below, where failures are
		// ignored.
		if (resultCode == GymConstants.DOWNLOAD_DATABASE_RESPONSE_CODE) {
			Utilities.initialDownloadFinished = true;
			GymManager.getInstance(parentContext).updateAllGyms();
		}
		DatabaseReadService.downloadFinished(resultCode);
	}
}
