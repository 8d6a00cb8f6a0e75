/*
 * Parses an error reply with SAX, collecting the text of the error and errorCode elements. The
 * constructor runs parse() at once and startElement picks the field from fieldMap, passing message
 * attributes to parseMessage. characters appends text, and endElement resets the field to NIL.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ErrorResponse extends ResponseParser
{
	private String status = "";
	private String error = "";
	private String errorCode = "";
	
	public ErrorResponse(InputSource inputSource)
	{
		super(inputSource);
		transactionCode = 1203;
		currentField = ErrorField.NIL;
		
		// IO and SAX failures are swallowed, which leaves error and errorCode holding any text
		// read so far.
		try
		{
			parse();
		}
		catch(IOException ioe)
		{

		}
		catch(SAXException e)
		{

		}
	}
	
	@Override
	public final void initFieldMap()
	{
        if(this.fieldMap == null)
        {
        	fieldMap = new HashMap<>();
        	for (ErrorField e : ErrorField.values())
        	{
        		fieldMap.put(e.getLabel(), e);
        	}
        }
	}
	
	@Override
	public final void startElement(String uri,String localName,String qName,org.xml.sax.Attributes attributes)
	throws SAXException
	{
		if(fieldMap.get(localName) != null)
		{
			currentField = fieldMap.get(localName);

			// the message element carries the response header attributes
			if (currentField == ErrorField.MESSAGE)
			{
				parseMessage(uri,attributes);
			}
		}
		else
		{
			currentField = ErrorField.NIL;
		}
	}
	
	@Override
	public final void characters(char[] ch,int start,int length)
	{
		// Only ERROR and ERROR_CODE collect text, appended untrimmed across chunks. Every other
		// constant, including NIL after a closing tag, is ignored.
		if(currentField != null)
		{
			ErrorField f = (ErrorField) fieldMap.get(currentField.getLabel());
			
			String value = new String(ch,start,length);
			
			switch(f)
			{
			case ERROR:
			    error += value;
				break;
			case ERROR_CODE:
				errorCode += value;
				break;
			}
		}
	}
	
	@Override
	public final void endElement(String uri,String localName,String qName)
	throws SAXException
	{
		super.endElement(uri,localName,qName);
		currentField = ErrorField.NIL;
	}

	public final String getError() {
		return error;
	}
		
	@Override
	public String toString() {
		return "ErrorResponse [staus=" + status + ", error=" + error
				+ ", errorCode=" + errorCode + "]";
	}

    /**
     * Labels are the element local names. The errorCode label uses that exact mixed-case spelling,
     * and the map lookup is case-sensitive, so a lowercase tag would not match.
     */
    private enum ErrorField implements NameProvider
	{
		NIL(""),
		MESSAGE("message"),
		ERROR("error"),
		ERROR_CODE("errorCode");
	
		private String tagName;
		private ErrorField(String tagName)
		{
			this.tagName = tagName;
		}
	
		@Override
		public String getLabel()
		{
			return tagName;
		}
	}
}
