/*
 * Builds its own share chooser. onCreate reads an optional image URI, message and subject from the
 * launching intent's extras and fills in defaults. It then asks the package manager which
 * activities accept an ACTION_SEND intent of the matching type. Each match becomes a row showing
 * the app's label and icon. Tapping a row logs a Flurry event when enabled. For one particular
 * package it starts FbActivity for a result; for any other it sends an explicit ACTION_SEND to the
 * chosen app and finishes at once. The FbActivity path closes this screen only in
 * onActivityResult.
 */
package com.evnoza.lotto.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends BaseActivity
{
	Uri mImage;
	String mMessage;
	String mSubject;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		final ActionBar bar = getSupportActionBar();
		bar.hide();

		LinearLayout wrapper = (LinearLayout) findViewById(R.id.shareContent);
		View rootView = wrapper.getRootView();
		AppTheme.apply(rootView);

		final Bundle params = getIntent().getExtras();

		// getExtras() is dereferenced without a check, so this activity expects to be started with
		// extras.
		if (params.getString("image") != null)
		{
			mImage = Uri.parse(params.getString("image"));
		}

		mMessage = params.getString("message");
		mSubject = params.getString("subject");

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);

		// A blank or whitespace-only subject falls back to the app name, so mSubject is non-null
		// from here on and every outgoing intent carries a subject.
		if (mSubject != null && mSubject.trim().length() > 0)
		{
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
		}
		else
		{
			mSubject = getResources().getString(R.string.app_name);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
		}

		if (mImage != null)
		{
			sendIntent.putExtra(Intent.EXTRA_STREAM, mImage);
			if (mMessage != null)
			{
				sendIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
			}
			sendIntent.setType("image/*");
		}
		else if (mMessage != null)
		{
			sendIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
			sendIntent.setType("text/plain");
		}
		else
		{
			// With neither image nor message, a default text is shared, shaped as "Check out <app
			// name> : <App.url>".
			mMessage = "Check out " + getResources().getString(R.string.app_name)
					+ " : " + App.url;
			sendIntent.putExtra(Intent.EXTRA_TEXT, mMessage);
			sendIntent.setType("text/plain");
		}

		// MATCH_DEFAULT_ONLY limits results to activities that declare the default category, as an
		// implicit startActivity would.
		final List<ResolveInfo> shareProviders = getPackageManager()
				.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);

		LinearLayout shareProvidersList = (LinearLayout) findViewById(R.id.listOptions);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (shareProviders != null)
		{
			final int j = shareProviders.size();

			for (int i = 0; i < j; i++)
			{
				// Rows are inflated with a null parent and only attached to listOptions after
				// their listener is set.
				View shareProviderListItem = inflater.inflate(R.layout.list_item_share, null);

				TextView shareText = (TextView) shareProviderListItem
						.findViewById(R.id.name);
				ImageView shareIcon = (ImageView) shareProviderListItem
						.findViewById(R.id.icon);

				final ResolveInfo info = shareProviders.get(i);

				// Label and icon come from the application, not the matched activity, so two share
				// targets in one app show the same name and icon.
				final ApplicationInfo appInfo = info.activityInfo.applicationInfo;

				final String shareName = appInfo.loadLabel(getPackageManager())
						.toString();

				shareText.setText(shareName);
				shareIcon.setImageDrawable(appInfo.loadIcon(getPackageManager()));

				shareProviderListItem.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// One package, compared case-insensitively, bypasses the direct send and
						// goes through FbActivity instead.
						if (appInfo.packageName
								.equalsIgnoreCase("com.facebook.katana"))
						{

							// The event is logged only when a "type" extra is present: "App" logs
							// "App Shared", and any other value logs "Shared Content" with the
							// type under "Content"; "Method" names the target.
							if (App.Config.isFlurryEnabled())
							{
								// Configure Item Details
								Map<String, String> flurryParams = new HashMap<String, String>();
								flurryParams.put("Method", "Facebook");
							

								// Add item details to event
								if (params.getString("type") != null)
								{
									if (params.getString("type").equals("App"))
									{
										FlurryAgent
												.logEvent("App Shared", flurryParams);
									}
									else
									{
										flurryParams.put("Content", params.getString("type"));
										FlurryAgent.logEvent("Shared Content", flurryParams);
									}
								}
							}

							// Long messages are cut for this path: a 500-character message becomes
							// its first 380 characters, a newline, then the app name, " : " and
							// App.url.
							if (mMessage.length() > 420)
							{
								mMessage = mMessage.subSequence(0, 380)
										+ "\n"
										+ getResources().getString(R.string.app_name)
										+ " : " + App.url;
							}

							// The image URI is passed in its string form under "imageFilePath";
							// with no image only the message is passed.
							if (mImage != null)
							{
								startActivityForResult(
										new Intent(ShareActivity.this, FbActivity.class)
												.putExtra("message", mMessage).putExtra(
														"imageFilePath",
														String.valueOf(mImage)), 1234);
							}
							else
							{
								startActivityForResult(
										new Intent(ShareActivity.this, FbActivity.class)
												.putExtra("message", mMessage), 1234);
							}
						}
						else
						{
							// Configure Item Details
							if (App.Config.isFlurryEnabled())
							{
								Map<String, String> flurryParams = new HashMap<String, String>();
								flurryParams.put("Method", shareName);

								// Add item details to event
								if (params.getString("type") != null)
								{
									if (params.getString("type").equals("App"))
									{
										FlurryAgent
												.logEvent("App Shared", flurryParams);
									}
									else
									{
										flurryParams.put("Content", params.getString("type"));
										FlurryAgent.logEvent("Shared Content", flurryParams);
									}
								}
							}

							// When the resolved activity has a class name, the intent targets that
							// exact component; otherwise the app's launch intent is reused with
							// its action changed to ACTION_SEND.
							if (info.activityInfo.name != null)
							{
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setClassName(info.activityInfo.packageName,
										info.activityInfo.name);
								intent.putExtra(Intent.EXTRA_TEXT, mMessage);

								if (mImage != null)
								{
									intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
									intent.putExtra(Intent.EXTRA_STREAM, mImage);
									intent.setType("image/*");
								}
								else
								{
									intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
									intent.setType("text/plain");
								}

								startActivity(intent);
							}
							else
							{
								Intent intent = getPackageManager()
										.getLaunchIntentForPackage(appInfo.packageName);

								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_TEXT, mMessage);

								if (mImage != null)
								{
									intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
									intent.putExtra(Intent.EXTRA_STREAM, mImage);
									intent.setType("image/*");
								}
								else
								{
									intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
									intent.setType("text/plain");
								}

								startActivity(intent);
							}

							// Only this branch finishes immediately; the FbActivity branch keeps
							// this screen open until its result arrives.
							ShareActivity.this.finish();
						}
					}
				});

				shareProvidersList.addView(shareProviderListItem);
			}
		}
	}

	/**
	 * Any result, with any request code, closes the share screen, so returning from FbActivity
	 * also dismisses the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		finish();
	}
}
