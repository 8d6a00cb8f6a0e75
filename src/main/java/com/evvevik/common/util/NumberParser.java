package com.evvevik.common.util;

/**
 * Reads the decimal numbers carried in message attributes.
 */
public final class NumberParser {

	private static final NumberParser instance = new NumberParser();

	private NumberParser() {
	}

	public static NumberParser getInstance() {
		return instance;
	}

	public final int parseNumber(String text) {
		return Integer.parseInt(text.trim());
	}
}
