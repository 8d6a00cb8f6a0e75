package com.evvevik.ayers.accountpage.comparator;

/**
 * Sell orders after buy orders, each by order time (so, reversed, sells come first).
 */
public final class SellOrderComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return ("S".equals(side(first)) ? 1 : 0) - ("S".equals(side(second)) ? 1 : 0);
	}
}
