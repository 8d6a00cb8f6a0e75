/*
 * Builds request 1502 from the session login fields plus a typed exchange, stock, quantity and
 * loan description. Numbers are converted with String.valueOf and written in a fixed tag order.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class LoanOrderRequest extends BaseRequest {
	
	private String exchangeCode;
	private String stockCode;
	private int qty;
	private boolean needLoan;
	private double loanRatio;
	private double loanAmount;
	
	private boolean withLogin = true;
	
	public LoanOrderRequest(String exchangeCode, String stockCode, int qty, boolean needLoan, double loanRatio, double loanAmount) {
        super((short) 1502, SessionState.getInstance().getCharset());
        this.exchangeCode = exchangeCode;
        this.stockCode = stockCode;
        this.qty = qty;
        this.needLoan = needLoan;
        this.loanRatio = loanRatio;
        this.loanAmount = loanAmount;
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID and Password
		if (withLogin) {
			message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
		message += "<exchange_code>" + exchangeCode + "</exchange_code>";
		message += "<stockcode>" + stockCode + "</stockcode>";
		// An int prints in plain decimal, so 1000 gives <qty>1000</qty>.
		message += "<qty>" + String.valueOf(qty) + "</qty>";
		message += "<needloan>" + (needLoan ? "Y" : "N") + "</needloan>";
		// Double text follows Double.toString, so a ratio of 0.5 prints as 0.5, while an amount of
		// 10000000.0 prints as 1.0E7, reaching the receiver in exponent form.
		message += "<loan_ratio>" + String.valueOf(loanRatio) + "</loan_ratio>";
		message += "<loan_amount>" + String.valueOf(loanAmount) + "</loan_amount>";
	}
}
