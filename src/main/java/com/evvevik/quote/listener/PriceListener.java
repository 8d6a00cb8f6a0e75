package com.evvevik.quote.listener;

import com.evvevik.quote.message.response.QuoteUpdate;

/**
 * Streaming quotes: a stock's last price, told on the main thread to the listener registered with
 * QuoteSubscriptionManager under the feed id of the request.
 */
public interface PriceListener {
	void onPriceUpdate(QuoteUpdate message);
}
