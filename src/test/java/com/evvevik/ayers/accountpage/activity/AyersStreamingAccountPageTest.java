/*
 * Runs the account-page flows for the streaming client, whose page uses account C001 and some
 * different view ids. The checks mostly follow the snapshot tests, with these additions. A trade
 * posted to the server's price table must move a portfolio row's price. The sort radios put sell
 * or buy orders first. The status filter keeps its choice when reopened. A filled order offers no
 * modify or cancel button. Each test calls open() for the outer TabHost, and tearDown closes
 * TradingApp after every test. Results are read after settle() or a FreeApp.waitFor poll.
 */
package com.evvevik.ayers.accountpage.activity;

import static com.evvevik.ayers.tradepage.TradingApp.dialog;
import static com.evvevik.ayers.tradepage.TradingApp.money;
import static com.evvevik.ayers.tradepage.TradingApp.row;
import static com.evvevik.ayers.tradepage.TradingApp.settle;
import static com.evvevik.ayers.tradepage.TradingApp.shown;
import static com.evvevik.ayers.tradepage.TradingApp.tab;
import static com.evvevik.ayers.tradepage.TradingApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.ayers.accountpage.dialog.ResultDialog;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse.Product;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;
import com.evvevik.ayers.tradepage.TradingApp;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ItemDialog;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.standin.PriceTable;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class AyersStreamingAccountPageTest {
	// Outer TabHost of the account page; only valid after open() in the same test.
	private TabHost tabs;

	@After
	public void tearDown() {
		// Always closes TradingApp after a test, so no session or order state leaks into the next
		// one.
		TradingApp.close();
	}

	private void open() throws Exception {
		// Logs in as the streaming client and shows the page with code 12; the current tab
		// afterwards is the cash balance.
		Activity page = TradingApp.show(TradingApp.open(LoggedInApp.STREAMING_CLIENT), (short) 12);
		tabs = (TabHost) page.findViewById(R.id.tab_host);
	}

	@Test
	public void cashBalanceCashPositionAndPortfolio() throws Exception {
		open();
		// The open buy placed here keeps the outstanding-buy figure from reading $0.00.
		TradingApp.place(true, "941", 70.0f, 500);
		View balance = tabs.getCurrentView();
		balance.findViewById(R.id.cashBalanceShareButton).performClick();
		assertTrue(dialog().isShowing());
		settle();
		ClientPortfolioEnquiryResponse account = TradingApp.portfolio();
		assertEquals("C001", text(balance, R.id.clientAccCodeText));
		assertEquals(money(account.getTotalAvailCash()), text(balance, R.id.totalAvailCashText));
		assertEquals(money(account.getOsBuy()), text(balance, R.id.osBuyText));
		assertFalse("$0.00".equals(text(balance, R.id.osBuyText)));
		// The streaming page's market value comes from getTotalRefMktValue, not
		// getTotalPrevMktValue as on the snapshot page.
		assertEquals(money(account.getTotalRefMktValue()), text(balance, R.id.marketValueText));

		View position = tab(tabs, "CASH_POSITION");
		// Kept in a variable so the same text can be checked on the tab and again after switching
		// away.
		String cash = "HKD|Settlement amount|" + money(account.getCashes().get(0).getAmt()).substring(1) + "|Available amount|"
				+ money(account.getCashes().get(0).getAvailAmt()).substring(1) + "|";
		assertEquals(cash, TradingApp.texts(position.findViewById(R.id.holdingsTable)));

		// names and prices come from the streaming quotes; leaving Cash position keeps its rows
		ListView rows = (ListView) tab(tabs, "PORTFOLIO").findViewById(R.id.orderList);
		// After Portfolio becomes current, the Cash position table, read through the earlier view
		// reference, must still hold its rows.
		assertEquals(cash, TradingApp.texts(position.findViewById(R.id.holdingsTable)));
		ArrayList<Product> products = account.getProducts();
		assertEquals(products.size(), rows.getCount());
		Product first = products.get(0);
		// Expected price of the first product to three decimals, from the server's price table.
		String last = String.format("%.3f", TradingApp.server.prices.get(first.getProductCode()).last);
		// Polls until the first row shows that price, since rows fill in from quotes after the
		// list appears.
		FreeApp.waitFor(() -> last.equals(text(rows.getAdapter().getView(0, null, rows), R.id.change)));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(first.getProductCode() + "|" + TradingApp.server.prices.get(first.getProductCode()).names[0],
				text(row, R.id.symbol) + "|" + text(row, R.id.name));
		// Quantity is shown with grouping, e.g. qty "2000" as "2,000".
		assertEquals(String.format("%,d", Long.parseLong(first.getQty())), text(row, R.id.value));

		// a trade at the stand-in moves the row's price
		BigDecimal before = TradingApp.server.prices.get(first.getProductCode()).last;
		// The new price is one PriceTable.step above the current one, so it differs from what the
		// row shows now.
		BigDecimal moved = before.add(PriceTable.step(before));
		TradingApp.server.prices.trade(first.getProductCode(), moved, 0);
		// The finally puts the old price back even if the wait fails, so the price table is
		// unchanged for later tests.
		try {
			FreeApp.waitFor(() -> String.format("%.3f", moved).equals(text(rows.getAdapter().getView(0, null, rows), R.id.change)));
		} finally {
			TradingApp.server.prices.trade(first.getProductCode(), before, 0);
		}
	}

	@Test
	public void orderBookSortsAndFiltersByStatus() throws Exception {
		open();
		OrderBookEntryAlt open = TradingApp.place(true, "5", 60.0f, 400);
		OrderBookEntryAlt filled = TradingApp.place(false, "700", 300.0f, 100);
		// 400 of 5 at 60.0 must stay open (NEW), and the sell of 100 of 700 at 300.0 must fill
		// (FEX).
		assertEquals("NEW FEX", open.getStatus() + " " + filled.getStatus());
		ArrayList<OrderBookEntryAlt> orders = TradingApp.orders();
		TableLayout table = (TableLayout) tab(tabs, "ORDER_BOOK").findViewById(R.id.orderTable);
		assertEquals(orders.size(), table.getChildCount());
		assertTrue(TradingApp.texts(row(table, open.getOrderNo())).contains("NEW - New"));

		View book = tabs.getCurrentView();
		// On this page the radios sort by side: Sell puts an S row first, Buy a B row, read from
		// each row's tag.
		book.findViewById(R.id.radioSell).performClick();
		settle();
		assertEquals("S", ((OrderBookEntry) table.getChildAt(0).getTag()).getSide());
		book.findViewById(R.id.radioBuy).performClick();
		settle();
		assertEquals("B", ((OrderBookEntry) table.getChildAt(0).getTag()).getSide());

		// Default shows the executed orders only
		book.findViewById(R.id.filterButton).performClick();
		// The filter dialog is held in a local, so both clicks go to the same dialog.
		android.app.Dialog filter = dialog();
		filter.findViewById(R.id.order_status_filter_dialog_radio_default).performClick();
		filter.findViewById(R.id.order_status_filter_dialog_btn_ok).performClick();
		settle();
		// Expected count: orders whose status ends in EX, such as FEX.
		int executed = 0;
		for (OrderBookEntryAlt order : orders) {
			executed += order.getStatus().endsWith("EX") ? 1 : 0;
		}
		assertEquals(executed, table.getChildCount());
		row(table, filled.getOrderNo());
		book.findViewById(R.id.filterButton).performClick();
		// When the filter is reopened, Default is still checked, so the choice outlives the
		// dialog.
		assertTrue(((android.widget.RadioButton) dialog().findViewById(R.id.order_status_filter_dialog_radio_default)).isChecked());
	}

	@Test
	public void outstandingOrderDetailExecutionAmendAndCancel() throws Exception {
		open();
		OrderBookEntryAlt filled = TradingApp.place(true, "3988", 3.30f, 1000);
		OrderBookEntryAlt open = TradingApp.place(true, "5", 60.0f, 400);
		TradingApp.place(false, "700", 400.0f, 100);
		// Taken after all three orders are placed, so it covers the fill, the open buy of 5 and
		// the sell of 700.
		int count = TradingApp.orders().size();
		TabHost inner = (TabHost) tab(tabs, "OUTSTANDING_ORDER_BOOK");
		// The table id here is order_table, where the snapshot page uses orderTableId.
		TableLayout table = (TableLayout) inner.getCurrentView().findViewById(R.id.order_table);
		assertEquals(count, table.getChildCount());
		inner.getCurrentView().findViewById(R.id.sell_radio).performClick();
		settle();
		assertEquals("S", ((OrderBookEntryAlt) table.getChildAt(0).getTag()).getSide());
		inner.getCurrentView().findViewById(R.id.buy_radio).performClick();
		settle();
		assertEquals("B", ((OrderBookEntryAlt) table.getChildAt(0).getTag()).getSide());

		// detail (1303) and its executions; the row dialog has no modify or cancel for a filled order
		row(table, filled.getOrderNo()).performClick();
		// The action button is GONE for a filled order, not just disabled.
		assertEquals(View.GONE, dialog().findViewById(R.id.order_action_dialog_btn_action).getVisibility());
		// In the row dialog the cancel button opens the detail page for the order.
		dialog().findViewById(R.id.order_action_dialog_btn_cancel).performClick();
		settle();
		View detail = inner.getCurrentView();
		assertEquals(filled.getOrderNo() + "|Fully executed|BANK OF CHINA", text(detail, R.id.order_id_value) + "|"
				+ text(detail, R.id.status_value) + "|" + text(detail, R.id.stock_name_value));
		detail.findViewById(R.id.execution_button).performClick();
		settle();
		String executions = TradingApp.texts(inner.getCurrentView().findViewById(R.id.orderDetailTable));
		assertTrue(executions, executions.contains("BANK OF CHINA") && executions.contains("1,000"));
		// orderDetailButton and then history_button lead back from executions to the outstanding
		// list.
		inner.getCurrentView().findViewById(R.id.orderDetailButton).performClick();
		settle();
		inner.getCurrentView().findViewById(R.id.history_button).performClick();
		settle();

		// amend (1202) sends the order's own number; Modify follows the stock's price while open
		table = (TableLayout) inner.getCurrentView().findViewById(R.id.order_table);
		row(table, open.getOrderNo()).performClick();
		dialog().findViewById(R.id.order_action_dialog_btn_dismiss).performClick();
		assertEquals("MODIFY_ORDER", inner.getCurrentTabTag());
		View modify = inner.getCurrentView();
		// Modify's label shows two decimals, unlike the three-decimal price in the portfolio row.
		String last = String.format("Last price: %.2f", TradingApp.server.prices.get("5").last);
		// Polls until the label shows the price, since it follows the stock's quote while Modify
		// is open.
		FreeApp.waitFor(() -> last.equals(text(modify, R.id.lastPriceText)));
		((EditText) inner.getCurrentView().findViewById(R.id.priceInput)).setText("59.50");
		((EditText) inner.getCurrentView().findViewById(R.id.quantityInput)).setText("800");
		// Pressing the order button raises a confirm dialog whose stock-name field holds the order
		// number.
		inner.getCurrentView().findViewById(R.id.orderButton).performClick();
		assertEquals(open.getOrderNo(), text(dialog().getWindow().getDecorView(), R.id.order_confirm_dialog_stock_name));
		dialog().findViewById(R.id.order_confirm_dialog_button_confirm).performClick();
		FreeApp.waitFor(() -> dialog() instanceof com.evvevik.ayers.accountpage.dialog.MessageDialog);
		assertEquals("New", text(dialog().getWindow().getDecorView(), R.id.message_dialog_status_message));
		// Both fields changed: the entered "59.50" is stored as "59.5" and the quantity as "800".
		assertEquals("59.5 800", order(open.getOrderNo()).getPrice() + " " + order(open.getOrderNo()).getQuantity());
		dialog().findViewById(R.id.message_dialog_btn_ok).performClick();
		settle();
		// leaving Modify clears it
		assertEquals("||", text(modify, R.id.priceInput) + "|" + text(modify, R.id.quantityInput) + "|"
				+ text(modify, R.id.lastPriceText));

		// a quantity off the lot is refused: the loading dialog closes and the server's text shows
		table = (TableLayout) inner.getCurrentView().findViewById(R.id.order_table);
		row(table, open.getOrderNo()).performClick();
		dialog().findViewById(R.id.order_action_dialog_btn_dismiss).performClick();
		((EditText) inner.getCurrentView().findViewById(R.id.quantityInput)).setText("850");
		// 850 is the off-lot quantity here; the server refuses it.
		inner.getCurrentView().findViewById(R.id.orderButton).performClick();
		dialog().findViewById(R.id.order_confirm_dialog_button_confirm).performClick();
		settle();
		// The refusal text reaches a toast, and settle() has let the loading dialog close first.
		assertEquals("Invalid quantity", ShadowToast.getTextOfLatestToast());
		inner.getCurrentView().findViewById(R.id.historyButton).performClick();
		settle();

		// cancel (1203) from the row dialog, after asking; the stand-in's push brings the host's notice
		table = (TableLayout) inner.getCurrentView().findViewById(R.id.order_table);
		row(table, open.getOrderNo()).performClick();
		dialog().findViewById(R.id.order_action_dialog_btn_action).performClick();
		// The confirmation text ends with the number of the order to be cancelled.
		assertTrue(text(dialog().getWindow().getDecorView(), R.id.message_dialog_status_message).endsWith(open.getOrderNo()));
		dialog().findViewById(R.id.message_dialog_btn_ok).performClick();
		FreeApp.waitFor(() -> shown(ResultDialog.class) != null && shown(ItemDialog.class) != null);
		assertEquals("Cancelled", text(shown(ResultDialog.class).getWindow().getDecorView(), R.id.message_dialog_status_message));
		// shadowOf exposes the AlertDialog's message; the pushed notice must read "Cancelled",
		// like the result.
		assertEquals("Cancelled", shadowOf((AlertDialog) shown(ItemDialog.class)).getMessage().toString());
		assertEquals("CAN", order(open.getOrderNo()).getStatus());
		shown(ResultDialog.class).findViewById(R.id.message_dialog_btn_ok).performClick();
		settle();
		table = (TableLayout) inner.getCurrentView().findViewById(R.id.order_table);
		// After OK, the list is rebuilt and the row shows the new status code and its description.
		assertTrue(TradingApp.texts(row(table, open.getOrderNo())).contains("CAN - Cancelled"));
	}

	// Finds an order by number in a newly fetched order list; returns null when none matches.
	static OrderBookEntryAlt order(String orderNo) throws Exception {
		for (OrderBookEntryAlt order : TradingApp.orders()) {
			if (order.getOrderNo().equals(orderNo)) {
				return order;
			}
		}
		return null;
	}
}
