package com.evvevik.ayers.accountpage.comparator;

/**
 * Buy orders after sell orders, each by order time (so, reversed, buys come first).
 */
public final class BuyOrderComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return ("B".equals(side(first)) ? 1 : 0) - ("B".equals(side(second)) ? 1 : 0);
	}
}
