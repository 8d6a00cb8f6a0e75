/*
 * Fetches the stored registration id from GCMRegistrar, and returns an empty string if the call
 * throws.
 */
package com.evvevik.cpy.push.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public final class GcmRegistrationHelper {
	
	public static String getRegistrationId(Context context) {
		String registrationId = "";
		
		try {
			registrationId = GCMRegistrar.getRegistrationId(context);
		} catch (Exception e) {

		}
		
		return registrationId;
	}
}
