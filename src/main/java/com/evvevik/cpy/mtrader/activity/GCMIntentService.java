/*
 * Receives push messages through the GCM base service and acts only on those whose type extra is
 * TRADE_STATUS, vibrating the device and posting a notification that shows the content extra. With
 * no account number in the session the alert is always raised. With one, it is raised only if
 * trade notifications are enabled in AppState. The isLogin flag passed along decides which
 * activity a tap on the notification opens.
 */
package com.evvevik.cpy.mtrader.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.evvevik.ayers.session.SessionState;
import com.evvevik.cpy.freeapp.activity.FreeAppTabWrapperActivityGroup;
import com.evvevik.data.account.CredentialStore;
import com.evvevik.gui.common.AppState;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Shared counter used as the notification id, so up to 101 alerts can be shown before an id is
	 * reused.
	 */
	public static int notificationId = 0;

	@Override
	protected final void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String content = extras.getString("content").toString();

		String type = "";
		// A missing type extra leaves type empty, so the message is ignored.
		try {
			type = intent.getExtras().getString("type").toString();
		} catch (Exception ex) {
		}

		if (type.equals("TRADE_STATUS")) {
			if (SessionState.getInstance().getAccountNumber() == null) {
				vibrateDevice(context);
				showNotification(context, content, false);
			} else {
				if (AppState.tradeNotificationEnabled) {
					vibrateDevice(context);
					showNotification(context, content, true);
				}
			}
		}
	}

	private static void vibrateDevice(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Waits 1000 ms, then buzzes for 100 ms three times with 10 ms pauses; -1 plays the
		// pattern once without repeating.
		v.vibrate(new long[] { 1000, 100, 10, 100, 10, 100 }, -1);
	}

	private void showNotification(Context context, String content, boolean isLogin) {
		// Ids cycle from 1 to 101: at 100 this check fails and the id becomes 101, then the next
		// call resets it to 0 and increments it to 1.
		if (notificationId > 100) {
			notificationId = 0;
		}
		notificationId++;

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.order_notification_layout);
		contentView.setTextViewText(R.id.order_notification_text, content);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.icon, content, System.currentTimeMillis());
		notification.contentView = contentView;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = null;
		// When logged out, a target is set only if the free-app group is not resumed, flagging it
		// to open its first tab. Otherwise an empty Intent is used below.
		if (!isLogin) {
			if (!FreeAppTabWrapperActivityGroup.resumed) {
				FreeAppTabWrapperActivityGroup.pendingFirstTab = true;
				intent = new Intent(this, FreeAppTabWrapperActivityGroup.class);
			}
		} else {
			CredentialStore.getInstance();
			if (CredentialStore.getEntitlements().contains("MT_TELETEXT")) {
				intent = new Intent(this, MainTabActivity.class);
			} else {
				intent = new Intent(this, SnapshotTabActivity.class);
			}
		}

		if (intent != null) {
			notification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		} else {
			notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		}

		notificationManager.notify(notificationId, notification);

	}
}
