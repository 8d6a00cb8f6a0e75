/*
 * Like OrderData but for reply 1304: each order element of the order book becomes an
 * OrderBookEntry, which reads its fields through OrderRecord.
 */
package com.evvevik.ayers.ipo;

import java.util.ArrayList;
import java.util.EnumMap;

import org.xml.sax.InputSource;

/**
 * Reply 1304: the order book, one {@code <order>} each (fields in OrderField).
 */
public final class QuoteData extends OrderReply {

	public QuoteData(InputSource source) {
		super(source, 1304);
	}

	/**
	 * Builds a new list on each call, in document order, and returns it empty when no order was
	 * read.
	 */
	public final ArrayList<OrderBookEntry> getOrders() {
		ArrayList<OrderBookEntry> list = new ArrayList<OrderBookEntry>();
		for (EnumMap<OrderField, String> record : getOrderRecords()) {
			list.add(new OrderBookEntry(record));
		}
		return list;
	}

	public static final class OrderBookEntry extends OrderRecord {
		OrderBookEntry(EnumMap<OrderField, String> record) {
			super(record);
		}
	}
}
