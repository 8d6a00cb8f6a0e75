/*
 * Parses a keep-alive reply, keeping the text of the status element and passing the message
 * element's attributes to the inherited handleMessage. The constructor sets the tag to NIL, runs
 * parse() and ignores its failures, so status stays empty if that element never arrives.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class KeepAliveResponse extends ResponseParser {
	/** tag enum constants:
	 * NIL, MESSAGE, STATUS*/
	private enum KeepAliveTag implements NameProvider {
		/**
		 * NIL's empty label lets an empty element name resolve to NIL.
		 */
		NIL(""), MESSAGE("message"), STATUS("status");

		private String tagName;

		private KeepAliveTag(String tagName) {
			this.tagName = tagName;
		}

		@Override
		public final String getLabel() {
			return tagName;
		}
	}
	
	private String status = "";

	public KeepAliveResponse(InputSource source) {
		super(source);
		responseCode = 1102;
		currentTag = KeepAliveTag.NIL;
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
			for (KeepAliveTag tag : KeepAliveTag.values()) {
				tagMap.put(tag.getLabel(), tag);
			}
		}

	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (tagMap.get(localName) != null) {
			currentTag = tagMap.get(localName);
			// Comparing with == is sound because each enum constant is a single instance.
			if (currentTag == KeepAliveTag.MESSAGE) {
				handleMessage(uri, attributes);
			}
		} else {
			currentTag = KeepAliveTag.NIL;
		}
	}

	@Override
	public final void characters(char[] chars, int startIndex, int count) {
		if (currentTag == null) {
			return;
		}
		KeepAliveTag tag = (KeepAliveTag) tagMap.get(currentTag.getLabel());
		// Appending handles status text split across calls, and trimming makes whitespace-only
		// chunks add nothing.
		String textContent = new String(chars, startIndex, count).trim();
		switch (tag) {
		case STATUS:
			status += textContent;
			break;
		default:
			break;
		}
	}

	// ////////////////////////////////////////
	// toString
	// ///////////////////////////////////////
	@Override
	public final String toString() {
		return "KeepAliveResponse [status=" + status + "]";
	}
}
