package com.evvevik.client.listener;

import com.evvevik.feed.model.QuoteResult;

/**
 * Takes the local index list, on the main thread (ResultDispatcher).
 */
public interface IndexListListener {
	void onIndexListReceived(QuoteResult quoteResult);
}
