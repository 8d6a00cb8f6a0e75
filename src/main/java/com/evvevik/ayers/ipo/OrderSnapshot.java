package com.evvevik.ayers.ipo;

import org.xml.sax.InputSource;

/**
 * Reply 1202 to an amended order: {@code <order_no/><status/><msg/>}.
 */
public final class OrderSnapshot extends OrderReply {

	public OrderSnapshot(InputSource source) {
		super(source, 1202);
	}

	public final String getStatusCode() {
		return get(OrderField.STATUS);
	}
}
