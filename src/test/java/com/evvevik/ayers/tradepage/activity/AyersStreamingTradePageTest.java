package com.evvevik.ayers.tradepage.activity;

import static com.evvevik.ayers.tradepage.TradingApp.dialog;
import static com.evvevik.ayers.tradepage.TradingApp.settle;
import static com.evvevik.ayers.tradepage.TradingApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.ayers.accountpage.activity.AyersStreamingAccountPage;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.tradepage.TradingApp;
import com.evvevik.ayers.tradepage.mapping.OrderTypeMapper;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.standin.PriceTable;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class AyersStreamingTradePageTest {

	// Closing after each test destroys the tab host, so the next open builds a new page.
	@After
	public void tearDown() {
		TradingApp.close();
	}

	@Test
	public void lookUpEnterPriceAndQuantityAndBuy() throws Exception {
		MTTabActivity host = TradingApp.open(LoggedInApp.STREAMING_CLIENT);
		Activity page = TradingApp.show(host, (short) 11);
		// On this page the code goes into stock_code_input and submit_button starts the look-up.
		TradingApp.lookUp(page, R.id.stock_code_input, R.id.submit_button, "700");
		assertTrue(dialog() instanceof android.app.ProgressDialog && dialog().isShowing());
		settle();

		PriceTable.Entry tencent = TradingApp.server.prices.get("700");
		assertEquals("TENCENT", text(page.getWindow().getDecorView(), R.id.stock_name_label));
		assertEquals(String.format("%.2f", tencent.last), text(page.getWindow().getDecorView(), R.id.last_price_label));
		// the ladder is centred on the ask, one step (0.20 between 200 and 500) above the last price
		Spinner prices = (Spinner) page.findViewById(R.id.price_spinner);
		String ask = String.format("%.2f", tencent.last.add(PriceTable.step(tencent.last)));
		// The ask label is filled by a later quote than the name and last price, so this waits for
		// it before checking the ladder.
		FreeApp.waitFor(() -> ask.equals(text(page.getWindow().getDecorView(), R.id.ask_price_label)));
		assertEquals(ask, prices.getSelectedItem());
		// The ladder runs from high to low, so the entry before the ask is one 0.20 step higher.
		assertEquals(String.format("%.2f", tencent.last.add(PriceTable.step(tencent.last)).add(new java.math.BigDecimal("0.2"))),
				prices.getItemAtPosition(prices.getSelectedItemPosition() - 1));
		Spinner quantities = (Spinner) page.findViewById(R.id.quantity_spinner);
		// The quantity starts at one lot of the stock.
		assertEquals(String.valueOf(tencent.lotSize), quantities.getSelectedItem());

		// more than three decimals is refused and the dialog stays open
		page.findViewById(R.id.first_dialog_button).performClick();
		((EditText) dialog().findViewById(R.id.price_input)).setText("380.4025");
		// 380.4025 has four decimals and is refused with the invalid_number toast. The dialog
		// stays open for another try.
		dialog().findViewById(R.id.price_confirm_button).performClick();
		assertEquals(page.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog().isShowing());
		((EditText) dialog().findViewById(R.id.price_input)).setText("380.45");
		dialog().findViewById(R.id.price_confirm_button).performClick();
		assertEquals("380.45", prices.getSelectedItem());
		// The ladder is rebuilt around the typed price: 380.45 + 0.20 = 380.65 sits just before
		// it.
		assertEquals("380.65", prices.getItemAtPosition(prices.getSelectedItemPosition() - 1));
		page.findViewById(R.id.second_dialog_button).performClick();
		((EditText) dialog().findViewById(R.id.quantity_input)).setText("300");
		dialog().findViewById(R.id.quantity_confirm_button).performClick();
		assertEquals("300", quantities.getSelectedItem());
		// The quantity list also runs downwards: the entry before 300 is 400.
		assertEquals("400", quantities.getItemAtPosition(quantities.getSelectedItemPosition() - 1));
		page.findViewById(R.id.third_dialog_button).performClick();
		((EditText) dialog().findViewById(R.id.volume_input)).setText("381");
		dialog().findViewById(R.id.volume_confirm_button).performClick();
		// The depth dialog's 381 shows on depth_spinner with two decimals, as 381.00.
		assertEquals("381.00", ((Spinner) page.findViewById(R.id.depth_spinner)).getSelectedItem());

		// Back on the confirm dialog leaves Buy usable: the next press opens a new dialog
		page.findViewById(R.id.buy_button).performClick();
		Dialog confirm = dialog();
		assertEquals("380.45", text(confirm.getWindow().getDecorView(), R.id.confirm_price));
		// The total is price times quantity, with grouping: 380.45 × 300 = 114,135.00.
		assertEquals("114,135.00", text(confirm.getWindow().getDecorView(), R.id.confirm_total));
		confirm.onBackPressed();
		FreeApp.waitFor(() -> !confirm.isShowing());
		page.findViewById(R.id.buy_button).performClick();
		assertNotSame(confirm, dialog());
		assertTrue(dialog().isShowing());
		dialog().findViewById(R.id.confirm_ok_button).performClick();
		// The order has been answered once a dialog holding status_text is the latest one.
		FreeApp.waitFor(() -> dialog().findViewById(R.id.status_text) != null);

		OrderBookEntryAlt order = newest(TradingApp.orders());
		assertEquals("700 B 300 380.45 NEW", order.getStockCode() + " " + order.getSide() + " " + order.getQuantity() + " "
				+ order.getPrice() + " " + order.getStatus());
		assertEquals("New", text(dialog().getWindow().getDecorView(), R.id.status_text));
		assertEquals("Order accepted", text(dialog().getWindow().getDecorView(), R.id.status_message));

		// OK leaves for the account page, which opens on the order book
		dialog().findViewById(R.id.status_ok_button).performClick();
		settle();
		Activity account = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(account instanceof AyersStreamingAccountPage);
		assertEquals("ORDER_BOOK", ((TabHost) account.findViewById(R.id.tab_host)).getCurrentTabTag());
	}

	@Test
	public void pauseThatDropsALookUpDoesNotLeaveTheLoadingDialogUp() throws Exception {
		// Same check as the snapshot page: after the pause and resume, the look-up's loading
		// dialog must not still be showing.
		assertFalse(TradingApp.lookUpAcrossAPause(LoggedInApp.STREAMING_CLIENT, R.id.stock_code_input, R.id.submit_button, "700").isShowing());
	}

	@Test
	public void buyAfterALoginThatEndedWithItsConfirmDialogOpen() throws Exception {
		// The first session ends with its confirm dialog open. The second login must still build
		// its own dialog and show it.
		Dialog first = confirmBuy(TradingApp.open(LoggedInApp.STREAMING_CLIENT));
		TradingApp.close();
		Dialog second = confirmBuy(TradingApp.open(LoggedInApp.STREAMING_CLIENT));
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		second.onBackPressed();
	}

	// Quantities are filled by a reply that can come after settle returns, so this waits for them
	// before pressing Buy. An empty list would leave nothing to confirm.
	private static Dialog confirmBuy(MTTabActivity host) throws Exception {
		Activity page = TradingApp.show(host, (short) 11);
		TradingApp.lookUp(page, R.id.stock_code_input, R.id.submit_button, "700");
		settle();
		Spinner quantities = (Spinner) page.findViewById(R.id.quantity_spinner);
		FreeApp.waitFor(() -> quantities.getCount() > 0);
		page.findViewById(R.id.buy_button).performClick();
		assertTrue(dialog().findViewById(R.id.confirm_ok_button) != null);
		return dialog();
	}

	@Test
	public void buyAtOrderTypeABeforeThePriceLadderArrives() throws Exception {
		MTTabActivity host = TradingApp.open(LoggedInApp.STREAMING_CLIENT);
		Activity page = TradingApp.show(host, (short) 11);
		TradingApp.lookUp(page, R.id.stock_code_input, R.id.submit_button, "700");
		// the stock info fills the quantities; the quote that builds the prices is asked for then
		Spinner quantities = (Spinner) page.findViewById(R.id.quantity_spinner);
		// Running the main looper one task at a time stops the test as soon as the quantities
		// fill, before the quote that builds the prices is handled. settle would run past that
		// point. When the looper is idle, the 10 ms sleep lets background replies post new tasks.
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		while (quantities.getCount() == 0) {
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		// The price ladder is still empty at this moment.
		assertEquals(0, ((Spinner) page.findViewById(R.id.price_spinner)).getCount());
		Spinner types = (Spinner) page.findViewById(R.id.order_type_spinner);
		for (int i = 0; i < types.getCount(); i++) {
			// The loop selects whichever position holds the label mapped from "A". With no match,
			// the selection stays as it was.
			if (OrderTypeMapper.toOrderLabel(page, "A").equals(types.getItemAtPosition(i))) {
				types.setSelection(i);
			}
		}
		page.findViewById(R.id.buy_button).performClick();
		// With no ladder yet, the confirm dialog shows an empty price instead of failing.
		assertEquals("", text(dialog().getWindow().getDecorView(), R.id.confirm_price));
		dialog().onBackPressed();
	}

	@Test
	public void portfolioRowTapCopiesCodeAndPrice() throws Exception {
		MTTabActivity host = TradingApp.open(LoggedInApp.STREAMING_CLIENT);
		TradingApp.show(host, (short) 11);
		Activity account = TradingApp.show(host, (short) 12);
		TabHost tabs = (TabHost) account.findViewById(R.id.tab_host);
		tabs.setCurrentTabByTag("PORTFOLIO");
		settle();
		ListView rows = (ListView) tabs.getCurrentView().findViewById(R.id.orderList);
		// The portfolio's change column shows the last price of code 5 with three decimals. This
		// waits until a quote has written it.
		String price = String.format("%.3f", TradingApp.server.prices.get("5").last);
		FreeApp.waitFor(() -> price.equals(text(rows.getAdapter().getView(0, null, rows), R.id.change)));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("5", text(row, R.id.symbol));

		// the trade page takes the code and the portfolio's price, then asks for the quote again
		row.findViewById(R.id.symbol).performClick();
		Activity trade = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(trade instanceof AyersStreamingTradePage);
		assertEquals("00005", text(trade.getWindow().getDecorView(), R.id.stock_code_input));
		assertEquals(String.format("%.2f", TradingApp.server.prices.get("5").last),
				((Spinner) trade.findViewById(R.id.price_spinner)).getSelectedItem());
		// Only after settle has the repeated look-up filled in the stock name.
		settle();
		assertEquals("HSBC HOLDINGS", text(trade.getWindow().getDecorView(), R.id.stock_name_label));
	}

	// Returns the last entry of the list. An empty list throws IndexOutOfBoundsException.
	static OrderBookEntryAlt newest(ArrayList<OrderBookEntryAlt> orders) {
		return orders.get(orders.size() - 1);
	}
}
