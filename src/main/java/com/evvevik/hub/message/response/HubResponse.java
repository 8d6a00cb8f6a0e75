/*
 * Parses the hub's session-key reply as soon as it is built. The constructor runs the SAX parse,
 * element names are looked up in a map of HubTag values, and text read inside session_key is
 * gathered into the token that getSessionToken returns.
 */
package com.evvevik.hub.message.response;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The hub's session-key reply: {@code <message type="session_key"><session_key>token</session_key></message>}.
 */
public final class HubResponse extends ResponseParser {

	private enum HubTag implements NameProvider {
		NIL(""), MESSAGE("message"), SESSION_KEY("session_key");

		private String tagName;

		private HubTag(String tagName) {
			this.tagName = tagName;
		}

		@Override
		public final String getLabel() {
			return tagName;
		}
	}

	private String sessionToken = "";

	public HubResponse(InputSource source) {
		super(source);
		responseCode = 1000;
		currentTag = HubTag.NIL;
		// A failed parse is swallowed here, so the token stays empty or keeps whatever was read
		// before the failure.
		try {
			parse();
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}

	@Override
	public final void initTagMap() {
		if (tagMap == null) {
			tagMap = new HashMap<String, NameProvider>();
			for (HubTag tag : HubTag.values()) {
				tagMap.put(tag.getLabel(), tag);
			}
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// An element missing from the map, looked up by local name, counts as NIL, so its text is
		// ignored.
		currentTag = tagMap.get(localName) != null ? tagMap.get(localName) : HubTag.NIL;
		if (currentTag == HubTag.MESSAGE) {
			handleMessage(uri, attributes);
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (currentTag == HubTag.SESSION_KEY) {
			// Text can arrive in several chunks. Each chunk is trimmed and appended, so a key
			// delivered as "ab" and then "cd" yields "abcd".
			sessionToken += new String(ch, start, length).trim();
		}
	}

	public final String getSessionToken() {
		return sessionToken;
	}
}
