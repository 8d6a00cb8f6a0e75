package com.evvevik.gui.listener;

/**
 * The screen behind the no-network dialog: told when the user confirms it.
 */
public interface GuiDialogListener {
	void dismissNetworkDialog();
}
