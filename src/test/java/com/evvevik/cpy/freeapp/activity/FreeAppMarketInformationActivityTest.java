/*
 * Exercises FreeAppMarketInformationActivity against the StandInServer's HTTPS feed.
 * pointAtStandIn fills the static AppConfig, ColorScheme, PreferenceKeys and UiState values the
 * screen reads, installs the feed's SSL factory and stores language 0. Each test builds the screen
 * with show(), and leave() pauses it. Quotes, charts and pages arrive from worker threads, so the
 * helpers poll: awaitText retries up to 500 rounds of idle(), which runs the main looper and
 * sleeps 10 ms. refreshLoops finds refresh threads by stack-frame class name, to show they end
 * once the screen is paused.
 */
package com.evvevik.cpy.freeapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.cpy.freeapp.config.AppConfig;
import com.evvevik.cpy.freeapp.config.ColorScheme;
import com.evvevik.cpy.freeapp.config.PreferenceKeys;
import com.evvevik.cpy.freeapp.config.UiState;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.StatusDialog;
import com.evvevik.standin.FeedService;
import com.evvevik.standin.StandInServer;
import com.evvevik.util.common.AppInitializer;
import com.evvevik.util.common.PreferenceReader;
import com.evvevik.util.ui.DialogUtil;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The indices tab against the feed stand-in: the local index list with the stand-in's quotes and its
 * refresh loop that ends when the page is left, a row's chart, the constituents page handed to the
 * WebView, the world indices, and the no-network notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = { TabHostShadows.RealTabHost.class, TabHostShadows.RealTabSpec.class })
public class FreeAppMarketInformationActivityTest {
	// Base feed URL; the constituents check builds its expected WebView URL from it.
	private String serviceUrl;
	// Set by show() and nulled by a test that pauses the screen itself, so leave() only pauses a
	// screen still running.
	private ActivityController<FreeAppMarketInformationActivity> controller;

	@Before
	public void pointAtStandIn() throws Exception {
		StandInServer server = StandInServer.start();
		HttpsURLConnection.setDefaultSSLSocketFactory(FeedService.sslContext().getSocketFactory());
		serviceUrl = server.httpsUrl() + "/mobile/1_0";
		AppConfig.serviceUrl = serviceUrl;
		AppConfig.userToken = "/CPYHK";
		PreferenceKeys.langPrefName = "CPY_SETTING";
		PreferenceKeys.langExtraKey = "LANGUAGE";
		ColorScheme.upColor = "#00FF00";
		ColorScheme.downColor = "#FF0C00";
		ColorScheme.backgroundColor = "#334053";
		ColorScheme.panelColor = "#161E2D";
		UiState.chartType = 108;
		// These fields are static, so values left by another test would otherwise remain.
		UiState.progressDialog = null;
		Context app = RuntimeEnvironment.getApplication();
		AppInitializer.getInstance().init(app);
		PreferenceReader.write(app, "CPY_SETTING", "LANGUAGE", 0);
	}

	/** Leaving the screen stops its pages. */
	@After
	public void leave() {
		// A screen a test has already paused and nulled is skipped.
		if (controller != null) {
			controller.pause();
		}
	}

	private FreeAppMarketInformationActivity show() {
		controller = Robolectric.buildActivity(FreeAppMarketInformationActivity.class).setup();
		return controller.get();
	}

	@Test
	public void localIndicesShowTheirQuotesAndStopRefreshingWhenLeft() throws Exception {
		// Refresh threads from earlier tests are recorded first, so only the ones started by this
		// screen are checked.
		Set<Thread> earlier = refreshLoops();
		FreeAppMarketInformationActivity activity = show();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.free_app_local_indices_expandable_listView);
		awaitText(list, 0, R.id.free_app_index_item_nominal, "19,250.35");
		assertEquals("HANG SENG INDEX", rowText(list, 0, R.id.free_app_index_item_name));
		assertEquals("148.25", rowText(list, 0, R.id.free_app_index_item_change));
		assertEquals("0.78%", rowText(list, 0, R.id.free_app_index_item_pct_change));
		assertEquals("HS CHINA ENT", rowText(list, 1, R.id.free_app_index_item_name));
		awaitText(list, 1, R.id.free_app_index_item_nominal, "6,820.12");
		assertEquals("-25.38", rowText(list, 1, R.id.free_app_index_item_change));
		String footer = ((TextView) activity.findViewById(R.id.free_app_mkt_info_page_footer)).getText().toString();
		// The footer must be the last-update label, a space and a yyyy-MM-dd HH:mm time.
		assertTrue(footer, footer.matches(activity.getString(R.string.free_app_last_update_label) + " \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		Set<Thread> loops = refreshLoops();
		loops.removeAll(earlier);
		// pages of earlier tests that still listen start a loop of their own on the same reply
		assertFalse(loops.isEmpty());
		// Pausing must end each loop; each one gets up to 1 s to finish.
		controller.pause();
		controller = null;
		for (Thread loop : loops) {
			loop.join(1000);
			assertFalse(loop.isAlive());
		}
	}

	@Test
	public void aFailedIndexListFetchClosesTheLoadingDialog() throws Exception {
		// nothing listens on the quote service's port
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// No listener on this port, so the index-list fetch fails with a refused connection.
		AppConfig.serviceUrl = "https://" + StandInServer.HOST + ":" + closedPort + "/mobile/1_0";
		show();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		// The loading ProgressDialog must close after the failure instead of staying up.
		FreeApp.waitFor(() -> !loading.isShowing());
	}

	@Test
	public void expandedRowShowsTheIndexChart() {
		FreeAppMarketInformationActivity activity = show();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.free_app_local_indices_expandable_listView);
		awaitText(list, 1, R.id.free_app_index_item_nominal, "6,820.12");
		// Clicking row 1 expands it; a background download fills its chart, so the background is
		// polled up to 500 times for a BitmapDrawable.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		BitmapDrawable chart = null;
		for (int i = 0; i < 500 && chart == null; i++) {
			idle();
			ImageView image = (ImageView) list.findViewById(R.id.index_chart_imageview);
			if (image != null && image.getBackground() instanceof BitmapDrawable) {
				chart = (BitmapDrawable) image.getBackground();
			}
		}
		// The chart bitmap is 400 by 105 dp, converted to pixels by DialogUtil.dpToPx for this
		// screen.
		assertEquals(DialogUtil.dpToPx(activity, 400f), chart.getBitmap().getWidth());
		assertEquals(DialogUtil.dpToPx(activity, 105f), chart.getBitmap().getHeight());
	}

