/*
 * Callback invoked when the duplicate-login dialog's confirm button is clicked.
 */
package com.evvevik.cpy.freeapp.listener;

public interface DuplicateLoginListener {
	public void onConfirm();
}
