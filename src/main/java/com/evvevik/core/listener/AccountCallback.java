package com.evvevik.core.listener;

/**
 * Told by PriceTableManager, on the main thread, that the spread tables have arrived.
 */
public interface AccountCallback {
	void onAccountReady();
}
