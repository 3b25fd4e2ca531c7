/*
 * Checks the push-notification path: the notifications-enabled setting driving GCM registration
 * with the backend server, refusal of that change when offline, turning an incoming GCM intent
 * into a notification, and the backup request made when a setting changes. Registration state
 * lives in three places that the tests keep in agreement: servers.backend.registrations,
 * GCMRegistrar's registered-on-server flag and App.Settings. Service work runs only when
 * runServices() is called, so every check of server state follows such a call.
 */
package com.evnoza.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import com.evnoza.lotto.activities.ErrorActivity;
import com.evnoza.lotto.activities.MainActivity;
import com.evnoza.lotto.activities.SettingsActivity;
import com.evnoza.lotto.services.GCMIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The notifications setting, GCM registration, push messages, settings backup. */
public class NotificationsTest extends AppTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The key the backend server stores for each device: package name and registration id joined
	 * by one space, so contains() can find this device's entry.
	 */
	static String registration() {
		return "com.evnoza.lotto " + GCMRegistrar.getRegistrationId(app());
	}

	@Test
	public void theSettingUnregistersAndRegistersAgain() throws Exception {
		// Start-up work alone registers the device, because the setting starts out checked.
		runServices();
		assertTrue(servers.backend.registrations.contains(registration()));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));

		PreferenceActivity settings = (PreferenceActivity) launch(SettingsActivity.class, new Intent());
		CheckBoxPreference enabled = (CheckBoxPreference) settings.findPreference("notifications-enabled");
		assertTrue(enabled.isChecked());
		enabled.setChecked(false);
		runServices();
		// Unchecking removes the entry, and the empty set shows that no other registration was
		// left behind.
		assertTrue(servers.backend.registrations.isEmpty());
		assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
		assertFalse(App.Settings.allowNotifications());

		enabled.setChecked(true);
		runServices();
		// Checking again must add exactly one entry; a second registration under a different id
		// would make the size 2.
		assertEquals(1, servers.backend.registrations.size());
		assertTrue(servers.backend.registrations.contains(registration()));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));
	}

	@Test
	public void offlineAChangeOpensTheErrorScreenAndKeepsTheStoredChoice() throws Exception {
		PreferenceActivity settings = (PreferenceActivity) launch(SettingsActivity.class, new Intent());
		// A null active network makes the device look offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((CheckBoxPreference) settings.findPreference("notifications-enabled")).setChecked(false);
		// The stored value is read with a false default, so true proves the earlier choice was
		// kept; ErrorActivity must be started instead of applying the change.
		assertTrue(app().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("notifications-enabled", false));
		assertEquals(ErrorActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushMessageShowsANotificationThatOpensMainActivity() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "New results").putExtra("message", "Lotto 6/49 was drawn");
		// handleIntent hands the push intent straight to the service on the test thread, so no
		// looper idling is needed before the notification is read.
		Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("New results", shadowOf(notification).getContentTitle());
		assertEquals("Lotto 6/49 was drawn", shadowOf(notification).getContentText());
		// The notification's content intent must open MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void changedSettingsAskForABackup() {
		// The count is compared before and after, so earlier backup requests do not matter.
		// Because a new BackupManager is built for each read, the test relies on the shadow
		// keeping the count across instances.
		int before = shadowOf(new BackupManager(app())).getDataChangedCount();
		App.Settings.setLocal("ON");
		assertEquals(before + 1, shadowOf(new BackupManager(app())).getDataChangedCount());
	}
}
