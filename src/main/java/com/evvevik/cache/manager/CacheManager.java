/*
 * Holds the stock names from name snapshots, keyed by number, in one shared instance. Names cached
 * under one language are cleared when a different one is set.
 */
package com.evvevik.cache.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.evvevik.cache.listener.CacheListener;
import com.evvevik.quote.message.response.QuoteNameSnapshot;

/**
 * Cache of the stock names the streaming server sent, in the language set for the session.
 */
public final class CacheManager {
	private static final CacheManager instance = new CacheManager();

	/**
	 * A copy-on-write list, so removing a listener needs no lock.
	 */
	private final CopyOnWriteArrayList<CacheListener> listeners = new CopyOnWriteArrayList<CacheListener>();
	private final HashMap<Integer, String> names = new HashMap<Integer, String>();
	private String language;

	private CacheManager() { }

	public static CacheManager getInstance() {
		return instance;
	}

	public void removeListener(CacheListener listener) {
		listeners.remove(listener);
	}

	public synchronized void clear() {
		names.clear();
	}

	/** Names cached in another language are dropped. */
	public synchronized void setLanguage(String language) {
		// The comparison is null-safe: "en" then "tc" clears the names, "tc" again keeps them, and
		// null followed by null keeps them.
		if (language == null ? this.language != null : !language.equals(this.language)) {
			names.clear();
		}
		this.language = language;
	}

	public synchronized void store(QuoteNameSnapshot snapshot) {
		for (Map.Entry<Integer, String> entry : snapshot.getNames().entrySet()) {
			// Null or empty names are skipped, so a blank entry leaves the earlier name for that
			// key in place.
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				names.put(entry.getKey(), entry.getValue());
			}
		}
	}
}
