/*
 * SAX handler that pulls the text of the result element out of a SOAP reply. parse builds a
 * namespace-aware reader, registers this object as its content handler and returns the collected
 * text, trimmed. startElement turns collecting on for an element whose local name is result and
 * off for any other element. characters appends text only while collecting is on.
 */
package com.evvevik.api.soap;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class ResultExtractor extends DefaultHandler {
	/**
	 * 2 means inside a result element and -1 means not. Only startElement changes it, so text is
	 * collected from a result start tag up to the next start tag of any name.
	 */
	private byte state = -1;
	private String content = "";
	
	public final String parse(InputSource is) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes strippedName the local name, so a prefixed result element such
		// as ns1:result still matches.
		factory.setNamespaceAware(true);
		SAXParser parser = null;
		XMLReader xr = null;
		
		try {
			parser = factory.newSAXParser();
			xr = parser.getXMLReader();
			// keep the reader from loading external entities
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		
		xr.setContentHandler(this);
		xr.parse(is);
		
		return content.trim();
	}
	
	@Override
	public final void startDocument() throws SAXException { }
	
	@Override
	public final void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) throws SAXException {
		if ("result".equals(strippedName)) {
			state = 2;
		}
		else {
			state = -1;
		}
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (state == 2) {
			// SAX may split one text node across several calls, which is why the pieces are
			// concatenated. content is never cleared, so repeated parse calls on one instance
			// accumulate text.
			content += new String(ch, start, length);
		}
	}
	
	@Override
	public final void endElement(String nsURI, String strippedName, String tagName) throws SAXException { }
	
	@Override
	public final void endDocument() throws SAXException { }
}
