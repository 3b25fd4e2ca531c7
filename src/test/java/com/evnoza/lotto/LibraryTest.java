/*
 * Tests of the shared library's screens and managers against the servers from AppTest: the FAQs
 * page built from the backend's sections, the review prompt shown on a configured launch and
 * suppressed by its negative button, the custom review dialog, and SubscriptionManager adding,
 * checking and moving a subscription between accounts. Review state is read from the default
 * shared preferences and subscription state from the subs preferences, and the tests set those
 * keys directly to reach each case.
 */
package com.evnoza.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnoza.activities.FAQsActivity;
import com.evnoza.lotto.activities.MainActivity;
import com.evnoza.managers.ReviewsManager;
import com.evnoza.managers.SubscriptionManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The maker's library, with FAQs, the review prompt and subscriptions. */
public class LibraryTest extends AppTest {

	@Test
	public void faqsShowTheBackendsSectionsAndBackCloses() throws Exception {
		Activity faqs = launch(FAQsActivity.class, new Intent());
		// The page is loaded as data into a WebView, so its HTML is read from the shadow rather
		// than rendered.
		String html = shadowOf((WebView) faqs.findViewById(com.evnoza.R.id.faqsContent)).getLastLoadData().data;
		// The html argument is the failure message, so a missing heading prints the whole page.
		assertTrue(html, html.contains("<h2>Tickets</h2><p><strong>How do I check a ticket?</strong></p>"));
		assertTrue(html.contains("<h2>Notifications</h2>"));
		faqs.findViewById(com.evnoza.R.id.faqs_back).performClick();
		assertTrue(faqs.isFinishing());
	}

	/**
	 * The preferences where the review counter and flags are read.
	 */
	static SharedPreferences defaults() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Waits for the review manager's config to arrive and count this launch. */
	static void awaitLaunchCount(int count) throws Exception {
		// The counter is set asynchronously, so this polls up to 500 times at 10 ms, about five
		// seconds, idling the main looper between polls so posted work runs.
		for (int i = 0; i < 500 && defaults().getInt("reviews_nag_counter", 0) < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails if the counter never reaches count or goes past it.
		assertEquals(count, defaults().getInt("reviews_nag_counter", 0));
	}

	/** A later start of the app, with the review prompt allowed, on MainActivity. */
	static void launchAgain(int count) throws Exception {
		// Set before every launch, so each start may prompt whatever a previous one left in these
		// static flags.
		App.timeToAsk = true;
		App.iCanAsk = true;
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		awaitLaunchCount(count);
	}

	@Test
	public void reviewPromptAppearsOnTheConfiguredLaunchAndNeverStopsIt() throws Exception {
		// A saved location keeps MainActivity on top instead of the location picker.
		App.Settings.setLocal("NY");
		launchAgain(1);
		launchAgain(2);
		// Launches 1 and 2 show nothing; the prompt comes with the third launch.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		launchAgain(3);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enjoying the app? Please rate it in the Play store.", shadowOf(prompt).getMessage());
		// The negative button sets never_clicked, which keeps the prompt from showing again.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(defaults().getBoolean("never_clicked", false));

		// Clears the recorded dialog, so the null check below only sees dialogs from the next
		// launch.
		ShadowAlertDialog.reset();
		// Jumping the counter to 7 makes the next launch count 8, a later launch that still shows
		// no prompt.
		defaults().edit().putInt("reviews_nag_counter", 7).commit();
		launchAgain(8);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void yesOnTheCustomReviewDialogOpensTheStorePage() throws Exception {
		// Sets entry 1 of the servers' ratings config to "1"; the dialog then appears once the
		// launch count is 1.
		servers.backend.ratingsConfig.set(1, "1");
		Activity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		// askForReview is called directly with the dialog_review layout, so the custom dialog is
		// the one shown.
		new ReviewsManager(main, com.evnoza.R.layout.dialog_review).askForReview();
		awaitLaunchCount(1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Yes", ((TextView) dialog.findViewById(com.evnoza.R.id.yesButton)).getText().toString());
		dialog.findViewById(com.evnoza.R.id.yesButton).performClick();
		// Yes both dismisses the dialog and opens the market: page for the package, and records
		// review_sent.
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=com.evnoza.lotto",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(defaults().getBoolean("review_sent", false));
	}

	/**
	 * Builds an order for the premium product; a null accountId models a purchase with no account
	 * attached.
	 */
	static SubscriptionManager.SubscriptionInfo order(String accountId) {
		SubscriptionManager.SubscriptionInfo info = new SubscriptionManager.SubscriptionInfo();
		info.orderId = "GPA.1234";
		info.accountId = accountId;
		info.productId = "premium";
		info.purchaseToken = "token";
		info.packageName = "com.evnoza.lotto";
		return info;
	}

	@Test
	public void aNewAccountIsNotSubscribed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(app)).addAccount(new Account("new@example.com", "com.google"));
		// Starts at true, so a callback that is never called fails the test.
		final boolean[] answer = { true };
		new SubscriptionManager(app).initSubscription(order(null), new SubscriptionManager.InitCallback() {
			public void onInitSubscriptionResult(boolean subscribed) {
				answer[0] = subscribed;
			}
		});
		// The callback has already run here, without runServices.
		assertFalse(answer[0]);
	}

	@Test
	public void anAddedSubscriptionIsConfirmedByTheBackendADayLater() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(app)).addAccount(new Account("buyer@example.com", "com.google"));
		SubscriptionManager manager = new SubscriptionManager(app);
		// addSubscription only starts ApiIntentService; runServices sends the request so the
		// servers hold the subscription.
		manager.addSubscription(order("buyer@example.com"), null);
		runServices();
		assertEquals("buyer@example.com", servers.backend.subscriptions.get(0).get("accountId"));

		SharedPreferences subs = app.getSharedPreferences("subs", Context.MODE_PRIVATE);
		// Status 0 and a last check 25 hours back, 90,000,000 ms, make the saved state stale, so
		// checkSubscription must ask the backend.
		subs.edit().putInt("subscriptionStatus", 0).putLong("lastChecked", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
		final boolean[] answer = { false };
		// With stale state, checkSubscription returns false at once and answers later through the
		// callback, once runServices sends the check.
		assertFalse(manager.checkSubscription(new SubscriptionManager.CheckCallback() {
			public void onCheckSubscriptionResult(boolean subscribed) {
				answer[0] = subscribed;
			}
		}));
		runServices();
		assertTrue(answer[0]);
		// The backend's answer was saved, so a second check returns true from local state with no
		// callback.
		assertTrue(manager.checkSubscription(null));

		// Moving the subscription to an account the device doesn't hold updates the servers'
		// record; checkAccount then fails and the subscription no longer counts.
		manager.updateSubscriptionWithAccountId("elsewhere@example.com");
		runServices();
		Map<String, String> held = servers.backend.subscriptions.get(0);
		assertEquals("elsewhere@example.com", held.get("accountId"));
		assertFalse("an account the device lacks", manager.checkAccount());
		assertFalse(manager.checkSubscription(null));
	}

	@Test
	public void anOrderWithoutAnAccountNeedsOne() throws Exception {
		SubscriptionManager manager = new SubscriptionManager(RuntimeEnvironment.getApplication());
		// needsAccount is false with no order saved, true after an order without an account, and
		// false again once an account is attached.
		assertFalse(manager.needsAccount());
		manager.addSubscription(order(null), null);
		assertTrue(manager.needsAccount());
		manager.updateSubscriptionWithAccountId("buyer@example.com");
		assertFalse(manager.needsAccount());
	}
}
