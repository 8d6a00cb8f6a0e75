package com.evvevik.feed.parse;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the feed SAX handlers. The reader is namespace-aware, so the handlers get element local
 * names (a reader that is not gives them empty ones). A handler leaves its result in result at
 * endDocument; tagCode is the handler's own marker of the element whose text it is reading.
 */
public abstract class XmlParser extends DefaultHandler {
	protected Object result = null;
	protected byte tagCode = 0;

	public Object parse(InputSource source) throws IOException, SAXException {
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
