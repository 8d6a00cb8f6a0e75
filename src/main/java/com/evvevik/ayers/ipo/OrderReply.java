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

	private EnumMap<OrderField, String> fields = new EnumMap<OrderField, String>(OrderField.class);
	private ArrayList<EnumMap<OrderField, String>> orders = new ArrayList<EnumMap<OrderField, String>>();
	private ArrayList<EnumMap<OrderField, String>> trades = new ArrayList<EnumMap<OrderField, String>>();
	/** the order or trade being read, or null at message level */
	private EnumMap<OrderField, String> record = null;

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
		currentTag = tagMap.get(localName) != null ? tagMap.get(localName) : OrderField.NIL;
		if (currentTag == OrderField.MESSAGE) {
			handleMessage(uri, attributes);
		} else if (currentTag == OrderField.ORDER) {
			record = new EnumMap<OrderField, String>(OrderField.class);
			orders.add(record);
		} else if (currentTag == OrderField.TRADE) {
			record = new EnumMap<OrderField, String>(OrderField.class);
			trades.add(record);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		if (OrderField.ORDER.getLabel().equals(localName) || OrderField.TRADE.getLabel().equals(localName)) {
			record = null;
		} else if (isField(currentTag)) {
			EnumMap<OrderField, String> target = record != null ? record : fields;
			String value = target.get(currentTag);
			if (value != null) {
				target.put((OrderField) currentTag, value.trim());
			}
		}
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
		target.put(tag, (old == null ? "" : old) + new String(ch, start, length));
	}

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

	protected static String valueOf(EnumMap<OrderField, String> record, OrderField field) {
		String value = record.get(field);
		return value == null ? "" : value;
	}
}
