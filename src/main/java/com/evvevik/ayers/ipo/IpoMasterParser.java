/*
 * Parses an XML reply, event by event through SAX, into a list of IPO master records, each with
 * its interest tiers, nationality restrictions and size mappings. The constructor runs the whole
 * parse. startElement maps each tag's local name to an IpoElement, opens records and sets section
 * flags. characters appends text to whichever record is open, and endElement attaches finished
 * child records to the current master and the master to the result list. These callbacks share
 * currentElement, the current-record fields and the section flags, so they depend on the reply's
 * nesting order; callers read the result through getMasters.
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

public final class IpoMasterParser extends ResponseParser {

	/**
	 * Gains a master only when an ipo closing tag is seen, so it keeps reply order.
	 */
	private ArrayList<IpoMaster> masters;
	
	/**
	 * Records under construction; each is replaced when its opening tag arrives and is attached to
	 * its parent when the matching closing tag arrives.
	 */
	private IpoMaster currentMaster;
	private IpoMasterTier currentTier;
	private IpoMasterNationalityRestriction currentRestriction;
	private IpoMasterSize currentSize;
	
	
	private boolean inMaster = false;
	/**
	 * Section flags: a tier, country or map tag creates and attaches a record only while its
	 * section flag is set, and the flags also decide which record receives amt text.
	 */
	private boolean inTiers = false;
	private boolean inRestrictions = false;
	private boolean inSizes = false;

	/**
	 * Non-static inner class, so each instance belongs to a parser instance. Every field starts as
	 * an empty string, so appended text never begins with "null" and an element absent from the
	 * reply reads as empty.
	 */
	public final class IpoMaster {

		private String exchangeCode = "";
		private String stockCode = "";
		private String stockName = "";
		private String ccy = "";
		private String startTime = "";
		private String closeTime = "";
		private String interestDay = "";
		private String boardlot = "";
		private String issuePrice = "";
		private String maxMarginRatio = "";
		private String marginCloseTime = "";
		private String refundDate = "";
		private String listDate = "";
		private String internetIpoFee = "";
		private String includeExcludeNationality = "";
		// never filled by the parser
		private String internetIpoFeeMargin = "";
		private String remark = "";

		/**
		 * Filled by endElement when a tier, country or map element closes inside its section.
		 */
		private ArrayList<IpoMasterTier> interests = new ArrayList<IpoMasterTier>();
		private ArrayList<IpoMasterNationalityRestriction> nationalityRestrictions = new ArrayList<IpoMasterNationalityRestriction>();
		private ArrayList<IpoMasterSize> sizes = new ArrayList<IpoMasterSize>();

		public final String getStockCode() {
			return stockCode;
		}

		public final String getStockName() {
			return stockName;
		}

		public final String getCcy() {
			return ccy;
		}

		public final String getStartTime() {
			return startTime;
		}

		public final String getCloseTime() {
			return closeTime;
		}

		public final String getInterestDay() {
			return interestDay;
		}

		public final String getBoardlot() {
			return boardlot;
		}

		public final String getIssuePrice() {
			return issuePrice;
		}

		public final String getMaxMarginRatio() {
			return maxMarginRatio;
		}

		public final String getMarginCloseTime() {
			return marginCloseTime;
		}

		public final String getRefundDate() {
			return refundDate;
		}

		public final String getListDate() {
			return listDate;
		}

		public final String getInternetIpoFee() {
			return internetIpoFee;
		}

		public final String getIncludeExcludeNationality() {
			return includeExcludeNationality;
		}

		public final String getRemark() {
			return remark;
		}

		/**
		 * The reply carries no status element; the list row's status test reads the exchange code,
		 * which is never "0".
		 */
		public final String getStatus() {
			return exchangeCode;
		}

		/**
		 * Returns the field itself, not a copy, so changes made through it show in this master.
		 */
		public final ArrayList<IpoMasterTier> getInterests() {
			return interests;
		}

		public final ArrayList<IpoMasterNationalityRestriction> getNationalityRestrictions() {
			return nationalityRestrictions;
		}

		public final ArrayList<IpoMasterSize> getSizes() {
			return sizes;
		}

		@Override
		public final String toString() {
			// The three lists are printed through each child record's own toString.
			return new StringBuilder("IPOMaster [exchange_code=").append(exchangeCode).append(", stockcode=")
					.append(stockCode).append(", stockname=").append(stockName).append(", ccy=").append(ccy)
					.append(", start_time=").append(startTime).append(", close_time=").append(closeTime)
					.append(", interest_day=").append(interestDay).append(", boardlot=").append(boardlot)
					.append(", issue_price=").append(issuePrice).append(", max_margin_ratio=").append(maxMarginRatio)
					.append(", marginclosetime=").append(marginCloseTime).append(", refunddate=").append(refundDate)
					.append(", listdate=").append(listDate).append(", internet_ipo_fee=").append(internetIpoFee)
					.append(", include_exclude_nationality=").append(includeExcludeNationality)
					.append(", internet_ipo_fee_margin=").append(internetIpoFeeMargin).append(", remark=").append(remark)
					.append(", interests=").append(interests).append(", nationalityRestrictions=")
					.append(nationalityRestrictions).append(", sizes=").append(sizes).append("]").toString();
		}
	}

	public final class IpoMasterTier {

		private String amt = "";
		private String interest = "";

		public final String getAmt() {
			return amt;
		}

		public final String getInterest() {
			return interest;
		}

		@Override
		public final String toString() {
			return new StringBuilder("IPOMasterTier [amt=").append(amt).append(", interest=").append(interest)
					.append("]").toString();
		}
	}

	/**
	 * The country element is both the record and its text: opening it creates the record, its text
	 * fills country, and closing it adds the record to the master.
	 */
	public final class IpoMasterNationalityRestriction {
		
		private String country = ""; // country restriction

		public final String getCountry() {
			return country;
		}

		@Override
		public final String toString() {
			return new StringBuilder("IPOMasterNationalityRestriction [country=").append(country).append("]")
					.toString();
		}
	}

	/**
	 * qty is read from the qty element and amt from amt, both only while inside size_mapping.
	 */
	public final class IpoMasterSize {
		
		private String qty = ""; // quantity
		private String amt = "";

		public final String getQty() {
			return qty;
		}

		public final String getAmt() {
			return amt;
		}

		@Override
		public final String toString() {
			return new StringBuilder("IPOMasterSize [qty=").append(qty).append(", amt=").append(amt).append("]")
					.toString();
		}
	}

	@Override
	public final void initElementMap() {
		if (elementMap == null) {
			elementMap = new HashMap<String, NameProvider>();
			for (IpoElement elm : IpoElement.values())
				elementMap.put(elm.getLabel(), elm);
		}
	}

	public IpoMasterParser(InputSource is) {
		super(is);

		responseType = 1203;
		currentElement = IpoElement.NIL;

		// Created before parse() because endElement adds to it while the parse runs.
		masters = new ArrayList<IpoMaster>();

		try {
			// All SAX callbacks run inside this call, so the result list is complete when the
			// constructor returns.
			parse();
		} catch (IOException e) {
		} catch (SAXException e) {
		}
	}

	@Override
	public final void startElement(String namespaceURI, String localName, String qName, Attributes list)
			throws SAXException {

		// An unmapped tag sets NIL, so any text inside it is dropped by characters.
		if (elementMap.get(localName) != null) {

			// find mapped IpoElement
			currentElement = elementMap.get(localName);
			// Looking up the label of the constant just stored returns that same constant.
			IpoElement eL = (IpoElement) elementMap.get(currentElement.getLabel());

			switch (eL) {
			case MESSAGE:
				// The message tag is handled by the inherited handleMessage.
				handleMessage(namespaceURI, list);
				break;

			case IPO:
				// In well-formed input the previous master was already added to masters at its
				// closing tag, so replacing it here loses nothing.
				currentMaster = new IpoMaster();
				inMaster = true;
				break;

			case IPO_INTEREST:
				inTiers = true;
				break;

			case TIER:
				// Outside ipo_interest a tier tag creates nothing, and its closing tag adds
				// nothing.
				if (inTiers)
					currentTier = new IpoMasterTier();
				break;

			case NATIONALITY_RESTRICTION:
				inRestrictions = true;
				break;

			case COUNTRY:
				if (inRestrictions)
					currentRestriction = new IpoMasterNationalityRestriction();
				break;

			case SIZE_MAPPING:
				inSizes = true;
				break;

			case MAP:
				if (inSizes)
					currentSize = new IpoMasterSize();
				break;

			default:
				break;

			}

		} else
			currentElement = IpoElement.NIL;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {

		if (currentElement != null) {
			IpoElement eL = (IpoElement) elementMap.get(currentElement.getLabel());
			// Text is not trimmed. currentElement is reset to NIL at every closing tag, so
			// whitespace between tags does not reach the last field and appends nothing.
			String data = new String(ch, start, length);

			// Master fields are appended whatever the section flags say, so an opening ipo tag
			// must already have set currentMaster. Appending joins text that SAX delivers in
			// pieces: "0700" delivered as "07" then "00" becomes "0700".
			switch (eL) {
			case EXCHANGE_CODE:
				currentMaster.exchangeCode += data;
				break;

			case STOCKCODE:
				currentMaster.stockCode += data;
				break;

			case STOCKNAME:
				currentMaster.stockName += data;
				break;

			case CCY:
				currentMaster.ccy += data;
				break;

			case START_TIME:
				currentMaster.startTime += data;
				break;

			case CLOSE_TIME:
				currentMaster.closeTime += data;
				break;

			case INTEREST_DAY:
				currentMaster.interestDay += data;
				break;

			case BOARDLOT:
				currentMaster.boardlot += data;
				break;

			case ISSUE_PRICE:
				currentMaster.issuePrice += data;
				break;

			case MAX_MARGIN_RATIO:
				currentMaster.maxMarginRatio += data;
				break;

			case MARGIN_CLOSETIME:
				currentMaster.marginCloseTime += data;
				break;

			case REFUNDDATE:
				currentMaster.refundDate += data;
				break;

			case LISTDATE:
				currentMaster.listDate += data;
				break;

			case INTEREST_IPO_FEE:
				currentMaster.internetIpoFee += data;
				break;

			case INCLIDE_EXCLUDE_NATIONALITY:
				currentMaster.includeExcludeNationality += data;
				break;

			case REMARK:
				currentMaster.remark += data;
				break;

			default:
				break;

			}

			// amt belongs to both tiers and sizes; the section flags choose the record. If both
			// flags were set, the same text would go into both records.
			if (inTiers) {
				switch (eL) {
				case AMT:
					currentTier.amt += data;
					break;

				case INTEREST:
					currentTier.interest += data;
					break;

				default:
					break;

				}
			}

			if (inSizes) {
				switch (eL) {
				case AMT:
					currentSize.amt += data;
					break;

				case SIZE_QTY:
					currentSize.qty += data;
					break;

				default:
					break;
				}

			}

			// Inside nationality_restriction only country text is kept, and it goes to the
			// restriction opened by the same country tag.
			if (inRestrictions) {
				switch (eL) {
				case COUNTRY:
					currentRestriction.country += data;
					break;
				default:
					break;
				}
			}

		}
	}

	@Override
	public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// Closing tags are looked up by local name alone. Every closing tag ends the current text
		// element; a closing tag with no mapping changes no other state.
		IpoElement eL = (IpoElement) elementMap.get(localName);
		// Reset before the switch, so text that follows any closing tag, including a parent's text
		// after a child element, is ignored.
		currentElement = IpoElement.NIL;

		if (eL != null) {

			switch (eL) {
			case IPO:
				// A master is added only at its closing tag, so a reply that stops inside an ipo
				// element leaves that master out.
				masters.add(currentMaster);
				inMaster = false;
				break;

			case IPO_INTEREST:
				// The last tier closes before ipo_interest does, so it is added while inTiers is
				// still true.
				inTiers = false;
				break;

			case TIER:
				if (inTiers)
					currentMaster.interests.add(currentTier);
				break;

			case NATIONALITY_RESTRICTION:
				inRestrictions = false;
				break;

			case COUNTRY:
				if (inRestrictions)
					currentMaster.nationalityRestrictions.add(currentRestriction);
				break;

			case SIZE_MAPPING:
				inSizes = false;
				break;

			case MAP:
				if (inSizes)
					currentMaster.sizes.add(currentSize);
				break;

			default:
				break;

			}

		}
	}

	/**
	 * Returns the list itself, in reply order, holding only masters whose ipo element closed.
	 */
	public final ArrayList<IpoMaster> getMasters() {
		return masters;
	}

	/**
	 * Labels are the XML local names the parser matches; SIZE_QTY matches qty and INTEREST_IPO_FEE
	 * matches internet_ipo_fee.
	 */
	private enum IpoElement implements NameProvider {
		NIL(""), MESSAGE("message"), IPO("ipo"), IPO_INTEREST("ipo_interest"), TIER("tier"), AMT("amt"), INTEREST(
				"interest"), NATIONALITY_RESTRICTION("nationality_restriction"), COUNTRY("country"), SIZE_MAPPING(
				"size_mapping"), MAP("map"), SIZE_QTY("qty"), EXCHANGE_CODE("exchange_code"), STOCKCODE("stockcode"), STOCKNAME(
				"stockname"), CCY("ccy"), START_TIME("start_time"), CLOSE_TIME("close_time"), INTEREST_DAY(
				"interest_day"), BOARDLOT("boardlot"), ISSUE_PRICE("issue_price"), MAX_MARGIN_RATIO("max_margin_ratio"), MARGIN_CLOSETIME(
				"margin_closetime"), REFUNDDATE("refunddate"), LISTDATE("listdate"), INTEREST_IPO_FEE(
				"internet_ipo_fee"), INCLIDE_EXCLUDE_NATIONALITY("include_exclude_nationality"), INTERNET_IPO_FEE_MARGIN(
				"internet_ipo_fee_margin"), REMARK("remark");

		private String key;

		private IpoElement(String keyStr) {
			key = keyStr;
		}

		@Override
		public final String getLabel() {
			return key;
		}
	}
}
