package com.evvevik.feed.dispatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevik.client.listener.IndexListListener;
import com.evvevik.feed.model.QuoteResult;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.listener.FeedListener;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Results reach the listeners registered when they are delivered on the main thread: a page that
 * unregistered meanwhile (its views gone) gets nothing, and unregistering a key removes all its kinds
 * and only its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResultDispatcherTest {
	private final ArrayList<String> calls = new ArrayList<String>();

	private FeedListener feedListener(final String name) {
		return new FeedListener() {
			public void onFeedReceived(FeedData feedData) {
				calls.add(name);
			}
		};
	}

	@Test
	public void deliversOnlyToListenersStillRegisteredAtDelivery() {
		ResultDispatcher dispatcher = ResultDispatcher.getInstance();
		dispatcher.register((byte) 101, feedListener("stays"));
		dispatcher.register((byte) 102, feedListener("leaves"));
		dispatcher.register((byte) 102, new IndexListListener() {
			public void onIndexListReceived(QuoteResult quoteResult) {
				calls.add("leaves list");
			}
		});
		dispatcher.dispatch(new FeedData());
		dispatcher.dispatch(new QuoteResult());
		dispatcher.unregister((byte) 102);
		assertEquals(0, calls.size());
		shadowOf(Looper.getMainLooper()).idle();
		dispatcher.unregister((byte) 101);
		assertEquals("[stays]", calls.toString());
	}
}
