/*
 * A zero key leaves the order time as the only sort key.
 */
package com.evvevik.ayers.accountpage.comparator;

/**
 * Orders by order time.
 */
public final class OrderTimeComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return 0;
	}
}
