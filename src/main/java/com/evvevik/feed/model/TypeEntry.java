package com.evvevik.feed.model;

import java.util.ArrayList;

/**
 * One spread (tick-size) table: rows of (upper price bound, spread), in the order the table lists
 * them, from the lowest bound up.
 */
public final class TypeEntry {
	private Byte id = null;
	private final ArrayList<float[]> rows = new ArrayList<float[]>();

	public final void setId(Byte id) {
		this.id = id;
	}

	public final Byte getId() {
		return id;
	}

	public final void setPriceSpread(float price, float spread) {
		rows.add(new float[] { price, spread });
	}

	/**
	 * The spread of the band that holds price. Going up, a price on a bound takes the next band's
	 * spread (10.00 steps up by 0.02 in the usual HK table); going down, it takes the spread of the
	 * band it closes (10.00 steps down by 0.01). Beyond the last bound there is no step: 0.
	 */
	public final float getPriceStep(float price, boolean down) {
		for (float[] row : rows) {
			if (down ? price <= row[0] : price < row[0]) {
				return row[1];
			}
		}
		return 0;
	}
}
