package com.evvevik.ayers.accountpage.orderbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

import com.evvevik.ayers.accountpage.callback.AccountPageCallback;
import com.evvevik.ayers.accountpage.dialog.MessageDialog;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.OrderSnapshot;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;
import com.evvevik.ayers.listener.ItemListener;
import com.evvevik.ayers.listener.ReportListener;
import com.evvevik.ayers.listener.SummaryListener;
import com.evvevik.ayers.model.common.ItemData;
import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;
import com.evvevik.util.ui.DialogUtil;

import java.util.ArrayList;

/**
 * The order-book container of the account pages, built like OrderTabController: an inner TabHost
 * with a hidden strip holding the order list (ORDER_HISTORY), the order detail, the execution
 * detail and the two modify pages, switched only through onTabSelected. Each subclass supplies the
 * order list it serves and calls that list under its own method names.
 */
abstract class OrderTabsPage implements TabHost.TabContentFactory, AccountPageCallback, ItemListener,
		SummaryListener, ReportListener {

	private TabHost tabHost = null;
	private Activity activity = null;
	private View tabView = null;

	/** Key of the market, chart and alert handlers; -1 while no subscription is held. */
	private byte subscriptionType = -1;
	private byte historyType = -1;
	private byte detailType = -1;

	private OrderDetailView detailPage = null;
	private OrderDetailTableView executionPage = null;
	private OrderEntryTab modifyPage = null;
	private OrderEntryTab globalPage = null;

	/**
	 * @param orderType the order entry the list puts on the EventBus: 1 for 1304's, 2 for 1302's
	 */
	OrderTabsPage(final Activity activity, final byte orderType) {
		this.activity = activity;
		allocateTabIds();

		tabView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.order_book_tabs, null);
		tabHost = (TabHost) tabView.findViewById(R.id.tab_host);
		tabHost.setup();

		tabHost.addTab(tabHost.newTabSpec("ORDER_HISTORY").setIndicator("ORDER_HISTORY")
				.setContent(createHistoryPage(activity, historyType, this)));

		detailPage = new OrderDetailView(activity, detailType, this);
		executionPage = new OrderDetailTableView(activity, this);
		modifyPage = new OrderEntryTab(activity, this);
		modifyPage.setOrderType(orderType);
		globalPage = new OrderEntryTab(activity, this);
		globalPage.setOrderType(orderType);

		tabHost.addTab(tabHost.newTabSpec("SINGLE_ORDER_DETAIL").setIndicator("SINGLE_ORDER_DETAIL").setContent(detailPage));
		tabHost.addTab(tabHost.newTabSpec("EXECUTION_DETAIL").setIndicator("EXECUTION_DETAIL").setContent(executionPage));
		tabHost.addTab(tabHost.newTabSpec("MODIFY_ORDER").setIndicator("MODIFY_ORDER").setContent(modifyPage));
		tabHost.addTab(tabHost.newTabSpec("MODIFY_GLOBAL_ORDER").setIndicator("MODIFY_GLOBAL_ORDER").setContent(globalPage));

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
		}
	}

	/** The order list, built with its listener key and this container as its navigator. */
	abstract TabHost.TabContentFactory createHistoryPage(Activity activity, byte key, AccountPageCallback navigator);

	abstract void applyHistoryLabels(short languageCode);

	abstract void registerHistory();

	abstract void unregisterHistory();

	/** Clears the list's caches and asks the server for its orders. */
	abstract void reloadHistory();

	/** Drops the list's rows and caches (and the quote requests behind them). */
	abstract void clearHistory();

	/** Takes the listener keys of the order list and the order detail, once. */
	public final void allocateTabIds() {
		if (historyType == -1) {
			historyType = DeviceInfoProvider.getInstance().acquireId();
		}
		if (detailType == -1) {
			detailType = DeviceInfoProvider.getInstance().acquireId();
		}
	}

	public final void refreshPanels(final short languageCode) {
		detailPage.bindLabels();
		executionPage.applyFontSize(languageCode);
		applyHistoryLabels(languageCode);
		modifyPage.setLabels();
		globalPage.setLabels();
	}

	public final void acquireSubscription() {
		subscriptionType = DeviceInfoProvider.getInstance().acquireId();
	}

	public final void releaseSubscription() {
		DeviceInfoProvider.getInstance().releaseId(subscriptionType);
		subscriptionType = -1;
	}

	public final void registerListeners() {
		MessageDispatcher.getInstance().registerMarketHandler(subscriptionType, (ReportListener) this);
		MessageDispatcher.getInstance().registerChartHandler(subscriptionType, (ItemListener) this);
		MessageDispatcher.getInstance().registerAlertHandler(subscriptionType, (SummaryListener) this);
	}

	public final void unregisterListeners() {
		MessageDispatcher.getInstance().unregisterMarketHandler(subscriptionType);
		MessageDispatcher.getInstance().unregisterChartHandler(subscriptionType);
		MessageDispatcher.getInstance().unregisterAlertHandler(subscriptionType);
	}

	/** Leaves every inner page without listeners or content. */
	public final void onPause() {
		unregisterListeners();
		clearPages();
	}

	private void clearPages() {
		detailPage.unsubscribe();
		unregisterHistory();
		detailPage.clearFields();
		clearHistory();
		executionPage.clearTable();
	}

	@Override
	public final View createTabContent(final String tag) {
		return tabView;
	}

	@Override
	public final void onTabSelected(final String tag) {
		clearPages();

		if ("EXECUTION_DETAIL".equals(tag)) {
			ArrayList positions = (ArrayList) EventBus.getInstance().get("ORDER_BOOK_ORDER_EXECUTION_RECORD");
			if ((positions != null) && (positions.size() > 0)) {
				executionPage.setPositions(positions);
			}
		} else if ("MODIFY_ORDER".equals(tag)) {
			modifyPage.loadOrder();
			modifyPage.setLabels();
			modifyPage.refreshFields();
		} else if ("ORDER_HISTORY".equals(tag)) {
			registerHistory();
			reloadHistory();
		} else if ("SINGLE_ORDER_DETAIL".equals(tag)) {
			Object order = EventBus.getInstance().get("ORDER_BOOK_ORDER");
			String orderNumber = null;
			if (order instanceof OrderBookEntry) {
				orderNumber = ((OrderBookEntry) order).getOrderNo();
			} else if (order instanceof OrderBookEntryAlt) {
				orderNumber = ((OrderBookEntryAlt) order).getOrderNo();
			}
			detailPage.subscribe();
			detailPage.setStockName((String) EventBus.getInstance().get("ORDER_BOOK_STOCK_NAME"));
			OrderDetailView.fetchOrder(orderNumber);
		} else if ("MODIFY_GLOBAL_ORDER".equals(tag)) {
			globalPage.loadOrder();
			globalPage.refreshFields();
		}

		tabHost.setCurrentTabByTag(tag);
	}

	/** The amend result (1202). */
	@Override
	public final void onReport(final OrderSnapshot report) {
		DialogUtil.dismiss(AccountPageState.loadingDialog);
		new MessageDialog(activity, report, this).show();
	}

	/** An order or trade push: the page showing loads again. */
	@Override
	public final void onItem(final ItemData item) {
		refreshCurrentTab();
	}

	@Override
	public final void onSummary(final OrderCancelledEvent event) {
		refreshCurrentTab();
	}

	private void refreshCurrentTab() {
		if (!"MODIFY_ORDER".equals(tabHost.getCurrentTabTag())
				&& (AccountPageState.loadingDialog == null || !AccountPageState.loadingDialog.isShowing())) {
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity,
					activity.getText(R.string.msg_refreshing).toString());
		}
		onTabSelected(tabHost.getCurrentTabTag());
	}
}
