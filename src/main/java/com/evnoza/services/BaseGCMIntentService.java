/*
 * Base for the app's push service: a subclass names the activity to open, and this class handles
 * the registration and message callbacks of GCMBaseIntentService. A new registration id is sent
 * through ApiIntentService together with the package name. Each message replaces the notification
 * shown before it, since all of them use NOTIFICATION_ID.
 */
package com.evnoza.services;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.widget.RemoteViews;

import com.evnoza.R;
import com.evnoza.helpers.GCMHelpers;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

/**
 * Shows each push message as a notification that opens getMainActivityClass(), and tells the
 * maker's backend of a new registration id; the flag is set once the backend answers SUCCESS.
 */
public abstract class BaseGCMIntentService extends GCMBaseIntentService {
	/**
	 * Channel used on Android 8 and later; creating it on every message is allowed, as an existing
	 * channel with this id is kept.
	 */
	private static final String CHANNEL_ID = "messages";
	private static final int NOTIFICATION_ID = 1;

	public BaseGCMIntentService() {
		// The same SENDER_ID that GCMHelpers.register uses.
		super(GCMHelpers.SENDER_ID);
	}

	public abstract Class<? extends Activity> getMainActivityClass();

	@Override
	protected void onRegistered(final Context context, String registrationId) {
		Intent intent = new Intent(context, ApiIntentService.class);
		intent.setAction(ApiIntentService.ACTION_ADD_NOTIFICATION_REGISTRATION);
		intent.putExtra("packageName", context.getPackageName());
		intent.putExtra("regId", registrationId);
		// With a null handler, onReceiveResult runs on the thread that calls send, which is
		// ApiIntentService's worker; context is final so it can be used there.
		intent.putExtra("callback", new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultCode == ApiIntentService.SUCCESS) {
					// A FAILURE leaves the registered-on-server flag as it was.
					GCMRegistrar.setRegisteredOnServer(context, true);
				}
			}
		});
		context.startService(intent);
	}

	/** SettingsActivity removes the registration from the backend when notifications are turned off. */
	@Override
	protected void onUnregistered(Context context, String registrationId) {}

	@Override
	protected void onMessage(Context context, Intent intent) {
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		// A message without a title falls back to the app's label.
		if (title == null) {
			title = appName.toString();
		}

		// The custom layout repeats the title and text also set on the builder; setContent makes
		// it the notification's view.
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
		views.setTextViewText(R.id.notification_title, title);
		views.setTextViewText(R.id.notification_text, message);

		Intent open = new Intent(context, getMainActivityClass());
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message;
		// FLAG_IMMUTABLE is required when targeting Android 12 and later.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android 8 a notification without a channel isn't shown, so the channel is created
		// first; older versions use the constructor without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// setAutoCancel removes the notification once it is tapped.
		manager.notify(NOTIFICATION_ID, builder
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(message)
				.setContent(views)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build());
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCM", "GCM error: " + errorId);
	}
}
