package com.evvevik.engine.message.request;

import java.nio.charset.Charset;

/**
 * Login to the streaming quote server, as one line of the streaming wire:
 * &lt;login type="1" account_type="N" account_id="ID" password="PW"/&gt;. Type 1 logs the quote session
 * in (answered by index_ready), type 2 the index-futures stream (answered by stream_ready); a refusal
 * is login_failed.
 */
public final class LoginRequest {
	private final byte type;
	private final int accountType;
	private final String accountId;
	private final String password;

	public LoginRequest(byte type, int accountType, String accountId, String password) {
		this.type = type;
		this.accountType = accountType;
		this.accountId = accountId;
		this.password = password;
	}

	public byte[] getPayload() {
		return ("<login type=\"" + type + "\" account_type=\"" + accountType + "\" account_id=\"" + escape(accountId)
				+ "\" password=\"" + escape(password) + "\"/>\n").getBytes(Charset.forName("UTF-8"));
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
