/*
 * Turns a parsed 1302 reply into a list of order objects, each wrapping the field map of one order
 * element.
 */
package com.evvevik.ayers.ipo;

import java.util.ArrayList;
import java.util.EnumMap;

import org.xml.sax.InputSource;

/**
 * Reply 1302: the orders of the day, one {@code <order>} each (fields in OrderField).
 */
public final class OrderData extends OrderReply {

	public OrderData(InputSource source) {
		super(source, 1302);
	}

	/**
	 * Builds a fresh list on each call, in document order; a reply with no orders gives an empty
	 * list.
	 */
	public final ArrayList<OrderBookEntryAlt> getOrders() {
		ArrayList<OrderBookEntryAlt> list = new ArrayList<OrderBookEntryAlt>();
		for (EnumMap<OrderField, String> record : getOrderRecords()) {
			list.add(new OrderBookEntryAlt(record));
		}
		return list;
	}

	public static final class OrderBookEntryAlt extends OrderRecord {
		OrderBookEntryAlt(EnumMap<OrderField, String> record) {
			super(record);
		}
	}
}
