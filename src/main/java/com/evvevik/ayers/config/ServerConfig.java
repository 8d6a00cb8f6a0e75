/*
 * Mutable static connection settings: host, port and device-model bytes in the platform default
 * charset.
 */
package com.evvevik.ayers.config;

/**
 * Server connection settings.
 */
public final class ServerConfig {
    public static String host = "203.0.113.1";
    public static int port = 10310;
    public static byte[] deviceModel = "iPhone3GS".getBytes();
}
