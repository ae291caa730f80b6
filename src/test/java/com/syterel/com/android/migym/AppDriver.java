package com.syterel.com.android.migym;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs the app as Android would: starts the activities and services it asks for, lets its
 * timers and background work run, and reads what its current screen shows.
 */
public class AppDriver {

	public final Application app = RuntimeEnvironment.getApplication();
	public final StubServer server;
	private ActivityController<? extends Activity> current;

	public AppDriver() throws Exception {
		server = StubServer.shared();
		// One server serves the whole JVM (see AppTestRunner), so it is reset for each driver.
		server.reset();
		// a device has the clock format setting; the notification list reads it
		android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.TIME_12_24, "12");
		// and a device id, which the chain's server keeps points and cards under
		shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("356938035643809");
		// Granted up front, so the app's permission checks pass without a prompt.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
	}

	public <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(app, screen));
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the screen through creation until it is resumed and visible.
		current = Robolectric.buildActivity(screen, intent).setup();
		settle();
		return (T) current();
	}

	/** Builds the screen in front anew, as the system does after a rotation. */
	public Activity recreate() {
		current.recreate();
		settle();
		return current();
	}

	/** The screen in front. */
	public Activity current() {
		return current.get();
	}

	/**
	 * Lets the app run until it rests: clocks move on, background work ends, started services run
	 * and a screen that starts another is replaced by it.
	 */
	public void settle() {
		// quiet counts rounds in a row with nothing to do. It returns after 9 such rounds (2.25 s
		// of app clock) with no activity or service pending. After 400 rounds, that is 400 × 250
		// ms = 100 s of app clock and at least 400 × 40 ms = 16 s of real time, it returns without
		// failing.
		int quiet = 0;
		for (int round = 0; round < 400; round++) {
			boolean busy = false;
			// Moves the paused main looper's clock on and runs the tasks that fall due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Intent service;
			// Services run in the order they were started, until none is left.
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				runService(service);
				busy = true;
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			// Taking the intent removes it from the queue. Screens of other packages, such as the
			// share chooser, are dropped and do not count as busy.
			if (next != null && next.getComponent() != null && isOwnScreen(next)) {
				openScreen(next);
				busy = true;
			}
			// AsyncTask work runs on real threads, so a round with any of them active is not
			// quiet.
			busy |= ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
			quiet = busy ? 0 : quiet + 1;
			try {
				// A short real pause lets those threads post their results before the looper runs
				// again.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idle();
			// peek looks at what is pending without taking it.
			if (quiet > 8 && shadowOf(app).peekNextStartedActivity() == null
					&& shadowOf(app).peekNextStartedService() == null) {
				return;
			}
		}
	}

	private static boolean isOwnScreen(Intent intent) {
		return intent.getComponent().getClassName().startsWith("com.syterel");
	}

	@SuppressWarnings("unchecked")
	private void openScreen(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			current = Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void runService(Intent intent) {
		try {
			Class<?> service = Class.forName(intent.getComponent().getClassName());
			// onHandleIntent is protected, so it is called through reflection, on the test thread.
			if (IntentService.class.isAssignableFrom(service)) {
				IntentService running = Robolectric.buildIntentService((Class<IntentService>) service, intent).create().get();
				java.lang.reflect.Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
				handle.setAccessible(true);
				handle.invoke(running, intent);
			} else {
				// Other services get creation and one start command, with flags 0 and start id 1.
				Robolectric.buildService((Class<android.app.Service>) service, intent).create().startCommand(0, 1);
			}
		} catch (Exception e) {
			throw new IllegalStateException("The service " + intent.getComponent() + " failed", e);
		}
	}

	/** The dialog in front of the current screen, or null. */
	public Dialog dialog() {
		Dialog front = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			// A dialog's context can be a wrapper around its activity. Unwrapping finds the
			// activity it belongs to.
			while (context instanceof ContextWrapper && !(context instanceof Activity)) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			// A later shown dialog replaces an earlier one, so the last one still showing counts
			// as the front.
			if (dialog.isShowing() && context == current()) {
				front = dialog;
			}
		}
		return front;
	}

	/** The texts the screen (or the dialog in front of it) shows. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		Dialog dialog = dialog();
		collect(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view is skipped together with all its children. Empty texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen, and the dialog in front of it, into a PNG file. */
	public void savePng(File file) throws Exception {
		View screen = current().getWindow().getDecorView();
		// A view that has not been laid out has size 0, which createBitmap rejects, so the bitmap
		// is at least 1 × 1.
		int width = Math.max(screen.getWidth(), 1), height = Math.max(screen.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		Dialog dialog = dialog();
		if (dialog != null) {
			View window = dialog.getWindow().getDecorView();
			// Dims the screen with black at 120 of 255, then centres the dialog. For example, a
			// 1080-wide screen and a 900-wide dialog give a 90 px offset.
			canvas.drawARGB(120, 0, 0, 0);
			canvas.save();
			canvas.translate((width - window.getWidth()) / 2f, (height - window.getHeight()) / 2f);
			window.draw(canvas);
			canvas.restore();
		}
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
