/*
 * Builds request 1503 from the session login fields plus thirteen caller values. Every value
 * except needLoan arrives as a preformatted string and is copied verbatim into its tag in a fixed
 * order, so number formatting is the caller's job. needLoan becomes Y or N, and only the free-text
 * remark is XML-escaped.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class IpoApplyRequest extends BaseRequest {
	
	private String exchangeCode;
	private String stockCode;
	private String qty;
	private String internetIpoFee;
	private boolean needLoan;
	private String loanRatio;
	private String loanAmount;
	private String depositAmount;
	private String depositRatio;
	private String interest;
	private String interestRate;
	private String totalAmt;
	private String remark;
	
	/**
	 * Initialised to true and not changed in this class, so the account number and session key
	 * always come before the application fields.
	 */
	private boolean withLogin = true;
	
	public IpoApplyRequest(String exchangeCode, String stockCode, String qty, String internetIpoFee, boolean needLoan, 
			String loanRatio, String loanAmount, String depositAmount, String depositRatio, String interest, String interestRate, 
			String totalAmt, String remark) {
        super((short) 1503, SessionState.getInstance().getCharset());
        this.exchangeCode = exchangeCode;
        this.stockCode = stockCode;
        this.qty = qty;
        this.internetIpoFee = internetIpoFee;
        this.needLoan = needLoan;
        this.loanRatio = loanRatio;
        this.loanAmount = loanAmount; 
        this.depositAmount = depositAmount;
        this.depositRatio = depositRatio;
        this.interest = interest;
        this.interestRate = interestRate;
        this.totalAmt = totalAmt;
        this.remark = remark;
        // All thirteen fields are assigned before this call, because appendFields reads them
        // directly and runs no earlier than buildMessage.
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID and Password
		if (withLogin) {
			message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}	
		// Values are concatenated as given, so a null argument appears as the literal text null
		// inside its tag rather than as a missing element.
		message += "<exchange_code>" + exchangeCode + "</exchange_code>";
		message += "<stockcode>" + stockCode + "</stockcode>";
		message += "<qty>" + qty + "</qty>";
		message += "<internet_ipo_fee>" + internetIpoFee + "</internet_ipo_fee>";
		// For example, needLoan false yields <needloan>N</needloan> and true yields
		// <needloan>Y</needloan>.
		message += "<needloan>" + (needLoan ? "Y" : "N") + "</needloan>";
		message += "<loan_ratio>" + loanRatio + "</loan_ratio>";
		message += "<loan_amount>" + loanAmount + "</loan_amount>";
		message += "<deposit_amount>" + depositAmount + "</deposit_amount>";
		message += "<deposit_ratio>" + depositRatio + "</deposit_ratio>";
		message += "<interest>" + interest + "</interest>";
		message += "<interest_rate>" + interestRate + "</interest_rate>";
		message += "<total_amt>" + totalAmt + "</total_amt>";
		// Only the remark is escaped, since it is free text; for example "A&B" becomes "A&amp;B",
		// while a null remark prints as null.
		message += "<remark>" + escapeXml(remark) + "</remark>";
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
