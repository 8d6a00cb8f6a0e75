/*
 * Builds order query request 1303 keyed by order number. The lookup key tag is written first, then
 * the session account number and key.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class OrderQueryRequest extends BaseRequest {

    private String orderNo = null;
    private String reference = null;
    /**
     * Selects the key tag: 1 writes order_no, 2 writes reference, and any other value writes
     * neither. The only constructor sets 1.
     */
    private int lookupBy = -1;
    private boolean withLogin = true;
    
    // for orderNo
    public OrderQueryRequest(String orderNo) {
        super((short) 1303, SessionState.getInstance().getCharset());
        this.orderNo = orderNo;
        this.lookupBy = 1;
        buildMessage();
    }

    @Override
    protected final void appendFields() {
        switch (lookupBy) {
            case 1: message += "<order_no>" + orderNo + "</order_no>"; break;
            case 2: message += "<reference>" + reference + "</reference>"; break;
        }
        // Client ID and Password
		message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
		// withLogin starts true and is not changed in this class, so the inner ternary always
		// picks the session key.
		if (withLogin) {
			message += "<password>" + (withLogin ? SessionState.getInstance().getSessionKey() : "") + "</password>";
		}
    }
}
