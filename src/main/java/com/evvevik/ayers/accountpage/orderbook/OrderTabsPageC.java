/*
 * Connects the container's hooks to an OrderBookTab3. translate sets the list's labels, query
 * reloads it, and clearState followed by resetData empties it.
 */
package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.widget.TabHost;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;

/**
 * The snapshot account page's OUTSTANDING_ORDER_BOOK: the day's orders (1302) with snapshot quote
 * names, in OrderBookTab3.
 */
public final class OrderTabsPageC extends OrderTabsPage {
	private OrderBookTab3 historyPage; // set by createHistoryPage, during the super constructor

	public OrderTabsPageC(final Activity activity) {
		// Order type 2 selects the 1302 entry that this list puts on the EventBus, so both modify
		// pages read that entry type.
		super(activity, (byte) 2);
	}

	@Override
	final TabHost.TabContentFactory createHistoryPage(Activity activity, byte key, AccountPageCallback navigator) {
		historyPage = new OrderBookTab3(activity, key, navigator);
		return historyPage;
	}

	@Override
	final void applyHistoryLabels(short languageCode) {
		historyPage.translate(languageCode);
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
		historyPage.query();
	}

	@Override
	final void clearHistory() {
		historyPage.clearState();
		historyPage.resetData();
	}
}
