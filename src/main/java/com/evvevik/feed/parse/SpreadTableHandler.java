/*
 * SAX callbacks that build a map from each type's byte ID to its TypeEntry. A Type element opens a
 * new entry held in currentEntry, its ID text sets the id, and each Row collects Price and Spread
 * text that endElement turns into floats for setPriceSpread. The entry enters the map when Type
 * closes, and endDocument publishes the per-document map as the inherited result.
 */
package com.evvevik.feed.parse;

import com.evvevik.feed.model.TypeEntry;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class SpreadTableHandler extends XmlParser {
	
	private final String typeTag = "Type";
	private final String idTag = "ID";
	private final String rowTag = "Row";
	private final String priceTag = "Price";
	private final String spreadTag = "Spread";
	
	private HashMap<Byte, TypeEntry> typeMap = null;
	private TypeEntry currentEntry = null;
	private String priceText = "";
	private String spreadText = "";
	
	public SpreadTableHandler() {
		super();
	}
	
	@Override
	public final void startDocument() throws SAXException {
		typeMap = new HashMap<Byte, TypeEntry>();
	}
	
	@Override
	public final void endDocument() throws SAXException {
		result = typeMap;
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (typeTag.equals(localName)) {
			currentEntry = new TypeEntry();
		}
		else if (idTag.equals(localName)) {
			// Codes 2, 3 and 4 select ID, Price and Spread text in characters; only ID is reset to
			// 0 on its end tag.
			tagCode = 2;
		}
		else if (rowTag.equals(localName)) {
			priceText = "";
			spreadText = "";
		}
		else if (priceTag.equals(localName)) {
			tagCode = 3;
		}
		else if (spreadTag.equals(localName)) {
			tagCode = 4;
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		if (typeTag.equals(localName)) {
			// An ID seen twice replaces the earlier entry.
			typeMap.put(currentEntry.getId(), currentEntry);
		}
		else if (idTag.equals(localName)) {
			tagCode = 0;
		}
		else if (rowTag.equals(localName)) {
			// Empty values become -1, so a Row with no Spread gives spread -1.0.
			priceText = (priceText.length() == 0) ? "-1" : priceText;
			spreadText = (spreadText.length() == 0) ? "-1" : spreadText;
			float price = Float.valueOf(priceText);
			float spread = Float.valueOf(spreadText);
			currentEntry.setPriceSpread(price, spread);
		}
	}
	
	@Override
	public final void characters(char[] chars, int start, int length) {
		String content = (new String(chars, start, length)).trim();
		switch (tagCode)
		{
			case 2:
				// Byte.valueOf accepts only -128 to 127; any other text throws
				// NumberFormatException.
				currentEntry.setId(Byte.valueOf(content));
				break;
			case 3:
				priceText += content;
				break;
			case 4:
				spreadText += content;
				break;
		}
	}
	
}
