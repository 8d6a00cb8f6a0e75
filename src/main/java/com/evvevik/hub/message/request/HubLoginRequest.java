package com.evvevik.hub.message.request;

import com.evvevik.ayers.request.BaseRequest;
import com.evvevik.ayers.session.SessionState;

/**
 * Opens the hub session for an account; the server answers with a message of type "session_key"
 * (code 1000 in MessageParser).
 */
public final class HubLoginRequest extends BaseRequest {

	private String clientAccCode = null;

	public HubLoginRequest(String clientAccCode) {
		super((short) 1000, SessionState.getInstance().getCharset());
		this.clientAccCode = clientAccCode;
		buildMessage();
	}

	@Override
	protected final void appendFields() {
		message += "<client_acc_code>" + escapeXml(clientAccCode) + "</client_acc_code>";
	}

	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
