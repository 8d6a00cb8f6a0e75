package com.evvevik.ayers.parser;

import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the reply parsers. A subclass fills its element-name map in its init hook, keeps the
 * element being read in its current field, and calls parse() from its constructor; the reply's
 * message element is read by parseMessage (also named handleMessage).
 */
public class ResponseParser extends DefaultHandler {

	/** element local name to tag; each subclass fills the one its code uses */
	protected HashMap<String, NameProvider> fieldMap = null;
	protected HashMap<String, NameProvider> tagMap = null;
	protected HashMap<String, NameProvider> elementMap = null;

	/** the tag whose text is being read */
	protected NameProvider currentField = null;
	protected NameProvider currentTag = null;
	protected NameProvider currentElement = null;

	/** the reply code the subclass parses */
	protected int transactionCode = -1;
	protected int responseCode = -1;
	protected int responseType = -1;

	/** msgnum attribute of the message element */
	protected int responseMsgNum = -1;

	private InputSource source = null;

	public ResponseParser(InputSource source) {
		this.source = source;
	}

	public void initFieldMap() {
	}

	public void initTagMap() {
	}

	public void initElementMap() {
	}

	/**
	 * Parses the source with this object as content handler, after the subclass maps are built.
	 */
	public void parse() throws IOException, SAXException {
		initFieldMap();
		initTagMap();
		initElementMap();
		XMLReader reader;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// subclasses match on local names, which a parser that is not namespace-aware leaves empty
			factory.setNamespaceAware(true);
			reader = factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		reader.setContentHandler(this);
		reader.parse(source);
	}

	protected void parseMessage(String uri, Attributes attributes) {
		String msgNum = attributes.getValue(uri, "msgnum");
		if (msgNum != null && msgNum.length() > 0) {
			try {
				responseMsgNum = Integer.parseInt(msgNum.trim());
			} catch (NumberFormatException e) {
			}
		}
	}

	protected void handleMessage(String uri, Attributes attributes) {
		parseMessage(uri, attributes);
	}
}
