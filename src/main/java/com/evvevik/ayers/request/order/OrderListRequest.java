/*
 * Builds order list request 1304 from the session account number and key. The input channel,
 * status and trade date tags are added only for non-null fields. The no-argument constructor
 * leaves all four null, so the body holds just the login fields.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class OrderListRequest extends BaseRequest {

	/**
	 * Initialised to true and not changed in this class, so the password tag is always written.
	 */
	private boolean includePassword = true;
	private String inputChannel = null;
	private String orderStatus = null;
	private String fromTradeDate = null;
	private String toTradeDate = null;
	
	public OrderListRequest() {
        super((short) 1304, SessionState.getInstance().getCharset());
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID and Password
		message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
		if (includePassword) {
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
		// Input channel
		if (inputChannel != null) message += "<input_channel>" + inputChannel + "</input_channel>";
		// Order status
		if (orderStatus != null) message += "<order_status>" + orderStatus + "</order_status>";
		// Each date bound is checked on its own, so either end of the range can be sent without
		// the other.
		if (fromTradeDate != null) message += "<from_trade_date>" + fromTradeDate + "</from_trade_date>";
		if (toTradeDate != null) message += "<to_trade_date>" + toTradeDate + "</to_trade_date>";
	}
}
