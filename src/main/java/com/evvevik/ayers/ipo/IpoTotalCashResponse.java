/*
 * Parses an XML reply made of cash elements, each with ccy and cashhold children, into a list of
 * TotalCash objects in document order. startElement opens a new TotalCash at each cash start tag,
 * characters fills that open object from ccy and cashhold text, and endElement adds it to the list
 * at the cash end tag. The constructor creates the list before parse(), so getTotalCashList never
 * returns null, and a reply with no cash elements gives an empty list.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class IpoTotalCashResponse extends ResponseParser {
	/** tag enum constants:
	 * NIL, MESSAGE, CASH, CCY, CASHHOLD*/
	private enum IpoTotalCashTag implements NameProvider {
		NIL(""), MESSAGE("message"), CASH("cash"), CCY("ccy"), CASHHOLD(
				"cashhold");

		private String tagName;

		private IpoTotalCashTag(String tagName) {
			this.tagName = tagName;
		}

		@Override
		public final String getLabel() {
			return tagName;
		}
	}
	
	private ArrayList<TotalCash> totalCashList;
	private TotalCash currentTotalCash;
	/**
	 * This flag is true only between a cash start tag and its end tag, and only toString reads it.
	 */
	private boolean parsingTotalCash = false;

	/**
	 * Holds one entry; the outer parser writes its private fields directly while parsing, which
	 * Java permits for an inner class.
	 */
	public final class TotalCash {
		private String ccy = "";
		private String cashHold = "";

		public final String getCcy() {
			return ccy;
		}

		public final String getCashHold() {
			return cashHold;
		}

		// ////////////////////////////////////////////
		// toString
		// ////////////////////////////////////////////
		@Override
		public final String toString() {
			return "TotalCash [ccy=" + ccy + ", cashhold=" + cashHold + "]";
		}
	}

	public IpoTotalCashResponse(InputSource source) {
		super(source);
		responseCode = 1203;
		currentTag = IpoTotalCashTag.NIL;
		// The list is created before parse() because endElement adds to it during parsing.
		totalCashList = new ArrayList<TotalCash>();
		try {
			parse();
		} catch (IOException e) {
			// parse errors are ignored
		} catch (SAXException e) {
			// parse errors are ignored
		}
	}

	@Override
	public final void initTagMap() {
		if (tagMap == null) {
			tagMap = new HashMap<String, NameProvider>();
			for (IpoTotalCashTag tag : IpoTotalCashTag.values()) {
				tagMap.put(tag.getLabel(), tag);
			}
		}

	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (tagMap.get(localName) != null) {
			currentTag = tagMap.get(localName);
			IpoTotalCashTag tag = (IpoTotalCashTag) tagMap.get(currentTag
					.getLabel());
			switch (tag) {
			case MESSAGE:
				handleMessage(uri, attributes);
				break;
			case CASH:
				// Each cash start tag replaces the open entry, so ccy and cashhold text goes to
				// the entry of the most recent cash tag.
				currentTotalCash = new TotalCash();
				parsingTotalCash = true;
				break;
			default:
				break;
			}
		} else {
			currentTag = IpoTotalCashTag.NIL;
		}
	}

	@Override
	public final void characters(char[] chars, int startIndex, int count) {
		if (currentTag == null) {
			return;
		}
		IpoTotalCashTag tag = (IpoTotalCashTag) tagMap
				.get(currentTag.getLabel());
		// endElement here never resets currentTag, so whitespace after a closing ccy still arrives
		// as CCY; trimming turns it into "" and nothing is added.
		String textContent = new String(chars, startIndex, count).trim();
		switch (tag) {
		case CCY:
			currentTotalCash.ccy += textContent;
			break;
		case CASHHOLD:
			currentTotalCash.cashHold += textContent;
			break;
		default:
			break;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		IpoTotalCashTag tag = (IpoTotalCashTag) tagMap.get(localName);
		if (tag == null) {
			return;
		}
		switch (tag) {
		case CASH:
			// A fresh object is made at each cash start tag, so no two list entries share one.
			totalCashList.add(currentTotalCash);
			parsingTotalCash = false;
			break;
		default:
			break;
		}
	}

	// ///////////////////////////////////////////////
	// getter
	// //////////////////////////////////////////////
	public final ArrayList<TotalCash> getTotalCashList() {
		// Returns the field itself, so changes made by callers show up in this object.
		return totalCashList;
	}

	// ///////////////////////////////////////////////
	// toString
	// //////////////////////////////////////////////
	@Override
	public final String toString() {
		return "IPOTotalCashResponse [IPOTotalCashList=" + totalCashList
				+ ", currentParsingIPOTotalCash=" + currentTotalCash
				+ ", isParsingIPOTotalCash=" + parsingTotalCash + "]";
	}
}
