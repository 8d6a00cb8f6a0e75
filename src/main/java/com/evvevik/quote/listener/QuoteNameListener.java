package com.evvevik.quote.listener;

import com.evvevik.quote.message.response.QuoteNameSnapshot;

/**
 * Streaming quotes: the names of the stocks asked for, told on the main thread to the listener registered with
 * QuoteSubscriptionManager under the feed id of the request.
 */
public interface QuoteNameListener {
	void onQuoteName(QuoteNameSnapshot message);
}
