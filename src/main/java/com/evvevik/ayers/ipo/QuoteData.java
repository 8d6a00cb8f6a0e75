package com.evvevik.ayers.ipo;

import java.util.ArrayList;
import java.util.EnumMap;

import org.xml.sax.InputSource;

/**
 * Reply 1304: the order book, one {@code <order>} each (fields in OrderField).
 */
public final class QuoteData extends OrderReply {

	public QuoteData(InputSource source) {
		super(source, 1304);
	}

	public final ArrayList<OrderBookEntry> getOrders() {
		ArrayList<OrderBookEntry> list = new ArrayList<OrderBookEntry>();
		for (EnumMap<OrderField, String> record : getOrderRecords()) {
			list.add(new OrderBookEntry(record));
		}
		return list;
	}

	public static final class OrderBookEntry {
		private EnumMap<OrderField, String> record = null;

		OrderBookEntry(EnumMap<OrderField, String> record) {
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

		public final String getOrderQuantity() {
			return valueOf(record, OrderField.QTY);
		}

		public final String getDisplayQuantity() {
			return valueOf(record, OrderField.QTY);
		}

		public final String getQuantityText() {
			return valueOf(record, OrderField.QTY);
		}

		public final String getFilledQuantity() {
			return valueOf(record, OrderField.FILLED_QTY);
		}

		public final String getRemainingQuantity() {
			return valueOf(record, OrderField.OS_QTY);
		}

		public final String getOutstandingQuantity() {
			return valueOf(record, OrderField.OS_QTY);
		}

		public final String getOrderReference() {
			return valueOf(record, OrderField.REFERENCE);
		}

		public final String getOrderTime() {
			return valueOf(record, OrderField.CREATE_TIME);
		}

		public final String getStatus() {
			return valueOf(record, OrderField.STATUS);
		}

		public final String getRemark() {
			return valueOf(record, OrderField.REMARK);
		}
	}
}
