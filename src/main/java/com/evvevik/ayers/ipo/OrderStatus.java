package com.evvevik.ayers.ipo;

import org.xml.sax.InputSource;

/**
 * Reply 1201 to a placed order: {@code <order_no/><status/><msg/>}, status one of NEW, WA, PRO, Q,
 * REJ, PEX, FEX, CAN.
 */
public final class OrderStatus extends OrderReply {

	public OrderStatus(InputSource source) {
		super(source, 1201);
	}

	public final String getStatus() {
		return get(OrderField.STATUS);
	}

	public final String getMessage() {
		return get(OrderField.MSG);
	}
}
