package com.evvevik.cpy.ipo.activity;

import static com.evvevik.cpy.freeapp.activity.FreeApp.waitFor;
import static com.evvevik.cpy.ipo.activity.MorePageDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.ipo.R;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The IPO page opened from the more page, over the trading connection to the trading stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class,
		TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class IPOActivityTest {
	private MorePageDriver app;
	private IPOActivity page;

	private void open(String loginId) throws Exception {
		app = MorePageDriver.loggedIn(loginId, 0);
		page = app.open(MorePageDriver.IPO_ROW, IPOActivity.class);
		// The list is filled in the background, so open returns only once both issue rows are in
		// the adapter.
		waitFor(() -> page.ipoAdapter.getCount() == 2);
	}

	private void open() throws Exception {
		open(LoggedInApp.STREAMING_CLIENT);
	}

	@After
	public void tearDown() {
		IPOActivity.pendingDialog = false;
		app.logOut();
	}

	@Test
	public void newIssuesAreListedWithTheirTimesAndBackReturnsToMore() throws Exception {
		open();
		assertEquals("ipo", app.currentTab());
		assertEquals("IPO", app.title());
		// ipo rows of the stand-in: name, code, close and start (yyyyMMddHHmm)
		assertEquals(List.of("NEW LISTING CO|9999|2026-12-28 12:00|2026-12-10 09:00",
				"SECOND IPO LTD|9998|2026-12-30 12:00|2026-12-15 09:00"), issueRows());
		// list, detail, nationality rule, form and the status pages: every caption in words
		for (View captioned : new View[] { page.mainFlipper.getChildAt(0), page.mainFlipper.getChildAt(1),
				page.mainFlipper.getChildAt(2), page.mainFlipper.getChildAt(4), page.statusFlipper }) {
			assertCaptioned(captioned);
		}

		app.back();
		assertEquals("more", app.currentTab());
	}

	@Test
	public void applyShowsTheIssueAndTheClientsCash() throws Exception {
		open();
		apply(0);

		assertEquals(1, page.mainFlipper.getDisplayedChild());
		assertEquals("IPO detail", app.title());
		assertEquals("C001", text(page.textLabel20));
		assertEquals(String.format(Locale.US, "HKD %,.2f", app.server.trading.ipoCash("C001")), text(page.textLabel21));
		assertEquals("9999", text(page.textLabel22));
		assertEquals("NEW LISTING CO", text(page.textLabel23));
		assertEquals("HKD 10.50 per share", text(page.textLabel24));
		assertEquals("500 shares", text(page.textLabel25));
		assertEquals("2026-12-28 12:00:00", text(page.textLabel26));
		assertEquals("90.00%", text(page.textLabel28));
		assertEquals("7", text(page.textLabel31));
	}

	@Test
	public void nationalityRuleTermsAndFormFollowTheIssue() throws Exception {
		open();
		apply(0);
		click(page.findViewById(R.id.apply_button));

		assertEquals(2, page.mainFlipper.getDisplayedChild());
		assertEquals(page.getString(R.string.nationality_exclude), text(page.textLabel34));
		assertEquals("US", text(page.textLabel36));
		View agree = page.findViewById(R.id.agree_button);
		assertFalse(agree.isEnabled());
		page.agreeCheckBox.setChecked(true);
		assertTrue(agree.isEnabled());
		click(agree);

		assertEquals(3, page.mainFlipper.getDisplayedChild());
		assertEquals("file:///android_asset/eipo_tandc/tandcen.html",
				shadowOf((WebView) page.findViewById(R.id.terms_web_view)).getLastLoadedUrl());
		View confirm = page.findViewById(R.id.confirm_button);
		tick(R.id.terms_check_box_1, R.id.terms_check_box_2);
		assertFalse(confirm.isEnabled());
		tick(R.id.terms_check_box_3);
		assertTrue(confirm.isEnabled());
		click(confirm);

		assertEquals(4, page.mainFlipper.getDisplayedChild());
		List<String> sizes = new ArrayList<String>();
		for (int i = 0; i < page.quantitySpinner.getCount(); i++) {
			sizes.add(page.quantitySpinner.getItemAtPosition(i).toString());
		}
		// The sizes are multiples of the 500-share lot, from 1 to 5 lots.
		assertEquals(List.of("500", "1,000", "1,500", "2,000", "2,500"), sizes);
		assertEquals("10.50", page.quantityInput.getText().toString());
		page.quantitySpinner.setSelection(2);
		MorePageDriver.idle();
		// Index 2 is 1,500 shares, and 1,500 × 10.50 = 15,750.00; the idle lets the amount
		// recompute.
		assertEquals("15,750.00", page.amountInput.getText().toString());
		assertEquals("100.00", page.limitInput.getText().toString());
		assertTrue(page.priceCheckBox.isEnabled());
		assertEquals("Margin financing (90 gearing, 10.0 cash)", page.priceCheckBox.getText().toString());
	}

	@Test
	public void submitShowsTheServersFiguresForConfirmation() throws Exception {
		open();
		// The count taken before submitting lets the test show that submitting alone stores
		// nothing.
		int before = app.server.trading.ipoApplications("C001").size();
		submit(1, "50");

		assertEquals("C001", text(page.textLabel92));
		assertEquals("9999", text(page.textLabel94));
		assertEquals("1,000", text(page.textLabel96));
		// 1,000 shares at 10.50 with 50 % on margin at 3.5 % for 7 days, and the 100.00 fee
		assertEquals("5,250.00", text(page.textLabel107));
		assertEquals("5250.00", text(page.textLabel109));
		assertEquals("3.500%", text(page.textLabel110));
		assertEquals("3.52", text(page.textLabel113));
		assertEquals("5,353.52", text(page.textLabel115));
		assertEquals(5, page.mainFlipper.getDisplayedChild());
		// a quote only: nothing is applied for until the confirmation
		assertEquals(before, app.server.trading.ipoApplications("C001").size());
	}

	@Test
	public void confirmStoresTheApplicationAndShowsTheResult() throws Exception {
		open();
		int before = app.server.trading.ipoApplications("C001").size();
		submit(1, "50");
		confirm();

		List<String> applications = app.server.trading.ipoApplications("C001");
		assertEquals(before + 1, applications.size());
		// The stored line joins the code, the 1000 shares, the letter Y, the 5250.00 amount and
		// the 5353.52 total.
		assertEquals("9999 1000 Y 5250.00 5353.52", applications.get(before));
		assertEquals("9999", text(page.textLabel135));
		assertEquals("NEW LISTING CO", text(page.textLabel136));
		assertEquals("CHAN TAI MAN", text(page.textLabel138));
		assertEquals("1,000 shares", text(page.textLabel141));
		assertEquals("HKD 10,500.00", text(page.textLabel143));
		assertEquals("50.00 %", text(page.textLabel146));
		assertEquals("HKD 5,353.52", text(page.textLabel150));
	}

	@Test
	public void statusListsTheApplicationsAndOpensOne() throws Exception {
		open();
		// A cash application of 500 shares (size 0, no margin ratio) comes to 500 × 10.50 =
		// 5,250.00.
		submit(0, "");
		confirm();
		click(page.findViewById(R.id.ipo_status_button));
		int count = app.server.trading.ipoApplications("C001").size();
		ListView list = (ListView) page.findViewById(R.id.ipo_status_list_view);
		waitFor(() -> list.getAdapter().getCount() == count);

		// The row is built straight from the adapter. In the joined order, the third field reads
		// PENDING, the fourth the amount and the fifth the share count.
		View row = list.getAdapter().getView(count - 1, null, list);
		assertEquals("NEW LISTING CO|9999|PENDING|HKD5,250.00|500", String.join("|", text(row, R.id.resultTitleText),
				text(row, R.id.resultCodeText), text(row, R.id.resultMarketText), text(row, R.id.resultSharesText),
				text(row, R.id.resultAmountText)));
		// The click is posted, so idling lets the detail page, child 1 of statusFlipper, show.
		list.performItemClick(row, count - 1, count - 1);
		MorePageDriver.idle();
		assertEquals(1, page.statusFlipper.getDisplayedChild());
		assertEquals("9999", text(page.textLabel162));
		assertEquals("5,250.00", text(page.textLabel166));
		assertEquals("100.00", text(page.textLabel167));
		assertEquals("0.00", text(page.textLabel168));
		assertEquals("100.00", text(page.textLabel172));
	}

	@Test
	public void disclaimerIsShownOnceAndDeclineReturnsToTheList() throws Exception {
		// Set before open so the disclaimer dialog appears when the page loads.
		IPOActivity.pendingDialog = true;
		open();
		Dialog disclaimer = ShadowDialog.getLatestDialog();
		assertSame(page.resultDialog, disclaimer);
		assertTrue(disclaimer.isShowing());
		assertEquals("file:///android_asset/eipo_disclaimer_en.html",
				shadowOf((WebView) disclaimer.findViewById(R.id.disclaimerWebView)).getLastLoadedUrl());
		click(disclaimer.findViewById(R.id.agreeButton));
		assertFalse(disclaimer.isShowing());

		apply(1);
		click(page.findViewById(R.id.apply_button));
		click(page.findViewById(R.id.decline_button));
		assertEquals(0, page.mainFlipper.getDisplayedChild());
		assertEquals("IPO", app.title());
		// Decline returns to the list, which is reloaded, while the disclaimer stays dismissed.
		waitFor(() -> page.ipoAdapter.getCount() == 2 && !page.progressDialog.isShowing());
		assertFalse(disclaimer.isShowing());
	}

	@Test
	public void aRefusedApplicationShowsTheServersError() throws Exception {
		// C003 holds 5,000.00, less than the 5,350.00 of the smallest application
		open("5550001-0001");
		submit(0, "");
		click(page.findViewById(R.id.submit_application_button));
		waitFor(() -> "Insufficient cash".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(page.progressDialog.isShowing());
		assertEquals(5, page.mainFlipper.getDisplayedChild());
		assertTrue(app.server.trading.ipoApplications("C003").isEmpty());
	}

	@Test
	public void aMarginRatioAboveHundredIsRefusedBeforeSending() throws Exception {
		open();
		submit(1, "150");

		// A ratio of 150 is refused on the form, child 4, without any request, so no progress
		// dialog is showing.
		assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
		assertEquals(4, page.mainFlipper.getDisplayedChild());
		assertFalse(page.progressDialog.isShowing());
	}

	/** Taps Apply on a row of the new-issue list and waits for the client's cash. */
	private void apply(int row) throws Exception {
		// The row view comes from the adapter, not from the screen, so its Apply button can be
		// clicked without a layout pass.
		View item = page.ipoAdapter.getView(row, null, (ListView) page.findViewById(R.id.ipo_list_view));
		click(item.findViewById(R.id.applyButton));
		waitFor(() -> !page.progressDialog.isShowing());
	}

	/** From the list to the confirmation page: the first issue, a size, and a margin ratio ("" for cash). */
	private void submit(int size, String marginRatio) throws Exception {
		apply(0);
		click(page.findViewById(R.id.apply_button));
		page.agreeCheckBox.setChecked(true);
		click(page.findViewById(R.id.agree_button));
		tick(R.id.terms_check_box_1, R.id.terms_check_box_2, R.id.terms_check_box_3);
		click(page.findViewById(R.id.confirm_button));
		page.quantitySpinner.setSelection(size);
		// An empty ratio leaves priceCheckBox unticked, so the application is for cash.
		if (!marginRatio.isEmpty()) {
			page.priceCheckBox.setChecked(true);
			page.priceInput.setText(marginRatio);
		}
		click(page.findViewById(R.id.submit_order_button));
		// Waits only while the form, child 4, is still shown and has a progress dialog. If the
		// page has already moved on, there is nothing to wait for.
		if (page.mainFlipper.getDisplayedChild() == 4 && page.progressDialog != null) {
			waitFor(() -> !page.progressDialog.isShowing());
		}
	}

	private void confirm() throws Exception {
		click(page.findViewById(R.id.submit_application_button));
		waitFor(() -> page.mainFlipper.getDisplayedChild() == 6);
	}

	private void tick(int... boxes) {
		for (int box : boxes) {
			((android.widget.CheckBox) page.findViewById(box)).setChecked(true);
		}
	}

	private List<String> issueRows() {
		ListView list = (ListView) page.findViewById(R.id.ipo_list_view);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < page.ipoAdapter.getCount(); i++) {
			View row = page.ipoAdapter.getView(i, null, list);
			// Joins name, code, end time and start time in the order the first test expects.
			rows.add(String.join("|", text(row, R.id.nameText), text(row, R.id.codeText), text(row, R.id.endTimeText),
					text(row, R.id.startTimeText)));
		}
		return rows;
	}

	private static void assertCaptioned(View view) {
		// Recurses through every descendant, so nested captions are checked too.
		if (view instanceof TextView) {
			assertFalse(text((TextView) view), text((TextView) view).startsWith("IPO label"));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			assertCaptioned(((ViewGroup) view).getChildAt(i));
		}
	}

	private static String text(View row, int id) {
		return text((TextView) row.findViewById(id));
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}
}
