/*
 * Checks each ChartManager fetch end to end against the HTTPS feeds of StandInServer. The test
 * class is every listener at once, and ResultDispatcher delivers to it under KEY. Each callback
 * hands its value to receive, which stores it and notes whether it ran on the main looper. await
 * then idles the main looper until something arrives. Results go through the shared fields
 * received and onMainThread, so a test that asks twice must set received back to null between
 * requests.
 */
package com.evvevik.net.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.evvevik.client.listener.ChartListener;
import com.evvevik.client.listener.IndexListListener;
import com.evvevik.client.listener.WorldIndexListener;
import com.evvevik.client.service.ChartManager;
import com.evvevik.core.listener.AccountCallback;
import com.evvevik.core.manager.PriceTableManager;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.feed.cache.ImageCache;
import com.evvevik.feed.dispatch.ResultDispatcher;
import com.evvevik.feed.model.ImageHolder;
import com.evvevik.feed.model.IndexQuote;
import com.evvevik.feed.model.QuoteResult;
import com.evvevik.feed.model.TypeEntry;
import com.evvevik.quote.data.FeedData;
import com.evvevik.quote.data.IndexItem;
import com.evvevik.quote.listener.FeedListener;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The fetch tasks as ChartManager starts them, against the stand-in feeds: each result reaches a
 * registered listener on the main thread with the values the stand-in computed from its price table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedChainTest implements FeedListener, IndexListListener, WorldIndexListener, ChartListener, AccountCallback {
	/**
	 * Listener key shared by every register call and by unregister; all four listener types sit
	 * under it.
	 */
	private static final byte KEY = 120;

	/**
	 * Last value a callback delivered; null means nothing has arrived yet, which is what await
	 * polls on.
	 */
	private Object received;
	/**
	 * Whether the callback that set received ran on the main looper; it is set together with
	 * received.
	 */
	private boolean onMainThread;

	@Before
	public void pointAtStandIn() throws Exception {
		StandInServer server = StandInServer.start();
		// The feed requests go over HTTPS, and installing the socket factory of FeedService's SSL
		// context as the process default lets HttpsURLConnection connect to the server.
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		// AppConfig fields are static, so these settings hold for every later request in the
		// process.
		AppConfig.serviceUrl = server.httpsUrl() + "/mobile/1_0";
		AppConfig.userToken = "/CPYHK";
		ResultDispatcher dispatcher = ResultDispatcher.getInstance();
		// The casts pick the register overload for each listener type this class implements.
		dispatcher.register(KEY, (FeedListener) this);
		dispatcher.register(KEY, (IndexListListener) this);
		dispatcher.register(KEY, (WorldIndexListener) this);
		dispatcher.register(KEY, (ChartListener) this);
	}

	@After
	public void unregister() {
		// Drops everything registered under KEY, so later tests start without this instance
		// listening.
		ResultDispatcher.getInstance().unregister(KEY);
	}

	@Test
	public void quoteFeedGivesTheStandInPricesAndNamesUnknownCodes() {
		// The code list mixes a stock, an index and a code the server does not know, and the items
		// are read back in that order.
		ChartManager.requestQuotes("U1", "S1", "C001", "en", true, list("5", "HSI", "99999"), list("A1", "A3", "A8", "Q3", "Q4", "Q11", "Q12"));
		FeedData feed = (FeedData) await();
		assertTrue(feed.isRealTime());
		IndexItem stock = feed.getItems().get(0);
		assertEquals("5.HK", stock.getFullCode());
		assertEquals("HSBC HOLDINGS", stock.getName());
		assertEquals(400, stock.getLotSize());
		assertEquals(1, stock.getSpreadTableKey());
		assertEquals(62.5f, stock.getNominal(), 0);
		assertEquals(62.55f, stock.getAskPrice(), 0.0001f);
		assertEquals(0.7f, stock.getChange(), 0.0001f);
		// Worked check: the previous close is 62.5 minus 0.7, which is 61.8, and 0.7 / 61.8 is
		// 1.1327 percent; with a zero delta the value must arrive already rounded to 1.13.
		assertEquals(1.13f, stock.getPctChange(), 0);
		assertEquals("HSI", feed.getItems().get(1).getCode());
		assertEquals(148.25f, feed.getItems().get(1).getChange(), 0.001f);
		IndexItem unknown = feed.getItems().get(2);
		// An unknown code keeps its full code but comes back with an empty short code.
		assertEquals("", unknown.getCode());
		assertEquals("99999.HK", unknown.getFullCode());
	}

	@Test
	public void indexListComesInTheAskedLanguage() {
		ChartManager.getInstance().requestIndexList("tc");
		QuoteResult list = (QuoteResult) await();
		// Asked in tc, the index names carry their tc form, so HSI is named HSI TC.
		assertEquals(2, list.getItems().size());
		QuoteResult.QuoteItem hsi = list.getItems().get(0);
		assertEquals("HSI", hsi.getCode());
		assertEquals("HSI TC", hsi.getName());
		assertEquals(1, hsi.getDetailFlag());
		assertEquals("HSCEI", list.getItems().get(1).getCode());
	}

	@Test
	public void worldIndicesCarryTheirChange() {
		ChartManager.getInstance().requestWorldIndices();
		IndexQuote quote = (IndexQuote) await();
		assertEquals(2, quote.getItems().size());
		IndexQuote.Entry dji = quote.getItems().get(0);
		assertEquals("DOW JONES", dji.getNameEn());
		assertEquals(42150.2f, dji.getNominal(), 0.01f);
		assertEquals(139.4f, dji.getChange(), 0.001f);
		assertEquals(-0.31f, quote.getItems().get(1).getPctChange(), 0.0001f);
		// Only the presence of an update time is checked, not any particular time.
		assertTrue(quote.getUpdateTime().length() > 0);
	}

	@Test
	public void chartsComeKeyedByCodeOrBare() {
		ChartManager.getInstance().requestChart("HSI", "en", 120, 40, 108);
		ImageHolder holder = (ImageHolder) await();
		assertEquals("HSI", holder.getCode());
		// A chart requested by code is cached in ImageCache under that code, as the same holder
		// instance that was delivered.
		assertSame(holder, ImageCache.getInstance().get("HSI"));
		assertEquals(120, holder.getDrawable().getBitmap().getWidth());
		assertEquals(40, holder.getDrawable().getBitmap().getHeight());

		// await returns as soon as received is non-null, so it must be cleared before the second
		// request or it would hand back the first holder.
		received = null;
		ChartManager.getInstance().requestChart(388, 60, 50, 108);
		// The numeric request has no code to key on and arrives as a bare BitmapDrawable through
		// onBitmapLoaded.
		BitmapDrawable drawable = (BitmapDrawable) await();
		assertEquals(60, drawable.getBitmap().getWidth());
		assertEquals(50, drawable.getBitmap().getHeight());
	}

	@Test
	public void spreadTableIsLoadedForTheFirstPageThatAsks() throws Exception {
		Field instance = PriceTableManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulls the private static instance so this test starts from a manager that has not yet
		// served a listener.
		instance.set(null, null);
		PriceTableManager.getInstance().addPriceListener(this);
		// Adding the first listener is what loads the table; onAccountReady delivering TRUE marks
		// it done.
		assertEquals(Boolean.TRUE, await());
		TypeEntry table = PriceTableManager.getInstance().getPriceTable().get((byte) 1);
		// For table 1 at price 10 the step is 0.02 with false and 0.01 with true, and both must
		// match exactly.
		assertEquals(0.02f, table.getPriceStep(10f, false), 0);
		assertEquals(0.01f, table.getPriceStep(10f, true), 0);
		// Removing the listener keeps the manager from calling this instance in later tests.
		PriceTableManager.getInstance().removePriceListener(this);
	}

	private Object await() {
		// Up to 500 rounds with a 20 ms sleep each, about ten seconds, before giving up.
		for (int i = 0; i < 500 && received == null; i++) {
			// Runs whatever has been posted to the main looper, which is where the callbacks are
			// expected to run.
			shadowOf(Looper.getMainLooper()).idle();
			if (received == null) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// An interrupt ends the wait as a test failure instead of being swallowed.
					throw new AssertionError(e);
				}
			}
		}
		assertNotNull("nothing delivered", received);
		assertTrue("delivered off the main thread", onMainThread);
		return received;
	}

	private void receive(Object value) {
		// Compares loopers to tell whether the callback runs on the main thread; await asserts
		// that it did.
		onMainThread = Looper.myLooper() == Looper.getMainLooper();
		received = value;
	}

	private static ArrayList<String> list(String... values) {
		// Wraps the values in a mutable ArrayList because requestQuotes takes that type.
		return new ArrayList<String>(Arrays.asList(values));
	}

	public void onFeedReceived(FeedData feedData) {
		receive(feedData);
	}

	public void onIndexListReceived(QuoteResult quoteResult) {
		receive(quoteResult);
	}

	public void onWorldIndexReceived(IndexQuote indexQuote) {
		receive(indexQuote);
	}

	public void onChartReceived(ImageHolder imageHolder) {
		receive(imageHolder);
	}

	public void onBitmapLoaded(BitmapDrawable drawable) {
		receive(drawable);
	}

	/**
	 * AccountCallback's callback carries no value, so TRUE marks that it came.
	 */
	public void onAccountReady() {
		receive(Boolean.TRUE);
	}
}
