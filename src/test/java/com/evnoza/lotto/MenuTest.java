/*
 * Drives the menu, the navigation list, the release-notes dialog, the share screen, the Facebook
 * post and the contact-us dialog through Robolectric, then checks what each action left behind:
 * the next started intent, the latest dialog or toast, stored preferences, or what Request.posted
 * and the lotto server object recorded. Most tests use an ErrorActivity from screen() as the host
 * for the action bar and read next() after each action, so every action checked this way must
 * start exactly one activity before next() is read. withText finds controls by their label rather
 * than by id.
 */
package com.evnoza.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.evnoza.lotto.activities.ErrorActivity;
import com.evnoza.lotto.activities.FbActivity;
import com.evnoza.lotto.activities.LocationActivity;
import com.evnoza.lotto.activities.MainActivity;
import com.evnoza.lotto.activities.MyTicketsActivity;
import com.evnoza.lotto.activities.SettingsActivity;
import com.evnoza.lotto.activities.ShareActivity;
import com.evnoza.lotto.dialogs.ContactUsDialog;
import com.facebook.Request;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The action bar and menu, sharing, the Facebook post and contact us. */
public class MenuTest extends AppTest {

	/**
	 * Each call launches a fresh ErrorActivity, which the release-notes test needs in order to see
	 * start-up behaviour run again after the version code changes.
	 */
	static Activity screen() throws Exception {
		return launch(ErrorActivity.class, new Intent());
	}

	/**
	 * Removes and returns the oldest started-activity intent, so each call consumes one; with
	 * nothing started it gives null, and the caller's getComponent() then throws.
	 */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Runs everything queued on the main looper, for work that is posted rather than done inside
	 * the click or selection call.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals text; buttons are
	 * TextViews, so they are found too. An earlier child's subtree wins over later children, and
	 * the result is null when nothing matches.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Registers an app that answers a plain-text ACTION_SEND intent, so the share screen finds it
	 * when it lists handlers. It must run before ShareActivity is launched. The activity name is
	 * the package plus ".Send", which the share test expects as the started class, and the label
	 * is the text withText later looks for.
	 */
	static void installSendApp(String packageName, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Send";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.activityInfo.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	@Test
	public void eachMenuItemDoesItsJob() throws Exception {
		Activity screen = screen();
		// All items are clicked one after another on the same host, so each next() reads only the
		// intent the item just started; the contact and privacy items open dialogs and leave the
		// queue untouched.
		shadowOf(screen).clickMenuItem(R.id.menu_item_settings_action_bar);
		assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

		shadowOf(screen).clickMenuItem(R.id.menu_item_contact_action_bar);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ContactUsDialog);

		// Rating opens the store entry for the app's own package and also records review_sent in
		// the default shared preferences.
		shadowOf(screen).clickMenuItem(R.id.menu_item_rate_action_bar);
		assertEquals("market://details?id=com.evnoza.lotto", next().getDataString());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("review_sent", false));

		shadowOf(screen).clickMenuItem(R.id.menu_item_share_action_bar);
		// Share does not send anything itself; it hands the built message to ShareActivity as the
		// "message" extra.
		Intent share = next();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("Check out Lotto app: http://app-home.example/lotto", share.getStringExtra("message"));

