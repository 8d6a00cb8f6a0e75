package com.evvevik.ayers.model.common;

import com.evvevik.ayers.ipo.OrderReply;

import org.xml.sax.InputSource;

/**
 * Push {@code <message type="order_recovery">}: the fields of an order restored by the server.
 */
public final class EntryData extends OrderReply {

	public EntryData(InputSource source) {
		super(source, -1);
	}
}
