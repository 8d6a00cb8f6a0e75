/*
 * Typed reads and writes of single keys in a named, app-private SharedPreferences file. Every call
 * looks the file up by name, and every write commits before it returns.
 */
package com.evvevik.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values of a preference file.
 */
public final class PreferenceReader {
	private PreferenceReader() { }

	private static SharedPreferences open(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * Gives defaultValue when key is absent; a key stored under another type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static int read(Context context, String file, String key, int defaultValue) {
		return open(context, file).getInt(key, defaultValue);
	}

	public static String read(Context context, String file, String key, String defaultValue) {
		return open(context, file).getString(key, defaultValue);
	}

	public static boolean read(Context context, String file, String key, boolean defaultValue) {
		return open(context, file).getBoolean(key, defaultValue);
	}

	/**
	 * commit writes synchronously on the caller's thread, so the value is stored when this
	 * returns; its success flag is ignored.
	 */
	public static void write(Context context, String file, String key, int value) {
		open(context, file).edit().putInt(key, value).commit();
	}

	public static void write(Context context, String file, String key, String value) {
		open(context, file).edit().putString(key, value).commit();
	}

	public static void write(Context context, String file, String key, boolean value) {
		open(context, file).edit().putBoolean(key, value).commit();
	}
}
