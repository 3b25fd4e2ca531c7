// Stand-in for the Flurry analytics SDK: keeps the sessions and events in memory, sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	public static final List<String> events = new ArrayList<String>();

	private FlurryAgent() {}

	public static void onStartSession(Context context, String apiKey) {
		events.add("start session " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		events.add("end session " + context.getClass().getSimpleName());
	}

	public static void setUserId(String id) {
		events.add("user " + id);
	}

	public static void onPageView() {
		events.add("page view");
	}

	public static void logEvent(String event) {
		events.add(event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		events.add(event + " " + params);
	}

	public static void onEvent(String event) {
		events.add(event);
	}

	public static void onError(String errorId, String message, String errorClass) {
		events.add(errorId + ": " + message);
	}
}
