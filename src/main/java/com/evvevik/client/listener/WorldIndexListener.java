package com.evvevik.client.listener;

import com.evvevik.feed.model.IndexQuote;

/**
 * Takes the world index quotes, on the main thread (ResultDispatcher).
 */
public interface WorldIndexListener {
	void onWorldIndexReceived(IndexQuote indexQuote);
}
