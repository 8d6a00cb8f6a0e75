package com.evvevik.ayers.accountpage.comparator;

/**
 * Orders by quantity, then order time.
 */
public final class OrderQuantityComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return quantity(first).compareTo(quantity(second));
	}
}
