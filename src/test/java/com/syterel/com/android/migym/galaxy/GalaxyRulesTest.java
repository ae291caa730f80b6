/*
 * Checks the validators behind manual workouts, goals and sign-up at the edges of their ranges,
 * then the duration formatters and the midnight-based times that the dashboard's ranges start
 * from.
 */
package com.syterel.com.android.migym.galaxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syterel.com.android.migym.AppTestRunner;
import com.syterel.com.android.migym.galaxy.GalaxyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Calendar;

/**
 * The checks a manual workout, a goal and a sign-up pass, and the time helpers and ranges the
 * dashboard sums over.
 */
@RunWith(AppTestRunner.class)
public class GalaxyRulesTest {

	@Test
	public void enteredValuesAreCheckedAtTheirBounds() {
		assertTrue(GalaxyUtils.isValidWeight("20"));
		assertTrue(GalaxyUtils.isValidWeight("650"));
		// 19.9 is just under the lower bound of 20. 150.25 lies inside 20 to 650 yet is expected
		// to fail, so the check tests more than the range.
		assertFalse(GalaxyUtils.isValidWeight("19.9"));
		assertFalse(GalaxyUtils.isValidWeight("150.25"));
		assertTrue(GalaxyUtils.isValidMinutesHours("", "45"));
		// A zero duration is refused, and 60 in the minutes field is out of range even when an
		// hour is given.
		assertFalse(GalaxyUtils.isValidMinutesHours("0", "0"));
		assertFalse(GalaxyUtils.isValidMinutesHours("1", "60"));
		assertFalse(GalaxyUtils.isValidDistance("0"));
		assertFalse(GalaxyUtils.isValidWorkouts("abc"));
		assertTrue(GalaxyUtils.isValidPassword(4));
		assertFalse(GalaxyUtils.isValidPassword(9));
		assertFalse(GalaxyUtils.isValidClientId("ab1"));
	}

	@Test
	public void timesAreShownAndSummedOverTheirRanges() {
		// One hour and 30 minutes gives 60 + 30 = 90. 3900 s is 1 h 5 m, with the minutes padded
		// to two digits. 2700 s drops the hour part, and 3725 s is 1 h 2 m 5 s.
		assertEquals("90", GalaxyUtils.getMinutesFromHourAndMin("01", "30"));
		assertEquals("1h 05m", GalaxyUtils.getHourAndMinFromSeconds(3900));
		assertEquals("45m", GalaxyUtils.getHourAndMinFromSeconds(2700));
		assertEquals("1:02:05", GalaxyUtils.getHoursMinutesAndSecondsFromSeconds(3725));

		long midnight = GalaxyUtils.getEpochMillisFromMidnight();
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(midnight);
		// Neither hour nor minute can be negative, so a sum of zero means both are zero.
		assertEquals(0, today.get(Calendar.HOUR_OF_DAY) + today.get(Calendar.MINUTE));
		assertEquals(7L * 24 * 3600 * 1000, midnight - GalaxyUtils.getEpochMillisFromMidnightSevenDaysAgo());

		Calendar endOfJanuary = Calendar.getInstance();
		endOfJanuary.set(2027, Calendar.JANUARY, 31, 0, 0, 0);
		Calendar monthOn = Calendar.getInstance();
		// January 31 plus one month lands on February 28, the last day of February in 2027,
		// instead of rolling over into March.
		monthOn.setTimeInMillis(GalaxyUtils.getEpochMillisFromMidnightMonthAhead(endOfJanuary.getTimeInMillis()));
		assertEquals(Calendar.FEBRUARY, monthOn.get(Calendar.MONTH));
		assertEquals(28, monthOn.get(Calendar.DAY_OF_MONTH));
	}
}
