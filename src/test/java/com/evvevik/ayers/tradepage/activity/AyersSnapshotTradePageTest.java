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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.ayers.accountpage.activity.AyersSnapshotAccountPage;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.tradepage.TradingApp;
import com.evvevik.gui.activity.MTTabActivity;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.standin.PriceTable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The stand-in counts the client's real-time quotes for the whole run; the look-up test, which
// reads the count, runs before the others that query.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class AyersSnapshotTradePageTest {

	// Closing after every test logs out and destroys the tab host. sellAfterALogin... depends on
	// each open starting from a fresh host.
	@After
	public void tearDown() {
		TradingApp.close();
	}

	@Test
	public void lookUpEnterPriceAndQuantityAndSell() throws Exception {
		MTTabActivity host = TradingApp.open(LoggedInApp.SNAPSHOT_CLIENT);
		// Feature 11 is the trade page. Its code field on this page is quantity_input, and its
		// look-up button is query_button.
		Activity page = TradingApp.show(host, (short) 11);
		View screen = page.getWindow().getDecorView();
		TradingApp.lookUp(page, R.id.quantity_input, R.id.query_button, "388");
		// The loading dialog is already showing straight after the click, before any reply
		// arrives.
		assertTrue(dialog() instanceof android.app.ProgressDialog && dialog().isShowing());
		settle();

		PriceTable.Entry hkex = TradingApp.server.prices.get("388");
		assertEquals("00388", text(screen, R.id.stock_name));
		assertEquals("HKEX", text(screen, R.id.remark));
		assertEquals(String.format("%.2f", hkex.last), text(screen, R.id.last_price));
		// "lookUp..." sorts before "pause...", "portfolio..." and "sell..." in name order, so this
		// is the run's first real-time quote and the count is 1.
		assertEquals("Count:1", text(screen, R.id.snapshotCount));
		// centred on the ask, one step (0.20 between 200 and 500) above the last price
		Spinner prices = (Spinner) page.findViewById(R.id.market_spinner);
		// Ask is last plus one price step. For example, a last of 300.00 gives an ask of 300.20.
		BigDecimal ask = hkex.last.add(PriceTable.step(hkex.last));
		assertEquals(String.format("%.2f", ask), prices.getSelectedItem());
		// The ladder runs from high to low, so the entry before the selection is 0.20 higher.
		assertEquals(String.format("%.2f", ask.add(new BigDecimal("0.2"))), prices.getItemAtPosition(prices.getSelectedItemPosition() - 1));
		Spinner quantities = (Spinner) page.findViewById(R.id.quantity_spinner);
		// The quantity starts at one lot of the stock.
		assertEquals(String.valueOf(hkex.lotSize), quantities.getSelectedItem());

		// price_up_button opens the price dialog. A typed 310 is shown in the ladder as 310.00.
		page.findViewById(R.id.price_up_button).performClick();
		((EditText) dialog().findViewById(R.id.price_input)).setText("310");
		dialog().findViewById(R.id.price_confirm_button).performClick();
		assertEquals("310.00", prices.getSelectedItem());
		page.findViewById(R.id.price_down_button).performClick();
		((EditText) dialog().findViewById(R.id.quantity_input)).setText("200");
		dialog().findViewById(R.id.quantity_confirm_button).performClick();
		assertEquals("200", quantities.getSelectedItem());
		// quantity_button opens the dialog with volume_input. Its 309.8 is shown on ratio_spinner
		// with two decimals, as 309.80.
		page.findViewById(R.id.quantity_button).performClick();
		((EditText) dialog().findViewById(R.id.volume_input)).setText("309.8");
		dialog().findViewById(R.id.volume_confirm_button).performClick();
		assertEquals("309.80", ((Spinner) page.findViewById(R.id.ratio_spinner)).getSelectedItem());

		page.findViewById(R.id.sell_button).performClick();
		Dialog confirm = dialog();
		// The total is price times quantity, with grouping: 310.00 × 200 = 62,000.00.
		assertEquals("62,000.00", text(confirm.getWindow().getDecorView(), R.id.confirm_total));
		confirm.onBackPressed();
		FreeApp.waitFor(() -> !confirm.isShowing());
		page.findViewById(R.id.sell_button).performClick();
		// Back dismissed the first confirm dialog. Sell must build a new one, not reshow the old
		// one.
		assertNotSame(confirm, dialog());
		dialog().findViewById(R.id.confirm_ok_button).performClick();
		// The order is done once the status dialog, recognised by its status_text, has replaced
		// the confirm dialog.
		FreeApp.waitFor(() -> dialog().findViewById(R.id.status_text) != null);

		ArrayList<OrderBookEntryAlt> orders = TradingApp.orders();
		OrderBookEntryAlt order = orders.get(orders.size() - 1);
		assertEquals("388 S 200 310.0 NEW", order.getStockCode() + " " + order.getSide() + " " + order.getQuantity() + " "
				+ order.getPrice() + " " + order.getStatus());
		assertEquals("New", text(dialog().getWindow().getDecorView(), R.id.status_text));

		// OK clears the form and stays on the trade page
		dialog().findViewById(R.id.status_ok_button).performClick();
		// OK on the status dialog empties the price ladder and clears the code field.
		assertEquals(0, prices.getCount());
		assertEquals("", text(screen, R.id.quantity_input));
		assertTrue(host.getLocalActivityManager().getCurrentActivity() == page);
	}

	@Test
	public void pauseThatDropsALookUpDoesNotLeaveTheLoadingDialogUp() throws Exception {
		// lookUpAcrossAPause returns the loading dialog the look-up opened. It must be closed
		// after the pause and resume, even though the reply was dropped.
		assertFalse(TradingApp.lookUpAcrossAPause(LoggedInApp.SNAPSHOT_CLIENT, R.id.quantity_input, R.id.query_button, "388").isShowing());
	}

	@Test
	public void sellAfterALoginThatEndedWithItsConfirmDialogOpen() throws Exception {
		// The first session ends while its confirm dialog is still open. A second login must still
		// give a fresh confirm dialog that shows.
		Dialog first = confirmSell(TradingApp.open(LoggedInApp.SNAPSHOT_CLIENT));
		TradingApp.close();
		Dialog second = confirmSell(TradingApp.open(LoggedInApp.SNAPSHOT_CLIENT));
		assertNotSame(first, second);
		assertTrue(second.isShowing());
		// Back dismisses the second dialog before tearDown closes the session.
		second.onBackPressed();
	}

	// Opens the trade page, looks up 388, waits for the replies, presses Sell and returns the
	// confirm dialog. A missing confirm_ok_button fails the test here.
	private static Dialog confirmSell(MTTabActivity host) throws Exception {
		Activity page = TradingApp.show(host, (short) 11);
		TradingApp.lookUp(page, R.id.quantity_input, R.id.query_button, "388");
		settle();
		page.findViewById(R.id.sell_button).performClick();
		assertTrue(dialog().findViewById(R.id.confirm_ok_button) != null);
		return dialog();
	}

	@Test
	public void portfolioRowTapCopiesCodeAndPrice() throws Exception {
		MTTabActivity host = TradingApp.open(LoggedInApp.SNAPSHOT_CLIENT);
		TradingApp.show(host, (short) 11);
		// Feature 12 is the account page. The trade page is shown first, and the row tap below
		// switches back to it.
		Activity account = TradingApp.show(host, (short) 12);
		assertTrue(account instanceof AyersSnapshotAccountPage);
		TabHost tabs = (TabHost) account.findViewById(R.id.tab_host);
		tabs.setCurrentTabByTag("PORTFOLIO");
		settle();
		ListView rows = (ListView) tabs.getCurrentView().findViewById(R.id.orderList);
		PriceTable.Entry hkex = TradingApp.server.prices.get("388");
		// Quote pushes rewrite the rows, so each poll builds a fresh first row with getView. The
		// change column shows the last price with three decimals.
		FreeApp.waitFor(() -> String.format("%.3f", hkex.last).equals(text(rows.getAdapter().getView(0, null, rows), R.id.change)));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("388", text(row, R.id.symbol));
		assertEquals("HKEX", text(row, R.id.name));

		// the trade page shows the portfolio's quote, its ladder centred on the ask
		row.findViewById(R.id.name).performClick();
		settle();
		Activity trade = host.getLocalActivityManager().getCurrentActivity();
		assertTrue(trade instanceof AyersSnapshotTradePage);
		assertEquals("00388", text(trade.getWindow().getDecorView(), R.id.stock_name));
		assertEquals("HKEX", text(trade.getWindow().getDecorView(), R.id.remark));
		assertEquals(String.format("%.2f", hkex.last.add(PriceTable.step(hkex.last))),
				((Spinner) trade.findViewById(R.id.market_spinner)).getSelectedItem());
	}
}
