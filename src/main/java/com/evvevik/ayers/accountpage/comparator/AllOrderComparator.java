package com.evvevik.ayers.accountpage.comparator;

/**
 * All orders by order time.
 */
public final class AllOrderComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return 0;
	}
}
