package com.evvevik.engine.error;

import com.evvevik.quote.exception.LoginException;

/**
 * Builds the exceptions of the streaming quote service from an error code (1 not logged in, 2 not
 * connected, 3 not sent) and the channel it concerns (1 the quote session, 2 the index-futures stream).
 */
public final class ErrorFactory {
	private static final ErrorFactory instance = new ErrorFactory();

	private ErrorFactory() { }

	public static ErrorFactory getInstance() {
		return instance;
	}

	public static LoginException createException(byte code, byte channel) {
		String what;
		switch (code) {
		case 1:
			what = "not logged in";
			break;
		case 2:
			what = "not connected";
			break;
		default:
			what = "request not sent";
			break;
		}
		return new LoginException((channel == 2 ? "index-futures stream: " : "quote session: ") + what);
	}
}
