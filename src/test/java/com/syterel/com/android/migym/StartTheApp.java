package com.syterel.com.android.migym;

import static org.junit.Assert.assertEquals;

import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: launches the splash as the launcher does, follows the app until it rests,
 * prints the screen it reached and saves it as target/start-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTheApp {

	@Test
	public void startsFromTheSplash() throws Exception {
		AppDriver driver = new AppDriver();
		// Returns once the app has come to rest on some screen.
		driver.start(MiGym.class);

		// These lines are printed for the reader; only the final assertion checks anything.
		System.out.println("Screen: " + driver.current().getClass().getName());
		System.out.println("Title: " + driver.current().getTitle());
		System.out.println("Dialog: " + (driver.dialog() != null));
		System.out.println("Texts: " + driver.texts());
		// The path is relative to the directory the tests run in.
		driver.savePng(new File("target/start-screen.png"));
		// a first launch of this chain (gamification on) asks whether the user is a member
		assertEquals(driver.app.getString(R.string.splash_are_you_member) + " " + driver.app.getString(R.string.app_name)
				+ "?", driver.texts().get(0));
	}
}
