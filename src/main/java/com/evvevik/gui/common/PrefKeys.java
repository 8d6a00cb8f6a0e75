package com.evvevik.gui.common;

/**
 * Name of the preference file that every screen reads and writes (set by CPY_MT).
 */
public final class PrefKeys {
	public static String prefName = null;
}
