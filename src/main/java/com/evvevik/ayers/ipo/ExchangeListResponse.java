/*
 * Parses an exchange list reply with SAX into a list of Exchange entries. The constructor creates
 * the empty list and then runs parse() immediately. Opening an exchange element starts a fresh
 * currentExchange, and characters appends each child element's text to its fields. Closing the
 * exchange element trims every field and adds the entry to exchanges. A message element passes its
 * attributes to parseMessage instead.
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

public final class ExchangeListResponse extends ResponseParser
{
	/**
	 * Filled in document order, one entry per closed exchange element. The list stays empty if
	 * parsing fails before the first one closes.
	 */
	private ArrayList<Exchange> exchanges;
	/**
	 * Null until the first exchange element opens. Child text is written into it, so child
	 * elements rely on an enclosing exchange having set it.
	 */
	private Exchange currentExchange;

	public ExchangeListResponse(InputSource inputSource)
	{
		super(inputSource);
		transactionCode = 1203;
		currentField = ExchangeField.NIL;
		exchanges = new ArrayList<>();
		
		try
		{
			// Exceptions are caught and dropped, and entries closed before a failure stay in the
			// list.
			parse();
		}
		catch (IOException e)
		{
		}
		catch (SAXException e)
		{
		}
	}

	@Override
	public final void initFieldMap() 
	{
        if(this.fieldMap == null)
        {
        	fieldMap = new HashMap<>();
        	for (ExchangeField e : ExchangeField.values())
        	{
        		fieldMap.put(e.getLabel(), e);
        	}
        }
	}
	
	@Override
	public final void startElement(String uri,String localName,String qName,Attributes attributes)
	throws SAXException
	{
		if(fieldMap.get(localName) != null)
		{
			currentField = fieldMap.get(localName);
			ExchangeField field = (ExchangeField) fieldMap.get(currentField.getLabel());
			
			// MESSAGE and EXCHANGE are the only elements that do work on open; child elements only
			// set currentField.
			switch (field)
			{
			case MESSAGE:
				parseMessage(uri,attributes);
				break;
			case EXCHANGE:
				// each exchange element starts a new entry
				currentExchange = new Exchange();
				break;
			}
		}
		else
		{
			currentField = ExchangeField.NIL;
		}
	}
	
	@Override
	public final void characters(char[] ch,int start,int length)
	{
		if(currentField != null)
		{
			ExchangeField f = (ExchangeField) fieldMap.get(currentField.getLabel());
			
			String value = new String(ch,start,length);
			
			// Whitespace between an exchange's children is dropped. Before the first child
			// currentField is EXCHANGE, after each child it is NIL, and neither matches a case.
			switch(f)
			{
			case EXCHANGE_CODE:
				currentExchange.exchangeCode += value;
				break;
			case NAME:
				currentExchange.name += value;
				break;
			case ENG_NAME:
				currentExchange.engName += value;
				break;
			case BIG5_NAME:
				currentExchange.big5Name += value;
				break;
			case GB_NAME:
				currentExchange.gbName += value;
				break;
			case DISALLOW_ORDER_INPUT:
				currentExchange.disallowOrderInput += value;
				break;
			case DISALLOW_ORDER_UPDATE:
				currentExchange.disallowOrderUpdate += value;
				break;
			}
		}
	}
	
	@Override
	public final void endElement(String uri,String localName,String qName)
	throws SAXException
	{
		// The entry is added on the closing tag, after all its child text has been appended. Every
		// closing tag clears the current field.
		if(fieldMap.get(localName) == ExchangeField.EXCHANGE)
		{
			// Trimming removes surrounding whitespace kept by the appends; for example, an
			// exchange_code text of " X1 " becomes "X1".
			currentExchange.exchangeCode = currentExchange.exchangeCode.trim();
			currentExchange.name = currentExchange.name.trim();
			currentExchange.engName = currentExchange.engName.trim();
			currentExchange.big5Name = currentExchange.big5Name.trim();
			currentExchange.gbName = currentExchange.gbName.trim();
			currentExchange.disallowOrderInput = currentExchange.disallowOrderInput.trim();
			currentExchange.disallowOrderUpdate = currentExchange.disallowOrderUpdate.trim();
			exchanges.add(currentExchange);
		}
		currentField = ExchangeField.NIL;
	}
	
    private enum ExchangeField implements NameProvider
	{
		NIL(""),
		MESSAGE("message"),	
		EXCHANGE("exchange"),	
				EXCHANGE_CODE("exchange_code"),	
				NAME("name"),	
			ENG_NAME("eng_name"),
			BIG5_NAME("big5_name"),
			GB_NAME("gb_name"),
			DISALLOW_ORDER_INPUT("disallow_order_input"),
			DISALLOW_ORDER_UPDATE("disallow_order_update");
	
		private String tagName;
		private ExchangeField(String tagName)
		{
			this.tagName = tagName;
		}
	
		@Override
		public String getLabel()
		{
			return tagName;
		}
	}
    
    /**
     * Holds one exchange's fields as strings that start empty so appending works. The enclosing
     * parser writes these private fields directly, which Java allows for a nested class.
     */
    public final class Exchange
	{
		private String exchangeCode = "";	
		private String name = "";	
		private String engName = "";
		private String big5Name = "";
		private String gbName = "";
		private String disallowOrderInput = "";
		private String disallowOrderUpdate = "";
		
		public final String getExchangeCode()
		{
			return exchangeCode;
		}
	
		public final String getEngName()
		{
			return engName;
		}
		
		public final String getBig5Name()
		{
			return big5Name;
		}
		
		public final String getGbName()
		{
			return gbName;
		}

		@Override
		public String toString() {
			return "Exchange [exchangeCode=" + exchangeCode + ", name=" + name
					+ ", engName=" + engName + ", big5Name=" + big5Name
					+ ", gbName=" + gbName + ", disallowOrderInput="
					+ disallowOrderInput + ", disallowOrderUpdate="
					+ disallowOrderUpdate + "]";
		}
		
		
	}
}
