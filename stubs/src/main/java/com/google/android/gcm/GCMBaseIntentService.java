/*
 * Stand-in for GCMBaseIntentService of the GCM client library (com.google.android.gcm), which no
 * registry reachable here serves. It does not reach Google: it takes the pushes that GCMBroadcastReceiver
 * hands on and the device-local registration of GCMRegistrar. Only the members the app calls.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	/** A push arrived; its data are the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	protected void onRegistered(Context context, String registrationId) {
	}

	protected void onUnregistered(Context context, String registrationId) {
	}

	protected void onError(Context context, String errorId) {
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (ACTION_RECEIVE.equals(action)) {
			onMessage(context, intent);
		} else if (ACTION_REGISTRATION.equals(action)) {
			onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		}
	}
}
