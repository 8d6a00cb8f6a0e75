package com.evvevik.quote.util;

/**
 * The language a page shows (2 traditional Chinese, 3 simplified Chinese, anything else English)
 * as the language code of a quote feed request.
 */
public final class LanguageConverter {
	private LanguageConverter() { }

	public static String toQuoteLanguage(byte language) {
		switch (language) {
			case 2:
				return "tc";
			case 3:
				return "sc";
			default:
				return "en";
		}
	}
}
