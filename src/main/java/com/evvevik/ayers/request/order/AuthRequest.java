/*
 * Builds the request with short value 1504 under the session charset; its body holds only the
 * account number and session key, read from the SessionState singleton when appendFields runs.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class AuthRequest extends BaseRequest {

	/**
	 * Initialised to true and not changed in this class, so both login tags are written each time.
	 */
	private boolean withLogin = true;
	
	public AuthRequest() {
        super((short) 1504, SessionState.getInstance().getCharset());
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
