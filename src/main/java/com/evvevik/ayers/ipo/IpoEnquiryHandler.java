/*
 * Parses an XML response into a list of IPO enquiry records, using SAX callbacks on top of
 * ResponseParser. The constructor sets up state and runs parse() at once, so the list is ready
 * when construction returns. startElement picks the field for the current tag and opens a new
 * record on each ipo element. characters appends text to the matching field of that record.
 * endElement clears the current field and adds the record to the list when ipo closes.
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

public final class IpoEnquiryHandler extends ResponseParser {
	
	// Enumeration that contains the Fields and its related tags. It is used 
	// to identify the fields returned in the xml doc and to store value to the correct
	// field name.
	private enum IpoField implements NameProvider {
		/**
		 * Fallback for tags not listed here, so currentTag is never left pointing at a stale
		 * field; its empty label matches no real element name.
		 */
		NIL(""),
		MESSAGE("message"),
		IPO("ipo"),
		SEQNUM("seqnum"),
		CLIENT_ACC_CODE("client_acc_code"),
		QTY("qty"),
		DEPOSIT_AMOUNT("deposit_amount"),
		LOAN_AMOUNT("loan_amount"),
		MARGIN_RATIO("margin_ratio"),
		INTEREST("interest"),
		APPLICATIONAMT("applicationamt"),
		INTEREST_RATE("interest_rate"),
		STOCKNAME("stockname"),
		STOCKCODE("stockcode"),
		STATUS("status"),
		CASHFROZEN("cashfrozen"),
		ISSUMFORTOTALCASHFROZEN("issumfortotalcashfrozen"),
		SETTCCYCODE("settccycode"),
		INTERNET_IPO_FEE("internet_ipo_fee"),
		TOTAL_AMT("total_amt");
		
		/**
		 * Element name as it appears in the XML; also the key used in tagMap.
		 */
		private String tagName;
		
		private IpoField(String tagName) {
			this.tagName = tagName;
		}
		
		@Override
		public final String getLabel() {
			return this.tagName;
		}
	}
	
	private ArrayList<IpoEnquiry> items;
	/**
	 * Record being filled; replaced on every opening ipo tag, so fields read between two ipo tags
	 * land in the latest one.
	 */
	private IpoEnquiry currentItem;
	private boolean insideItem = false;
		
	public IpoEnquiryHandler(InputSource source) {
		super(source);
		// Response code identifying this enquiry type to ResponseParser.
		this.responseCode = 1203;
		this.currentTag = IpoField.NIL;
		this.items = new ArrayList<IpoEnquiry>();
		try {
			// Parsing runs inside the constructor, so every SAX callback below fires before the
			// caller gets the handler back.
			this.parse();
		} catch (IOException e) {
			
		} catch (SAXException e) {
			
		}
	}
	
	@Override
	public final void initTagMap() {
		// The map is built only once; later calls leave an existing map untouched.
		if (super.tagMap == null) {
			super.tagMap = new HashMap<>();
			for (IpoField item: IpoField.values()) {
				super.tagMap.put(item.getLabel(), item);
			}
		}
	}

	@Override
	public final void startElement(String namespaceURI, 
			String localName, 
			String qName, 
			Attributes atts) throws SAXException {
		
		// Unknown element names fall back to NIL, which the switches below ignore.
		if (this.tagMap.get(localName) != null) {
			this.currentTag = this.tagMap.get(localName);
		} else {
			this.currentTag = IpoField.NIL;
		}
		// Looking the label up again yields the same constant as currentTag, cast to IpoField so
		// the switch can use its cases.
		switch((IpoField)this.tagMap.get(this.currentTag.getLabel())) {
		case MESSAGE:
			// Message attributes are handled by the shared parseMessage in ResponseParser.
			this.parseMessage(namespaceURI, atts);
			break;
		case IPO:
			// A fresh record per ipo element keeps the values of one ipo element apart from the
			// next.
			this.currentItem = new IpoEnquiry();
			this.insideItem = true;
			break;
		default:
			break;
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (this.currentTag != null) {
			// Resolves currentTag to its IpoField the same way startElement does; NIL and tags
			// without a case fall through to default.
			IpoField field = (IpoField) this.tagMap.get(this.currentTag.getLabel());
			// SAX may deliver one element's text in several chunks, so each case appends with +=
			// rather than assigning. Pieces are kept as delivered, so whitespace at a split point
			// is kept; currentTag is reset to NIL on a closing tag, so whitespace between
			// elements appends nothing.
			String value = new String(ch,start,length);
			switch (field) {
			
			case SEQNUM:
				// Example: if the text of a qty element arrives as "1,0" then "00", qty becomes ""
				// + "1,0" + "00" = "1,000".
				this.currentItem.seqnum += value;
				break;
			case CLIENT_ACC_CODE:
				this.currentItem.clientAccCode += value;
				break;
			case QTY:
				this.currentItem.qty += value;
				break;
			case DEPOSIT_AMOUNT:
				this.currentItem.depositAmount += value;
				break;
			case LOAN_AMOUNT:
				this.currentItem.loanAmount += value;
				break;
			case MARGIN_RATIO:
				this.currentItem.marginRatio += value;
				break;
			case INTEREST:
				this.currentItem.interest += value;
				break;
			case APPLICATIONAMT:
				this.currentItem.applicationAmt += value;
				break;
			case INTEREST_RATE:
				this.currentItem.interestRate += value;
				break;
			case STOCKNAME:
				this.currentItem.stockName += value;
				break;
			case STOCKCODE:
				this.currentItem.stockCode += value;
				break;
			case STATUS:
				this.currentItem.status += value;
				break;
			case CASHFROZEN:
				this.currentItem.cashFrozen += value;
				break;
			case ISSUMFORTOTALCASHFROZEN:
				this.currentItem.issumForTotalCashFrozen += value;
				break;
			case SETTCCYCODE:
				this.currentItem.settcCyCode += value;
				break;
			case INTERNET_IPO_FEE:
				this.currentItem.internetIpoFee += value;
				break;
			case TOTAL_AMT:
				this.currentItem.totalAmt += value;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Cleared before the lookup, so text after any closing tag, including the ipo tag, is not
		// added to the last field.
		this.currentTag = IpoField.NIL;
		IpoField field = (IpoField) this.tagMap.get(localName);
		if (field != null) {
			switch(field) {
			case IPO:
				// Only a closing ipo tag commits the record; the same object stays in currentItem
				// until the next ipo opens.
				this.items.add(this.currentItem);
				this.insideItem = false;
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Returns the handler's own list object, so changes made by the caller are seen through later
	 * calls too.
	 */
	public final ArrayList<IpoEnquiry> getItems() {
		return this.items;
	}
	
	/**
	 * Inner class, so the handler can write its private fields directly while parsing.
	 */
	public final class IpoEnquiry {
		/**
		 * Every field starts as "" so the += appends in characters build the text from empty, and
		 * fields with no element stay "".
		 */
		private String seqnum = "";
		private String clientAccCode = "";
		private String qty = "";
		private String depositAmount = "";
		private String loanAmount = "";
		private String marginRatio = "";
		private String interest = "";
		private String applicationAmt = "";
		private String interestRate = "";
		private String stockName = "";
		private String stockCode = "";
		private String status = "";
		private String cashFrozen = "";
		private String issumForTotalCashFrozen = "";
		private String settcCyCode = "";
		private String internetIpoFee = "";
		private String totalAmt = "";
		
		/**
		 * @return the qty
		 */
		public final String getQty() {
			return qty;
		}

		/**
		 * @return the loanAmount
		 */
		public final String getLoanAmount() {
			return loanAmount;
		}

		/**
		 * @return the marginRatio
		 */
		public final String getMarginRatio() {
			return marginRatio;
		}

		/**
		 * @return the interest
		 */
		public final String getInterest() {
			return interest;
		}

		/**
		 * @return the applicationAmt
		 */
		public final String getApplicationAmt() {
			return applicationAmt;
		}

		/**
		 * @return the interestRate
		 */
		public final String getInterestRate() {
			return interestRate;
		}

		/**
		 * @return the stockName
		 */
		public final String getStockName() {
			return stockName;
		}

		/**
		 * @return the stockCode
		 */
		public final String getStockCode() {
			return stockCode;
		}

		/**
		 * @return the status
		 */
		public final String getStatus() {
			return status;
		}

		/**
		 * @return the settcCyCode
		 */
		public final String getSettcCyCode() {
			return settcCyCode;
		}

		/**
		 * @return the internetIpoFee
		 */
		public final String getInternetIpoFee() {
			return internetIpoFee;
		}

		@Override
		public final String toString() {
			// Labels use the XML tag names, not the Java field names, so the output can be matched
			// to the source document.
			String s = "IPOEnquiry [seqnum="
					+ seqnum + ", client_acc_code="
					+ clientAccCode + ", qty=" + qty
					+ ", deposit_amount=" + depositAmount
					+ ", loan_amount=" + loanAmount
					+ ", margin_ratio=" + marginRatio
					+ ", interest=" + interest + ", applicationamt="
					+ applicationAmt + ", interest_rate="
					+ interestRate + ", stockname=" + stockName
					+ ", stockcode=" + stockCode + ", status="
					+ status + ", cashfrozen=" + cashFrozen
					+ ", issumfortotalcashfrozen="
					+ issumForTotalCashFrozen + ", settccycode="
					+ settcCyCode + ", internet_ipo_fee="
					+ internetIpoFee + ", total_amt=" + totalAmt
					+ "]";
			
			return s;
		}
	}
	
}
