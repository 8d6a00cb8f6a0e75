package com.evvevik.ayers.exception;

/**
 * Thrown when the trading server cannot be reached.
 */
public final class AyersException extends Exception {

	private static final long serialVersionUID = 1L;

	public AyersException(String message) {
		super(message);
	}
}
