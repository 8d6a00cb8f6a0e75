package com.evvevik.ayers.request.response;

import com.evvevik.ayers.ipo.OrderReply;

import org.xml.sax.InputSource;

/**
 * Reply 1401 to a password change: {@code <status>OK</status>}; its arrival is the success.
 */
public final class TradeData extends OrderReply {

	public TradeData(InputSource source) {
		super(source, 1401);
	}
}
