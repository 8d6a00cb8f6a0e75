package com.evvevik.quote.exception;

/**
 * A request to the streaming quote service could not be made: the session is not connected, not
 * logged in, or the request could not be sent.
 */
public class LoginException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoginException(String message) {
		super(message);
	}
}
