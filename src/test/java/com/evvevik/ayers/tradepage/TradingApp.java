package com.evvevik.ayers.tradepage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.ayers.connection.MessageDispatcher;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.ipo.OrderData;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.listener.StatusListener;
import com.evvevik.ayers.listener.TradeListener;
import com.evvevik.ayers.listener.OrderListener;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.gui.feature.FeatureToggles;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.common.DeviceInfoProvider;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the trade (302) and account (303) pages: a client logged in through the login
 * screen against the stand-in, in its tab host; and what the stand-in holds for the client.
 */
public final class TradingApp {
	public static StandInServer server;
	private static ActivityController<? extends MTTabActivity> host;

	private TradingApp() { }

	/** Logs the client in through the login screen and opens the tab host it starts. */
	public static MTTabActivity open(String client) throws Exception {
		server = LoggedInApp.login(client);
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		AppConfig.serviceUrl = server.httpsUrl() + "/mobile/1_0";
		if (CredentialStore.getEntitlements().contains("MT_TELETEXT")) {
			host = LoggedInApp.show(MainTabActivity.class);
		} else {
			host = LoggedInApp.show(SnapshotTabActivity.class);
		}
		return host.get();
	}

	/** Leaves the app; the tab host then goes, with its pages. */
	public static void close() {
		LoggedInApp.end();
		if (host != null) {
			host.destroy();
			host = null;
		}
	}

	/** Presses the bar button of the trade (11) or account (12) page and returns the page. */
	public static Activity show(MTTabActivity host, short feature) throws Exception {
		host.getTabGroup().getChildAt(FeatureToggles.getTabIndex(feature)).performClick();
		settle();
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** Types a stock code into a trade page's code field and presses its look-up button. */
	public static void lookUp(Activity page, int field, int button, String code) {
		((EditText) page.findViewById(field)).setText(code);
		page.findViewById(button).performClick();
	}

	/**
	 * Logs the client in, looks a code up on its trade page and pauses and resumes the tab host while
	 * the reply is still to come; returns the loading dialog of the look-up.
	 */
	public static Dialog lookUpAcrossAPause(String client, int field, int button, String code) throws Exception {
		MTTabActivity host = open(client);
		Activity page = show(host, (short) 11);
		lookUp(page, field, button, code);
		Dialog loading = dialog();
		host.getLocalActivityManager().dispatchPause(false);
		idle(500);
		host.getLocalActivityManager().dispatchResume();
		return loading;
	}

	/** Lets replies arrive until no loading dialog is showing. */
	public static void settle() throws Exception {
		Thread.sleep(100);
		FreeApp.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
				|| !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
	}

	/** Selects an account tab and waits until its reply has closed the loading dialog. */
	public static View tab(TabHost tabs, String tag) throws Exception {
		tabs.setCurrentTabByTag(tag);
		assertTrue(dialog().isShowing());
		settle();
		// each name or quote reply draws the list again in its first order
		idle(300);
		return tabs.getCurrentView();
	}

	/** An amount as the account pages show it: "$1,234.50". */
	public static String money(String amount) {
		return String.format("$%,.2f", new BigDecimal(amount));
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The last dialog of that class that is showing, or null. */
	public static Dialog shown(Class<?> type) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			found = d.getClass() == type && d.isShowing() ? d : found;
		}
		return found;
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the views under root, each followed by "|". */
	public static String texts(View root) {
		if (root instanceof TextView) {
			return ((TextView) root).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				b.append(texts(((android.view.ViewGroup) root).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The client's orders as the stand-in holds them (its answer to 1302). */
	public static ArrayList<OrderBookEntryAlt> orders() throws Exception {
		final ArrayList<OrderBookEntryAlt> orders = new ArrayList<OrderBookEntryAlt>();
		final boolean[] done = { false };
		byte key = DeviceInfoProvider.getInstance().acquireId();
		MessageDispatcher.getInstance().registerIndexHandler(key, new OrderListener() {
			public void onOrder(OrderData data) {
				orders.addAll(data.getOrders());
				done[0] = true;
			}
		});
		RequestSender.sendQuery("");
		FreeApp.waitFor(() -> done[0]);
		MessageDispatcher.getInstance().unregisterIndexHandler(key);
		DeviceInfoProvider.getInstance().releaseId(key);
		return orders;
	}

	/** The client's cash and holdings as the stand-in holds them (its answer to 1301). */
	public static ClientPortfolioEnquiryResponse portfolio() throws Exception {
		final ClientPortfolioEnquiryResponse[] reply = { null };
		byte key = DeviceInfoProvider.getInstance().acquireId();
		MessageDispatcher.getInstance().registerDepthHandler(key, new TradeListener() {
			public void onTrade(ClientPortfolioEnquiryResponse response) {
				reply[0] = response;
			}
		});
		RequestSender.sendQuoteRequest(null);
		FreeApp.waitFor(() -> reply[0] != null);
		MessageDispatcher.getInstance().unregisterDepthHandler(key);
		DeviceInfoProvider.getInstance().releaseId(key);
		return reply[0];
	}

	/** Places an order and returns it as the stand-in holds it. */
	public static OrderBookEntryAlt place(boolean buy, String code, float price, int qty) throws Exception {
		final boolean[] done = { false };
		byte key = DeviceInfoProvider.getInstance().acquireId();
		MessageDispatcher.getInstance().registerAccountHandler(key, new StatusListener() {
			public void onStatus(OrderStatus status) {
				done[0] = true;
			}
		});
		RequestSender.sendOrder(buy, "HKEX", code, "L", price, qty, "");
		FreeApp.waitFor(() -> done[0]);
		MessageDispatcher.getInstance().unregisterAccountHandler(key);
		DeviceInfoProvider.getInstance().releaseId(key);
		ArrayList<OrderBookEntryAlt> orders = orders();
		return orders.get(orders.size() - 1);
	}

	/** The row of an order list's table that shows the order with this number. */
	public static View row(TableLayout table, String orderNo) {
		for (int i = 0; i < table.getChildCount(); i++) {
			Object order = table.getChildAt(i).getTag();
			if (order instanceof OrderBookEntryAlt ? ((OrderBookEntryAlt) order).getOrderNo().equals(orderNo)
					: order instanceof OrderBookEntry && ((OrderBookEntry) order).getOrderNo().equals(orderNo)) {
				return table.getChildAt(i);
			}
		}
		throw new AssertionError("order " + orderNo + " not listed");
	}

	/** Runs the main looper for a moment (replies and quote pushes). */
	public static void idle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
