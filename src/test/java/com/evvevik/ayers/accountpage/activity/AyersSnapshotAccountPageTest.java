/*
 * Drives the snapshot client's account page through its tabs under Robolectric. Orders are placed
 * through TradingApp, and each tab's rendered text is compared with the portfolio and order list
 * the server returns, so no amounts are hard-coded. Each test calls open() first, which shows the
 * page and keeps its outer TabHost in tabs. tearDown closes TradingApp after each test. Steps
 * click a view, then call settle() or poll with FreeApp.waitFor before reading text. Dialogs are
 * reached through TradingApp.dialog() or shown(Class).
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

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TableLayout;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.ayers.accountpage.dialog.ResultDialog;
import com.evvevik.ayers.accountpage.state.AccountPageState;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse;
import com.evvevik.ayers.ipo.ClientPortfolioEnquiryResponse.Product;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.ipo.QuoteData.OrderBookEntry;
import com.evvevik.ayers.tradepage.TradingApp;
import com.evvevik.ayers.tradepage.activity.R;
import com.evvevik.gui.dialog.ItemDialog;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;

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
public class AyersSnapshotAccountPageTest {
	// Outer TabHost of the account page; set only by open(), so every test must call open() before
	// touching it.
	private TabHost tabs;

	@After
	public void tearDown() {
		// Runs after each test, pass or fail, so the session opened by open() is not carried into
		// the next test.
		TradingApp.close();
	}

	private void open() throws Exception {
		// Opens the app logged in as the snapshot client and shows the page with code 12. The tab
		// current afterwards is the cash balance tab, which the first test reads straight from
		// getCurrentView.
		Activity page = TradingApp.show(TradingApp.open(LoggedInApp.SNAPSHOT_CLIENT), (short) 12);
		tabs = (TabHost) page.findViewById(R.id.tab_host);
	}

	@Test
	public void cashBalanceCashPositionAndPortfolio() throws Exception {
		open();
		// A buy of 500 of 941 at 70.0 is placed first so the outstanding-buy figure checked below
		// is not $0.00.
		TradingApp.place(true, "941", 70.0f, 500);
		View balance = tabs.getCurrentView();
		balance.findViewById(R.id.cashBalanceShareButton).performClick();
		// The refresh button raises a loading dialog, and settle() runs before the figures are
		// read.
		assertTrue(dialog().isShowing());
		settle();
		// The snapshot page shows getTotalPrevMktValue as market value, whereas the streaming page
		// is checked against getTotalRefMktValue.
		ClientPortfolioEnquiryResponse account = TradingApp.portfolio();
		assertEquals("C002", text(balance, R.id.clientAccCodeText));
		assertEquals(money(account.getTotalAvailCash()), text(balance, R.id.totalAvailCashText));
		assertEquals(money(account.getOsBuy()), text(balance, R.id.osBuyText));
		assertFalse("$0.00".equals(text(balance, R.id.osBuyText)));
		assertEquals(money(account.getTotalPrevMktValue()), text(balance, R.id.marketValueText));

		View position = tab(tabs, "CASH_POSITION");
		// The holdings table flattens to its cells joined by '|'. substring(1) drops the leading
		// currency sign that money() adds, because the table shows bare amounts; for example
		// "$1,000.00" is expected as "1,000.00".
		assertEquals("HKD|Settlement amount|" + money(account.getCashes().get(0).getAmt()).substring(1) + "|Available amount|"
				+ money(account.getCashes().get(0).getAvailAmt()).substring(1) + "|",
				TradingApp.texts(position.findViewById(R.id.holdingsTable)));

		// names and prices come from the snapshot quote feed
		ListView rows = (ListView) tab(tabs, "PORTFOLIO").findViewById(R.id.orderList);
		ArrayList<Product> products = account.getProducts();
		// One list row per product in the portfolio reply.
		assertEquals(products.size(), rows.getCount());
		Product first = products.get(0);
		// Expected price of the first product, formatted to three decimals from the server's price
		// table.
		String last = String.format("%.3f", TradingApp.server.prices.get(first.getProductCode()).last);
		// Polls instead of asserting once, because the row's price is filled in from quotes after
		// the list is built.
		FreeApp.waitFor(() -> last.equals(text(rows.getAdapter().getView(0, null, rows), R.id.change)));
		// A new row view is taken after the wait so symbol, name and quantity are read from the
		// adapter's current data.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(first.getProductCode() + "|" + TradingApp.server.prices.get(first.getProductCode()).names[0],
				text(row, R.id.symbol) + "|" + text(row, R.id.name));
		// Quantity is shown with grouping, so a qty of "1000" is expected as "1,000" with the
		// default locale's separator.
		assertEquals(String.format("%,d", Long.parseLong(first.getQty())), text(row, R.id.value));
	}

	@Test
	public void orderBookSortsFiltersAndShowsDetail() throws Exception {
		open();
		OrderBookEntryAlt open = TradingApp.place(true, "388", 290.0f, 100);
		OrderBookEntryAlt filled = TradingApp.place(true, "3988", 3.30f, 1000);
		// The test relies on the server leaving 100 of 388 at 290.0 open (NEW) and filling 1,000
		// of 3988 at 3.30 (FEX).
		assertEquals("NEW FEX", open.getStatus() + " " + filled.getStatus());
		ArrayList<OrderBookEntryAlt> orders = TradingApp.orders();
		// The order book tab is itself a TabHost; its table is found in that inner host's current
		// view.
		TabHost inner = (TabHost) tab(tabs, "ORDER_BOOK");
		TableLayout table = (TableLayout) inner.getCurrentView().findViewById(R.id.orderTable);
		// One table row per order the server lists.
		assertEquals(orders.size(), table.getChildCount());
		assertTrue(TradingApp.texts(row(table, open.getOrderNo())).contains("NEW - New"));

		// the second radio orders by status, the third by stock code, each from the highest
		String status = "";
		// The expected first rows are worked out by hand. Status takes the greatest string. Stock
		// code is compared as an integer, so codes 388, 941 and 3988 give 3988, where the string
		// maximum would be 941.
		int code = 0;
		for (OrderBookEntryAlt order : orders) {
			status = order.getStatus().compareTo(status) > 0 ? order.getStatus() : status;
			code = Math.max(code, Integer.parseInt(order.getStockCode()));
		}
		inner.getCurrentView().findViewById(R.id.buyRadio).performClick();
		settle();
		// Each row's tag is the entry it shows, so the sort is checked against data, not against
		// rendered text.
		assertEquals(status, ((OrderBookEntry) table.getChildAt(0).getTag()).getStatus());
		inner.getCurrentView().findViewById(R.id.sellRadio).performClick();
		settle();
		assertEquals(String.valueOf(code), ((OrderBookEntry) table.getChildAt(0).getTag()).getStockCode());

		// Default shows the executed orders only
		inner.getCurrentView().findViewById(R.id.detailButton).performClick();
		// On this page detailButton opens the status filter dialog; Default then OK reloads the
		// table.
		dialog().findViewById(R.id.order_status_filter_dialog_radio_default).performClick();
		dialog().findViewById(R.id.order_status_filter_dialog_btn_ok).performClick();
		settle();
		// Counts orders whose status ends in EX, such as FEX; NEW is not counted.
		int executed = 0;
		for (OrderBookEntryAlt order : orders) {
			executed += order.getStatus().endsWith("EX") ? 1 : 0;
		}
		assertEquals(executed, table.getChildCount());

		// detail (1303) and its executions
		row(table, filled.getOrderNo()).performClick();
		// In the row dialog the cancel button opens the order's detail page; it does not cancel
		// the order.
		dialog().findViewById(R.id.order_action_dialog_btn_cancel).performClick();
		settle();
		View detail = inner.getCurrentView();
		// 3988 is named BANK OF CHINA in the server's data, and a fill shows as "Fully executed".
		assertEquals(filled.getOrderNo() + "|Fully executed|BANK OF CHINA", text(detail, R.id.order_id_value) + "|"
				+ text(detail, R.id.status_value) + "|" + text(detail, R.id.stock_name_value));
		detail.findViewById(R.id.execution_button).performClick();
		settle();
		String executions = TradingApp.texts(inner.getCurrentView().findViewById(R.id.orderDetailTable));
		// The whole table text is the failure message, so a mismatch shows what was rendered.
		assertTrue(executions, executions.contains("BANK OF CHINA") && executions.contains("1,000"));
	}

	@Test
	public void outstandingOrderAmendAndCancel() throws Exception {
		open();
		OrderBookEntryAlt open = TradingApp.place(true, "388", 290.0f, 100);
		// Highest price among the listed orders, parsed as BigDecimal from the order's price text.
		BigDecimal highest = BigDecimal.ZERO;
		for (OrderBookEntryAlt order : TradingApp.orders()) {
			highest = highest.max(new BigDecimal(order.getPrice()));
		}
		TabHost inner = (TabHost) tab(tabs, "OUTSTANDING_ORDER_BOOK");
		TableLayout table = (TableLayout) inner.getCurrentView().findViewById(R.id.orderTableId);
		// the second radio orders by price, from the highest
		inner.getCurrentView().findViewById(R.id.radioTwoId).performClick();
		settle();
		// compareTo returns 0 for equal values of any scale, so "290.0" matches 290 where equals
		// would not.
		assertEquals(0, highest.compareTo(new BigDecimal(((OrderBookEntryAlt) table.getChildAt(0).getTag()).getPrice())));

		// amend (1202) sends the order's own number
		row(table, open.getOrderNo()).performClick();
		// The row dialog's dismiss button opens the Modify tab for that order.
		dialog().findViewById(R.id.order_action_dialog_btn_dismiss).performClick();
		assertEquals("MODIFY_ORDER", inner.getCurrentTabTag());
		((EditText) inner.getCurrentView().findViewById(R.id.priceInput)).setText("289.80");
		inner.getCurrentView().findViewById(R.id.orderButton).performClick();
		// For an amend, the confirm dialog's stock-name field holds the order number.
		assertEquals(open.getOrderNo(), text(dialog().getWindow().getDecorView(), R.id.order_confirm_dialog_stock_name));
		dialog().findViewById(R.id.order_confirm_dialog_button_confirm).performClick();
		// Waits until the reply's MessageDialog is on top before reading its status text.
		FreeApp.waitFor(() -> dialog() instanceof com.evvevik.ayers.accountpage.dialog.MessageDialog);
		assertEquals("New", text(dialog().getWindow().getDecorView(), R.id.message_dialog_status_message));
		// The server keeps the price as plain decimal text, so the entered "289.80" comes back as
		// "289.8".
		assertEquals("289.8", order(open.getOrderNo()).getPrice());
		dialog().findViewById(R.id.message_dialog_btn_ok).performClick();
		settle();

		// a quantity off the lot is refused: the loading dialog closes and the server's text shows
		table = (TableLayout) inner.getCurrentView().findViewById(R.id.orderTableId);
		// The table is fetched again from the current view after the amend, not reused from
		// before.
		row(table, open.getOrderNo()).performClick();
		dialog().findViewById(R.id.order_action_dialog_btn_dismiss).performClick();
		((EditText) inner.getCurrentView().findViewById(R.id.quantityInput)).setText("150");
		inner.getCurrentView().findViewById(R.id.orderButton).performClick();
		dialog().findViewById(R.id.order_confirm_dialog_button_confirm).performClick();
		settle();
		// The refusal is read from the latest toast, not from a dialog.
		assertEquals("Invalid quantity", ShadowToast.getTextOfLatestToast());
		// historyButton leaves Modify so the outstanding list is current again for the cancel
		// step.
		inner.getCurrentView().findViewById(R.id.historyButton).performClick();
		settle();

		// cancel (1203) from the row dialog, after asking
		table = (TableLayout) inner.getCurrentView().findViewById(R.id.orderTableId);
		row(table, open.getOrderNo()).performClick();
		// The action button first asks for confirmation; OK in that message dialog sends the
		// cancel.
		dialog().findViewById(R.id.order_action_dialog_btn_action).performClick();
		dialog().findViewById(R.id.message_dialog_btn_ok).performClick();
		// the stand-in's push (CAN) brings the host's notice over the result
		FreeApp.waitFor(() -> shown(ResultDialog.class) != null && shown(ItemDialog.class) != null);
		assertEquals("Cancelled", text(shown(ResultDialog.class).getWindow().getDecorView(), R.id.message_dialog_status_message));
		// The server's order record is checked as well as the dialog text.
		assertEquals("CAN", order(open.getOrderNo()).getStatus());
		shown(ResultDialog.class).findViewById(R.id.message_dialog_btn_ok).performClick();
		settle();
		table = (TableLayout) inner.getCurrentView().findViewById(R.id.orderTableId);
		// Row text joins status code and description, as in "NEW - New" above.
		assertTrue(TradingApp.texts(row(table, open.getOrderNo())).contains("CAN - Cancelled"));
	}

	@Test
	public void amendAndCancelAfterTheConnectionDroppedLeaveNoPendingMessageUp() throws Exception {
		open();
		OrderBookEntryAlt open = TradingApp.place(true, "388", 290.0f, 100);
		TabHost inner = (TabHost) tab(tabs, "OUTSTANDING_ORDER_BOOK");
		// the receiver reports a dropped line so
		ConnectionManager.getInstance().onConnectionLost();

		// With the line reported lost, the test tries a cancel and then an amend. After each, the
		// loading dialog kept in AccountPageState must not be showing.
		TableLayout table = (TableLayout) inner.getCurrentView().findViewById(R.id.orderTableId);
		row(table, open.getOrderNo()).performClick();
		dialog().findViewById(R.id.order_action_dialog_btn_action).performClick();
		dialog().findViewById(R.id.message_dialog_btn_ok).performClick();
		// Passes when the loading dialog is null or hidden; only a dialog still showing fails.
		assertFalse(AccountPageState.loadingDialog != null && AccountPageState.loadingDialog.isShowing());

		row(table, open.getOrderNo()).performClick();
		dialog().findViewById(R.id.order_action_dialog_btn_dismiss).performClick();
		((EditText) inner.getCurrentView().findViewById(R.id.priceInput)).setText("289.80");
		inner.getCurrentView().findViewById(R.id.orderButton).performClick();
		dialog().findViewById(R.id.order_confirm_dialog_button_confirm).performClick();
		assertFalse(AccountPageState.loadingDialog != null && AccountPageState.loadingDialog.isShowing());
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
