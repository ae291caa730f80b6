/*
 * Builds home tile grids from layout strings through HomeTileLayoutFactory, using the running home
 * activity as context. It checks gym distance, sorting and the in-market rule in Utilities against
 * fixed coordinates. It also launches the app again and again to see when the rate dialog appears.
 * Tests that launch the app first write preferences saying this is not the first run and that gym
 * 101 is selected, so the splash goes straight to the home screen.
 */
package com.syterel.com.android.migym.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.GridLayout;

import com.syterel.com.android.migym.AppDriver;
import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.Config.GymConstants;
import com.syterel.com.android.migym.Config.Utilities;
import com.syterel.com.android.migym.Data.DAO.DatabaseService.Preferences;
import com.syterel.com.android.migym.Data.Info.Gym;
import com.syterel.com.android.migym.View.Views.HomeActivity;
import com.syterel.com.android.migym.View.Views.MiGym;
import com.syterel.com.android.migym.View.tiles.AbstractTile;
import com.syterel.com.android.migym.View.tiles.AbstractTile.TileType;
import com.syterel.com.migym.tilton.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the home screen rests on: the tile strings of the configuration and their fallbacks,
 * the market a device is in, and the launches the rate dialog waits for.
 */
@RunWith(AppTestRunner.class)
public class HomeRulesTest {

	/**
	 * Reads the tile type of each child in child order. Every child is cast to AbstractTile, so
	 * any other kind of view makes this throw ClassCastException.
	 */
	private static List<TileType> types(GridLayout grid) {
		List<TileType> types = new ArrayList<TileType>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			types.add(((AbstractTile) grid.getChildAt(i)).getType());
		}
		return types;
	}

	@Test
	public void tileStringsAreReadInOrderAndABadOneFallsBackToTheDefaults() throws Exception {
		AppDriver driver = new AppDriver();
		// Both preferences are written before the first start, because the splash reads them when
		// it launches.
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		// the tiles report their taps to the home screen
		driver.start(MiGym.class);
		// The running activity is used as the factory's context so that the tiles it builds have a
		// screen to report their taps to.
		Context context = driver.current();
		HomeTileLayoutFactory factory = new HomeTileLayoutFactory(context);
		// Spaces and letter case in the string do not matter: "logo (1-1)", "ContactUs(1-2)" and
		// "ihrsa(1-3)" give Logo, ContactUs and DayPass, in the order they are written.
		assertEquals(Arrays.asList(TileType.Logo, TileType.ContactUs, TileType.DayPass),
				types(factory.layoutForOutOfMarket(context, "logo (1-1), ContactUs(1-2),ihrsa(1-3)")));

		// An empty string gives the default out-of-market layout, which is kept here to compare
		// the bad strings against.
		List<TileType> defaults = types(factory.layoutForOutOfMarket(context, ""));
		// Two tiles at the same cell (1-1) reject the whole string, not just the second tile.
		// Non-numeric cells and entries with no cell are rejected the same way.
		assertEquals(defaults, types(factory.layoutForOutOfMarket(context, "logo(1-1),sauna(1-1)")));
		assertEquals(defaults, types(factory.layoutForOutOfMarket(context, "logo(1-x)")));
		assertEquals(defaults, types(factory.layoutForOutOfMarket(context, "logo")));
		// The in-market layout has its own defaults. A null string gives them, and so does each
		// bad string.
		assertEquals(types(factory.layoutForInMarket(context, null)),
				types(factory.layoutForInMarket(context, "logo(1-1),sauna(1-1)")));
		assertEquals(types(factory.layoutForInMarket(context, null)), types(factory.layoutForInMarket(context, "logo")));

		// After these two switches, "promo" builds a Notification tile and "daypass" builds a
		// ReciprocalPass tile.
		factory.replacePromosWithNotifications(true);
		factory.replaceTravelPassWithReciprocalPass(true);
		assertEquals(Arrays.asList(TileType.Notification, TileType.ReciprocalPass),
				types(factory.layoutForInMarket(context, "promo(1-2),daypass(1-1)")));
	}

	@Test
	public void gymsAreMeasuredInTheLocalesUnitSortedNearestFirstAndFiftyMilesIsOutOfMarket() {
		Gym tilton = new Gym();
		tilton.setLatitude("43.4426");
		tilton.setLongitude("-71.5895");
		Gym boston = new Gym();
		boston.setLatitude("42.3601");
		boston.setLongitude("-71.0589");
		Gym unknown = new Gym();
		// The same trip gives kilometres for "FR" and miles for "US". The US result must equal the
		// kilometre figure times MILES_PER_KILOMETER.
		double km = Utilities.setGymDistance(tilton, 42.3601, -71.0589, "FR").getDistance();
		assertEquals(km * GymConstants.MILES_PER_KILOMETER, Utilities.setGymDistance(tilton, 42.3601, -71.0589, "US").getDistance(), 0.001);
		// The device is placed exactly at Boston, so Boston's distance is zero and it sorts ahead
		// of Tilton.
		Utilities.setGymDistance(boston, 42.3601, -71.0589, "US");
		// A gym with no coordinates gets a null distance, not zero.
		assertNull(Utilities.setGymDistance(unknown, 42.3601, -71.0589, "US").getDistance());
		assertEquals(Arrays.asList(boston, tilton), Utilities.sortListByDistance(new ArrayList<Gym>(Arrays.asList(tilton, boston))));

		// The first device point is about 16 miles from Tilton, and Boston is about 80 miles away,
		// so the two checks fall on either side of the market limit.
		assertFalse(Utilities.isDeviceOutOfMarket(Arrays.asList(tilton), 43.2081, -71.5376));
		assertTrue(Utilities.isDeviceOutOfMarket(Arrays.asList(tilton), 42.3601, -71.0589));
		// A null gym list never counts as out of market.
		assertFalse(Utilities.isDeviceOutOfMarket(null, 42.3601, -71.0589));
	}

	@Test
	public void theRateDialogComesOnTheFifthLaunchAndAskMeLaterStartsTheCountAgain() throws Exception {
		AppDriver driver = new AppDriver();
		Preferences.setIsFirstTime(false, driver.app);
		Preferences.setLastSelectedGymIDToPreference(driver.app, "101");
		// Launches one to four must each end on the home screen.
		for (int launch = 1; launch < 5; launch++) {
			driver.start(MiGym.class);
			assertEquals(HomeActivity.class, driver.current().getClass());
		}
		// The fifth launch shows the rate dialog. Its text starts with the chain name "Tilton
		// Fitness".
		driver.start(MiGym.class);
		AlertDialog rate = (AlertDialog) driver.dialog();
		assertTrue(driver.texts().contains("Tilton Fitness " + driver.app.getString(R.string.feedback_flow_content)));

		((Button) rate.findViewById(R.id.btn_ask_later)).performClick();
		// Settling lets the dialog's dismissal and any screen change it starts finish before the
		// screen is checked.
		driver.settle();
		assertEquals(HomeActivity.class, driver.current().getClass());
		driver.start(MiGym.class);
		// "Ask me later" starts the launch count again, so the very next launch shows no dialog.
		assertNull(driver.dialog());
	}
}
