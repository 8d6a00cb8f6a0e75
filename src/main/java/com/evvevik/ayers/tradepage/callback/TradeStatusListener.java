package com.evvevik.ayers.tradepage.callback;

/**
 * The trade page's loading indicator, driven by its order panel: shown when a quote request
 * starts, closed when the answer is in.
 */
public interface TradeStatusListener {
	public void loadAccount(String message);

	public void releaseAccount();
}
