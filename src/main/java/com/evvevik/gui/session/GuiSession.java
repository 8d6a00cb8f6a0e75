package com.evvevik.gui.session;

/**
 * Data the screens keep for the logged-in session; the login clears it before each new login.
 */
public final class GuiSession {
	private static Object data;

	private GuiSession() { }

	public static void setData(Object value) {
		data = value;
	}
}
