package com.evvevik.gui.common;

import com.evvevik.gui.util.AccountUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The display language chosen on the screens: its code, and the codes the services take, by language
 * index (0 en, 1 tc, 2 sc, 3 jp).
 */
public final class LanguageConfig {
	/** en, tc, sc or jp. */
	public static String code = "en";
	public static boolean enabled = false;

	/** Language codes of the quote and push requests, by language index. */
	public static final List<String> requestLanguages = Arrays.asList("en", "tc", "sc", "jp");

	public static String getPushLanguage(short index) {
		return requestLanguages.get(index);
	}

	/** Language code of the trading requests, by the login's rule: "en", "sc", else "tc". */
	public static String getTradingLanguage(short index) {
		return AccountUtil.getLanguageCode(index);
	}
}