		shadowOf(screen).clickMenuItem(R.id.menu_item_privacy_policy_action_bar);
		assertEquals(screen.getString(R.string.privacy_policy), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Home must return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes the
		// activities above an existing MainActivity instead of stacking a new one; the bitwise
		// test allows other flags to be set as well.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent home = next();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// The Tickets control is found by its label; if the label changes, withText gives null and
		// the click throws NullPointerException.
		withText(screen, "Tickets").performClick();
		assertEquals(MyTicketsActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void theNavigationListOpensHomeLocationAndTickets() throws Exception {
		SherlockFragmentActivity screen = (SherlockFragmentActivity) screen();
		Class<?>[] targets = { MainActivity.class, LocationActivity.class, MyTicketsActivity.class };
		// Positions 1 to 3 map to targets[0] to targets[2]; entry 0 is not exercised.
		for (int position = 1; position <= 3; position++) {
			screen.getSupportActionBar().setSelectedNavigationItem(position);
			idle();
			assertEquals(targets[position - 1].getName(), next().getComponent().getClassName());
			// After each pick the list must fall back to entry 0, so the next iteration starts
			// from the same state.
			assertEquals(0, screen.getSupportActionBar().getSelectedNavigationIndex());
		}
	}

	@Test
	public void releaseNotesShowOnceAfterAnUpgradeAndNotOnAFreshInstall() throws Exception {
		// A first launch shows no dialog, and App.Settings then reports version code 1.
		screen();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, App.Settings.getVersionCode());

		// Raising the package's versionCode to 2 makes the next launch behave as an upgrade, and
		// the What's new dialog must appear.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.evnoza.lotto").versionCode = 2;
		screen();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("What's new"));
		// reset() clears the latest-dialog record, so the null after the third launch proves that
		// no second dialog was shown, not that the old one was still recorded.
		ShadowAlertDialog.reset();
		screen();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void shareListsTheAppsThatTakeTheMessageAndSendsToThePickedOne() throws Exception {
		installSendApp("com.example.mail", "Mail");
		installSendApp("com.facebook.katana", "Facebook");
		Intent intent = new Intent().putExtra("message", "Hello").putExtra("type", "Numbers");
		Activity share = launch(ShareActivity.class, intent);
		LinearLayout options = (LinearLayout) share.findViewById(R.id.listOptions);
		// One row for each installed app that takes the plain-text send intent, two here.
		assertEquals(2, options.getChildCount());

		((View) withText(options, "Mail").getParent()).performClick();
		Intent sent = next();
		assertEquals("com.example.mail.Send", sent.getComponent().getClassName());
		assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_TEXT));
		// A normal app gets a send intent aimed at its own activity with the message as
		// EXTRA_TEXT, and the share screen finishes itself.
		assertTrue(share.isFinishing());

		// A new ShareActivity is launched because the first one has finished. The Facebook entry
		// must be routed to FbActivity with the message extra instead of to the installed package.
		share = launch(ShareActivity.class, intent);
		((View) withText(share, "Facebook").getParent()).performClick();
		Intent facebook = next();
		assertEquals(FbActivity.class.getName(), facebook.getComponent().getClassName());
		assertEquals("Hello", facebook.getStringExtra("message"));
	}

	/**
	 * Starts from the window's decor view, the root above the content view, so text anywhere in
	 * the window is found.
	 */
	static View withText(Activity activity, String text) {
		return withText(activity.getWindow().getDecorView(), text);
	}

	@Test
	public void facebookPostsAStatusOrAPhoto() throws Exception {
		Activity fb = launch(FbActivity.class, new Intent().putExtra("message", "My numbers"));
		// FbActivity first asks for confirmation in an AlertDialog; its positive button starts the
		// post, and idle() lets any posted work finish before the toast is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Status posted successfully.", ShadowToast.getTextOfLatestToast());
		// The last entry of Request.posted holds this post's parameters; a plain message goes out
		// as a status under "message".
		assertEquals("My numbers", Request.posted.get(Request.posted.size() - 1).getString("message"));
		assertTrue(fb.isFinishing());

		// Any existing file will do: with imageFilePath set, a photo is posted and the file's path
		// is sent as "picture" instead of a status.
		File photo = File.createTempFile("ticket", ".png");
		fb = launch(FbActivity.class, new Intent().putExtra("message", "My ticket").putExtra("imageFilePath", photo.getPath()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Photo posted successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals(photo.getPath(), Request.posted.get(Request.posted.size() - 1).getString("picture"));
		assertTrue(fb.isFinishing());
	}

	@Test
	public void contactUsChecksTheFieldsAndSendsAGoodMessage() throws Exception {
		Activity screen = screen();
		ContactUsDialog.Builder.from(screen).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = (TextView) dialog.findViewById(R.id.message);
		// Saving with every field empty sends nothing; the dialog's message view turns visible and
		// shows the fill-in text.
		dialog.findViewById(R.id.btnSave).performClick();
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("Please fill in every field.", message.getText().toString());

		((EditText) dialog.findViewById(R.id.contactEmail)).setText("me@example");
		((EditText) dialog.findViewById(R.id.contactSubject)).setText("Hi");
		((EditText) dialog.findViewById(R.id.contactMessage)).setText("Thanks");
		dialog.findViewById(R.id.btnSave).performClick();
		// Every field is filled here, but the domain has no dot, so the address is still refused.
		assertEquals("Please enter a valid email address.", message.getText().toString());

		((EditText) dialog.findViewById(R.id.contactEmail)).setText("me@mail.my-site.COM");
		dialog.findViewById(R.id.btnSave).performClick();
		// runServices() has to run the send before the success toast and the stored message exist;
		// index 2 is the body, because the lotto server keeps each message as {e-mail, subject,
		// body}.
		runServices();
		assertEquals("Message sent successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("Thanks", servers.lotto.messages.get(0)[2]);
	}
}
