package com.evvevik.gui.listener;

/**
 * The screen that opened a no-network notice: the notice's confirm button asks it to close the notice
 * (it dismisses the dialog and forgets it, so the next check may show one again).
 */
public interface GuiDialogListener {
	void dismissNetworkDialog();
}
