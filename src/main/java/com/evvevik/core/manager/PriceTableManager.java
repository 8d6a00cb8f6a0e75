package com.evvevik.core.manager;

import com.evvevik.client.service.ChartManager;
import com.evvevik.core.listener.AccountCallback;
import com.evvevik.feed.model.TypeEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the spread (tick-size) tables the trade pages step prices with. A page that registers
 * while they are not here starts their download (again after a failed one); when they arrive every
 * page registered then is told, on the main thread.
 */
public final class PriceTableManager {
	private static PriceTableManager instance = null;

	private final ArrayList<AccountCallback> listeners = new ArrayList<AccountCallback>();
	private HashMap<Byte, TypeEntry> priceTable = null;

	private PriceTableManager() { }

	public static synchronized PriceTableManager getInstance() {
		if (instance == null) {
			instance = new PriceTableManager();
		}
		return instance;
	}

	public final synchronized void addPriceListener(AccountCallback listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		if (priceTable == null) {
			ChartManager.getInstance().requestSpreadTable();
		}
	}

	public final synchronized void removePriceListener(AccountCallback listener) {
		listeners.remove(listener);
	}

	public final synchronized boolean isReady() {
		return priceTable != null;
	}

	public final synchronized HashMap<Byte, TypeEntry> getPriceTable() {
		return priceTable;
	}

	/**
	 * Called by ResultDispatcher on the main thread with the downloaded tables.
	 */
	public final void setPriceTable(HashMap<Byte, TypeEntry> priceTable) {
		ArrayList<AccountCallback> ready;
		synchronized (this) {
			this.priceTable = priceTable;
			ready = new ArrayList<AccountCallback>(listeners);
		}
		for (AccountCallback listener : ready) {
			listener.onAccountReady();
		}
	}
}
