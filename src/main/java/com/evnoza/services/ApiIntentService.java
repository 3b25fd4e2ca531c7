/*
 * Intent service that turns each known action into one form-encoded POST, taking every String
 * extra as a form field, and replies through the ResultReceiver extra. The action picks the func
 * query parameter through FUNCTIONS; for a subscription check the reply also carries the order
 * fields parsed from the body. Intents are handled one at a time on the service's worker thread,
 * so a slow request holds back those queued after it.
 */
package com.evnoza.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends the maker's backend what each action's caller puts in the intent, as a POST to
 * global.php?func=..., and answers on the "callback" receiver with SUCCESS and the "response"
 * text, or FAILURE.
 */
public class ApiIntentService extends IntentService {
	public static final String BASE_URL = "http://api.app-backend.example/global.php";

	/**
	 * Result codes passed to the callback's onReceiveResult.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;

	public static final String ACTION_GET_FAQS = "ACTION_GET_FAQS";
	public static final String ACTION_ADD_NOTIFICATION_REGISTRATION = "com.evnoza.intent.action.ADD_NOTIFICATION_REGISTRATION";
	public static final String ACTION_REMOVE_NOTIFICATION_REGISTRATION = "com.evnoza.intent.action.REMOVE_NOTIFICATION_REGISTRATION";
	public static final String ACTION_ADD_SUBSCRIPTION = "com.evnoza.intent.action.ADD_SUBSCRIPTION";
	public static final String ACTION_UPDATE_SUBSCRIPTION = "com.evnoza.intent.action.UPDATE_SUBSCRIPTION";
	public static final String ACTION_CHECK_SUBSCRIPTION = "com.evnoza.intent.action.CHECK_SUBSCRIPTION";

	/**
	 * Action to func value; an action missing from this map is dropped in onHandleIntent without
	 * any reply.
	 */
	private static final Map<String, String> FUNCTIONS = new HashMap<String, String>();
	static {
		FUNCTIONS.put(ACTION_GET_FAQS, "getFAQs");
		FUNCTIONS.put(ACTION_ADD_NOTIFICATION_REGISTRATION, "addNotificationRegistration");
		FUNCTIONS.put(ACTION_REMOVE_NOTIFICATION_REGISTRATION, "removeNotificationRegistration");
		FUNCTIONS.put(ACTION_ADD_SUBSCRIPTION, "addSubscription");
		FUNCTIONS.put(ACTION_UPDATE_SUBSCRIPTION, "updateSubscription");
		FUNCTIONS.put(ACTION_CHECK_SUBSCRIPTION, "checkSubscription");
	}

	public ApiIntentService() {
		// The name only labels the worker thread.
		super("ApiIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String func = FUNCTIONS.get(intent.getAction());
		if (func == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		// A missing callback doesn't stop the request; its result is then simply not delivered.
		ResultReceiver callback = extras.getParcelable("callback");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (String key : extras.keySet()) {
			// Only String extras become form fields, so the callback and any numeric extras are
			// left out; e.g. packageName and regId extras are sent as packageName=...&regId=....
			if (extras.get(key) instanceof String) {
				params.add(new BasicNameValuePair(key, extras.getString(key)));
			}
		}

		Bundle resultData = new Bundle();
		// Stays FAILURE unless a 200 arrives and, for a check, its body parses as JSON.
		int result = FAILURE;
		try {
			HttpPost post = new HttpPost(BASE_URL + "?func=" + func);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient http = new DefaultHttpClient();
			HttpResponse response = http.execute(post);
			String body = EntityUtils.toString(response.getEntity());
			// The body is stored before the status test, so a FAILURE reply can still carry the
			// server's text.
			resultData.putString("response", body);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (ACTION_CHECK_SUBSCRIPTION.equals(intent.getAction())) {
					// A body that isn't a JSON object throws here and the result stays FAILURE;
					// missing keys fall back to null, or 0 for status.
					JSONObject json = new JSONObject(body);
					resultData.putString("orderId", json.optString("orderId", null));
					resultData.putString("productId", json.optString("productId", null));
					resultData.putString("purchaseToken", json.optString("purchaseToken", null));
					resultData.putInt("status", json.optInt("status", 0));
				}
				result = SUCCESS;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (callback != null) {
			callback.send(result, resultData);
		}
	}
}
