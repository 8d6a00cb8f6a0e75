/*
 * Reads a 1303 reply in two layers. The order's own fields sit at message level and are read
 * through get, while each trade element becomes a separate OrderDetailRecord whose trade map feeds
 * the execution getters. Those execution records are built with no source, so they never parse,
 * and their message-level getters return "".
 */
package com.evvevik.ayers.ipo;

import java.util.ArrayList;
import java.util.EnumMap;

import org.xml.sax.InputSource;

/**
 * Reply 1303: one order's fields (OrderField, plus validity, exec_qty and exec_time) and its
 * executions, one {@code <trade>} each with product_name, exec_price, exec_qty, status, exec_time
 * and exec_value. Each execution is itself an OrderDetailRecord.
 */
public final class OrderDetailRecord extends OrderReply {

	/** the execution this record stands for, or null for the order itself */
	private EnumMap<OrderField, String> trade = null;

	public OrderDetailRecord(InputSource source) {
		super(source, 1303);
	}

	/**
	 * A null source skips parsing in OrderReply, leaving this record's own fields empty, so only
	 * the trade map carries data.
	 */
	private OrderDetailRecord(EnumMap<OrderField, String> trade) {
		super(null, 1303);
		this.trade = trade;
	}

	public final String getOrderId() {
		return get(OrderField.ORDER_NO);
	}

	public final String getStatus() {
		return get(OrderField.STATUS);
	}

	public final String getSide() {
		return get(OrderField.BS_FLAG);
	}

	public final String getStockCode() {
		return get(OrderField.PRODUCT_CODE);
	}

	public final String getOrderType() {
		return get(OrderField.ORDER_TYPE);
	}

	public final String getPrice() {
		return get(OrderField.PRICE);
	}

	public final String getQuantity() {
		return get(OrderField.QTY);
	}

	/**
	 * Reads exec_qty at message level, whereas getOrderQuantity reads it from the trade.
	 */
	public final String getExecutedQuantity() {
		return get(OrderField.EXEC_QTY);
	}

	public final String getOutstandingQuantity() {
		return get(OrderField.OS_QTY);
	}

	public final String getValidity() {
		return get(OrderField.VALIDITY);
	}

	public final String getCreatedTime() {
		return get(OrderField.CREATE_TIME);
	}

	public final String getExecutionTime() {
		return get(OrderField.EXEC_TIME);
	}

	public final String getRemark() {
		return get(OrderField.REMARK);
	}

	/**
	 * Wraps the parser's trade maps without copying them, one record per trade element in document
	 * order.
	 */
	public final ArrayList<OrderDetailRecord> getExecutionRecords() {
		ArrayList<OrderDetailRecord> list = new ArrayList<OrderDetailRecord>();
		for (EnumMap<OrderField, String> record : getTradeRecords()) {
			list.add(new OrderDetailRecord(record));
		}
		return list;
	}

	/**
	 * The execution getters read the trade map, which only records made by getExecutionRecords
	 * carry.
	 */
	public final String getStockName() {
		return valueOf(trade, OrderField.PRODUCT_NAME);
	}

	public final String getOrderPrice() {
		return valueOf(trade, OrderField.EXEC_PRICE);
	}

	public final String getOrderQuantity() {
		return valueOf(trade, OrderField.EXEC_QTY);
	}

	public final String getOrderStatus() {
		return valueOf(trade, OrderField.STATUS);
	}

	public final String getOrderTime() {
		return valueOf(trade, OrderField.EXEC_TIME);
	}

	public final String getOrderValue() {
		return valueOf(trade, OrderField.EXEC_VALUE);
	}
}
