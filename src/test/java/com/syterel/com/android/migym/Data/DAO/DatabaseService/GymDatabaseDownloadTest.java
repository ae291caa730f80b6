/*
 * Runs the gym database download the way the app starts it. Utilities queues a service intent, the
 * test builds the IntentService and handles that intent directly, then idles the main looper so
 * the observer registered through DatabaseReadService receives the report. It expects exactly one
 * report, the download response code, and three gyms in name order.
 */
package com.syterel.com.android.migym.Data.DAO.DatabaseService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.Gym;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class GymDatabaseDownloadTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.shared();
	}

	@Test
	public void downloadsTheGymDatabaseAndReportsItReadable() {
		Application app = RuntimeEnvironment.getApplication();
		GymManager gymManager = GymManager.getInstance(app);
		final List<Object> reported = new ArrayList<Object>();
		new DatabaseReadService(app, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				reported.add(data);
			}
		});

		Utilities.startDataBaseDownloadingService(app);
		Intent started = shadowOf(app).getNextStartedService();
		// onHandleIntent is protected; the test can call it because it sits in the service's
		// package.
		Robolectric.buildIntentService(DataBaseDownloadService.class, started).create().get().onHandleIntent(started);
		// Idling the main looper delivers any notification the service posted to it.
		shadowOf(Looper.getMainLooper()).idle();

		// Exactly one report, so the observer is told once per download.
		assertEquals(1, reported.size());
		assertEquals(GymConstants.DOWNLOAD_DATABASE_RESPONSE_CODE, reported.get(0));
		List<Gym> gyms = gymManager.getAllGyms();
		assertEquals(3, gyms.size());
		assertEquals("Tilton Fitness Concord", gyms.get(0).getName());
		assertEquals("Tilton Fitness Downtown", gyms.get(1).getName());
		assertEquals("Tilton Fitness Lakeside", gyms.get(2).getName());
	}
}
