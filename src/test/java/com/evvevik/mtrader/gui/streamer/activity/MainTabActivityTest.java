/*
 * Drives MainTabActivity for the streaming client through LoggedInApp. The tests cover a walk over
 * all thirteen tabs and the dialogs that trading pushes raise. They also cover how a connectivity
 * broadcast reaches the UI handler after a pause and resume. The last two cover the host starting
 * the activity registered under id 3, once on a dropped connection and once after a long stay in
 * the background. Every test logs in first, and tearDown calls LoggedInApp.end after each one.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import static com.evvevik.ayers.tradepage.TradingApp.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.RadioButton;

import com.evvevik.CPY_MT;
import com.evvevik.cpy.freeapp.activity.FreeApp;
import com.evvevik.ayers.connection.ConnectionManager;
import com.evvevik.ayers.connection.RequestSender;
import com.evvevik.ayers.ipo.OrderData.OrderBookEntryAlt;
import com.evvevik.ayers.tradepage.TradingApp;
import com.evvevik.cpy.mtrader.activity.R;
import com.evvevik.gui.dialog.ItemDialog;
import com.evvevik.gui.dialog.OrderCancelledDialog;
import com.evvevik.gui.page.PageContainer;
import com.evvevik.mtrader.LoggedInApp;
import com.evvevik.mtrader.TabHostShadows;
import com.evvevik.util.app.ActivityRegistry;
import com.evvevik.util.common.AppInitializer;
import com.evvevik.util.common.EventBus;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = CPY_MT.class, shadows = { TabHostShadows.RealTabHost.class,
		TabHostShadows.RealTabSpec.class, TabHostShadows.RealActivityGroup.class, TabHostShadows.RealTabActivity.class })
public class MainTabActivityTest {

	@After
	public void tearDown() {
		LoggedInApp.end();
	}

	@Test
	public void streamingClientLogsInAndWalksEveryTab() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		assertEquals(MainTabActivity.class.getName(), LoggedInApp.opened.getComponent().getClassName());
		// Showing the host must put it on the EventBus under STREAMER_TAB_ACTIVITY_CONTEXT.
		MainTabActivity host = LoggedInApp.show(MainTabActivity.class).get();
		assertSame(host, EventBus.getInstance().get("STREAMER_TAB_ACTIVITY_CONTEXT"));

		short[] screens = { 101, 102, 103, 104, 105, 106, 110, 111, 112, 113, 302, 303, 109 };
		// The client has MT_TELETEXT, MT_STOCK_WATCH and MT_NEWS_BUTTON: the pages of the modules
		// it lacks (company profile, FX, top ranking, sector, A+H) are covered.
		boolean[] covered = { false, false, false, false, true, true, true, false, true, true, false, false, false };
		// Thirteen buttons, one per entry of screens and of covered, in the same order.
		assertEquals(screens.length, host.getTabGroup().getChildCount());
		for (int i = 0; i < screens.length; i++) {
			RadioButton button = (RadioButton) host.getTabGroup().getChildAt(i);
			button.performClick();
			Activity page = host.getLocalActivityManager().getCurrentActivity();
			assertEquals(ActivityRegistry.getInstance().getActivityClass(screens[i]), page.getClass());
			// The tab host's current index must follow the clicked button, so button i selects tab
			// i.
			assertEquals(i, host.getTabHost().getCurrentTab());
			assertTrue(button.isChecked());
			assertSame(host, ((PageContainer) page.getIntent().getSerializableExtra("parent_tab")).getTabActivity());
			// A page holds a webView exactly when its covered entry is true; the message names the
			// screen id so a failure shows which tab broke.
			assertEquals("screen " + screens[i], covered[i], page.findViewById(R.id.webView) != null);
		}
		// Button 12 is the last one; since the loop ends on it, the current tab tag must be more.
		assertEquals("More", ((RadioButton) host.getTabGroup().getChildAt(12)).getText());
		assertEquals("more", host.getTabHost().getCurrentTabTag());
	}

	@Test
	public void tradingPushesShowTheirDialogsWhileTheHostIsShown() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		LoggedInApp.show(MainTabActivity.class);
		// A buy above the last price (388.20) fills at once: the stand-in pushes the order's new
		// status (FEX) and the execution, which the notice spells out.
		RequestSender.sendOrder(true, "HKEX", "700", "L", 400.0f, 100, "");
		// Both dialogs must be on screen before the notice text is read, so waitFor keeps checking
		// until both are shown.
		FreeApp.waitFor(() -> shown(ItemDialog.class) != null && shown(OrderCancelledDialog.class) != null);
		ArrayList<OrderBookEntryAlt> orders = TradingApp.orders();
		// The expected text takes the order number from the last entry of TradingApp.orders and
		// gives the price 388.20, not the 400.0 that was sent.
		assertEquals("Order " + orders.get(orders.size() - 1).getOrderNo() + "\nStock: 700\nSide: Buy\nQuantity: 100\nPrice: 388.20",
				shadowOf((AlertDialog) shown(OrderCancelledDialog.class)).getMessage().toString());
	}

	@Test
	public void aNetworkChangeReachesOnlyTheHandlerOfTheLastResume() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		AppInitializer.getInstance().init(RuntimeEnvironment.getApplication());
		ActivityController<MainTabActivity> host = LoggedInApp.show(MainTabActivity.class);
		Handler before = ReflectionHelpers.getField(host.get(), "uiHandler");
		// The handler read before the pause is kept so the test can show that it gets nothing once
		// resume has put a new one in uiHandler.
		host.pause().resume();
		Handler now = ReflectionHelpers.getField(host.get(), "uiHandler");
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		// Every receiver the application holds for CONNECTIVITY_ACTION gets the broadcast
		// directly, with no real network change behind it.
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change)) {
			receiver.onReceive(RuntimeEnvironment.getApplication(), change);
		}
		// Message 0 must be queued on the handler from the last resume only; a receiver still tied
		// to the earlier handler would leave a message on before as well.
		assertTrue(now.hasMessages(0));
		assertFalse(before.hasMessages(0));
	}

	@Test
	public void withoutALoggedInConnectionTheHostReturnsToTheFreeApp() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		// The connection is dropped before the host is shown, so the host finds no logged-in
		// connection and starts the activity registered under id 3.
		ConnectionManager.getInstance().disconnect();
		LoggedInApp.show(MainTabActivity.class);
		assertEquals(ActivityRegistry.getInstance().getActivityClass((short) 3).getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterThreeMinutesInTheBackgroundTheHostReturnsToTheFreeApp() throws Exception {
		LoggedInApp.login(LoggedInApp.STREAMING_CLIENT);
		// setup creates, starts and resumes the host from the intent the login opened; the pause
		// that follows starts its background timer.
		ActivityController<MainTabActivity> host = Robolectric.buildActivity(MainTabActivity.class, LoggedInApp.opened).setup();
		host.pause();
		// The background timer counts seconds; let it stand two seconds before the limit.
		Object timer = ReflectionHelpers.getField(host.get(), "timeoutTask");
		// With 178 seconds already counted, two more ticks reach 180 seconds, the three minutes of
		// the test name, without waiting the full time.
		ReflectionHelpers.setField(timer, "elapsedSeconds", (short) 178);
		// The timer runs on its own, so the test polls until the host has queued an activity
		// start.
		FreeApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(ActivityRegistry.getInstance().getActivityClass((short) 3).getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The timeout must also leave IS_TIMEOUT set to byte 1 on the EventBus and the connection
		// closed.
		assertEquals(Byte.valueOf((byte) 1), EventBus.getInstance().get("IS_TIMEOUT"));
		assertFalse(ConnectionManager.getInstance().isConnected());
	}
}
