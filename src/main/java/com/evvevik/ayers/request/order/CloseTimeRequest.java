/*
 * Builds request 1501, carrying the session login fields followed by the caller's close time.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class CloseTimeRequest extends BaseRequest {

	private String closeTime = null;
	private boolean withLogin = true;
	
	public CloseTimeRequest(String closeTime) {
        super((short) 1501, SessionState.getInstance().getCharset());
        this.closeTime = closeTime;
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID and Password
		if (withLogin) {
			message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
		// closeTime goes in as given, with no escaping or format check, and a null argument is
		// written as the text null, so callers pass an already formatted value.
		message += "<close_time>" + closeTime + "</close_time>";
	}
}
