package com.evvevik.gui.util;

/**
 * Maps the LANGUAGE preference (0 English, 1 Traditional Chinese, 2 Simplified Chinese, 3 Japanese)
 * to the language forms the quote, name, account and trading requests take.
 */
public final class AccountUtil {

	private AccountUtil() { }

	/**
	 * Language byte of the quote, name and exchange requests: 1 English, 2 Big5 (Traditional),
	 * 3 GB (Simplified), 4 Japanese; any other preference gives 1. The pages pick the Big5 name for
	 * 2, the GB name for 3 and the English name otherwise.
	 */
	public static byte toSizeCode(short language) {
		switch (language) {
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		default:
			return 1;
		}
	}

	/**
	 * Language code of the login and the caches: "en" for 0, "sc" for 2, "tc" for 1 or any other
	 * preference (the login screen's own rule).
	 */
	public static String getLanguageCode(short language) {
		switch (language) {
		case 0:
			return "en";
		case 2:
			return "sc";
		default:
			return "tc";
		}
	}
}
