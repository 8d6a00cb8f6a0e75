package com.evvevik.ayers.accountpage.comparator;

/**
 * Orders by status code, then order time.
 */
public final class OrderStatusComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return status(first).compareTo(status(second));
	}
}
