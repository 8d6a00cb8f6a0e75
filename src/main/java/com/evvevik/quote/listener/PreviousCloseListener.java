package com.evvevik.quote.listener;

import com.evvevik.quote.message.response.ClosePriceSnapshot;

/**
 * Streaming quotes: a stock's previous close, told on the main thread to the listener registered with
 * QuoteSubscriptionManager under the feed id of the request.
 */
public interface PreviousCloseListener {
	void onPreviousClose(ClosePriceSnapshot message);
}
