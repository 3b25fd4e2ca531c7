/*
 * Registers and unregisters the app for push messages through GCMRegistrar, always with the one
 * SENDER_ID that BaseGCMIntentService also hands to its superclass.
 */
package com.evnoza.helpers;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public final class GCMHelpers {
	/** The Google API project that sends the push messages. */
	public static final String SENDER_ID = "1000000000";

	private GCMHelpers() {}

	public static void register(Context context) {
		GCMRegistrar.register(context, SENDER_ID);
	}

	public static void unregister(Context context) {
		GCMRegistrar.unregister(context);
	}
}
