package com.evvevik.quote.listener;

import com.evvevik.quote.message.response.BidAskUpdate;

/**
 * Streaming quotes: a stock's bid or ask price, told on the main thread to the listener registered with
 * QuoteSubscriptionManager under the feed id of the request.
 */
public interface BidAskListener {
	void onBidAskUpdate(BidAskUpdate message);
}
