package com.evvevik.ayers.model.common;

import com.evvevik.ayers.ipo.OrderField;
import com.evvevik.ayers.ipo.OrderReply;

import org.xml.sax.InputSource;

/**
 * Push {@code <message type="order_notification">}: the fields of an order whose status changed.
 */
public final class ItemData extends OrderReply {

	public ItemData(InputSource source) {
		super(source, -1);
	}

	public final String getStatus() {
		return get(OrderField.STATUS);
	}
}
