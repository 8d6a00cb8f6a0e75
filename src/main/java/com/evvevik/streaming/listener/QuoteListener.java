package com.evvevik.streaming.listener;

/**
 * Listener of the streaming QuoteManager: its quote service is ready.
 */
public interface QuoteListener {
	void onQuoteReady();
}
