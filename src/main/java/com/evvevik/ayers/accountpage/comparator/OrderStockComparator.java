package com.evvevik.ayers.accountpage.comparator;

/**
 * Orders by stock code, then order time.
 */
public final class OrderStockComparator extends OrderComparator {
	@Override
	final int compareKey(Object first, Object second) {
		return number(stockCode(first)).compareTo(number(stockCode(second)));
	}
}