	@Test
	public void detailButtonHandsTheConstituentsPageToTheWebView() throws Exception {
		FreeAppMarketInformationActivity activity = show();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.free_app_local_indices_expandable_listView);
		awaitText(list, 0, R.id.free_app_index_item_nominal, "19,250.35");
		// Row 0's detail button puts a WebView as the first child of the constituent container.
		list.getChildAt(0).findViewById(R.id.expand_detail_button).performClick();
		idle();
		FrameLayout container = (FrameLayout) activity.findViewById(R.id.free_app_local_indices_constituent_container);
		WebView page = (WebView) container.getChildAt(0);
		// The expected URL is the service base, the user token, language en and index HSI.
		// Fetching that URL from the server proves the page has the showAll script and rows
		// calling Android.setStockCodeFromWeb with their stock code.
		assertEquals(serviceUrl + "/CPYHK/en/Quote/IndexConsti?index=HSI&b=-1&u=null&tgt=-1&a=-1&realtime=0&platform=Android&rate=10",
				shadowOf(page).getLastLoadedUrl());
		String html = new String(new URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("function showAll()"));
		assertTrue(html, html.contains("onclick=\"Android.setStockCodeFromWeb('5')\"><td>5</td><td>HSBC HOLDINGS</td>"));
		assertTrue(html, html.contains("onclick=\"Android.setStockCodeFromWeb('941')\"><td>941</td><td>CHINA MOBILE</td>"));
		// The header switches to the index name and shows the back button.
		assertEquals("HANG SENG INDEX", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.back_button).getVisibility());
	}

	@Test
	public void worldTabShowsTheWorldIndicesAndTheirUpdateTime() {
		FreeAppMarketInformationActivity activity = show();
		ExpandableListView local = (ExpandableListView) activity.findViewById(R.id.free_app_local_indices_expandable_listView);
		awaitText(local, 0, R.id.free_app_index_item_nominal, "19,250.35");
		// Tab 1 is the world list; its percent change is in brackets, unlike the local list.
		findTab(local, 1).performClick();
		ListView world = (ListView) activity.findViewById(R.id.free_app_world_index_listview);
		awaitText(world, 0, R.id.free_app_index_item_nominal, "42150.20");
		assertEquals("DOW JONES", rowText(world, 0, R.id.free_app_index_item_name));
		assertEquals("139.40", rowText(world, 0, R.id.free_app_index_item_change));
		assertEquals("(0.33%)", rowText(world, 0, R.id.free_app_index_item_pct_change));
		assertEquals("NIKKEI 225", rowText(world, 1, R.id.free_app_index_item_name));
		assertEquals("(-0.31%)", rowText(world, 1, R.id.free_app_index_item_pct_change));
		String footer = ((TextView) activity.findViewById(R.id.free_app_mkt_info_page_footer)).getText().toString();
		assertTrue(footer, footer.matches(activity.getString(R.string.free_app_last_update_label) + " \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void withoutNetworkTheStatusNoticeShowsAndCloses() {
		// With no active network, the screen shows a StatusDialog, and its positive button closes
		// it.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		show();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof StatusDialog);
		assertTrue(notice.isShowing());
		((StatusDialog) notice).getButton(StatusDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(notice.isShowing());
	}

	/** The tab indicator of the index page holding the local list: 0 local, 1 world. */
	private static View findTab(View local, int index) {
		// Walks up the parents from the list to the nearest TabHost; its TabWidget holds the
		// indicators in tab order.
		View parent = local;
		while (!(parent instanceof TabHost)) {
			parent = (View) parent.getParent();
		}
		return ((TabHost) parent).getTabWidget().getChildAt(index);
	}

	/** The threads running a local index page's refresh loop. */
	private static Set<Thread> refreshLoops() {
		Set<Thread> loops = new HashSet<Thread>();
		// Scans every live thread's stack; a thread counts when any frame's class name ends with
		// IndexRefreshLoop, and the set keeps it once even if several frames match.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				if (frame.getClassName().endsWith("IndexRefreshLoop")) {
					loops.add(thread.getKey());
				}
			}
		}
		return loops;
	}

	private static String rowText(ViewGroup list, int row, int id) {
		// Returns null while the row is not laid out or lacks the view, so awaitText keeps waiting
		// instead of throwing.
		View rowView = list.getChildAt(row);
		TextView text = rowView == null ? null : (TextView) rowView.findViewById(id);
		return text == null ? null : text.getText().toString();
	}

	private static void awaitText(ViewGroup list, int row, int id, String expected) {
		// Up to 500 rounds, so at least 5 s of sleep; the final assertEquals reports the last text
		// seen.
		for (int i = 0; i < 500 && !expected.equals(rowText(list, row, id)); i++) {
			idle();
		}
		assertEquals(expected, rowText(list, row, id));
	}

	private static void idle() {
		// Runs tasks posted to the main looper, then sleeps 10 ms so worker threads can progress;
		// an interrupt becomes an AssertionError.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
