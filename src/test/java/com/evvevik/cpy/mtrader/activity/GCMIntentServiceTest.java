/*
 * Checks what GCMIntentService does with pushes: whether it posts a notification, what the
 * notification says, and which screen a tap opens. The helpers build a push intent and read the
 * posted notifications back from Robolectric's notification manager shadow; target() takes the tap
 * intent out of each notification. The tests share static state: the session account, the
 * credential modules, AppState.tradeNotificationEnabled and the FreeAppTabWrapperActivityGroup
 * flags. Setup and teardown reset all of it, so no test's outcome depends on the one before.
 */
package com.evvevik.cpy.mtrader.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.freeapp.activity.FreeAppTabWrapperActivityGroup;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.common.AppState;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

/** Trade-status pushes delivered to GCMIntentService: the notification, its text and its tap target. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GCMIntentServiceTest {

	private Context app;
	private GCMIntentService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(GCMIntentService.class).create().get();
		// A null account number is the state that the first test treats as logged out, where every
		// trade push goes to the free app.
		SessionState.getInstance().setAccountNumber(null);
		CredentialStore.getInstance().setModules(null);
		AppState.tradeNotificationEnabled = false;
		FreeAppTabWrapperActivityGroup.resumed = false;
		FreeAppTabWrapperActivityGroup.pendingFirstTab = false;
	}

	/**
	 * These are singletons and static fields that live for the whole test JVM, so clearing them
	 * again after each test keeps a flag set by one test from changing the next.
	 */
	@After
	public void tearDown() {
		SessionState.getInstance().setAccountNumber(null);
		CredentialStore.getInstance().setModules(null);
		AppState.tradeNotificationEnabled = false;
		FreeAppTabWrapperActivityGroup.resumed = false;
		FreeAppTabWrapperActivityGroup.pendingFirstTab = false;
	}

	private static Intent push(String type, String content) {
		// What a push brings: the stand-in's receiver hands the broadcast on to GCMIntentService.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", type).putExtra("content", content);
	}

	/**
	 * The shadow records every notification that is posted, which lets the tests count them and
	 * fetch one by index or by id.
	 */
	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private Notification firstNotification() {
		return notifications().getAllNotifications().get(0);
	}

	private int notificationCount() {
		return notifications().size();
	}

	/**
	 * The tap intent is read back from the PendingIntent's shadow; with no component set, this
	 * returns null, which the resumed-free-app case expects.
	 */
	private static String target(Notification n) {
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		return tap.getComponent() == null ? null : tap.getComponent().getClassName();
	}

	@Test
	public void tradeStatusPushWhileLoggedOutShowsTextVibratesAndOpensFreeApp() {
		app.sendBroadcast(push("TRADE_STATUS", "Order 12 of 0005 filled: 400 @ 61.20"));
		// Idling the main looper runs the receiver; Robolectric only records the service start, so
		// the test then calls onMessage itself with the intent that was delivered.
		shadowOf(Looper.getMainLooper()).idle();
		Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), delivered.getComponent().getClassName());

		service.onMessage(app, delivered);

		Notification n = firstNotification();
		assertEquals("Order 12 of 0005 filled: 400 @ 61.20", n.tickerText.toString());
		// contentView is a RemoteViews, so it has to be inflated with apply before its text view
		// can be read.
		TextView text = (TextView) n.contentView.apply(app, null).findViewById(R.id.order_notification_text);
		assertEquals("Order 12 of 0005 filled: 400 @ 61.20", text.getText().toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(FreeAppTabWrapperActivityGroup.class.getName(), target(n));
		assertTrue(FreeAppTabWrapperActivityGroup.pendingFirstTab);
		// The vibrator shadow keeps the last pattern that was requested, so this checks the exact
		// pattern from a logged-out trade push.
		assertArrayEquals(new long[] { 1000, 100, 10, 100, 10, 100 },
				shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void loggedInPushOpensTheHostOfTheModuleOnlyWhenNotificationsAreOn() {
		SessionState.getInstance().setAccountNumber("C001");
		// A logged-in session with trade notifications still off posts nothing.
		service.onMessage(app, push("TRADE_STATUS", "off"));
		assertEquals(0, notificationCount());

		AppState.tradeNotificationEnabled = true;
		// The module list picks the host: MT_TELETEXT leads to MainTabActivity here, and
		// MT_SNAPSHOT_I below leads to SnapshotTabActivity.
		CredentialStore.getInstance().setModules(Collections.singletonList("MT_TELETEXT"));
		service.onMessage(app, push("TRADE_STATUS", "streaming"));
		assertEquals(MainTabActivity.class.getName(), target(firstNotification()));

		CredentialStore.getInstance().setModules(Arrays.asList("MT_SNAPSHOT_I"));
		service.onMessage(app, push("TRADE_STATUS", "snapshot"));
		// The count goes from 1 to 2, and the notification stored under notificationId is the
		// snapshot one.
		assertEquals(2, notificationCount());
		assertEquals(SnapshotTabActivity.class.getName(), target(notifications().getNotification(GCMIntentService.notificationId)));
	}

	@Test
	public void otherPushesAndAResumedFreeAppGiveNoTarget() {
		service.onMessage(app, push("NEWS", "ignored"));
		// An intent with no type extra is ignored in the same way as a non-trade type.
		service.onMessage(app, new Intent().putExtra("content", "no type"));
		assertEquals(0, notificationCount());

		// When the free app is already resumed, the push still posts a notification, but its tap
		// intent has no component and no first-tab switch is queued.
		FreeAppTabWrapperActivityGroup.resumed = true;
		service.onMessage(app, push("TRADE_STATUS", "while open"));
		assertNull(target(firstNotification()));
		assertFalse(FreeAppTabWrapperActivityGroup.pendingFirstTab);
	}
}
