/*
 * Parses a login authentication reply with SAX, filling one string per recognised element and
 * exposing some of them through getters. The constructor sets the inherited state and then runs
 * parse() at once, so the object is populated, or partly filled, by the time it returns. Element
 * names map to enum constants through fieldMap. startElement selects the current field, characters
 * appends its text, and endElement resets it to NIL. A message element also hands its attributes
 * to parseMessage.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class ClientTradingLoginAuthenResponse extends ResponseParser
{	
	/**
	 * Every field starts as an empty string, so characters can append with += and a field whose
	 * element never appears reads as empty rather than null.
	 */
	private String clientAccCode = "";
	private String clientAccName = "";
	private String enableInternetTrading = "";
	private String enableIvrTrading = "";
	private String enableMobileTrading = "";
	private String alertChangePwd = "";
	private String forceChangePwd = "";
	private String pwdExpiryDate = "";
	private String lastLoginTime = "";
	private String rtquotes = "";
	private String rtquotesUser = "";
	private String rtquotesPwd = "";
	
	public ClientTradingLoginAuthenResponse(InputSource inputSource)
	{
		super(inputSource);
		transactionCode = 1101;
		currentField = ClientTradingLoginField.NIL;
		
		// IO and SAX failures are caught and ignored, and the object keeps whatever text was
		// gathered before the failure.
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
        // The map is built only once, and a later call keeps the existing one. Keys are the enum
        // labels, so NIL is stored under the empty string.
        if(this.fieldMap == null)
        {
        	fieldMap = new HashMap<>();
        	for (ClientTradingLoginField e : ClientTradingLoginField.values())
        	{
        		fieldMap.put(e.getLabel(), e);
        	}
        }
	}
	
	@Override
	public final void startElement(String uri,String localName,String qName,org.xml.sax.Attributes attributes)
	throws SAXException
	{
		// Lookup is by localName, and an unknown name sets NIL. An empty localName also resolves
		// to NIL through its empty-string key.
		if(fieldMap.get(localName) != null)
		{
			currentField = fieldMap.get(localName);

			// the message element carries the response header attributes
			if (currentField == ClientTradingLoginField.MESSAGE)
			{
				parseMessage(uri,attributes);
			}
		}
		else
		{
			currentField = ClientTradingLoginField.NIL;
		}
	}
	
	@Override
	public final void characters(char[] ch,int start,int length)
	{
		// currentField is reset to NIL on a closing tag, so text after a field's end matches no
		// case and is dropped.
		if(currentField != null)
		{
			// This second lookup returns the same constant, since every label is unique. NIL and
			// MESSAGE match no case below, so their text is ignored, and values are kept
			// untrimmed.
			ClientTradingLoginField f = (ClientTradingLoginField) fieldMap.get(currentField.getLabel());
			
			String value = new String(ch,start,length);
			
			// text may arrive in several chunks, so it is appended
			switch(f)
			{
			case CLIENT_ACC_CODE:
				this.clientAccCode += value;
				break;
			case CLIENT_ACC_NAME:
				this.clientAccName += value;
				break;
			case ENABLE_INTERNET_TRADING:
				this.enableInternetTrading += value;
				break;
			case ENABLE_IVR_TRADING:
				this.enableIvrTrading += value;
				break;
			case ENABLE_MOBILE_TRADING:
				this.enableMobileTrading += value;
				break;
			case ALERT_CHANGE_PWD:
				this.alertChangePwd += value;
				break;
			case FORCE_CHANGE_PWD:
				this.forceChangePwd += value;
				break;
			case PWD_EXPIRY_DATE:
				this.pwdExpiryDate += value;
				break;
			case LAST_LOGIN_TIME:
				this.lastLoginTime += value;
				break;
			case RTQUOTES:
				this.rtquotes += value;
				break;
			case RTQUOTES_USER:
				this.rtquotesUser += value;
				break;
			case RTQUOTES_PWD:
				this.rtquotesPwd += value;
				break;
			}
		}
	}

	@Override
	public final void endElement(String uri,String localName,String qName)
	throws SAXException
	{
		// The inherited handling runs before the reset. For example,
		// <client_acc_code>ABC</client_acc_code> sets CLIENT_ACC_CODE on open and appends ABC, and
		// this reset to NIL stops whitespace before the next tag from being appended.
		super.endElement(uri,localName,qName);
		currentField = ClientTradingLoginField.NIL;
	}

	/**
	 * Only three values have getters; the rest are visible only through toString.
	 */
	public final String getClientAccCode() {
		return clientAccCode;
	}

	public final String getLastLoginTime() {
		return lastLoginTime;
	}

	public final String getRtquotesUser() {
		return rtquotesUser;
	}

	@Override
	public String toString() {
		return "ClientTradingLoginAuthenResponse [clientAccCode="
				+ clientAccCode + ", clientAccName=" + clientAccName
				+ ", enableInternetTrading=" + enableInternetTrading
				+ ", enableIvrTrading=" + enableIvrTrading
				+ ", enableMobileTrading=" + enableMobileTrading
				+ ", alertChangePwd=" + alertChangePwd + ", forceChangePwd="
				+ forceChangePwd + ", pwdExpiryDate=" + pwdExpiryDate
				+ ", lastLoginTime=" + lastLoginTime + ", rtquotes=" + rtquotes
				+ ", rtquotesUser=" + rtquotesUser + ", rtquotesPwd="
				+ rtquotesPwd + ", responseType=" + responseType + ", responseMsgNum="
				+ responseMsgNum + "]";
	}



	/**
	 * Each label is the local element name matched in startElement, and NIL's empty label doubles
	 * as the no-field marker.
	 */
	private enum ClientTradingLoginField implements NameProvider
	{
		NIL(""),
		MESSAGE("message"),
		CLIENT_ACC_CODE("client_acc_code"),
		CLIENT_ACC_NAME("client_acc_name"),
		ENABLE_INTERNET_TRADING("enable_internet_trading"),
		ENABLE_IVR_TRADING("enable_ivr_trading"),
		ENABLE_MOBILE_TRADING("enable_mobile_trading"),
		ALERT_CHANGE_PWD("alert_change_pwd"),
		FORCE_CHANGE_PWD("force_change_pwd"),
		PWD_EXPIRY_DATE("pwd_expiry_date"),
		LAST_LOGIN_TIME("last_login_time"),
		RTQUOTES("rtquotes"),	
		RTQUOTES_USER("rtquotes_user"),
		RTQUOTES_PWD("rtquotes_pwd");
		
		private String tagName;
		private ClientTradingLoginField(String tagName)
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
