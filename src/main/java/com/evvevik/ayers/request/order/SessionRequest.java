/*
 * Builds request 1505 whose body is just the account number and session key, read from
 * SessionState when appendFields runs.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class SessionRequest extends BaseRequest {

	/**
	 * Initialised to true and not changed in this class, so both tags are always written.
	 */
	private boolean withLogin = true;
	
	public SessionRequest() {
        super((short) 1505, SessionState.getInstance().getCharset());
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID and Password
		if (withLogin) {
			message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
	}
}
