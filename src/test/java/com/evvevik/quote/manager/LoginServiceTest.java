/*
 * Logs in to the streaming quotes through LoginScreenStandIn's request against StandInServer, then
 * subscribes stock 941 step by step with LoginService. The test is all five listeners, and each
 * callback turns its message into a short string in received. got builds the waitFor conditions
 * from those strings. Each step waits for its messages before the next request goes out, and the
 * last part trades on the server's price table to see which subscriptions still deliver.
 */
package com.evvevik.quote.manager;

import static com.evvevik.cpy.freeapp.activity.FreeApp.waitFor;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evvevik.data.account.CredentialStore;
import com.evvevik.quote.listener.BidAskListener;
import com.evvevik.quote.listener.PreviousCloseListener;
import com.evvevik.quote.listener.PriceListener;
import com.evvevik.quote.listener.QuoteNameListener;
import com.evvevik.quote.listener.StockInfoListener;
import com.evvevik.quote.message.response.BidAskUpdate;
import com.evvevik.quote.message.response.ClosePriceSnapshot;
import com.evvevik.quote.message.response.QuoteNameSnapshot;
import com.evvevik.quote.message.response.QuoteUpdate;
import com.evvevik.quote.message.response.StockInfo;
import com.evvevik.standin.PriceTable;
import com.evvevik.standin.StandInServer;
import com.evvevik.streaming.manager.LoginScreenStandIn;
import com.evvevik.streaming.manager.SessionManager;

/**
 * The trade page's use of the streaming quotes (OrderEntryPanel: names, then stock info, then price
 * and depth), against the stand-in's price table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginServiceTest implements PriceListener, BidAskListener, StockInfoListener, QuoteNameListener, PreviousCloseListener {
	/**
	 * Listener id for every addListener and remove call in this test.
	 */
	private static final byte FEED = 21;
	/**
	 * Written by callbacks and read by waitFor's polling, possibly from different threads; the
	 * copy-on-write list lets both happen without locking.
	 */
	private final List<String> received = new CopyOnWriteArrayList<String>();

	public void onPriceUpdate(QuoteUpdate m) { received.add("price " + m.getStockCode() + " " + m.getPrice() + (m.isFlash() ? " flash" : "")); }
	public void onBidAskUpdate(BidAskUpdate m) { received.add((m.isBid() ? "bid " : "ask ") + m.getPrice() + (m.isFlash() ? " flash" : "")); }
	public void onStockInfo(StockInfo m) { received.add("info " + m.getStockCode() + " " + m.getSpreadTableId() + " " + m.getLotSize()); }
	/**
	 * The names for 941 and 9 are joined by a bar; the expected string below has nothing after the
	 * bar, so 9 must give an empty name.
	 */
	public void onQuoteName(QuoteNameSnapshot m) { received.add("names " + m.getName(941) + "|" + m.getName(9)); }
	public void onPreviousClose(ClosePriceSnapshot m) { received.add("close " + m.getClosePrice()); }

	/**
	 * Holds true once every expected string has been received, in any order and regardless of
	 * extra entries.
	 */
	private Callable<Boolean> got(final String... expected) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return received.containsAll(Arrays.asList(expected));
			}
		};
	}

	@After
	public void tearDown() {
		// Removes each listener type the test added and drops the streaming connection, so later
		// tests neither get these callbacks nor reuse this session.
		QuoteSubscriptionManager.getInstance().removePriceListener(FEED);
		QuoteSubscriptionManager.getInstance().removeBidAskListener(FEED);
		QuoteSubscriptionManager.getInstance().removeStockInfoListener(FEED);
		QuoteSubscriptionManager.getInstance().removeQuoteNameListener(FEED);
		QuoteSubscriptionManager.getInstance().removePreviousCloseListener(FEED);
		SessionManager.getInstance().resetConnection();
	}

	@Test
	public void subscribedStockGetsPricesComputedByTheStandIn() throws Exception {
		StandInServer server = LoginScreenStandIn.startStandIn();
		LoginScreenStandIn screen = new LoginScreenStandIn();
		SessionManager.getInstance().addListener(Byte.valueOf((byte) 120), screen);
		// Sets user and account id RT0001, with empty session id and key, before the login request
		// reads them.
		CredentialStore.getInstance().setCredentials("RT0001", "", "", "RT0001", "rtpass01", 1, "CPY");
		new Thread(LoginScreenStandIn.LOGIN_REQUEST).start();
		// The screen listener is only needed until the login reaches onIndexReady, so it is
		// removed right after.
		waitFor(screen.got("onIndexReady"));
		SessionManager.getInstance().removeListener(Byte.valueOf((byte) 120), screen);

		QuoteSubscriptionManager subscriptions = QuoteSubscriptionManager.getInstance();
		subscriptions.addListener(FEED, (PriceListener) this);
		subscriptions.addListener(FEED, (BidAskListener) this);
		subscriptions.addListener(FEED, (StockInfoListener) this);
		subscriptions.addListener(FEED, (QuoteNameListener) this);
		subscriptions.addListener(FEED, (PreviousCloseListener) this);
		// The order follows the trade page: names, then stock info, then subscribe, then price and
		// depth, each sent only after the previous step's messages have arrived.
		LoginService.requestStockInfo(FEED, new ArrayList<Integer>(Arrays.asList(941, 9)), (byte) 1);
		waitFor(got("names CHINA MOBILE|"));
		LoginService.subscribeStocks(FEED, new ArrayList<Integer>(Arrays.asList(941)), false, false);
		// Subscribing yields stock info (spread table 1, lot size 500) and the previous close of
		// 72.35.
		waitFor(got("info 941 1 500", "close 72.35"));
		LoginService.subscribeQuote(FEED, 941);
		LoginService.subscribeDepth(FEED, true, 941, (byte) 0);
		LoginService.subscribeDepth(FEED, false, 941, (byte) 0);
		// Price 72.35 with bid 72.35 and ask one step up at 72.40; the float prints as 72.4.
		waitFor(got("price 941 72.35", "bid 72.35", "ask 72.4"));

		PriceTable.Entry entry = server.prices.get("941");
		BigDecimal last = entry.last;
		long volume = entry.volume;
		try {
			// a trade moves the price; the step above 72.40 is still 0.05
			server.prices.trade("941", new BigDecimal("72.40"), 500);
			// After the trade at 72.40 every update is flagged flash, and the ask sits one 0.05
			// step higher at 72.45.
			waitFor(got("price 941 72.4 flash", "bid 72.4 flash", "ask 72.45 flash"));
			LoginService.unsubscribeQuote(FEED, 941);
			LoginService.unsubscribeDepth(FEED, false, 941);
			// The pause lets the unsubscribes take effect before the next trade.
			Thread.sleep(100);
			server.prices.trade("941", new BigDecimal("72.30"), 500);
			// Only the bid depth is still subscribed, so the trade at 72.30 must bring a bid
			// update and nothing else.
			waitFor(got("bid 72.3 flash"));
			Thread.sleep(100);
			waitFor(got("bid 72.3 flash"));
			// Count: names, info, close, three initial updates, three flash updates and the last
			// bid make 10. A price or ask update after the unsubscribes would push the count past
			// 10, and the sleep before gives any such message time to arrive.
			assertEquals(10, received.size());
		} finally {
			// Puts the entry's last price and volume back, even when an assertion fails, so the
			// server's table ends the test as it began.
			server.prices.trade("941", last, 0);
			entry.volume = volume;
		}
	}
}
