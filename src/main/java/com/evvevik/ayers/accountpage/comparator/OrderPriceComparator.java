package com.evvevik.ayers.accountpage.comparator;

/**
 * Orders by price, then order time.
 */
public final class OrderPriceComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return price(first).compareTo(price(second));
	}
}
