package com.evvevik.cpy.freeapp.util;

import android.content.Context;

import com.evvevik.util.ui.DialogUtil;

import java.util.Locale;

/**
 * Applies the language chosen in the free-app settings (0 en, 1 tc, 2 sc) to the whole app, so
 * the screens opened after the choice show it too.
 */
public final class FreeAppLanguageHelper {

	private FreeAppLanguageHelper() {
	}

	public static void applyLanguage(Context context, int position) {
		Locale locale;
		if (position == 0) {
			locale = Locale.ENGLISH;
		} else if (position == 2) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else {
			locale = Locale.TRADITIONAL_CHINESE;
		}
		DialogUtil.setLocale(locale, context.getApplicationContext());
	}
}
