package com.evvevik.ayers.tradepage.callback;

/**
 * Told when the user has read an order's status and closed OrderStatusDialog.
 */
public interface StatusDialogCallback {
	public void refreshPanels();
}
