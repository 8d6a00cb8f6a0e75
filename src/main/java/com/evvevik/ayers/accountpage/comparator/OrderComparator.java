package com.evvevik.ayers.accountpage.comparator;

import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Base of the order-row comparators: reads a field of either order entry (1302's or 1304's).
 * Each comparator orders by its own field, then by order time; the lists sort with it and then
 * reverse, so the rows run from the largest key and the latest order down.
 */
abstract class OrderComparator implements Comparator<Object> {

	abstract int compareKey(Object first, Object second);

	@Override
	public final int compare(Object first, Object second) {
		int result = compareKey(first, second);
		return result != 0 ? result : time(first).compareTo(time(second));
	}

	static String side(Object order) {
		return order instanceof OrderBookEntry ? ((OrderBookEntry) order).getSide() : ((OrderBookEntryAlt) order).getSide();
	}

	/** "yyyy-MM-dd HH:mm:ss", which sorts as text */
	static String time(Object order) {
		return order instanceof OrderBookEntry ? ((OrderBookEntry) order).getOrderTime() : ((OrderBookEntryAlt) order).getTime();
	}

	static String status(Object order) {
		return order instanceof OrderBookEntry ? ((OrderBookEntry) order).getStatus() : ((OrderBookEntryAlt) order).getStatus();
	}

	static String stockCode(Object order) {
		return order instanceof OrderBookEntry ? ((OrderBookEntry) order).getStockCode() : ((OrderBookEntryAlt) order).getStockCode();
	}

	static String stockName(Object order) {
		return order instanceof OrderBookEntry ? ((OrderBookEntry) order).getStockName() : ((OrderBookEntryAlt) order).getStockName();
	}

	static BigDecimal price(Object order) {
		return number(order instanceof OrderBookEntry ? ((OrderBookEntry) order).getPrice() : ((OrderBookEntryAlt) order).getPrice());
	}

	static BigDecimal quantity(Object order) {
		return number(order instanceof OrderBookEntry ? ((OrderBookEntry) order).getQuantity() : ((OrderBookEntryAlt) order).getQuantity());
	}

	/** A text that is no number counts as 0. */
	static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}
}
