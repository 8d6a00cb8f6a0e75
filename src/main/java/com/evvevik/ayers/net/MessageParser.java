package com.evvevik.ayers.net;

import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.ipo.ClientTradingLoginAuthenResponse;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.ipo.ExchangeListResponse;
import com.evvevik.ayers.ipo.IpoEnquiryHandler;
import com.evvevik.ayers.ipo.IpoMasterParser;
import com.evvevik.ayers.ipo.IpoSubmitConfirmResponse;
import com.evvevik.ayers.ipo.IpoSubmitResponse;
import com.evvevik.ayers.ipo.IpoTotalCashResponse;
import com.evvevik.ayers.ipo.KeepAliveResponse;
import com.evvevik.ayers.ipo.OrderData;
import com.evvevik.ayers.ipo.OrderDetailRecord;
import com.evvevik.ayers.ipo.OrderSnapshot;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.ipo.QuoteData;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.model.common.EntryData;
import com.evvevik.ayers.model.common.ItemData;
import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.ayers.request.response.TradeData;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.hub.message.response.HubResponse;
import com.evvevik.common.util.NumberParser;
import com.evvevik.util.library.init.LibraryInitializer;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is to parse the message received through the socket input stream
 */
public final class MessageParser extends DefaultHandler implements Runnable {
	/** The buffer to be parsed */
	private ByteBuffer buffer = null;
	/** The xml string for parsing */
	private String xml = null;
	/**
	 * A reader consumes this once, so it is rebuilt before every further read of the same xml.
	 */
	private InputSource source = null;

	/** The message type of the message received */
	private short messageType = -1;

	/**
	 * Taken from the message element's "type" attribute and may be null. It is only consulted in
	 * the default branch of dispatch().
	 */
	private String msgType = "";

	/** The flag to check the message is error message */
	private boolean isError = false;

	/**
	 * Set the received message to the parser and reset the parse state;
	 * the message is decrypted later in parse()
	 * @param bIn - the buffer to be parsed
	 * */
	public final synchronized void setBuffer(ByteBuffer bIn){
		// Only isError and messageType are reset. msgType is replaced only when a new message
		// element is read.
		this.isError = false;
		this.messageType = -1;

		this.buffer = bIn;

	}

