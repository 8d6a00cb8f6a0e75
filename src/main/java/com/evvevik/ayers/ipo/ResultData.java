package com.evvevik.ayers.ipo;

import org.xml.sax.InputSource;

/**
 * Reply 1203 to a cancelled order: {@code <order_no/><status/><msg/>}.
 */
public final class ResultData extends OrderReply {

	public ResultData(InputSource source) {
		super(source, 1203);
	}

	public final String getStatusCode() {
		return get(OrderField.STATUS);
	}
}
