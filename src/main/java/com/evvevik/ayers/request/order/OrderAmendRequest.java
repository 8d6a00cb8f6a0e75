/*
 * Builds amend request 1202: the session login fields, the order number, an optional price, the
 * quantity and an escaped reference. Warning and input channel tags follow only when those fields
 * are non-null. The constructor sets just the number, price, quantity and reference, so in this
 * class the other fields keep their null defaults.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class OrderAmendRequest extends BaseRequest {

    private String orderNo                  = null;
    /**
     * Sentinel -1f sits below the > 0 check in appendFields, so a price left unset or non-positive
     * is not sent.
     */
    private float price                     = -1f;
    private long qty                        = -1;
    private String reference                = null;
    private String enablePriceWarning       = null;
    private String enableApprovalWarning    = null;
    private String inputChannel             = null;
    private boolean withLogin = true;
    
    public OrderAmendRequest(String orderNo, float price, long qty, String reference) {
        super((short) 1202, SessionState.getInstance().getCharset());

        this.orderNo    = orderNo;
        this.price      = price;
        this.qty        = qty;
        this.reference  = reference;
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID and Password
		if (withLogin) {
			message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
        message += "<order_no>" + orderNo + "</order_no>";
        // Float text follows Float.toString: 0f omits the tag, while 12.5f writes
        // <price>12.5</price>.
        if (price > 0) message += "<price>" + price + "</price>";
        // Quantity is written unconditionally, including zero or negative values.
        message += "<qty>" + qty + "</qty>";
        // A null reference is written as the text null, because escapeXml returns null unchanged.
        message += "<reference>" + escapeXml(reference) + "</reference>";
        if (enablePriceWarning != null) message += "<enable_price_warning>" + enablePriceWarning + "</enable_price_warning>";
        if (enableApprovalWarning != null) message += "<enable_approval_warning>" + enableApprovalWarning + "</enable_approval_warning>";
        // Input channel
        if (inputChannel != null) message += "<input_channel>" + inputChannel + "</input_channel>";
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
