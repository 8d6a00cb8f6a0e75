/*
 * Global mutable settings held in static fields: fixed paging and server address strings, plus
 * session, account, login and language values that stay null until assigned at runtime.
 * languageCode is written by the tab wrapper's onResume.
 */
package com.evvevik.cpy.freeapp.config;

public final class AppConfig {
    public static String emptyValue = "";
    public static String blankText = "";

    public static String pageSize = "2";
    public static String pageLimit = "10";

    // server host
    public static String serverHost = "https://quotes.example";

    // mobile service url
    public static String serviceUrl = "https://quotes.example/mobile/1_0";

    public static String sessionId = null;

    public static String accountNo = null;
    public static String userToken = null;
    public static String languageCode = null; // en, sc, tc
    public static String loginUser = null;
    public static String loginPassword = null;

    public static String defaultSetting = "";
}
