package com.evvevik.ayers.tradepage.callback;

/**
 * Receives the values typed into the price, quantity and volume (trigger price) input dialogs.
 */
public interface OrderInputCallback {
	public void onPriceInput(float price);

	public void onQuantityInput(int quantity);

	public void onVolumeInput(float price);
}
