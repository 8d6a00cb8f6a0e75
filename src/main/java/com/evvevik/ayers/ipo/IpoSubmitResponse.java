/*
 * Parses an XML reply to an application submission into string fields, one per recognized element.
 * The enum's element names fill the inherited tagMap, startElement sets the current tag,
 * characters appends text to the matching field, and endElement resets the tag. Text is trimmed
 * chunk by chunk as it arrives; the remark is the exception, gathered raw and trimmed once at its
 * end tag. The constructor only runs parse(), so the fields hold whatever was gathered before any
 * failure.
 */
package com.evvevik.ayers.ipo;

import com.evvevik.ayers.parser.ResponseParser;
import com.evvevik.ayers.provider.NameProvider;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class IpoSubmitResponse extends ResponseParser {
	/* enum constants for xml tags:
	 * NIL, MESSAGE, CLIENT_ACC_CODE, EXCHANGE_CODE, STOCKCODE, QTY, 
	 * INTERNET_IPO_FEE, NEEDLOAN, LOAN_RATIO, LOAN_AMOUNT, DEPOSIT_AMOUNT, 
	 * DEPOSIT_RATIO, INTEREST, INTEREST_RATE, TOTAL_AMT, REMARK
	 */
	private enum IpoSubmitTag implements NameProvider {
		/**
		 * NIL's empty label makes an empty element name resolve to NIL; lookups are exact and
		 * case-sensitive.
		 */
		NIL(""), MESSAGE("message"), CLIENT_ACC_CODE("client_acc_code"), EXCHANGE_CODE(
				"exchange_code"), STOCKCODE("stockcode"), QTY("qty"), INTERNET_IPO_FEE(
				"internet_ipo_fee"), NEEDLOAN("needloan"), LOAN_RATIO(
				"loan_ratio"), LOAN_AMOUNT("loan_amount"), DEPOSIT_AMOUNT(
				"deposit_amount"), DEPOSIT_RATIO("deposit_ratio"), INTEREST(
				"interest"), INTEREST_RATE("interest_rate"), TOTAL_AMT(
				"total_amt"), REMARK("remark");

		private String tagName;

		private IpoSubmitTag(String tagName) {
			this.tagName = tagName;
		}

		@Override
		public final String getLabel() {
			return tagName;
		}
	}

	/**
	 * All fields start empty and are only appended to, so an element missing from the reply leaves
	 * an empty string.
	 */
	private String clientAccCode = "";
	private String exchangeCode = "";
	private String stockCode = "";
	private String qty = "";
	private String internetIpoFee = "";
	private String needLoan = "";
	private String loanRatio = "";
	private String loanAmount = "";
	private String depositAmount = "";
	private String depositRatio = "";
	private String interest = "";
	private String interestRate = "";
	private String totalAmt = "";
	private String remark = "";

	public IpoSubmitResponse(InputSource source) {
		super(source);
		responseCode = 1203;
		// NIL keeps currentTag non-null, so the null check in characters passes and text outside
		// known elements reaches the default case.
		currentTag = IpoSubmitTag.NIL;
		try {
			// IOException and SAXException are swallowed; fields filled before the failure are
			// kept.
			parse();
		} catch (IOException e) {
			// parse errors are ignored
		} catch (SAXException e) {
			// parse errors are ignored
		}
	}

	@Override
	public final void initTagMap() {
		if (tagMap == null) {
			tagMap = new HashMap<String, NameProvider>();
			for (IpoSubmitTag tag : IpoSubmitTag.values()) {
				tagMap.put(tag.getLabel(), tag);
			}
		}
	}

	@Override
	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// localName is empty under SAX when namespace processing is off, and that empty name maps
		// to NIL.
		if (tagMap.get(localName) != null) {
			currentTag = tagMap.get(localName);
			IpoSubmitTag tag = (IpoSubmitTag) tagMap.get(currentTag.getLabel());
			switch (tag) {
			case MESSAGE:
				handleMessage(uri, attributes);
				break;
			default:
				break;
			}
		} else {
			// An unrecognized element clears the tag, so its text does not land in the field of
			// the element around it.
			currentTag = IpoSubmitTag.NIL;
		}
	}

	@Override
	public final void characters(char[] chars, int startIndex, int count) {
		if (currentTag == null) {
			return;
		}
		IpoSubmitTag tag = (IpoSubmitTag) tagMap.get(currentTag.getLabel());
		// Trimming keeps the whitespace around an element's text from changing a field; the remark
		// is kept untrimmed here and trimmed whole at its end tag.
		String textContent = new String(chars, startIndex, count).trim();
		// Fields append because SAX may split an element's text across calls; each chunk is
		// already trimmed, so a chunk "\n  500 " adds "500".
		switch (tag) {
		case CLIENT_ACC_CODE:
			clientAccCode += textContent;
			break;
		case EXCHANGE_CODE:
			exchangeCode += textContent;
			break;
		case STOCKCODE:
			stockCode += textContent;
			break;
		case QTY:
			qty += textContent;
			break;
		case INTERNET_IPO_FEE:
			internetIpoFee += textContent;
			break;
		case NEEDLOAN:
			needLoan += textContent;
			break;
		case LOAN_RATIO:
			loanRatio += textContent;
			break;
		case LOAN_AMOUNT:
			loanAmount += textContent;
			break;
		case DEPOSIT_AMOUNT:
			depositAmount += textContent;
			break;
		case DEPOSIT_RATIO:
			depositRatio += textContent;
			break;
		case INTEREST:
			interest += textContent;
			break;
		case INTEREST_RATE:
			interestRate += textContent;
			break;
		case TOTAL_AMT:
			totalAmt += textContent;
			break;
		case REMARK:
			// Appending untrimmed chunks keeps spaces inside a remark whose text arrives in
			// pieces; trimming is left to the end tag.
			remark += new String(chars, startIndex, count);
			break;
		default:
			break;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The reset on every end tag makes text after a closing tag reach the default case.
		currentTag = IpoSubmitTag.NIL;
		IpoSubmitTag tag = (IpoSubmitTag) tagMap.get(localName);
		if (tag == null) {
			return;
		}
		switch (tag) {
		case REMARK:
			// Only the outer whitespace of the gathered remark goes, so "  Late fee  " becomes
			// "Late fee".
			remark = remark.trim();
			break;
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

	public final String getExchangeCode() {
		return exchangeCode;
	}

	public final String getStockCode() {
		return stockCode;
	}

	public final String getQty() {
		return qty;
	}

	public final String getInternetIpoFee() {
		return internetIpoFee;
	}

	public final String getNeedLoan() {
		return needLoan;
	}

	public final String getLoanRatio() {
		return loanRatio;
	}

	public final String getLoanAmount() {
		return loanAmount;
	}

	public final String getDepositAmount() {
		return depositAmount;
	}

	public final String getDepositRatio() {
		return depositRatio;
	}

	public final String getInterest() {
		return interest;
	}

	public final String getInterestRate() {
		return interestRate;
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
		// The output uses the XML element names as labels.
		return "IPOSubmitResponse [client_acc_code=" + clientAccCode
				+ ", exchange_code=" + exchangeCode + ", stockcode=" + stockCode
				+ ", qty=" + qty + ", internet_ipo_fee=" + internetIpoFee
				+ ", needloan=" + needLoan + ", loan_ratio=" + loanRatio
				+ ", loan_amount=" + loanAmount + ", deposit_amount="
				+ depositAmount + ", deposit_ratio=" + depositRatio
				+ ", interest=" + interest + ", interest_rate=" + interestRate
				+ ", total_amt=" + totalAmt + ", remark=" + remark + "]";
	}
}
