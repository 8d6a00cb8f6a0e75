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

	public final ArrayList<OrderBookEntryAlt> getOrders() {
		ArrayList<OrderBookEntryAlt> list = new ArrayList<OrderBookEntryAlt>();
		for (EnumMap<OrderField, String> record : getOrderRecords()) {
			list.add(new OrderBookEntryAlt(record));
		}
		return list;
	}

	public static final class OrderBookEntryAlt {
		private EnumMap<OrderField, String> record = null;

		OrderBookEntryAlt(EnumMap<OrderField, String> record) {
			this.record = record;
		}

		public final String getOrderNo() {
			return valueOf(record, OrderField.ORDER_NO);
		}

		public final String getSeqNo() {
			return valueOf(record, OrderField.SEQNUM);
		}

		public final String getAccountCode() {
			return valueOf(record, OrderField.CLIENT_ACC_CODE);
		}

		public final String getExchange() {
			return valueOf(record, OrderField.EXCHANGE_CODE);
		}

		public final String getExchangeCode() {
			return valueOf(record, OrderField.EXCHANGE_CODE);
		}

		public final String getStockCode() {
			return valueOf(record, OrderField.PRODUCT_CODE);
		}

		public final String getStockName() {
			return valueOf(record, OrderField.PRODUCT_NAME);
		}

		public final String getSide() {
			return valueOf(record, OrderField.BS_FLAG);
		}

		public final String getOrderType() {
			return valueOf(record, OrderField.ORDER_TYPE);
		}

		public final String getPrice() {
			return valueOf(record, OrderField.PRICE);
		}

		public final String getPriceText() {
			return valueOf(record, OrderField.PRICE);
		}

		public final String getQuantity() {
			return valueOf(record, OrderField.QTY);
		}

		public final String getQuantityText() {
			return valueOf(record, OrderField.QTY);
		}

		public final String getFilledQuantity() {
			return valueOf(record, OrderField.FILLED_QTY);
		}

		public final String getMatchedQuantity() {
			return valueOf(record, OrderField.FILLED_QTY);
		}

		public final String getPendingQuantity() {
			return valueOf(record, OrderField.OS_QTY);
		}

		public final String getRemainingQuantity() {
			return valueOf(record, OrderField.OS_QTY);
		}

		public final String getStatus() {
			return valueOf(record, OrderField.STATUS);
		}

		public final String getStatusCode() {
			return valueOf(record, OrderField.STATUS);
		}

		public final String getTime() {
			return valueOf(record, OrderField.CREATE_TIME);
		}

		public final String getOrderDate() {
			return valueOf(record, OrderField.CREATE_TIME);
		}

		public final String getLotType() {
			return valueOf(record, OrderField.LOT_TYPE);
		}

		public final String getRemark() {
			return valueOf(record, OrderField.REMARK);
		}
	}
}
