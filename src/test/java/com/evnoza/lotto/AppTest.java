/*
 * Base for the app's Robolectric tests. Each test gets servers from StubServers.start before it
 * runs and stops them afterwards, and can set their data through servers. Robolectric only records
 * started services and activities, so runServices and follow drain those records and run them
 * here, and launch returns the screen a user would end on after every hop. texts flattens a view
 * tree to its visible text for printing or comparing.
 */
package com.evnoza.lotto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubs.StubServers;

/**
 * Runs each test against fresh replacement servers, and does the host's part: it runs the
 * services that the app starts and launches the activities that it starts.
 */
@RunWith(AppTest.Host.class)
public abstract class AppTest {
	/**
	 * Robolectric, taking Apache HttpClient whole from the class path: android-all holds a few
	 * legacy org.apache.http classes, and its SSLSocketFactory doesn't fit HttpClient 4.5's HTTPS.
	 */
	public static class Host extends RobolectricTestRunner {
		public Host(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// doNotAcquirePackage leaves org.apache.http classes to the ordinary class loader, so
			// the library's own classes are used instead of the copies in android-all.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected StubServers servers;

	@Before
	public void startServers() throws Exception {
		// Started fresh for every test, so data one test puts on the servers never reaches
		// another.
		servers = StubServers.start();
	}

	@After
	public void stopServers() {
		servers.stop();
	}

	/** Runs every service started so far, and those that they start. */
	public static void runServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Every started service is taken to be an IntentService; asSubclass throws
			// ClassCastException otherwise.
			Class<? extends IntentService> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
			// handleIntent runs the service's onHandleIntent on this thread, so each request is
			// finished before the next intent is read, and services it starts join the same loop.
			Robolectric.buildIntentService(cls, intent).create().handleIntent();
		}
		// Idling the main looper delivers whatever the services posted back to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the started services and launches the app's started activities in turn, as Android
	 * would; returns the last one launched, or null. Intents for other apps are left unread.
	 */
	public static Activity follow() throws Exception {
		runServices();
		Activity last = null;
		Intent intent;
		// Peeking first means an intent with no component, such as one for another app, stays
		// queued for the test to read and ends the loop.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
				&& intent.getComponent() != null) {
			// Removed only after the check, so the launch below doesn't see it again.
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// launch calls follow itself, so a chain where A starts B and B starts C is followed
			// to its end, and last is the screen at the end of that chain.
			last = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		}
		return last;
	}

	/** Launches cls with intent, then follows what it starts; returns the screen now on top. */
	public static Activity launch(Class<? extends Activity> cls, Intent intent) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
		// An activity that finishes in onCreate isn't started or shown, as on a device, so a
		// screen that hands straight over to another is skipped.
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		Activity next = follow();
		// With nothing started, the launched activity itself is the top screen.
		return next != null ? next : controller.get();
	}

	/** The texts of the visible views under view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A view that isn't visible hides its whole subtree, so the children of a hidden group are
		// skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// Empty text views add no blank lines; e.g. a title 'Lotto', an empty label and a button
		// 'Retry' give "Lotto\nRetry\n".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
