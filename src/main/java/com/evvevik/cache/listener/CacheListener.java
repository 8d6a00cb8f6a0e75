package com.evvevik.cache.listener;

/**
 * Listener of CacheManager: the cache is ready.
 */
public interface CacheListener {
	void onStart2();
}
