package com.evvevik.ayers.model.common;

import com.evvevik.ayers.ipo.OrderField;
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

	public final String getOrderNo() {
		return get(OrderField.ORDER_NO);
	}

	public final String getStockCode() {
		return get(OrderField.PRODUCT_CODE);
	}

	/** "B" or "S" */
	public final String getSide() {
		return get(OrderField.BS_FLAG);
	}

	public final String getQuantity() {
		return get(OrderField.EXEC_QTY);
	}

	public final String getPrice() {
		return get(OrderField.EXEC_PRICE);
	}
}
