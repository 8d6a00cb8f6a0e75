/*
 * Routes streaming quote data to the listener registered for the feed id that its request carried.
 * Each message kind has its own map keyed by that feed byte. addListener puts a listener into the
 * map for its kind, and the remove methods take it out again. Each dispatch overload looks up the
 * map for its message type and calls that listener, doing nothing when none is registered. The
 * maps are concurrent, so a listener added on one thread is seen by dispatch running on another.
 */
package com.evvevik.quote.manager;

import java.util.concurrent.ConcurrentHashMap;

import com.evvevik.quote.listener.BidAskListener;
import com.evvevik.quote.listener.PreviousCloseListener;
import com.evvevik.quote.listener.PriceListener;
import com.evvevik.quote.listener.QuoteNameListener;
import com.evvevik.quote.listener.StockInfoListener;
import com.evvevik.quote.message.response.BidAskUpdate;
import com.evvevik.quote.message.response.ClosePriceSnapshot;
import com.evvevik.quote.message.response.QuoteNameSnapshot;
import com.evvevik.quote.message.response.QuoteUpdate;
import com.evvevik.quote.message.response.StockInfo;

/**
 * The listeners of streaming quote data, one of each kind per feed id; the data of a request made
 * with a feed id (LoginService) goes to the listener registered under it, on the main thread.
 */
public final class QuoteSubscriptionManager {
	/**
	 * Created eagerly, so every caller of getInstance shares the same five maps from first use.
	 */
	private static final QuoteSubscriptionManager instance = new QuoteSubscriptionManager();

	/**
	 * A separate map per message kind lets one feed id hold a price listener and a bid/ask
	 * listener at the same time; Byte keys cover every byte value from -128 to 127.
	 */
	private final ConcurrentHashMap<Byte, PriceListener> priceListeners = new ConcurrentHashMap<Byte, PriceListener>();
	private final ConcurrentHashMap<Byte, BidAskListener> bidAskListeners = new ConcurrentHashMap<Byte, BidAskListener>();
	private final ConcurrentHashMap<Byte, StockInfoListener> stockInfoListeners = new ConcurrentHashMap<Byte, StockInfoListener>();
	private final ConcurrentHashMap<Byte, QuoteNameListener> quoteNameListeners = new ConcurrentHashMap<Byte, QuoteNameListener>();
	private final ConcurrentHashMap<Byte, PreviousCloseListener> previousCloseListeners = new ConcurrentHashMap<Byte, PreviousCloseListener>();

	private QuoteSubscriptionManager() { }

	public static QuoteSubscriptionManager getInstance() {
		return instance;
	}

	/**
	 * put replaces any price listener already under feed, so two screens using the same feed id
	 * cannot both receive; the last one added wins.
	 */
	public void addListener(byte feed, PriceListener listener) {
		priceListeners.put(Byte.valueOf(feed), listener);
	}

	public void addListener(byte feed, BidAskListener listener) {
		bidAskListeners.put(Byte.valueOf(feed), listener);
	}

	public void addListener(byte feed, StockInfoListener listener) {
		stockInfoListeners.put(Byte.valueOf(feed), listener);
	}

	public void addListener(byte feed, QuoteNameListener listener) {
		quoteNameListeners.put(Byte.valueOf(feed), listener);
	}

	public void addListener(byte feed, PreviousCloseListener listener) {
		previousCloseListeners.put(Byte.valueOf(feed), listener);
	}

	/**
	 * Removing a feed with no price listener leaves the map unchanged.
	 */
	public void removePriceListener(byte feed) {
		priceListeners.remove(Byte.valueOf(feed));
	}

	public void removeBidAskListener(byte feed) {
		bidAskListeners.remove(Byte.valueOf(feed));
	}

	public void removeStockInfoListener(byte feed) {
		stockInfoListeners.remove(Byte.valueOf(feed));
	}

	public void removeQuoteNameListener(byte feed) {
		quoteNameListeners.remove(Byte.valueOf(feed));
	}

	public void removePreviousCloseListener(byte feed) {
		previousCloseListeners.remove(Byte.valueOf(feed));
	}

	/**
	 * An update for a feed with no listener is dropped, not held, so a listener added later sees
	 * only updates arriving after it; the listener runs on the caller's thread, which
	 * StreamDataManager makes the main thread.
	 */
	public void dispatch(byte feed, QuoteUpdate message) {
		PriceListener listener = priceListeners.get(Byte.valueOf(feed));
		if (listener != null) {
			listener.onPriceUpdate(message);
		}
	}

	public void dispatch(byte feed, BidAskUpdate message) {
		BidAskListener listener = bidAskListeners.get(Byte.valueOf(feed));
		if (listener != null) {
			listener.onBidAskUpdate(message);
		}
	}

	public void dispatch(byte feed, StockInfo message) {
		StockInfoListener listener = stockInfoListeners.get(Byte.valueOf(feed));
		if (listener != null) {
			listener.onStockInfo(message);
		}
	}

	/**
	 * Reached after StreamDataManager has already passed the same snapshot to CacheManager, so the
	 * names are cached even when no listener is registered for feed.
	 */
	public void dispatch(byte feed, QuoteNameSnapshot message) {
		QuoteNameListener listener = quoteNameListeners.get(Byte.valueOf(feed));
		if (listener != null) {
			listener.onQuoteName(message);
		}
	}

	/**
	 * A previous close for an unregistered feed is dropped, like the other kinds.
	 */
	public void dispatch(byte feed, ClosePriceSnapshot message) {
		PreviousCloseListener listener = previousCloseListeners.get(Byte.valueOf(feed));
		if (listener != null) {
			listener.onPreviousClose(message);
		}
	}
}
