/*
 * Hosts the order-book sub-pages in one TabHost and switches between them. The constructor builds
 * the five pages, and onTabSelected, which the pages call through AccountPageCallback, clears
 * every page before preparing and showing the one requested. Pages pass data to each other through
 * EventBus keys set before a switch. Handler ids come from DeviceInfoProvider: three page ids are
 * taken at construction and given back by releaseTabIds, while the subscription id is taken in
 * startSession and given back in endSession, so subscribe and unsubscribe belong between those two
 * calls.
 */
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
import com.evvevik.ayers.connection.ServiceInitializer;
import com.evvevik.ayers.listener.ItemListener;
import com.evvevik.ayers.listener.ReportListener;
import com.evvevik.ayers.listener.SummaryListener;
import com.evvevik.ayers.model.common.ItemData;
import com.evvevik.ayers.model.common.OrderCancelledEvent;
import com.evvevik.ayers.ipo.OrderSnapshot;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.util.ui.DialogUtil;
import com.evvevik.util.common.DeviceInfoProvider;
import com.evvevik.util.common.EventBus;

import java.util.ArrayList;

public final class OrderTabController implements
		TabHost.TabContentFactory, AccountPageCallback, ItemListener, SummaryListener, ReportListener {
	private TabHost tabHost = null;

	private Activity activity = null;
	private LayoutInflater inflater = null;

	private View tabView = null;

	/**
	 * Stays -1 until startSession acquires an id, so a subscribe call before then registers the
	 * handlers under -1.
	 */
	private byte subscriptionType = -1;
	/**
	 * Taken when the object is built, one for each page that registers its own handler; only
	 * releaseTabIds gives them back.
	 */
	private byte historyType = DeviceInfoProvider.getInstance().acquireId();
	private byte detailType = DeviceInfoProvider.getInstance().acquireId();
	private byte modifyType = DeviceInfoProvider.getInstance().acquireId();
	private byte globalType = -1;

	private OrderDetailView detailPage = null;
	private OrderDetailTableView executionPage = null;

	private OrderEntryTab globalPage = null;

	private OrderListTab historyPage = null;

	private OrderEntryTab modifyPage = null;

	public OrderTabController(final Activity activity) {
		this.activity = activity;

		initTabs();
	}

	/*
	 * Refresh all pages
	 */
	public final void refreshPages(final short languageCode) {
		// The pages exist once the constructor has run initTabs, so this can be called any time
		// after construction.
		detailPage.bindLabels();
		executionPage.applyFontSize(languageCode);
		historyPage.setLocale(languageCode);
		modifyPage.applyLanguage(languageCode);
		globalPage.setLabels();
	}

	/*
	 * Subscription for updates
	 */

	public final void subscribe() {
		// All three handlers share the one subscriptionType key, so unsubscribe removes them
		// together with that same value.
		MessageDispatcher.getInstance().registerMarketHandler(subscriptionType, (ReportListener) this);
		MessageDispatcher.getInstance().registerChartHandler(subscriptionType, (ItemListener) this);
		MessageDispatcher.getInstance().registerAlertHandler(subscriptionType, (SummaryListener) this);
	}

	public final void unsubscribe() {
		MessageDispatcher.getInstance().unregisterMarketHandler(subscriptionType);
		MessageDispatcher.getInstance().unregisterChartHandler(subscriptionType);
		MessageDispatcher.getInstance().unregisterAlertHandler(subscriptionType);
	}

	/*
	 * Session Management
	 */

	public final void startSession() {
		ServiceInitializer.initialize();
		subscriptionType = DeviceInfoProvider.getInstance().acquireId();
	}

	/** Gives back the keys of the order list, the order detail and the modify page. */
	public final void releaseTabIds() {
		DeviceInfoProvider.getInstance().releaseId(historyType);
		DeviceInfoProvider.getInstance().releaseId(detailType);
		DeviceInfoProvider.getInstance().releaseId(modifyType);
	}

	public final void endSession() {
		ServiceInitializer.initialize();
		// Setting -1 marks that no subscription id is held.
		DeviceInfoProvider.getInstance().releaseId(subscriptionType);
		subscriptionType = -1;
	}

	/*
	 * Initialize all the tabs and bind callbacks
	 */

	private void initTabs() {
		inflater = (LayoutInflater) activity
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tabView = inflater.inflate(R.layout.order_book_tabs, null);

		if (tabHost == null) {
			tabHost = (TabHost) tabView.findViewById(R.id.tab_host);
		}

		// setup must come before addTab when the TabHost comes from an inflated layout.
		tabHost.setup();

		// Field initializers run before the constructor body, so historyType, detailType and
		// modifyType already hold acquired ids here.
		historyPage = new OrderListTab(activity, historyType, this);

		tabHost.addTab(tabHost.newTabSpec("ORDER_HISTORY")
		.setIndicator("ORDER_HISTORY")
		.setContent(historyPage));

		modifyPage = new OrderEntryTab(activity, this, modifyType);
		modifyPage.setOrderType((byte) 2);

		detailPage = new OrderDetailView(activity, detailType, this);
		executionPage = new OrderDetailTableView(activity, this);
		globalPage = new OrderEntryTab(activity, this);
		globalPage.setOrderType((byte) 2);

		tabHost.addTab(tabHost.newTabSpec("SINGLE_ORDER_DETAIL")
		.setIndicator("SINGLE_ORDER_DETAIL")
		.setContent(detailPage));

		tabHost.addTab(tabHost.newTabSpec("EXECUTION_DETAIL")
		.setIndicator("EXECUTION_DETAIL")
		.setContent(executionPage));

		tabHost.addTab(tabHost.newTabSpec("MODIFY_ORDER")
		.setIndicator("MODIFY_ORDER")
		.setContent(modifyPage));

		tabHost.addTab(tabHost.newTabSpec("MODIFY_GLOBAL_ORDER")
		.setIndicator("MODIFY_GLOBAL_ORDER")
		.setContent(globalPage));

		// A height of 0 hides every tab indicator, so tabs change only through setCurrentTabByTag
		// in onTabSelected.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = 0;
		}
	}

	@Override
	public final View createTabContent(final String arg0) {
		return tabView;
	}

	public final void reloadAll() {
		// Same page reset as onTabSelected, plus removal of this controller's own handlers, and no
		// tab is shown afterwards.
		unsubscribe();
		historyPage.requestUpdates();
		detailPage.unsubscribe();
		historyPage.unregister();

		detailPage.clearFields();
		historyPage.resetTable();
		historyPage.clearCaches();

		executionPage.clearTable();
		modifyPage.unsubscribe();
		modifyPage.clearInputs();
		modifyPage.resetState();
	}

	@Override
	public final void onTabSelected(final String arg0) {
		// Every page is reset on each switch, so a page holds data only while it is the selected
		// one.
		historyPage.requestUpdates();
		detailPage.unsubscribe();
		historyPage.unregister();

		detailPage.clearFields();
		historyPage.resetTable();
		historyPage.clearCaches();

		executionPage.clearTable();
		modifyPage.unsubscribe();
		modifyPage.clearInputs();
		modifyPage.resetState();

		if ("EXECUTION_DETAIL".equals(arg0)) {
			// Reads the list OrderDetailView put there; a missing or empty list leaves the
			// execution table cleared.
			ArrayList positions = (ArrayList) EventBus.getInstance().get("ORDER_BOOK_ORDER_EXECUTION_RECORD");

			if ((positions != null) && (positions.size() > 0)) {
				executionPage.setPositions(positions);
			}
		} else if ("MODIFY_ORDER".equals(arg0)) {
			modifyPage.loadOrder();
			modifyPage.subscribe();
			modifyPage.setLabels();
			modifyPage.refreshFields();
		} else if ("ORDER_HISTORY".equals(arg0)) {
			historyPage.register();
			historyPage.reload();
		} else if ("SINGLE_ORDER_DETAIL".equals(arg0)) {
			// The stored order may be either entry type; any other object leaves orderNumber null,
			// and that null is still passed to fetchOrder.
			Object orderObject = EventBus.getInstance().get("ORDER_BOOK_ORDER");
			String orderNumber = null;

			if (orderObject instanceof OrderBookEntry) {
				OrderBookEntry entry = (OrderBookEntry) orderObject;
				orderNumber = entry.getOrderNo();
			} else if (orderObject instanceof OrderBookEntryAlt) {
				OrderBookEntryAlt entry = (OrderBookEntryAlt) orderObject;
				orderNumber = entry.getOrderNo();
			}

			// detailPage was unsubscribed in the reset above, so it is subscribed again here
			// before the query goes out.
			detailPage.subscribe();

			String stockName = (String) EventBus.getInstance().get("ORDER_BOOK_STOCK_NAME");
			detailPage.setStockName(stockName);
			OrderDetailView.fetchOrder(orderNumber);
		} else if ("MODIFY_GLOBAL_ORDER".equals(arg0)) {
			globalPage.loadOrder();
			globalPage.refreshFields();
		}

		// The switch comes after the chosen page is prepared; a tag that matches no branch gets
		// only the reset.
		tabHost.setCurrentTabByTag(arg0);
	}

	@Override
	public final void onReport(final OrderSnapshot report) {
		// Any pending progress dialog is closed before the report dialog opens, with this
		// controller passed as the dialog's callback.
		if (AccountPageState.loadingDialog != null) {
			DialogUtil.dismiss(AccountPageState.loadingDialog);
		}

		MessageDialog dialog = new MessageDialog(activity, report, this);
		dialog.show();
	}

	@Override
	public final void onItem(final ItemData arg0) {
		refreshCurrentTab();
	}

	@Override
	public final void onSummary(final OrderCancelledEvent arg0) {
		refreshCurrentTab();
	}

	private void refreshCurrentTab() {
		// A refreshing dialog is added unless the modify page is current or a dialog is already
		// showing, so repeated events do not stack dialogs. Re-selecting the current tag then
		// clears that tab and loads it again.
		if (!tabHost.getCurrentTabTag().equals("MODIFY_ORDER")
				&& (AccountPageState.loadingDialog == null || !AccountPageState.loadingDialog.isShowing())) {
			AccountPageState.loadingDialog = DialogUtil.showProgressDialog(activity,
					activity.getText(R.string.msg_refreshing).toString());
		}
		onTabSelected(tabHost.getCurrentTabTag());
	}

}
