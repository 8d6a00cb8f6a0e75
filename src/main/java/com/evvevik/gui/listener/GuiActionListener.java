package com.evvevik.gui.listener;

/**
 * The login screen as seen by the first-login notice: accepting the notice starts the login.
 */
public interface GuiActionListener {
	void doLogin();
}
