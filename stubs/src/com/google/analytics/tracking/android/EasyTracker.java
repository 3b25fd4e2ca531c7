// Stand-in for Google Analytics v3's EasyTracker: counts the screens in view, sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
	private static EasyTracker instance;
	private int activeActivities;

	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		activeActivities++;
	}

	public void activityStop(Activity activity) {
		activeActivities--;
	}
}
