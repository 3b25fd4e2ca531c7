/*
 * Base activity that the app's screens extend. It installs a custom action-bar layout on create,
 * builds the share and settings options menu, and handles the overflow menu items. Between onStart
 * and onStop it wraps each visible period in Flurry and Google Analytics sessions, each switched
 * by a boolean resource. onStart also compares the installed version code with the stored one and,
 * when online, shows release notes once per upgrade. The nested Presenter handler lets work post
 * back to the main thread: MSG_PRESENT calls the overridable present() hook and MSG_RUN runs a
 * Runnable.
 */
package com.evnoza.lotto.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ShareCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.evnoza.lotto.App;
import com.evnoza.lotto.R;
import com.evnoza.lotto.dialogs.ContactUsDialog;
import com.evnoza.utilities.ConnectivityUtils;
import com.evnoza.utilities.PrivacyUtils;
import com.evnoza.utilities.ReleaseUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Created together with the activity, so the handler's weak reference points at this instance;
	 * subclasses send messages through getPresenter().
	 */
	private Presenter presenter = new Presenter(this);
	public Presenter getPresenter() { return presenter; }
	
	ShareActionProvider shareActionProvider;

	int categorySelected;
	/**
	 * Static nested class holding only a weak reference, so a queued message does not keep a
	 * finished activity reachable.
	 */
	public static class Presenter extends Handler {
		public final static int MSG_PRESENT = 1;
		public final static int MSG_RUN = 2;
		private final WeakReference<BaseActivity> mActivity;
		public Presenter(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// If the activity has already been garbage-collected, the message is dropped without
			// any action.
			BaseActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case MSG_PRESENT:
					activity.present();
					break;				
				// For MSG_RUN, msg.obj must hold a Runnable; any other object fails the cast on
				// the handler's thread.
				case MSG_RUN:
					((Runnable)msg.obj).run();
					break;
				}
			}
		}
	}

	App app;
	Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// app and res are assigned here and read later (res in onStart and onStop), so subclasses
		// must call super.onCreate first.
		app = ((App)getApplication());
		res = getResources();

		// Initiate Action Bar
		ActionBar bar = getSupportActionBar();
		// Inflating through the bar's themed context gives the custom view the action bar's
		// styling rather than the activity's.
		LayoutInflater inflater = LayoutInflater.from(bar.getThemedContext());
		// Inflated without a parent, so layout params are not taken from any container and are set
		// explicitly just below.
		LinearLayout barLayout = (LinearLayout)inflater.inflate(R.layout.action_bar, null, false);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		barLayout.setLayoutParams(params);

		// Only the custom view and home icon are enabled; DISPLAY_SHOW_TITLE is not in the mask,
		// so no title is drawn.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		bar.setHomeButtonEnabled(true);
		bar.setCustomView(barLayout);
	}

	/**
	 * Each call builds a new listener with its own counter i, so every screen that attaches one
	 * gets a fresh first-call skip.
	 */
	public ActionBar.OnNavigationListener getNavigationListener() {
		ActionBar.OnNavigationListener mOnNavigationListener = new ActionBar.OnNavigationListener() {
			int i = 0;
			@Override
			public boolean onNavigationItemSelected(int position, long itemId) {
				boolean returnValue = true;
				// The first selection this listener receives only moves i from 0 to 1 and returns
				// true without opening anything; every later selection goes through the switch.
				if (i == 0) {
					i++;
				}
				else {
					// Position 0 is not handled and returns false. Positions 1 to 3 each log a
					// Flurry event when enabled, start their screen, then reset the drop-down to
					// item 0, so item 0 acts as the resting entry. Example: picking 2 opens
					// LocationActivity and the spinner shows item 0 again.
					switch (position) {
					case 1:
						if (App.Config.isFlurryEnabled()) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("Category", "Home");
							FlurryAgent.logEvent("Category Selected", params);
						}
						Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
						getSupportActionBar().setSelectedNavigationItem(0);
						break;
					case 2:
						if (App.Config.isFlurryEnabled()) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("Category", "Choose Location");
							FlurryAgent.logEvent("Category Selected", params);
						}
						Intent locationIntent = new Intent(getApplicationContext(), LocationActivity.class);
						startActivity(locationIntent);
						getSupportActionBar().setSelectedNavigationItem(0);
						break;
					case 3:
						if (App.Config.isFlurryEnabled()) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("Category", "My Tickets");
							FlurryAgent.logEvent("Category Selected", params);
						}
						Intent intent2 = new Intent(getApplicationContext(), MyTicketsActivity.class);
						startActivity(intent2);
						getSupportActionBar().setSelectedNavigationItem(0);
						break;  
					default:
						returnValue = false;
					}
				}
				return returnValue;
			}
		};

		return mOnNavigationListener;
	}

	/**
	 * Walks every inflated item and wires two of them: the settings item gets a click listener on
	 * its action view, and the share item gets a new ShareActionProvider.
	 */
	public boolean onCreateOptionsMenu(Menu menu){        
		this.getSupportMenuInflater().inflate(R.menu.share_action_provider, menu);

		for(int i=0; i<menu.size(); i++) {
			MenuItem item = menu.getItem(i);

			// This item's getActionView must be non-null, so the menu resource has to give it an
			// action layout; its click opens MyTicketsActivity.
			if (item.getItemId() == R.id.menu_item_settings) {
				item.getActionView().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(BaseActivity.this, MyTicketsActivity.class));
					}
				});
			}

			else if(item.getItemId() == R.id.menu_item_share) {
				MenuItem shareActionItem = menu.findItem(R.id.menu_item_share);
				final ShareActionProvider shareActionProvider = new ShareActionProvider(this);
				// The provider records chosen targets in this history file and uses it to order
				// the share list.
				shareActionProvider.setShareHistoryFileName("share_history.xml");
				shareActionProvider.setShareIntent(createShareIntent());
				shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener(){
					@Override
					public boolean onShareTargetSelected(
							ShareActionProvider source, Intent intent) {
						// A target whose package is com.facebook.katana is routed to FbActivity
						// with the share text as its "message" extra. Any other target is only
						// logged to Flurry under its package name.
						boolean returnValue = false;
						ComponentName component = intent.getComponent();
						if (component.getPackageName().equalsIgnoreCase("com.facebook.katana")) {
							if (App.Config.isFlurryEnabled()) {
								Map<String, String> flurryParams = new HashMap<String, String>();
								flurryParams.put("Method", "Facebook");
								FlurryAgent.logEvent("App Shared", flurryParams);
							}
							String shareApp = App.Config.shareAppText() + " " + App.url;
							Intent facebookIntent = new Intent(BaseActivity.this, FbActivity.class);
							facebookIntent.putExtra("message", shareApp);
							startActivityForResult(facebookIntent, 1234);
							returnValue = true;
						}
						else {
							if (App.Config.isFlurryEnabled()) {
								Map<String, String> flurryParams = new HashMap<String, String>();
								flurryParams.put("Method", component.getPackageName());
								FlurryAgent.logEvent("App Shared", flurryParams);
							}
						}
						return returnValue;
					}
				});
				shareActionItem.setActionProvider(shareActionProvider);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
	/** Creates sharing intent for ShareActionProvider **/
	protected Intent createShareIntent() {
		// Builds a text/plain intent with the app name as subject and the share text, a space,
		// then App.url as body. Example: share text "Try it" and url U give "Try it U", the same
		// string the Facebook branch builds.
		return ShareCompat.IntentBuilder.from(this).setType("text/plain")
				.setSubject(this.getResources().getString(R.string.app_name))
				.setText(App.Config.shareAppText() + " " + App.url).getIntent();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here return true; any other id falls back to the superclass result.
		boolean returnValue = true;
		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home: {
			Intent intent = new Intent(this, MainActivity.class);
			// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
			// removed instead of a new copy being stacked on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}

		case R.id.menu_item_settings_action_bar: {
			Intent intentSettings = new Intent(BaseActivity.this, SettingsActivity.class);
			startActivity(intentSettings);
			break;
		}
		case R.id.menu_item_contact_action_bar: {
			ContactUsDialog.Builder.from(this).show();
			break;
		}
		case R.id.menu_item_rate_action_bar: {
			Intent reviewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
			startActivity(reviewIntent);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseActivity.this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("review_sent", true);
			// commit writes the preference synchronously before the handler returns.
			editor.commit();
			break;
		}
		case R.id.menu_item_share_action_bar: {
			Intent shareIntent = new Intent(BaseActivity.this, ShareActivity.class);
			// This text puts " app: " between the share text and the URL, unlike
			// createShareIntent, which uses a single space.
			shareIntent.putExtra("message", App.Config.shareAppText() + " app: " + App.url);
			shareIntent.putExtra("type", "App");
			startActivity(shareIntent);
			break;
		}
		case R.id.menu_item_privacy_policy_action_bar: {
			PrivacyUtils.showPrivacyPolicy(BaseActivity.this);
			break;
		}
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}
	@Override
	protected void onStart() {
		super.onStart();

		// Flurry is gated here by the resource flag. The first-run flag is cleared before
		// "Install" is logged, so that event fires only once per install.
		if (res.getBoolean(R.bool.use_flurry_analytics)) {
			FlurryAgent.onStartSession(this, getString(R.string.flurry_analytics_id));
			FlurryAgent.setUserId(App.myDeviceId);

			if (App.Settings.isFirstRun()) {
				App.Settings.setFirstRun(false);
				FlurryAgent.logEvent("Install");
			}
		}

		// Stays 0 if the package lookup fails. Then 0 > stored is false for any stored value of 0
		// or more, so no release notes are shown.
		int currentAppVersionCode = 0;
		try {
			currentAppVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			if (App.Config.isFlurryEnabled()) {
				FlurryAgent.onError("Release Notes Name Not Found Exception", "Base Activity : Get Version CodeName Not Found Exception: " + e.toString() + " " + System.currentTimeMillis(), "NameNotFoundException");
			}
		}
		int storedAppVersionCode = App.Settings.getVersionCode();
		// Example: stored 5, installed 6, online: 6 is stored and the notes are shown because
		// stored > 0. With stored 0, the notes show only if the package was updated after its
		// first install. When offline, nothing is stored, so the check repeats on a later start.
		if (ConnectivityUtils.isConnected(this) && currentAppVersionCode > storedAppVersionCode) {
			// The new version is saved before the notes are shown, so they appear at most once per
			// version code.
			App.Settings.setVersionCode(currentAppVersionCode);
			try {
				PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
				if (storedAppVersionCode > 0 || isLastUpdatedAfterLastInstall(pi)) {						
					ReleaseUtils.showReleaseNotes(this);
				}
			} catch (PackageManager.NameNotFoundException e) {
				if (App.Config.isFlurryEnabled()) {
					FlurryAgent.onError("Release Notes Name Not Found Exception", "Base Activity : Version Code Check Name Not Found Exception: " + e.toString() + " " + System.currentTimeMillis(), "NameNotFoundException");
				}
			}
		}

		if (res.getBoolean(R.bool.use_google_analytics)) {
			EasyTracker.getInstance(this).activityStart(this);
		}

	}

	@SuppressLint("NewApi")
	private static boolean isLastUpdatedAfterLastInstall(PackageInfo pi) {
		// lastUpdateTime and firstInstallTime exist only from Gingerbread on, so older devices
		// always get false. The lint suppression covers that SDK-guarded access.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && (pi.lastUpdateTime > pi.firstInstallTime);
	}

	// To check if a string holds only digits (a leading '-' is rejected)
	public static boolean isInt(String value) {
		// Accepts any characters Character.digit reads as base-10 digits after trimming. Length is
		// not limited, so a digit string too large for int still returns true. Examples: " 42 "
		// gives true, "-3" gives false, "4a" gives false.
		boolean returnValue = true;
		value = value.trim();
		if (value == null || value.length() <= 0)
			returnValue = false;
		else {
			for (int j = 0; j < value.length(); j++) {
				if (j == 0 && value.charAt(j) == '-') {
					returnValue = false;
					break;
				}
				else if (Character.digit(value.charAt(j), 10) < 0) {
					returnValue = false;
					break;
				}
			}
		}
		return returnValue;
	}

	public void showErrorPage(){
		Intent intent = new Intent(this, ErrorActivity.class);
		// NO_HISTORY keeps the error screen out of the back stack once the user leaves it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**
	 * Empty hook that subclasses override; Presenter calls it on the main thread for MSG_PRESENT.
	 */
	public void present() {

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Checks the same resource flags as onStart, so every session started there is ended here.
		if (res.getBoolean(R.bool.use_flurry_analytics)) {
			FlurryAgent.onEndSession(this);
		}

		if (res.getBoolean(R.bool.use_google_analytics)) {
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
