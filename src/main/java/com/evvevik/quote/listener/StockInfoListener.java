package com.evvevik.quote.listener;

import com.evvevik.quote.message.response.StockInfo;

/**
 * Streaming quotes: a stock's spread table and board lot, told on the main thread to the listener registered with
 * QuoteSubscriptionManager under the feed id of the request.
 */
public interface StockInfoListener {
	void onStockInfo(StockInfo message);
}
