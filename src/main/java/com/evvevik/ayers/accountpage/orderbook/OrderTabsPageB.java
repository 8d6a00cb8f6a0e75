/*
 * Connects the container's hooks to an OrderBookView and gives the modify pages order type 1.
 * Unlike the other two pages, unregisterHistory calls requestOrders before unregister. clearPages
 * goes through it on every tab switch and on pause.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.widget.TabHost;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;

/**
 * The streaming account page's ORDER_BOOK: the order book (1304) with streaming quote names, in
 * OrderBookView.
 */
public final class OrderTabsPageB extends OrderTabsPage {
	private OrderBookView historyPage; // set by createHistoryPage, during the super constructor

	public OrderTabsPageB(final Activity activity) {
		super(activity, (byte) 1);
	}

	@Override
	final TabHost.TabContentFactory createHistoryPage(Activity activity, byte key, AccountPageCallback navigator) {
		// The field is set while the super constructor is still running. It keeps this value only
		// because its declaration has no initializer.
		historyPage = new OrderBookView(activity, key, navigator);
		return historyPage;
	}

	@Override
	final void applyHistoryLabels(short languageCode) {
		historyPage.setDisplayMode(languageCode);
	}

	@Override
	final void registerHistory() {
		historyPage.register();
	}

	@Override
	final void unregisterHistory() {
		historyPage.requestOrders();
		historyPage.unregister();
	}

	@Override
	final void reloadHistory() {
		historyPage.refreshAll();
	}

	@Override
	final void clearHistory() {
		historyPage.clearTable();
		historyPage.clearCaches();
	}
}
