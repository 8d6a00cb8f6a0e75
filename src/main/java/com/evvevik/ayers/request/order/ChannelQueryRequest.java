/*
 * Builds query request 1302 from the session account number and session key. An input channel tag
 * is added only when the constructor argument is non-null.
 */
package com.evvevik.ayers.request.order;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

public final class ChannelQueryRequest extends BaseRequest {

	/**
	 * Initialised to true and not changed in this class, so the password tag is always written.
	 */
	private boolean includePassword = true;
	private String inputChannel;
	
	public ChannelQueryRequest(String inputChannel) {
        super((short) 1302, SessionState.getInstance().getCharset());
        this.inputChannel = inputChannel;
        buildMessage();
    }

	@Override
	protected final void appendFields() {
		// Client ID, password, input channel
		message += "<client_acc_code>" + SessionState.getInstance().getAccountNumber() + "</client_acc_code>";
		if (includePassword) {
			message += "<password>" + SessionState.getInstance().getSessionKey() + "</password>";
		}
		// A null channel leaves the tag out entirely instead of writing the text null.
		if (inputChannel != null) message += "<input_channel>" + inputChannel + "</input_channel>";
	}
}
