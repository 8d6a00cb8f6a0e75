/*
 * Stand-in for the Google Cloud Messaging client library's GCMRegistrar (com.google.android.gcm, not
 * served by Maven Central), compiled with the app: only the members the app calls. There is no GCM
 * server here: register gives the device a registration id at once and keeps it, as the library keeps
 * the id it receives, in its own preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";

	private GCMRegistrar() { }

	/** Checks that the device can use GCM; the stand-in device always can. */
	public static void a(Context context) { }

	public static void register(Context context, String... senderIds) {
		preferences(context).edit().putString(REGISTRATION_ID, context.getPackageName() + ":" + senderIds[0]).commit();
	}

	/** The id this device was registered under, or "" before registration. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
