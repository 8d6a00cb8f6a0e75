package com.evvevik.ayers.request;

import java.nio.charset.Charset;

/**
 * The request envelope: an XML declaration naming the charset, then a message element carrying the
 * msgnum, holding the fields that the subclass appends. build() gives the bytes in that charset.
 * The charset may be given as the login language ("en", "tc", "sc") or as a charset name.
 */
public abstract class BaseRequest {

	private short msgnum = -1;
	private String charset = null;

	/** the message text; subclasses append their fields to it */
	protected String message = "";

	public BaseRequest(short msgnum, String charset) {
		this.msgnum = msgnum;
		this.charset = toCharsetName(charset);
	}

	protected abstract void appendFields();

	protected final void buildMessage() {
		message = "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>";
		message += "<message msgnum=\"" + msgnum + "\">";
		appendFields();
		message += "</message>";
	}

	public final byte[] build() {
		return message.getBytes(Charset.forName(charset));
	}

	private static String toCharsetName(String charset) {
		if ("tc".equals(charset)) {
			return "Big5";
		}
		if ("sc".equals(charset)) {
			return "GB2312";
		}
		try {
			if (charset != null && Charset.isSupported(charset)) {
				return charset;
			}
		} catch (IllegalArgumentException e) {
		}
		return "UTF-8";
	}
}
