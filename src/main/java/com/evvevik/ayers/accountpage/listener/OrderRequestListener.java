package com.evvevik.ayers.accountpage.listener;

/**
 * Told when the amend confirmation dialog is done with (sent or cancelled).
 */
public interface OrderRequestListener {
	public void onResult();
}
