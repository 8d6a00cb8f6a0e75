package com.evvevik.gui.common;

/**
 * State of the logged-in app shared between its screens and services.
 */
public final class AppState {
	/** The background timeout of the tab host is running. */
	public static boolean timerRunning = false;
	/** Trade-status pushes are shown as notifications. */
	public static boolean tradeNotificationEnabled = false;
}
