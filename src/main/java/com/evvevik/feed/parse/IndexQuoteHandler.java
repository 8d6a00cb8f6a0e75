/*
 * SAX callbacks that fill one IndexQuote per parsed document from a feed of Index elements.
 * startElement maps each known child tag name to a byte code through tagCodes and stores it in the
 * inherited tagCode. characters appends the trimmed text to the field that code selects, and
 * endElement on Index converts the collected strings to numbers and passes them to setQuote. The
 * per-index strings are shared between callbacks and cleared at each Index start, while the
 * LastUpd text lasts for the whole document, which endDocument publishes as the inherited result.
 */
package com.evvevik.feed.parse;

import com.evvevik.feed.model.IndexQuote;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class IndexQuoteHandler extends XmlParser {
	
	private final String lastUpdTag = "LastUpd";
	private final String indexTag = "Index";
	private final String symbolTag = "Symbol";
	private final String despTag = "Desp";
	private final String chiDespTag = "ChiDesp";
	private final String cnDespTag = "CnDesp";
	private final String jpDespTag = "JpDesp";
	private final String lastTag = "Last";
	private final String changeTag = "Change";
	private final String pctChangeTag = "PctChange";
	private final String openTag = "Open";
	private final String highTag = "High";
	private final String lowTag = "Low";
	private final String volumeTag = "Volume";
	
	/**
	 * Codes must stay distinct and nonzero, since 0 marks an unknown tag; being final with
	 * constant initializers lets them serve as case labels in characters.
	 */
	private final byte lastUpdCode = 1;
	private final byte indexCode = 2;
	private final byte symbolCode = 3;
	private final byte despCode = 4;
	private final byte chiDespCode = 5;
	private final byte cnDespCode = 6;
	private final byte jpDespCode = 7;
	private final byte lastCode = 8;
	private final byte changeCode = 9;
	private final byte pctChangeCode = 10;
	private final byte openCode = 11;
	private final byte highCode = 12;
	private final byte lowCode = 13;
	private final byte volumeCode = 14;
	
	private IndexQuote indexData = null;
	
	private String symbolText = "";
	private String despText = "";
	private String chiDespText = "";
	private String cnDespText = "";
	private String jpDespText = "";
	private String lastText = "";
	private String changeText = "";
	private String pctChangeText = "";
	private String openText = "";
	private String highText = "";
	private String lowText = "";
	private String volumeText = "";
	private String lastUpdText = "";
	
	/**
	 * Filled once in the constructor; a lookup by element local name gives the code that
	 * characters acts on.
	 */
	private HashMap<String, Byte> tagCodes = new HashMap<String, Byte>();
	
	public IndexQuoteHandler() {
		super();
		
		tagCodes.put(lastUpdTag, lastUpdCode);
		tagCodes.put(indexTag, indexCode);
		tagCodes.put(symbolTag, symbolCode);
		tagCodes.put(despTag, despCode);
		tagCodes.put(chiDespTag, chiDespCode);
		tagCodes.put(cnDespTag, cnDespCode);
		tagCodes.put(jpDespTag, jpDespCode);
		tagCodes.put(lastTag, lastCode);
		tagCodes.put(changeTag, changeCode);
		tagCodes.put(pctChangeTag, pctChangeCode);
		tagCodes.put(openTag, openCode);
		tagCodes.put(highTag, highCode);
		tagCodes.put(lowTag, lowCode);
		tagCodes.put(volumeTag, volumeCode);
	}
	
	@Override
	public final void startDocument() throws SAXException {
		indexData = new IndexQuote();
		// LastUpd is reset only per document, not per Index, so its text accumulates across the
		// whole reply.
		lastUpdText = "";
	}
	
	@Override
	public final void endDocument() throws SAXException {
		result = indexData;
	}
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Index neither sets nor clears tagCode, so text directly inside it goes to the last field
		// code, but trimming makes whitespace between child elements append nothing.
		if (indexTag.equals(localName)) {
			// Clear values for next index.
			symbolText = "";
			despText = "";
			chiDespText = "";
			cnDespText = "";
			jpDespText = "";
			lastText = "";
			changeText = "";
			pctChangeText = "";
			openText = "";
			highText = "";
			lowText = "";
			volumeText = "";
		}
		else if (tagCodes.containsKey(localName)) {
			tagCode = tagCodes.get(localName);
		}
		else {
			// Unknown elements set code 0, which falls to the default case, so their text is
			// dropped.
			tagCode = 0;
		}
	}
	
	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		if (indexTag.equals(localName)) {
			// Missing numeric fields become "-1": an Index with no Volume element yields volume
			// -1, and an empty Open gives open -1.0 rather than a NumberFormatException from
			// parsing an empty string.
			lastText = (lastText.length() == 0) ? "-1" : lastText;
			changeText = (changeText.length() == 0) ? "-1" : changeText;
			pctChangeText = (pctChangeText.length() == 0) ? "-1" : pctChangeText;
			openText = (openText.length() == 0) ? "-1" : openText;
			highText = (highText.length() == 0) ? "-1" : highText;
			lowText = (lowText.length() == 0) ? "-1" : lowText;
			volumeText = (volumeText.length() == 0) ? "-1" : volumeText;
			
			// Non-numeric text still throws NumberFormatException, which is unchecked and
			// propagates out of the SAX callback.
			float last = Float.valueOf(lastText);
			float change = Float.valueOf(changeText);
			float pctChange = Float.valueOf(pctChangeText);
			float open = Float.valueOf(openText);
			float high = Float.valueOf(highText);
			float low = Float.valueOf(lowText);
			long volume = Long.valueOf(volumeText);
			indexData.setQuote(symbolText, despText, chiDespText, cnDespText, jpDespText, last, change, pctChange, open, high, low, volume);
		}
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so each case appends rather than
		// assigns.
		String s = (new String(ch, start, length)).trim();
		switch (tagCode)
		{
			case lastUpdCode:
				lastUpdText += s;
				// setLastUpdate is called after each chunk with the text so far, so the last call
				// carries the full value.
				indexData.setLastUpdate(lastUpdText);
				break;
			case symbolCode:
				symbolText += s;
				break;
			case despCode:
				try {
					// Encodes the text with the platform default charset and decodes those bytes
					// as UTF-8; if that throws, the text is appended as is. The other description
					// cases below work the same way.
					despText += new String(s.getBytes(), "UTF-8");
				}
				catch (Exception e) {
					despText += s;
				}
				break;
			case chiDespCode:
				try {
					chiDespText += new String(s.getBytes(), "UTF-8");
				}
				catch (Exception e) {
					chiDespText += s;
				}
				break;
			case cnDespCode:
				try {
					cnDespText += new String(s.getBytes(), "UTF-8");
				}
				catch (Exception e) {
					cnDespText += s;
				}
				break;
			case jpDespCode:
				try {
					jpDespText += new String(s.getBytes(), "UTF-8");
				}
				catch (Exception e) {
					jpDespText += s;
				}
				break;
			case lastCode:
				lastText += s;
				break;
			case changeCode:
				changeText += s;
				break;
			case pctChangeCode:
				pctChangeText += s;
				break;
			case openCode:
				openText += s;
				break;
			case highCode:
				highText += s;
				break;
			case lowCode:
				lowText += s;
				break;
			case volumeCode:
				volumeText += s;
				break;
			default:
				break;
		}
	}
	
}
