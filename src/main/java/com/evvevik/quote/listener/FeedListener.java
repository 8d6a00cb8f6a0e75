package com.evvevik.quote.listener;

import com.evvevik.quote.data.FeedData;

/**
 * Takes every quote feed reply, on the main thread (ResultDispatcher). Each page picks out the codes
 * it asked for.
 */
public interface FeedListener {
	void onFeedReceived(FeedData feedData);
}
