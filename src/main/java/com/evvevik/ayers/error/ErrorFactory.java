/*
 * Hands out one shared factory, created lazily under a lock, which builds the exception that a
 * failed connect throws.
 */
package com.evvevik.ayers.error;

import com.evvevik.ayers.exception.AyersException;

/**
 * Makes the exception that a failed connect throws.
 */
public final class ErrorFactory {

	private static ErrorFactory instance = null;

	private ErrorFactory() {
	}

	public static synchronized ErrorFactory getInstance() {
		if (instance == null) {
			instance = new ErrorFactory();
		}
		return instance;
	}

	/**
	 * Each call returns a new exception with the same fixed message.
	 */
	public final AyersException createException() {
		return new AyersException("cannot connect to the trading server");
	}
}
