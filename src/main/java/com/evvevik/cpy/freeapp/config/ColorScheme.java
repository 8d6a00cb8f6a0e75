package com.evvevik.cpy.freeapp.config;

/**
 * Colours (#RRGGBB) of the screens. CPY_MT sets them at start; the HK/mainland style setting swaps the
 * rising and falling price colours.
 */
public final class ColorScheme {
	public static String backgroundColor = null;
	public static String panelColor = null;
	public static String textColor = null;

	/** Colour of a rising price. */
	public static String upColor = null;
	/** Colour of a falling price. */
	public static String downColor = null;
	/** Colour of an unchanged price. */
	public static final String NEUTRAL_COLOR = "#FFFFFF";
}
