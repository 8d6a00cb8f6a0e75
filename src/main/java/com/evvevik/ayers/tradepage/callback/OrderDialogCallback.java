package com.evvevik.ayers.tradepage.callback;

/**
 * Told when OrderConfirmDialog closes: false after OK (the order went out), true when the user
 * goes back to modify it.
 */
public interface OrderDialogCallback {
	public void onConfirmDialogClosed(boolean modify);
}
