/*
 * Connects OrderTabsPage's abstract hooks to an OrderBookTab2 and gives both modify pages order
 * type 1, the 1304 entry. Clearing empties the table first and then the caches, and a reload maps
 * to refresh.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.widget.TabHost;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;

/**
 * The snapshot account page's ORDER_BOOK: the order book (1304) with snapshot quote names, in
 * OrderBookTab2.
 */
public final class OrderTabsPageA extends OrderTabsPage {
	private OrderBookTab2 historyPage; // set by createHistoryPage, during the super constructor

	public OrderTabsPageA(final Activity activity) {
		super(activity, (byte) 1);
	}

	@Override
	final TabHost.TabContentFactory createHistoryPage(Activity activity, byte key, AccountPageCallback navigator) {
		// The super constructor calls this before subclass initializers run. Because historyPage
		// has no initializer, the value stored here is not overwritten afterwards.
		historyPage = new OrderBookTab2(activity, key, navigator);
		return historyPage;
	}

	@Override
	final void applyHistoryLabels(short languageCode) {
		historyPage.applyLabels(languageCode);
	}

	@Override
	final void registerHistory() {
		historyPage.register();
	}

	@Override
	final void unregisterHistory() {
		historyPage.unregister();
	}

	@Override
	final void reloadHistory() {
		historyPage.refresh();
	}

	@Override
	final void clearHistory() {
		historyPage.clearTable();
		historyPage.clearCaches();
	}
}
