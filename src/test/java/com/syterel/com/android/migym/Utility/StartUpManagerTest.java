/*
 * Checks that getting the GymManager singleton for the application loads the bundled chain
 * configuration into the GymConfig singleton. It also checks the values that follow from that
 * configuration: the database path, the feature flags, the brand colour, the menu keys, the API
 * address and the feature lookups done through Utilities.getBoolean. The test gets the manager
 * first and only then reads GymConfig.
 */
package com.syterel.com.android.migym.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Business.GymManager;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.Info.GymConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartUpManagerTest {

	@Test
	public void readsTheBundledChainConfiguration() {
		GymManager gymManager = GymManager.getInstance(RuntimeEnvironment.getApplication());
		GymConfig config = GymConfig.getInstance();

		assertEquals("Tilton_Fitness", config.getCloud_db_directory());
		// Only the prefix is checked, because the port of the local address is not fixed.
		assertTrue(config.getDburlPath().startsWith("http://localhost:"));
		assertTrue(config.isGamification_enabled());
		assertFalse(config.isOnlyOneGym());
		// The brand colour is held as a packed int, so it is compared with the parsed form of
		// "#1565C0".
		assertEquals(Color.parseColor("#1565C0"), config.getBrandColor());
		assertTrue(gymManager.menuStatusArray.contains("default_screen"));
		// the server addresses follow the configuration's server_url
		assertEquals(config.getServer_url() + "api", GymConstants.api);
		// chain features are read through Utilities.getBoolean, which defaults unknown ones to false
		assertTrue(Utilities.getBoolean(null, "galaxy_enabled", config));
		// The context argument is null in both lookups, so the answers come from the configuration
		// object alone.
		assertFalse(Utilities.getBoolean(null, "no_such_feature", config));
	}
}
