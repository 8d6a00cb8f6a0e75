package com.evvevik.ayers.ipo;

import com.evvevik.ayers.provider.NameProvider;

/**
 * Element names of the order replies (1201-1203, 1302-1304) and of the order pushes: one
 * {@code <order>} per order and one {@code <trade>} per execution, each holding the order fields
 * below; fields outside them belong to the message. The trading stand-in writes its replies with
 * these names. Prices and quantities are plain decimals, times "yyyy-MM-dd HH:mm:ss".
 */
public enum OrderField implements NameProvider {
	NIL(""), MESSAGE("message"), ORDER("order"), TRADE("trade"),
	CLIENT_ACC_CODE("client_acc_code"), ORDER_NO("order_no"), SEQNUM("seqnum"),
	EXCHANGE_CODE("exchange_code"), PRODUCT_CODE("product_code"), PRODUCT_NAME("product_name"),
	BS_FLAG("bs_flag"), ORDER_TYPE("order_type"), PRICE("price"), QTY("qty"),
	FILLED_QTY("filled_qty"), OS_QTY("os_qty"), STATUS("status"), MSG("msg"),
	CREATE_TIME("create_time"), LOT_TYPE("lot_type"), REFERENCE("reference"), REMARK("remark"),
	VALIDITY("validity"), EXEC_PRICE("exec_price"), EXEC_QTY("exec_qty"), EXEC_TIME("exec_time"),
	EXEC_VALUE("exec_value");

	private String tagName;

	private OrderField(String tagName) {
		this.tagName = tagName;
	}

	@Override
	public final String getLabel() {
		return tagName;
	}
}
