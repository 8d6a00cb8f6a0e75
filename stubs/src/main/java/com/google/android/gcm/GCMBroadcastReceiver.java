/*
 * Stand-in for GCMBroadcastReceiver of the GCM client library (com.google.android.gcm), which no
 * registry reachable here serves. It does not reach Google: it hands every push broadcast on the device
 * (action com.google.android.c2dm.intent.RECEIVE) to the app's GCMIntentService.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, serviceClassName(context));
		context.startService(intent);
	}

	/** The app's service: GCMIntentService in the app's package. */
	static String serviceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
