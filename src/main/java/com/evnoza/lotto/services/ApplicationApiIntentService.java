/*
 * Runs lottery API requests on the IntentService worker thread, one intent at a time.
 * onHandleIntent maps each action to a query string, adding optional extras such as email, game id
 * or date. onActionGetInfo appends that string to BASE_URL and issues an HTTP GET with 15-second
 * timeouts. It hands the raw response body back through the ResultReceiver in EXTRA_CALLBACK with
 * SUCCESS, or the exception type and message with FAILURE. GET_URL takes its own path,
 * onActionGetUrl, which also parses the JSON and stores appurl in App.Settings, and errors go to
 * Flurry when App.Config enables it.
 */
package com.evnoza.lotto.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.flurry.android.FlurryAgent;
import com.evnoza.lotto.App;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationApiIntentService extends IntentService {
	public static final String BASE_URL							        = "https://api.lotto-service.example/lotto.php";
	
	/** Success Result **/
	public static final int SUCCESS                                    = 1;
	/** Failure Result **/
	public static final int FAILURE 		                           = 2;
	
	/**
	 * Key under which callers put a ResultReceiver; it is optional, and without one the request
	 * still runs but its result is dropped.
	 */
	public static final String EXTRA_CALLBACK = "com.evnoza.lotto.intent.extra.CALLBACK";

	public static final String ACTION_GET_URL							        = "com.evnoza.lotto.intent.action.GET_URL";
	public static final String ACTION_SEND_CONTACT_US                  = "com.evnoza.lotto.intent.action.SEND_CONTACT_US";
	public static final String ACTION_GET_LOCATIONS                    = "com.evnoza.lotto.intent.action.GET_LOCATIONS";
	public static final String ACTION_GET_GAMES                        = "com.evnoza.lotto.intent.action.GET_GAMES";
	public static final String ACTION_GET_GAME_DETAILS                 = "com.evnoza.lotto.intent.action.GET_GAME_DETAILS";
	public static final String ACTION_GET_GAMES_DATES                  = "com.evnoza.lotto.intent.action.GET_GAMES_DATES";
	public static final String ACTION_GET_DRAW                         = "com.evnoza.lotto.intent.action.GET_DRAW";


	public ApplicationApiIntentService() {
		super("ApplicationApiIntentService");
	}

	Executor executor = Executors.newFixedThreadPool(1);

	

	
	@Override
	protected void onHandleIntent(Intent intent) {
		// The action must be set; an action matching none of the branches falls through and sends
		// no result at all.
		final String action = intent.getAction();

		if (action.equals(ACTION_GET_URL)) {
			onActionGetUrl(intent);
		} else if (action.equals(ACTION_SEND_CONTACT_US)) {			
			String email = intent.getStringExtra("email");
			String subject = intent.getStringExtra("subject");
			String body = intent.getStringExtra("body");

			StringBuilder uri = new StringBuilder();
			uri.append("?f=contact");
			if (email != null) {
				uri.append("&e=");
				// Each text extra is URL-encoded, so a subject of Hi there becomes Hi+there; a
				// null extra leaves its parameter out entirely.
				uri.append(URLEncoder.encode(email));
			}

			if (subject != null) {
				uri.append("&s=");
				uri.append(URLEncoder.encode(subject));
			}

			if (body != null) {
				uri.append("&b=");
				uri.append(URLEncoder.encode(body));
			}

			onActionGetInfo(intent, uri.toString());

		} else if (action.equals(ACTION_GET_LOCATIONS)) {
			onActionGetInfo(intent, "?f=locations");
		} else if (action.equals(ACTION_GET_GAMES)) {
			// The games and games_dates queries take their id from the locally stored setting, not
			// from the intent.
			onActionGetInfo(intent, "?f=games&id="+ App.Settings.getLocal());
		} else if (action.equals(ACTION_GET_GAME_DETAILS)) {
			String gameId = intent.getStringExtra("gameId");

			StringBuilder uri = new StringBuilder();
			uri.append("?f=game_details");
			if (gameId != null) {
				uri.append("&id=");
				// gameId and date are appended exactly as given, without URL encoding.
				uri.append(gameId);
			}


			onActionGetInfo(intent, uri.toString());
		} else if (action.equals(ACTION_GET_GAMES_DATES)) {
			onActionGetInfo(intent, "?f=games_dates&id="+ App.Settings.getLocal());
		} else if (action.equals(ACTION_GET_DRAW)) {
			String gameId = intent.getStringExtra("gameId");
			String date = intent.getStringExtra("date");

			StringBuilder uri = new StringBuilder();
			uri.append("?f=draw");
			if (gameId != null) {
				uri.append("&id=");
				uri.append(gameId);
			}
			
			if (date != null) {
				uri.append("&date=");
				uri.append(date);
			}


			onActionGetInfo(intent, uri.toString());
		}



	}

	/**
	 * Fetches the application URL, stores it in the settings and passes the response to the callback.
	 */
	protected void onActionGetUrl(Intent intent) {
		Bundle extras = intent.getExtras();

		// The callback may be null, so every send below checks it first.
		ResultReceiver callback = extras.getParcelable(EXTRA_CALLBACK);
		// Unlike onActionGetInfo, this client is built without timeout parameters.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet();
		try {
			StringBuilder uri = new StringBuilder();
			uri.append(BASE_URL);
			uri.append("?f=appurl");
			
			httpGet.setURI(new URI(uri.toString()));
			HttpResponse response = httpClient.execute(httpGet);

			HttpEntity httpEntity = response.getEntity();
			String json = EntityUtils.toString(httpEntity);

			// The body is parsed here, so malformed JSON ends in the JSONException branch; appurl
			// is stored only when present, and the callback receives the re-serialised object
			// rather than the raw body.
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("appurl")) {
				App.Settings.setAppUrl(jsonObj.getString("appurl"));
			}

			if (callback != null) {
				Bundle resultData = new Bundle();
				resultData.putString("response", jsonObj.toString());
				callback.send(ApplicationApiIntentService.SUCCESS, resultData);
			}
		} catch (URISyntaxException e) {
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API URI Syntax Exception", "Application API Intent Service : URL: "+BASE_URL+"?f=appurl URI Syntax Exception : " + e.toString()+" "+System.currentTimeMillis(), "URISyntaxException");
			
			if (callback != null) {
				Bundle resultData = new Bundle();
				resultData.putString("type", "URISyntaxException");
				resultData.putString("message", e.getMessage());
				callback.send(ApplicationApiIntentService.FAILURE, resultData);
			}
		} catch (ClientProtocolException e) {
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API Client Protocol Exception", "Application API Intent Service : URL: "+BASE_URL+"?f=appurl Client Protocol Exception : " + e.toString()+" "+System.currentTimeMillis(), "ClientProtocolException");
			
			if (callback != null) {
				Bundle resultData = new Bundle();
				resultData.putString("type", "ClientProtocolException");
				resultData.putString("message", e.getMessage());
				callback.send(ApplicationApiIntentService.FAILURE, resultData);
			}
		} catch (IOException e) {
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API I.O. Exception", "Application API Intent Service : URL: "+BASE_URL+"?f=appurl I.O. Exception : " + e.toString()+" "+System.currentTimeMillis(), "IOException");
			
			if (callback != null) {
				Bundle resultData = new Bundle();
				resultData.putString("type", "IOException");
				resultData.putString("message", e.getMessage());
				callback.send(ApplicationApiIntentService.FAILURE, resultData);
			}
		} catch (JSONException e) {
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API JSON Exception", "Application API Intent Service : URL: "+BASE_URL+"?f=appurl JSON Exception : " + e.toString()+" "+System.currentTimeMillis(), "JSONException");
			
			if (callback != null) {
				Bundle resultData = new Bundle();
				resultData.putString("type", "JSONException");
				resultData.putString("message", e.getMessage());
				callback.send(ApplicationApiIntentService.FAILURE, resultData);
			}
		}
	}

	protected void onActionGetInfo(Intent intent, String queryString) {
		Bundle extras = intent.getExtras();
		ResultReceiver callback = extras.getParcelable(EXTRA_CALLBACK);
		
		HttpParams httpParameters = new BasicHttpParams();
		// Both the connect timeout and the read timeout are 15000 ms, so a stalled server ends in
		// the IOException branch after about 15 seconds.
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) 
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet();
		try {
			StringBuilder uri = new StringBuilder();
			uri.append(BASE_URL);
			uri.append(queryString);
			
			httpGet.setURI(new URI(uri.toString()));
			HttpResponse response = httpClient.execute(httpGet);

			HttpEntity httpEntity = response.getEntity();
			// No status code is checked, so any response whose body can be read is reported as
			// SUCCESS, and callers must decode the JSON themselves.
			String json = EntityUtils.toString(httpEntity);

			if (callback != null) {
				Bundle resultData = new Bundle();
				resultData.putString("response", json);
				callback.send(ApplicationApiIntentService.SUCCESS, resultData);
			}
		} catch (URISyntaxException e) {
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API URI Syntax Exception", "Application API Intent Service : URL: "+BASE_URL+queryString+" URI Syntax Exception : " + e.toString()+" "+System.currentTimeMillis(), "URISyntaxException");
			
			// The bundle is built before the null check here, but as in onActionGetUrl nothing is
			// sent when there is no callback.
			Bundle resultData = new Bundle();
			resultData.putString("type", "URISyntaxException");
			resultData.putString("message", e.getMessage());
			if (callback != null) {
				callback.send(ApplicationApiIntentService.FAILURE, resultData);
			}
		} catch (ClientProtocolException e) {
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API Client Protocol Exception", "Application API Intent Service : URL: "+BASE_URL+queryString+" Client Protocol Exception : " + e.toString()+" "+System.currentTimeMillis(), "ClientProtocolException");
			
			Bundle resultData = new Bundle();
			resultData.putString("type", "ClientProtocolException");
			resultData.putString("message", e.getMessage());
			if (callback != null) {
				callback.send(ApplicationApiIntentService.FAILURE, resultData);
			}
		} catch (IOException e) {
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API I.O. Exception", "Application API Intent Service : URL: "+BASE_URL+queryString+" I.O. Exception : " + e.toString()+" "+System.currentTimeMillis(), "IOException");
			
			Bundle resultData = new Bundle();
			resultData.putString("type", "IOException");
			resultData.putString("message", e.getMessage());
			if (callback != null) {
				callback.send(ApplicationApiIntentService.FAILURE, resultData);
			}
		}
	}


}
