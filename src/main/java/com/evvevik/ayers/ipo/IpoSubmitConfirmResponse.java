/*
 * Parses an XML confirmation reply for a submitted application into flat string fields, one per
 * recognized element. The enum's element names fill the inherited tagMap through initTagMap, and
 * the SAX callbacks read that map. startElement records the current element, characters appends
 * text to the matching field, and endElement sets the tag back to NIL. The constructor runs
 * parse() and then trims every field, so the getters return trimmed text. tagMap must be built
 * before any callback runs, because each callback reads it.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class IpoSubmitConfirmResponse extends ResponseParser {
	/* enum constants for xml tags:
	 * NIL, MESSAGE, CLIENT_ACC_CODE, CLIENT_ACC_NAME, HKID, APPLYDATE,
	 * EXCHANGE_CODE, STOCKCODE, STOCKNAME, QTY, ISSUE_PRICE, APPLICATION_AMT,
	 * INTERNET_IPO_FEE, LOAN_AMOUNT, LOAN_RATIO, INTEREST_RATE, INTEREST_DAY, 
	 * INTEREST, TOTAL_AMT, STATUS, REMARK
	 */
	private enum IpoSubmitConfirmTag implements NameProvider {
		/**
		 * NIL has the empty label, so looking up an empty element name returns NIL; the HashMap
		 * matches labels exactly, so "HKID" only matches an upper-case element.
		 */
		NIL(""), MESSAGE("message"), CLIENT_ACC_CODE("client_acc_code"), CLIENT_ACC_NAME(
				"client_acc_name"), HKID("HKID"), APPLYDATE("applydate"), EXCHANGE_CODE(
				"exchange_code"), STOCKCODE("stockcode"), STOCKNAME("stockname"), QTY(
				"qty"), ISSUE_PRICE("issue_price"), APPLICATION_AMT(
				"application_amt"), INTERNET_IPO_FEE("internet_ipo_fee"), LOAN_AMOUNT(
				"loan_amount"), LOAN_RATIO("loan_ratio"), INTEREST_RATE(
				"interest_rate"), INTEREST_DAY("interest_day"), INTEREST(
				"interest"), TOTAL_AMT("total_amt"), STATUS("status"), REMARK(
				"remark");

		private String tagName;

		private IpoSubmitConfirmTag(String tagName) {
			this.tagName = tagName;
		}

		@Override
		public final String getLabel() {
			return tagName;
		}
	}

	/**
	 * Every field starts as an empty string and is only ever appended to, so an element missing
	 * from the reply leaves an empty string, not null.
	 */
	private String clientAccCode = "";
	private String clientAccName = "";
	private String hkid = "";
	private String applyDate = "";
	private String exchangeCode = "";
	private String stockCode = "";
	private String stockName = "";
	private String qty = "";
	private String issuePrice = "";
	private String applicationAmt = "";
	private String internetIpoFee = "";
	private String loanAmount = "";
	private String loanRatio = "";
	private String interestRate = "";
	private String interestDay = "";
	private String interest = "";
	private String totalAmt = "";
	private String status = "";
	private String remark = "";

	public IpoSubmitConfirmResponse(InputSource source) {
		super(source);
		responseCode = 1203;
		// Starting at NIL keeps currentTag non-null, so any text seen before the first recognized
		// start tag falls to the default case and is ignored.
		currentTag = IpoSubmitConfirmTag.NIL;
		try {
			// Both exception types are swallowed, so a reply that breaks off part way still keeps
			// the fields filled before the failure, and the rest stay empty.
			parse();
		} catch (IOException e) {
			// parse errors are ignored
		} catch (SAXException e) {
			// parse errors are ignored
		}
		// Each field is trimmed once, whole, after parse() returns or fails; for example, the
		// chunks "\n  12" and "34 \n" join to "\n  1234 \n", which becomes "1234".
		clientAccCode = clientAccCode.trim();
		clientAccName = clientAccName.trim();
		hkid = hkid.trim();
		applyDate = applyDate.trim();
		exchangeCode = exchangeCode.trim();
		stockCode = stockCode.trim();
		stockName = stockName.trim();
		qty = qty.trim();
		issuePrice = issuePrice.trim();
		applicationAmt = applicationAmt.trim();
		internetIpoFee = internetIpoFee.trim();
		loanAmount = loanAmount.trim();
		loanRatio = loanRatio.trim();
		interestRate = interestRate.trim();
		interestDay = interestDay.trim();
		interest = interest.trim();
		totalAmt = totalAmt.trim();
		status = status.trim();
		remark = remark.trim();
	}

	@Override
	public final void initTagMap() {
		// The map is built only once, on the first call; later calls keep it.
		if (tagMap == null) {
			tagMap = new HashMap<String, NameProvider>();
			for (IpoSubmitConfirmTag tag : IpoSubmitConfirmTag.values()) {
				tagMap.put(tag.getLabel(), tag);
			}
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// The lookup uses localName, which SAX leaves empty when namespace processing is off, and
		// an empty name maps to NIL.
		if (tagMap.get(localName) != null) {
			currentTag = tagMap.get(localName);
			// Going back through the label returns the constant just stored; the cast holds
			// because the map contains only this enum's constants.
			IpoSubmitConfirmTag tag = (IpoSubmitConfirmTag) tagMap
					.get(currentTag.getLabel());
			switch (tag) {
			case MESSAGE:
				// MESSAGE is the only element acted on at its start tag; its namespace URI and
				// attributes go to the inherited handleMessage.
				handleMessage(uri, attributes);
				break;
			default:
				break;
			}
		} else {
			// An unrecognized element clears the tag, so its text is not appended to the field of
			// the element around it.
			currentTag = IpoSubmitConfirmTag.NIL;
		}

	}

	@Override
	public final void characters(char[] chars, int startIndex, int count) {
		if (currentTag == null) {
			return;
		}
		IpoSubmitConfirmTag tag = (IpoSubmitConfirmTag) tagMap.get(currentTag
				.getLabel());
		// currentTag is reset to NIL at an end tag, so whitespace between elements is dropped.
		// Each field is trimmed as a whole once parsing ends.
		String textContent = new String(chars, startIndex, count);
		// SAX may split one element's text across several calls, so each case appends rather than
		// assigns.
		switch (tag) {
		case CLIENT_ACC_CODE:
			clientAccCode += textContent;
			break;
		case CLIENT_ACC_NAME:
			clientAccName += textContent;
			break;
		case HKID:
			hkid += textContent;
			break;
		case APPLYDATE:
			applyDate += textContent;
			break;
		case EXCHANGE_CODE:
			exchangeCode += textContent;
			break;
		case STOCKCODE:
			stockCode += textContent;
			break;
		case STOCKNAME:
			stockName += textContent;
			break;
		case QTY:
			qty += textContent;
			break;
		case ISSUE_PRICE:
			issuePrice += textContent;
			break;
		case APPLICATION_AMT:
			applicationAmt += textContent;
			break;
		case INTERNET_IPO_FEE:
			internetIpoFee += textContent;
			break;
		case LOAN_AMOUNT:
			loanAmount += textContent;
			break;
		case LOAN_RATIO:
			loanRatio += textContent;
			break;
		case INTEREST_RATE:
			interestRate += textContent;
			break;
		case INTEREST_DAY:
			interestDay += textContent;
			break;
		case INTEREST:
			interest += textContent;
			break;
		case TOTAL_AMT:
			totalAmt += textContent;
			break;
		case STATUS:
			status += textContent;
			break;
		case REMARK:
			remark += textContent;
			break;
		default:
			break;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The reset runs for every end tag, known or not, before the lookup.
		currentTag = IpoSubmitConfirmTag.NIL;
		IpoSubmitConfirmTag tag = (IpoSubmitConfirmTag) tagMap.get(localName);
		if (tag == null) {
			return;
		}
		switch (tag) {
		default:
			break;
		}
	}

	// //////////////////////////////////////////////
	// getters
	// /////////////////////////////////////////////
	public final String getClientAccCode() {
		return clientAccCode;
	}

	public final String getClientAccName() {
		return clientAccName;
	}

	public final String getHkid() {
		return hkid;
	}

	public final String getApplyDate() {
		return applyDate;
	}

	public final String getStockCode() {
		return stockCode;
	}

	public final String getStockName() {
		return stockName;
	}

	public final String getQty() {
		return qty;
	}

	public final String getIssuePrice() {
		return issuePrice;
	}

	public final String getApplicationAmt() {
		return applicationAmt;
	}

	public final String getInternetIpoFee() {
		return internetIpoFee;
	}

	public final String getLoanAmount() {
		return loanAmount;
	}

	public final String getLoanRatio() {
		return loanRatio;
	}

	public final String getInterestRate() {
		return interestRate;
	}

	public final String getInterestDay() {
		return interestDay;
	}

	public final String getInterest() {
		return interest;
	}

	public final String getTotalAmt() {
		return totalAmt;
	}

	public final String getRemark() {
		return remark;
	}

	// ///////////////////////////////////
	// toString
	// //////////////////////////////////
	@Override
	public final String toString() {
		// The output uses the XML element names as labels, not the field names.
		return "IPOSubmitConfirmResponse [client_acc_code=" + clientAccCode
				+ ", client_acc_name=" + clientAccName + ", hkid=" + hkid
				+ ", applydate=" + applyDate + ", exchange_code="
				+ exchangeCode + ", stockcode=" + stockCode + ", stockname="
				+ stockName + ", qty=" + qty + ", issue_price=" + issuePrice
				+ ", application_amt=" + applicationAmt + ", internet_ipo_fee="
				+ internetIpoFee + ", loan_amount=" + loanAmount
				+ ", loan_ratio=" + loanRatio + ", interest_rate="
				+ interestRate + ", interest_day=" + interestDay
				+ ", interest=" + interest + ", total_amt=" + totalAmt
				+ ", status=" + status + ", remark=" + remark + "]";
	}
}
