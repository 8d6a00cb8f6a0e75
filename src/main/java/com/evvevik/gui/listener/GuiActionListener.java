package com.evvevik.gui.listener;

/**
 * A screen that a dialog hands the user's action back to: the login screen, whose login goes on
 * once the first-login notice is accepted.
 */
public interface GuiActionListener {
	void doLogin();
}
