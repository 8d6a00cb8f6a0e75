/*
 * Logs in to the trading port of StandInServer through ConnectionManager and checks login, a
 * refused password and a cancel, using RequestSender, MessageSender and the dispatcher. The test
 * instance is the listener for every registration, and its callbacks store the latest reply in
 * fields. await polls those fields and idles the main looper between checks, so work posted there
 * runs while the test waits. setUp takes a key from DeviceInfoProvider and registers under it.
 * tearDown unregisters everything, returns the key and disconnects.
 */
package com.evvevik.ayers.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvevik.ayers.config.ServerConfig;
import com.evvevik.ayers.ipo.ErrorResponse;
import com.evvevik.ayers.ipo.OrderData;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.OrderStatus;
import com.evvevik.ayers.ipo.ResultData;
import com.evvevik.ayers.listener.BalanceListener;
import com.evvevik.ayers.listener.OrderListener;
import com.evvevik.ayers.listener.ResultListener;
import com.evvevik.ayers.listener.StateListener;
import com.evvevik.ayers.listener.StatusListener;
import com.evvevik.ayers.net.MessageSender;
import com.evvevik.ayers.request.order.OrderCancelRequest;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.common.DeviceInfoProvider;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Logs in to the trading stand-in through ConnectionManager and trades through the real requests, parser and dispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TradingConnectionTest implements StateListener, BalanceListener, StatusListener, OrderListener, ResultListener {
	/**
	 * Key this instance is registered under with ConnectionManager and all four dispatcher groups;
	 * it is released in tearDown.
	 */
	private byte key;
	private boolean loggedIn;
	/**
	 * Last error reply, stored by onBalance; the wrong-password test clears it before retrying.
	 */
	private ErrorResponse error;
	private OrderStatus status;
	private OrderData orders;
	private ResultData result;

	@Before
	public void setUp() throws Exception {
		// ServerConfig holds static settings, so host, port and device model are set here before
		// any connect().
		ServerConfig.host = StandInServer.HOST;
		ServerConfig.port = StandInServer.start().tradingPort();
		ServerConfig.deviceModel = "CHANGEME".getBytes();
		key = DeviceInfoProvider.getInstance().acquireId();
		ConnectionManager.getInstance().registerHandler(key, this);
		MessageDispatcher.getInstance().registerSessionHandler(key, this);
		MessageDispatcher.getInstance().registerAccountHandler(key, this);
		MessageDispatcher.getInstance().registerIndexHandler(key, this);
		MessageDispatcher.getInstance().registerNewsHandler(key, this);
	}

	@After
	public void tearDown() {
		ConnectionManager.getInstance().unregisterHandler(key);
		MessageDispatcher.getInstance().unregisterSessionHandler(key);
		MessageDispatcher.getInstance().unregisterAccountHandler(key);
		MessageDispatcher.getInstance().unregisterIndexHandler(key);
		MessageDispatcher.getInstance().unregisterNewsHandler(key);
		DeviceInfoProvider.getInstance().releaseId(key);
		ConnectionManager.getInstance().disconnect();
	}

	@Test
	public void logsInPlacesAnOrderAndSeesItInTheOrderList() throws Exception {
		login("pass1234");
		assertTrue(loggedIn);
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		assertEquals("C001", SessionState.getInstance().getAccountNumber());

		RequestSender.sendOrder(true, "HKEX", "700", "L", 380.0f, 200, "");
		await(() -> status != null);
		assertEquals("NEW", status.getStatus());

		// orderOf fetches the list again; the remaining quantity equals the quantity because
		// nothing has filled.
		OrderBookEntryAlt order = orderOf("700");
		assertEquals("B", order.getSide());
		assertEquals("200", order.getQuantity());
		assertEquals("200", order.getRemainingQuantity());
		// The price arrives as text and is compared as a double within 0.001.
		assertEquals(380.0, Double.parseDouble(order.getPrice()), 0.001);
		assertEquals("NEW", order.getStatus());
	}

	@Test
	public void wrongPasswordIsRefusedAndDisconnectAllowsANewLogin() throws Exception {
		login("wrong");
		assertEquals("Invalid login id or password", error.getError());
		assertFalse(loggedIn);
		assertFalse(ConnectionManager.getInstance().isLoggedIn());

		ConnectionManager.getInstance().disconnect();
		// After disconnect, isConnected() must be false before a second login is tried.
		assertFalse(ConnectionManager.getInstance().isConnected());
		// Cleared so a stale error cannot end the next await early.
		error = null;
		login("pass1234");
		assertTrue(ConnectionManager.getInstance().isLoggedIn());
		assertNull(error);
	}

	@Test
	public void cancelChangesTheOrderStatus() throws Exception {
		login("pass1234");
		RequestSender.sendOrder(true, "HKEX", "5", "L", 60.0f, 400, "");
		await(() -> status != null);
		String orderNo = orderOf("5").getOrderNo();

		// The cancel is written on its own thread by MessageSender straight to the connection's
		// output stream, not through RequestSender.
		new Thread(new MessageSender(ConnectionManager.getInstance().getOutputStream(),
				new OrderCancelRequest(orderNo, "").build())).start();
		await(() -> result != null);
		assertEquals("CAN", result.getStatusCode());

		// Reset so await waits for the new list, not the one orderOf already received.
		orders = null;
		RequestSender.sendQuery("");
		await(() -> orders != null);
		for (OrderBookEntryAlt entry : orders.getOrders()) {
			if (entry.getOrderNo().equals(orderNo)) {
				assertEquals("CAN", entry.getStatus());
				assertEquals("0", entry.getRemainingQuantity());
				return;
			}
		}
		// Reached only when the cancelled order is missing from the list.
		throw new AssertionError("order " + orderNo + " not listed");
	}

	/** The newest open order of a stock in the 1302 list. */
	private OrderBookEntryAlt orderOf(String stock) throws Exception {
		orders = null;
		RequestSender.sendQuery("");
		await(() -> orders != null);
		OrderBookEntryAlt found = null;
		// Keeps the last match, so when a stock has several open orders, the one listed last is
		// returned.
		for (OrderBookEntryAlt entry : orders.getOrders()) {
			if (entry.getStockCode().equals(stock) && entry.getStatus().equals("NEW")) {
				found = entry;
			}
		}
		if (found == null) {
			throw new AssertionError("no open order of " + stock);
		}
		return found;
	}

	private void login(String password) throws Exception {
		ConnectionManager.getInstance().connect();
		RequestSender.sendLogin("1234567-8901", password, "tc", true, "");
		// Ends on either outcome: onStart2Callback setting loggedIn, or onBalance storing an
		// error.
		await(() -> loggedIn || error != null);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Gives up after ten seconds. Each pass sleeps 10 ms and then runs what is queued on the
		// main looper.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no reply from the trading stand-in");
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Override
	public void onStart2Callback() {
		// Marks a successful login; the tests read this flag instead of querying
		// ConnectionManager.
		loggedIn = true;
	}

	@Override
	public void onSessionClosed() {
	}

	@Override
	public void onPause2() {
	}

	@Override
	public void onBalance(ErrorResponse response) {
		error = response;
	}

	@Override
	public void onStatus(OrderStatus response) {
		status = response;
	}

	@Override
	public void onOrder(OrderData data) {
		orders = data;
	}

	@Override
	public void onResult(ResultData data) {
		result = data;
	}
}
