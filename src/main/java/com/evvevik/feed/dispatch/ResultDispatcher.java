package com.evvevik.feed.dispatch;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import com.evvevik.client.listener.ChartListener;
import com.evvevik.client.listener.IndexListListener;
import com.evvevik.client.listener.WorldIndexListener;
import com.evvevik.core.manager.PriceTableManager;
import com.evvevik.feed.model.CatalogData;
import com.evvevik.feed.model.ImageHolder;
import com.evvevik.feed.model.IndexQuote;
import com.evvevik.feed.model.ListData;
import com.evvevik.feed.model.QuoteResult;
import com.evvevik.feed.model.ReferenceData;
import com.evvevik.feed.model.SnapshotData;
import com.evvevik.feed.model.TypeEntry;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.listener.FeedListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the results of the com.evvevik.net.task fetch tasks to the listeners registered for their
 * kind. The tasks run on their own threads; every result is delivered on the main thread, to the
 * listeners registered at the time it is delivered. Keys are the pages' listener keys
 * (DeviceInfoProvider), one listener per key and kind.
 */
public final class ResultDispatcher {
	private static ResultDispatcher instance = null;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final ConcurrentHashMap<Byte, FeedListener> feedListeners = new ConcurrentHashMap<Byte, FeedListener>();
	private final ConcurrentHashMap<Byte, IndexListListener> indexListListeners = new ConcurrentHashMap<Byte, IndexListListener>();
	private final ConcurrentHashMap<Byte, WorldIndexListener> worldIndexListeners = new ConcurrentHashMap<Byte, WorldIndexListener>();
	private final ConcurrentHashMap<Byte, ChartListener> chartListeners = new ConcurrentHashMap<Byte, ChartListener>();

	private ResultDispatcher() { }

	public static synchronized ResultDispatcher getInstance() {
		if (instance == null) {
			instance = new ResultDispatcher();
		}
		return instance;
	}

	public final void register(byte key, FeedListener listener) {
		feedListeners.put(key, listener);
	}

	public final void register(byte key, IndexListListener listener) {
		indexListListeners.put(key, listener);
	}

	public final void register(byte key, WorldIndexListener listener) {
		worldIndexListeners.put(key, listener);
	}

	public final void register(byte key, ChartListener listener) {
		chartListeners.put(key, listener);
	}

	/**
	 * Removes every listener registered under key.
	 */
	public final void unregister(byte key) {
		feedListeners.remove(key);
		indexListListeners.remove(key);
		worldIndexListeners.remove(key);
		chartListeners.remove(key);
	}

	public final void dispatch(final FeedData feedData) {
		handler.post(new Runnable() {
			public void run() {
				for (FeedListener listener : feedListeners.values()) {
					listener.onFeedReceived(feedData);
				}
			}
		});
	}

	public final void dispatch(final QuoteResult quoteResult) {
		handler.post(new Runnable() {
			public void run() {
				for (IndexListListener listener : indexListListeners.values()) {
					listener.onIndexListReceived(quoteResult);
				}
			}
		});
	}

	public final void dispatch(final IndexQuote indexQuote) {
		handler.post(new Runnable() {
			public void run() {
				for (WorldIndexListener listener : worldIndexListeners.values()) {
					listener.onWorldIndexReceived(indexQuote);
				}
			}
		});
	}

	public final void dispatch(final ImageHolder imageHolder) {
		handler.post(new Runnable() {
			public void run() {
				for (ChartListener listener : chartListeners.values()) {
					listener.onChartReceived(imageHolder);
				}
			}
		});
	}

	public final void dispatch(final BitmapDrawable drawable) {
		handler.post(new Runnable() {
			public void run() {
				for (ChartListener listener : chartListeners.values()) {
					listener.onBitmapLoaded(drawable);
				}
			}
		});
	}

	/**
	 * The spread tables go to PriceTableManager, which keeps them for the trade pages.
	 */
	public final void dispatch(final HashMap<Byte, TypeEntry> priceTable) {
		handler.post(new Runnable() {
			public void run() {
				PriceTableManager.getInstance().setPriceTable(priceTable);
			}
		});
	}

	// No page listens for catalog, list, reference or snapshot data: these have no one to go to.

	public final void dispatch(CatalogData data) {
	}

	public final void dispatch(ListData data) {
	}

	public final void dispatch(ReferenceData data) {
	}

	public final void dispatch(SnapshotData data) {
	}
}
