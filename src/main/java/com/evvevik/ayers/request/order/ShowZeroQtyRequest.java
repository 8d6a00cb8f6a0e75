/*
 * Builds request 1301 with the session account number and key plus the caller's show-zero-quantity
 * value. That value's tag is left out when it is null.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class ShowZeroQtyRequest extends BaseRequest {

	/**
	 * Initialised to true and not changed in this class, so the password tag is always written.
	 */
	private boolean includePassword = true;
	private String showZeroQty;
	
	public ShowZeroQtyRequest(String showZeroQty) {
        super((short) 1301, SessionState.getInstance().getCharset());
        this.showZeroQty = showZeroQty;
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID, password, show zero quantity flag
		message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
		if (includePassword) {
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
		// The value is passed through as given, without conversion or escaping.
		if (showZeroQty != null) message += "<show_zero_qty>" + showZeroQty + "</show_zero_qty>";
	}
}