	/**
	 * Parse the XML message
	 * 1. Decrypt the byte arrays and convert them to string
	 * 2. Parse message header
	 * 3. Dispatch message body
	 * */
	public final synchronized void parse(){

		// UTF-8 must be supported by every Java platform, so the catch is not expected to run.
		try {

			ByteBuffer buf = buffer;
			// Bytes 0 up to position() are the buffered message. The absolute get(i) leaves the
			// buffer's position unchanged.
			byte[] body = new byte[buf.position()];
			for (int i=0; i<body.length; i++)
			{
				body[i] = buf.get(i);
			}
			byte[] deviceModel = ServerConfig.deviceModel;

			// pad to a multiple of 8 bytes
			if (body.length % 8 != 0) {
				// This rounds up to the next 8-byte boundary with zero bytes, e.g. 13 + 8 - 13 % 8
				// = 16, so decrypt always gets whole 8-byte blocks.
				int nLen = body.length + 8 - body.length % 8;
				byte[] bNewBody = new byte[nLen];
				System.arraycopy(body, 0, bNewBody, 0, body.length);
				body = bNewBody;
			}
			byte[] buffer = LibraryInitializer.decrypt(body, deviceModel);
			// CRLF pairs are removed. trim() then drops leading and trailing characters up to
			// U+0020, including NUL characters.
			this.xml = new String(buffer, "UTF-8").replaceAll("\\r\\n", "");
			this.xml = this.xml.trim();

			source = new InputSource(new StringReader(this.xml));

			// The first pass only reads the header through startElement, setting messageType,
			// msgType and isError before dispatch.
			parseXml();

			// The previous reader was consumed by parseXml(), so the response classes need a fresh
			// source.
			source = new InputSource(new StringReader(this.xml));

			this.dispatch();

		}catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * Dispatch the message to the correct object for updating
	 */
	private synchronized void dispatch() {

		if (!isError) {
			// messageType stays -1 when there is neither a session_key type nor a msgnum. Such
			// messages go to the default branch, where msgType decides.
			switch(messageType) {
			// Code 1000 never comes from msgnum. startElement assigns it for type "session_key".
			case 1000:

				HubResponse sessionKey = new HubResponse(source);
				MessageDispatcher.getInstance().broadcastRootEvent(sessionKey);

				break;

			case 1101:

				ClientTradingLoginAuthenResponse clientTradingLoginAuthenResponse = new ClientTradingLoginAuthenResponse(source);
				MessageDispatcher.getInstance().broadcastQuoteEvent(clientTradingLoginAuthenResponse);
				break;

			case 1102:

				KeepAliveResponse keepAliveResponse = new KeepAliveResponse(source);
				MessageDispatcher.getInstance().broadcastOrderEvent(keepAliveResponse);
				break;

			case 1201:

				OrderStatus osr = new OrderStatus(source);
				MessageDispatcher.getInstance().broadcastAccountEvent(osr);
				break;

			case 1202:

				OrderSnapshot ordersnapshot = new OrderSnapshot(source);
				MessageDispatcher.getInstance().broadcastMarketEvent(ordersnapshot);
				break;

			case 1203:

				ResultData result = new ResultData(source);
				MessageDispatcher.getInstance().broadcastNewsEvent(result);
				break;

			case 1301:

				ClientPortfolioEnquiryResponse snapshot = new ClientPortfolioEnquiryResponse(source);
				MessageDispatcher.getInstance().broadcastDepthEvent(snapshot);
				break;

			case 1302:

				OrderData orderRecordSnapshot = new OrderData(source);
				MessageDispatcher.getInstance().broadcastIndexEvent(orderRecordSnapshot);
				break;

			case 1303:

				OrderDetailRecord OrderDetailRecordSnapshot = new OrderDetailRecord(source);
				MessageDispatcher.getInstance().broadcastHistoryEvent(OrderDetailRecordSnapshot);
				break;

			case 1304:

				QuoteData quoteSnapshot = new QuoteData(source);
				MessageDispatcher.getInstance().broadcastLogEvent(quoteSnapshot);
				break;

			case 1401:

				TradeData ipoGetAvailableInformationResponse = new TradeData(source);
				SessionState sessionState = SessionState.getInstance();
				// The stored trading password becomes the session key and is then cleared. Both
				// happen before dispatch, so listeners see the new key.
				sessionState.setSessionKey(sessionState.getTradingPassword());
				sessionState.setTradingPassword(null);
				MessageDispatcher.getInstance().broadcastTradeEvent(ipoGetAvailableInformationResponse);
				break;

			case 1402:

				ExchangeListResponse exchangeListResponse = new ExchangeListResponse(source);
				MessageDispatcher.getInstance().broadcastSymbolEvent(exchangeListResponse);
				break;

			case 1501:

				IpoMasterParser masterParser = new IpoMasterParser(source);
				MessageDispatcher.getInstance().broadcastSettingEvent(masterParser);
				break;

			case 1502:

				IpoSubmitResponse ipoSubmitResponse = new IpoSubmitResponse(source);
				MessageDispatcher.getInstance().broadcastNotifyEvent(ipoSubmitResponse);
				break;

			case 1503:

				IpoSubmitConfirmResponse confirmResponse = new IpoSubmitConfirmResponse(source);
				MessageDispatcher.getInstance().broadcastPushEvent(confirmResponse);
				break;

			case 1504:

				IpoEnquiryHandler ipoEnquiryResponse = new IpoEnquiryHandler(source);
				MessageDispatcher.getInstance().broadcastUserEvent(ipoEnquiryResponse);
				break;

			case 1505:

				IpoTotalCashResponse ipoTotalCashResponse = new IpoTotalCashResponse(source);
				MessageDispatcher.getInstance().broadcastWatchlistEvent(ipoTotalCashResponse);
				break;

			default:
				System.out.println("Default Case");
				if (this.msgType!=null){
					if (this.msgType.equals("order_notification")){
						System.out.println("order_notification");
						ItemData orderNotification = new ItemData(source);
						MessageDispatcher.getInstance().broadcastChartEvent(orderNotification);
						// These breaks leave the switch. multi_login falls through to the break
						// below.
						break;
					} else if (this.msgType.equals("trade_notification")){
						System.out.println("trade_notification");
						OrderCancelledEvent tradeNotification = new OrderCancelledEvent(source);
						MessageDispatcher.getInstance().broadcastAlertEvent(tradeNotification);
						break;
					} else if (this.msgType.equals("order_recovery")){
						System.out.println("order_recovery");
						EntryData orderRecovery = new EntryData(source);
						MessageDispatcher.getInstance().broadcastPortfolioEvent(orderRecovery);
						break;
					} else if (this.msgType.equals("multi_login")) {
						// multi_login only triggers a logout; no message object is dispatched.
						ConnectionManager.getInstance().notifyLogout();
					}
				}
				break;
			}
		}else {
			/* Error Message */
			source = new InputSource(new StringReader(this.xml));
			// Any message that contains an error element goes here, whatever its type or number.
			ErrorResponse errorResponse = new ErrorResponse(source);
			MessageDispatcher.getInstance().broadcastSessionEvent(errorResponse);

		}
	}

	/**
	 * Parse the XML message held in source
	 */
	private synchronized void parseXml() {

		try {
			//Parser-related variables
			InputSource source = this.source; // the message need to be parsed
			XMLReader xmlReader;//the XMLReader of Java
			//setup the parser
			try{
				//create new instance of parserFactory and create XMLReader
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				// startElement matches local names, which stay empty unless the parser is namespace-aware
				parserFactory.setNamespaceAware(true);
				xmlReader = parserFactory.newSAXParser().getXMLReader();
			}
			catch(ParserConfigurationException ex){
				ex.printStackTrace();
				xmlReader = null;
			}
			catch(SAXException ex){
				ex.printStackTrace();
				xmlReader = null;
			}

			// external entities are never resolved
			xmlReader.setEntityResolver(new EntityResolver() {
				// Every external entity or DTD resolves to empty input, so parsing never reads
				// outside the message.
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// startElement below receives the events of this parse.
			xmlReader.setContentHandler(this); // setup contentHandler
			xmlReader.parse(source); // parse

		}
		catch (IOException ex){
			ex.printStackTrace();
		}
		catch (SAXException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Nothing runs here; MessageReceiver drives parsing by calling parse() directly.
	 */
	public final void run(){}


	/**
	 * Reads the message type and number, or marks the message as error
	 * @param s - the namespace uri of the element
	 * @param s1 - the local name of the element
	 * @param s2 - the qualified name of the element
	 */
	public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {

		/* Read the header of a new message */
		if (s1.equals("message"))
		{
			// Both attributes are looked up in the element's own namespace URI.
			this.msgType = attributes.getValue(s, "type");
			String sMsgNum = attributes.getValue(s, "msgnum");

			// A session_key type takes precedence over any msgnum.
			if (this.msgType != null && this.msgType.equals("session_key")) {
				messageType = 1000;
			}
			else if (sMsgNum != null && sMsgNum.length() > 0 ) {
				// The cast keeps only the low 16 bits. Every code handled in dispatch (1000 to
				// 1505) fits in a short.
				messageType = (short)NumberParser.getInstance().parseNumber(sMsgNum);
			}
		}
		else if (s1.equals("error") || s1.equals("errorCode")){

			// A single error or errorCode element anywhere marks the whole message as an error.
			this.isError = true;
		}
	}
}
