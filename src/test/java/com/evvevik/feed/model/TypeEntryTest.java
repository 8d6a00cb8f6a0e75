package com.evvevik.feed.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The price ladders step up and down by these: on a band's bound, up takes the next band's spread and
 * down the band's own; past the last bound there is no step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TypeEntryTest {
	@Test
	public void stepsFollowTheBandsAndStopAfterTheLastBound() {
		TypeEntry table = new TypeEntry();
		table.setPriceSpread(0.5f, 0.005f);
		table.setPriceSpread(10f, 0.01f);
		table.setPriceSpread(20f, 0.02f);
		assertEquals(0.005f, table.getPriceStep(0.3f, false), 0);
		assertEquals(0.01f, table.getPriceStep(0.5f, false), 0);
		assertEquals(0.005f, table.getPriceStep(0.5f, true), 0);
		assertEquals(0.01f, table.getPriceStep(9.5f, true), 0);
		assertEquals(0.02f, table.getPriceStep(10f, false), 0);
		assertEquals(0.02f, table.getPriceStep(20f, true), 0);
		assertEquals(0f, table.getPriceStep(20f, false), 0);
		assertEquals(0f, table.getPriceStep(25f, true), 0);
	}
}
