/*
 * SAX handler that sorts the text of each known element into one of several maps: the message's
 * own field map, or the map of the order or trade element that encloses it. Each order and trade
 * element adds a new map to its list. startElement picks the target map and the current tag,
 * characters appends text chunks to it, and endElement trims the collected text and resets the
 * tag. Subclasses read the results through get, getOrderRecords and getTradeRecords once the
 * constructor has parsed.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parser shared by the order replies and pushes (element names in OrderField): the message's own
 * fields, its {@code <order>} records and its {@code <trade>} records, each field's text trimmed at its end.
 */
public class OrderReply extends ResponseParser {

	/**
	 * Holds the fields met outside any order or trade element.
	 */
	private EnumMap<OrderField, String> fields = new EnumMap<OrderField, String>(OrderField.class);
	private ArrayList<EnumMap<OrderField, String>> orders = new ArrayList<EnumMap<OrderField, String>>();
	private ArrayList<EnumMap<OrderField, String>> trades = new ArrayList<EnumMap<OrderField, String>>();
	/** the order or trade being read, or null at message level */
	private EnumMap<OrderField, String> record = null;

	/**
	 * responseCode is set before parsing. A null source skips parsing and leaves every map empty.
	 * An IOException or SAXException ends the parse and keeps whatever was read before it.
	 */
	public OrderReply(InputSource source, int responseCode) {
		super(source);
		this.responseCode = responseCode;
		currentTag = OrderField.NIL;
		if (source != null) {
			try {
				parse();
			} catch (IOException e) {
			} catch (SAXException e) {
			}
		}
	}

	@Override
	public final void initTagMap() {
		// The map is built once per object, and later calls keep it. Every OrderField label is a
		// key, including NIL under "".
		if (tagMap == null) {
			tagMap = new HashMap<String, NameProvider>();
			for (OrderField tag : OrderField.values()) {
				tagMap.put(tag.getLabel(), tag);
			}
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// Names missing from the map become NIL, so characters ignores their text.
		currentTag = tagMap.get(localName) != null ? tagMap.get(localName) : OrderField.NIL;
		if (currentTag == OrderField.MESSAGE) {
			handleMessage(uri, attributes);
		} else if (currentTag == OrderField.ORDER) {
			// The new map joins the list at once and is then filled by the field elements inside
			// it.
			record = new EnumMap<OrderField, String>(OrderField.class);
			orders.add(record);
		} else if (currentTag == OrderField.TRADE) {
			record = new EnumMap<OrderField, String>(OrderField.class);
			trades.add(record);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		// Closing an order or trade sends later fields back to message level.
		if (OrderField.ORDER.getLabel().equals(localName) || OrderField.TRADE.getLabel().equals(localName)) {
			record = null;
		} else if (isField(currentTag)) {
			EnumMap<OrderField, String> target = record != null ? record : fields;
			String value = target.get(currentTag);
			if (value != null) {
				// SAX may deliver a field's text in several chunks, so trimming waits for the end
				// tag: " 100 " split into " 10" and "0 " is stored as "100".
				target.put((OrderField) currentTag, value.trim());
			}
		}
		// Resetting here keeps the whitespace between elements from being appended to the field
		// just closed.
		currentTag = OrderField.NIL;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (!isField(currentTag)) {
			return;
		}
		OrderField tag = (OrderField) currentTag;
		EnumMap<OrderField, String> target = record != null ? record : fields;
		String old = target.get(tag);
		// Appends rather than replaces, because one text node may arrive over several calls. A
		// field repeated in the same map is joined onto its earlier text.
		target.put(tag, (old == null ? "" : old) + new String(ch, start, length));
	}

	/**
	 * The message, order and trade tags are containers and NIL marks an unknown name, so none of
	 * them collect text.
	 */
	private static boolean isField(Object tag) {
		return tag != null && tag != OrderField.NIL && tag != OrderField.MESSAGE && tag != OrderField.ORDER
				&& tag != OrderField.TRADE;
	}

	/** a field of the message, "" when absent */
	protected final String get(OrderField field) {
		return valueOf(fields, field);
	}

	protected final ArrayList<EnumMap<OrderField, String>> getOrderRecords() {
		return orders;
	}

	protected final ArrayList<EnumMap<OrderField, String>> getTradeRecords() {
		return trades;
	}

	/**
	 * Absent fields read as "" rather than null.
	 */
	protected static String valueOf(EnumMap<OrderField, String> record, OrderField field) {
		String value = record.get(field);
		return value == null ? "" : value;
	}

	/** One order of a 1302 or 1304 reply, its fields under the names its callers read them by. */
	public static class OrderRecord {
		/**
		 * This is the parser's own map, held without copying.
		 */
		private final EnumMap<OrderField, String> record;

		OrderRecord(EnumMap<OrderField, String> record) {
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

		/**
		 * Several getters read the same element under different names: getExchange and
		 * getExchangeCode both return exchange_code, and the price, quantity, status and time
		 * getters come in similar pairs.
		 */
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

		public final String getOrderQuantity() {
			return valueOf(record, OrderField.QTY);
		}

		public final String getDisplayQuantity() {
			return valueOf(record, OrderField.QTY);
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
	}
}
