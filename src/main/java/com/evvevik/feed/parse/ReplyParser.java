package com.evvevik.feed.parse;

import com.evvevik.feed.model.QuoteResult;
import com.evvevik.feed.model.QuoteResult.QuoteItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the local index list into a QuoteResult, one QuoteItem per Item, in order:
 * <pre>
 * &lt;IndexList&gt;&lt;Item&gt;&lt;Id&gt;1&lt;/Id&gt;&lt;Code&gt;HSI&lt;/Code&gt;&lt;Name&gt;Hang Seng Index&lt;/Name&gt;&lt;Detail&gt;1&lt;/Detail&gt;&lt;/Item&gt;...&lt;/IndexList&gt;
 * </pre>
 * Detail 1 means the index has a constituent page. Like the other feed handlers, a missing or
 * unreadable number is read as -1.
 */
public final class ReplyParser extends XmlParser {

	private final String itemTag = "Item";
	private final String idTag = "Id";
	private final String codeTag = "Code";
	private final String nameTag = "Name";
	private final String detailTag = "Detail";

	private final byte idCode = 1;
	private final byte codeCode = 2;
	private final byte nameCode = 3;
	private final byte detailCode = 4;

	private QuoteResult quoteResult = null;
	private String idText = "";
	private String codeText = "";
	private String nameText = "";
	private String detailText = "";

	@Override
	public final void startDocument() throws SAXException {
		quoteResult = new QuoteResult();
	}

	@Override
	public final void endDocument() throws SAXException {
		result = quoteResult;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (itemTag.equals(localName)) {
			idText = "";
			codeText = "";
			nameText = "";
			detailText = "";
			tagCode = 0;
		} else if (idTag.equals(localName)) {
			tagCode = idCode;
		} else if (codeTag.equals(localName)) {
			tagCode = codeCode;
		} else if (nameTag.equals(localName)) {
			tagCode = nameCode;
		} else if (detailTag.equals(localName)) {
			tagCode = detailCode;
		} else {
			tagCode = 0;
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String s = new String(ch, start, length);
		switch (tagCode) {
			case idCode:
				idText += s;
				break;
			case codeCode:
				codeText += s;
				break;
			case nameCode:
				nameText += s;
				break;
			case detailCode:
				detailText += s;
				break;
			default:
				break;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		if (itemTag.equals(localName)) {
			quoteResult.getItems().add(new QuoteItem(number(idText), codeText.trim(), nameText.trim(), number(detailText)));
		}
		// Text after an element's end belongs to none of the fields.
		tagCode = 0;
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
