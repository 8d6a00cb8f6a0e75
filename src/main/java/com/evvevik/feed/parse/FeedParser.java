/*
 * SAX handler for the feed. startDocument makes a FeedData. startElement picks a tagCode for the
 * element just opened, characters gathers text only while tagCode is non-zero, and endElement
 * stores the trimmed text by tagCode. endDocument publishes the FeedData through the inherited
 * result. A non-null item marks that parsing is inside an Item, which switches element names from
 * feed headers to item fields.
 */
package com.evvevik.feed.parse;

import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a quote feed reply into a FeedData:
 * <pre>
 * &lt;Feed&gt;&lt;UpdateTime&gt;2024-01-02 16:10&lt;/UpdateTime&gt;&lt;RealTime&gt;1&lt;/RealTime&gt;&lt;Count&gt;3&lt;/Count&gt;
 * &lt;Item&gt;&lt;Code&gt;5&lt;/Code&gt;&lt;FullCode&gt;5.HK&lt;/FullCode&gt;&lt;Id&gt;5&lt;/Id&gt;&lt;Status&gt;N&lt;/Status&gt;&lt;A1&gt;HSBC&lt;/A1&gt;&lt;Q3&gt;62.5&lt;/Q3&gt;...&lt;/Item&gt;...&lt;/Feed&gt;
 * </pre>
 * RealTime is 1 for real-time quotes, Count the real-time quotes the user has taken. Inside an Item,
 * every element other than Code, FullCode, Id and Status is a field named by its FID (see
 * IndexItem). A code the server does not know comes as an Item with an empty Code and Status.
 */
public final class FeedParser extends XmlParser {

	private final String feedTag = "Feed";
	private final String updateTimeTag = "UpdateTime";
	private final String realTimeTag = "RealTime";
	private final String countTag = "Count";
	private final String itemTag = "Item";
	private final String codeTag = "Code";
	private final String fullCodeTag = "FullCode";
	private final String idTag = "Id";
	private final String statusTag = "Status";

	/**
	 * Each tagCode must be distinct and non-zero, because 0 means the current text is ignored.
	 */
	private final byte updateTimeCode = 1;
	private final byte realTimeCode = 2;
	private final byte countCode = 3;
	private final byte codeCode = 4;
	private final byte fullCodeCode = 5;
	private final byte idCode = 6;
	private final byte statusCode = 7;
	private final byte fieldCode = 8;

	private FeedData feedData = null;
	private IndexItem item = null;
	private String fieldId = null;
	/**
	 * The parser may deliver one element's text in several characters calls, so the pieces are
	 * gathered here.
	 */
	private StringBuilder text = new StringBuilder();

	@Override
	public final void startDocument() throws SAXException {
		feedData = new FeedData();
	}

	@Override
	public final void endDocument() throws SAXException {
		result = feedData;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Cleared so text seen before this element does not run into its value.
		text.setLength(0);
		if (itemTag.equals(localName)) {
			item = new IndexItem();
			tagCode = 0;
		} else if (item != null) {
			if (codeTag.equals(localName)) {
				tagCode = codeCode;
			} else if (fullCodeTag.equals(localName)) {
				tagCode = fullCodeCode;
			} else if (idTag.equals(localName)) {
				tagCode = idCode;
			} else if (statusTag.equals(localName)) {
				tagCode = statusCode;
			} else {
				tagCode = fieldCode;
				fieldId = localName;
			}
		} else if (updateTimeTag.equals(localName)) {
			tagCode = updateTimeCode;
		} else if (realTimeTag.equals(localName)) {
			tagCode = realTimeCode;
		} else if (countTag.equals(localName)) {
			tagCode = countCode;
		} else {
			// Feed itself, and any unknown element outside an Item, carries no stored text.
			tagCode = 0;
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (tagCode != 0) {
			text.append(ch, start, length);
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		// Trimmed so that line breaks and indentation around a value are dropped, for example "\n
		// 62.5 " becomes "62.5".
		String value = text.toString().trim();
		if (itemTag.equals(localName)) {
			// Items are added as they close, so they keep document order. Clearing item afterwards
			// makes later headers parse as headers again.
			feedData.getItems().add(item);
			item = null;
		} else if (!feedTag.equals(localName)) {
			switch (tagCode) {
				case updateTimeCode:
					feedData.setUpdateTime(value);
					break;
				case realTimeCode:
					// Any value but exactly "1", including an empty one, reads as not real-time.
					feedData.setRealTime("1".equals(value));
					break;
				case countCode:
					try {
						// An empty or non-numeric Count, such as "" or "n/a", is stored as 0.
						feedData.setTotalCount(Integer.parseInt(value));
					} catch (NumberFormatException e) {
						feedData.setTotalCount(0);
					}
					break;
				case codeCode:
					item.setCode(value);
					break;
				case fullCodeCode:
					item.setFullCode(value);
					break;
				case idCode:
					item.setId(value);
					break;
				case statusCode:
					item.setStatus(value);
					break;
				case fieldCode:
					item.setField(fieldId, value);
					break;
				default:
					break;
			}
		}
		// Text between elements belongs to none of them.
		tagCode = 0;
		text.setLength(0);
	}
}
