package com.evvevik.news.parse;

import com.evvevik.api.contract.KeyProvider;
import com.evvevik.api.soap.SoapResult;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the news SAX handlers. parse builds the handler's tag map first (its element handlers look
 * tags up in it unguarded), then reads with a namespace-aware reader, so the handlers get element
 * local names, and returns what the handler left in result. The map is per handler: each handler
 * fills it with its own tag type.
 */
public abstract class BaseXmlHandler extends DefaultHandler {
	protected HashMap<String, KeyProvider> tagMap = null;
	protected KeyProvider currentElement = null;
	protected String errorCode = "";
	protected SoapResult result = null;

	public abstract void buildTagMap();

	public SoapResult parse(InputSource source) throws IOException, SAXException {
		buildTagMap();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader;
		try {
			reader = factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		reader.setContentHandler(this);
		reader.parse(source);
		return result;
	}
}
