package com.evvevik.gui.feature;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The functions of the logged-in tab bar: which are switched off, and at which tab each function
 * stands. The tab hosts fill the tab positions when they build their tabs.
 */
public final class FeatureToggles {
	/** Number of tabs in the bar; the last is the "more" tab. */
	public static int tabCount = 0;
	/** Position of the home tab, counted from 1. */
	public static int homeTabIndex = 1;

	private static final HashSet<Short> disabled = new HashSet<Short>();
	private static final HashMap<Short, Integer> tabIndexes = new HashMap<Short, Integer>();

	public static boolean isDisabled(short function) {
		return disabled.contains(function);
	}

	public static int getTabIndex(short function) {
		Integer index = tabIndexes.get(function);
		return index == null ? 0 : index;
	}

	public static void setTabIndex(short function, int index) {
		tabIndexes.put(function, index);
	}
}
