package com.evvevik.ayers.model.common;

import com.evvevik.ayers.ipo.OrderReply;

import org.xml.sax.InputSource;

/**
 * Push {@code <message type="trade_notification">}: an execution of an order (order_no,
 * product_code, bs_flag, exec_price, exec_qty, exec_time).
 */
public final class OrderCancelledEvent extends OrderReply {

	public OrderCancelledEvent(InputSource source) {
		super(source, -1);
	}
}
