/*
 * Stand-in for GCMRegistrar of the GCM client library (com.google.android.gcm), which no registry
 * reachable here serves. It does not reach Google: registration is a device-local id that it makes (the
 * app's package and the sender id) and stores in the app's preferences, and hands to the app's
 * GCMIntentService as the library hands on the id Google gives. Only the members the app calls.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * The library's manifest check: the app must declare a receiver for pushes (the receiver hands
	 * them to its GCMIntentService). Throws IllegalStateException when it does not.
	 */
	public static void a(Context context) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE).setPackage(packageName);
		if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for " + GCMBaseIntentService.ACTION_RECEIVE + " in " + packageName);
		}
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	/** Makes and stores a device-local registration id and hands it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		String registrationId = context.getPackageName() + ":" + senderIds[0];
		prefs(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();

		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, GCMBroadcastReceiver.serviceClassName(context));
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
