package com.evvevik.ayers.accountpage.comparator;

/**
 * Orders by stock name, then order time.
 */
public final class OrderNameComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return stockName(first).compareTo(stockName(second));
	}
}
