// Stand-in for the GCM client library. It keeps the registration id and the registered-on-server
// flag, and hands the app's GCM service (the one whose intent filter takes the GCM actions) what
// Google's servers would send it. No push service is reached.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";

	private GCMRegistrar() {}

	public static void checkDevice(Context context) {
	}

	/** Throws IllegalStateException when no service of the app takes the GCM intents. */
	public static void checkManifest(Context context) {
		serviceIntent(context, ACTION_REGISTRATION);
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = serviceIntent(context, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, "APA91-" + UUID.randomUUID());
		context.startService(intent);
	}

	public static void unregister(Context context) {
		Intent intent = serviceIntent(context, ACTION_REGISTRATION);
		intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
		context.startService(intent);
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	static Intent serviceIntent(Context context, String action) {
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services.isEmpty()) {
			throw new IllegalStateException("No service of " + context.getPackageName() + " takes " + action);
		}
		return intent.setClassName(context, services.get(0).serviceInfo.name);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
