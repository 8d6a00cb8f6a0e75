/*
 * Builds cancel request 1203, which names an order by its number and its escaped reference after
 * the session login fields.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class OrderCancelRequest extends BaseRequest {

	private String orderNo = null;
	private String reference = null;
	/**
	 * Initialised to true and not changed in this class, so the login tags always lead the body.
	 */
	private boolean withLogin = true;
	
	public OrderCancelRequest(String orderNo, String reference) {
        super((short) 1203, SessionState.getInstance().getCharset());
        this.orderNo = orderNo;
        this.reference = reference;
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID and Password
		if (withLogin) {
			message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
		// orderNo is written unescaped while the reference goes through escapeXml, and a null
		// reference prints as the text null.
		message += "<order_no>" + orderNo + "</order_no>";
		message += "<reference>" + escapeXml(reference) + "</reference>";
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
