package com.evvevik.cpy.freeapp.config;

/**
 * Every key starts null. The wrapper group reads langPrefName and langExtraKey from here.
 */
public final class PreferenceKeys {
    // key and values for saving and reading preference value
    public static String langPrefName = null;
    public static String langPrefKey = null;
    public static String langDefaultValue = null;
    public static String langExtraKey = null;
}
