/*
 * Shows the games for the location saved in App.Settings. onCreate sets up the action bar, a
 * banner ad and an optional review prompt. It then either calls getInfo or, when no location is
 * saved, sends the user to LocationActivity. getInfo asks ApplicationApiIntentService for the
 * games, fills mGamesList and calls updateView, which binds the list on the UI thread. onResume
 * compares the saved location with the one last loaded and refetches when they differ; tapping a
 * game opens GameDetailsActivity.
 */
package com.evnoza.lotto.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.evnoza.helpers.AdHelper;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.adapters.ActionBarArrayAdapter;
import com.evnoza.lotto.adapters.GamesListAdapter;
import com.evnoza.lotto.services.ApplicationApiIntentService;
import com.evnoza.lotto.values.GameInfo;
import com.evnoza.managers.ReviewsManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

	/**
	 * The location id the current list was loaded for; onResume compares it with App.Settings to
	 * spot a change made in LocationActivity.
	 */
	String location;

	/**
	 * Each successful response appends to this list, so it has to be cleared before a refetch, as
	 * onResume does.
	 */
	ArrayList<GameInfo> mGamesList = new ArrayList<GameInfo>();

	AdapterView.OnItemClickListener getGameDetails = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

			// Only rows tagged with a GameInfo open details; the id extra is sent for each of
			// them, and the name only when it is not null.
			if (view.getTag() != null && view.getTag() instanceof GameInfo) {

				GameInfo info = (GameInfo) view.getTag();

				Intent intent = new Intent(getApplicationContext(),GameDetailsActivity.class);
				intent.putExtra("id", info.id);

				if (info.name != null) {
					intent.putExtra("name", info.name);
				}

				startActivity(intent);

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		
				App.page = "HOME";

				final ActionBar bar = getSupportActionBar();

				ActionBarArrayAdapter mCategoryAdapter = new ActionBarArrayAdapter(this,getResources().getStringArray(R.array.action_bar_categories_array));
 
				mCategoryAdapter
						.setDropDownViewResource(R.layout.simple_spinner_item);
				bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

				ActionBar.OnNavigationListener mOnNavigationListener = getNavigationListener();
				bar.setListNavigationCallbacks(mCategoryAdapter,
						mOnNavigationListener);
				bar.setDisplayHomeAsUpEnabled(!getResources().getBoolean(
						R.bool.set_display_home_as_up_enabled));
				bar.setHomeButtonEnabled(getResources().getBoolean(
						R.bool.enabled_home_button));
		
		

		setContentView(R.layout.activity_main);

		
		AppTheme.apply(findViewById(R.id.content));

		AdView adView = (AdView) findViewById(R.id.adView);
		AdHelper.getBannerAd(this, adView);

		// The review prompt needs more than one start and both App flags set. Asking clears both
		// flags, while skipping sets timeToAsk, so a later onCreate can still ask if iCanAsk is
		// true.
		if (App.Settings.getStartCount() > 1 && App.timeToAsk && App.iCanAsk) {

			App.timeToAsk = false;
			App.iCanAsk = false;

			// Posting defers the prompt to a later pass of the UI thread, after onCreate has
			// returned.
			findViewById(android.R.id.content).post(new Runnable() {
				@Override
				public void run() {
					ReviewsManager manager = new ReviewsManager(MainActivity.this);
					manager.askForReview();

				}
			});

		}else {
			App.timeToAsk = true;
		}

		if (getResources().getBoolean(R.bool.use_flurry_analytics)){
			FlurryAgent.onPageView();
		}

		location = App.Settings.getLocal();

		// A location must be longer than one character after trimming; for example "7" or "  "
		// counts as unset, which starts LocationActivity and finishes this activity.
		if (location != null && location.trim().length() > 1) {
			getInfo();
		}else{
			
			Intent intent = new Intent(getApplicationContext(),LocationActivity.class);
			startActivity(intent);
			finish();
		}

	}// end onCreate

	/**
	 * Request the games for the chosen location via the API
	 */
	public void getInfo() {

		/*
		 * Call Intent Api Service
		 */
		Intent apiIntent = new Intent(this, ApplicationApiIntentService.class);
		apiIntent.setAction(ApplicationApiIntentService.ACTION_GET_GAMES);
		// A null handler lets the callback arrive off the UI thread, hence runOnUiThread in
		// updateView.
		ResultReceiver resultReceiver = new ResultReceiver(null) {

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {

				if (ApplicationApiIntentService.SUCCESS == resultCode) {
					// success
					try {
						if (resultData != null) {

							// Each element of "games" needs string id, name, day, date and numbers
							// fields; one missing field throws JSONException, and the catch shows
							// the error page and finishes. A response without "games" leaves the
							// list empty.
							JSONObject data = new JSONObject(resultData.getString("response"));

							if (data.has("games")) {
								JSONArray gamesList = data.getJSONArray("games");
								int gamesListLen = gamesList.length();
								for (int i = 0; i < gamesListLen; i++) {

									JSONObject game = gamesList.getJSONObject(i);
									GameInfo info = new GameInfo();
									info.id = game.getString("id");
									info.name = game.getString("name");
									info.day = game.getString("day");
									info.date = game.getString("date");
									info.numbers = game.getString("numbers");

									mGamesList.add(info);

								}
							}//has games

						}
						
						// Also called when resultData is null, in which case the empty list leads
						// updateView to show noInfo.
						updateView();

					} catch (JSONException e) {

						if (App.Config.isFlurryEnabled()){
							FlurryAgent.onError("API Call JSON Exception", "Main Activity : ACTION_GET_GAMES : JSON Exception : " + e.toString() + " " + System.currentTimeMillis(), "JSONException");
						}
						
						e.printStackTrace();
						showErrorPage();
						finish();

					}

					
				} else {

					if (App.Config.isFlurryEnabled()){
						FlurryAgent.onError("API Call Fail", "Main Activity : ACTION_GET_GAMES : FAILURE  " + System.currentTimeMillis(), "APIFailure");
					}
					
					showErrorPage();
					finish();
				}
			}

		};

		apiIntent.putExtra(ApplicationApiIntentService.EXTRA_CALLBACK, resultReceiver);
		startService(apiIntent);

	}//end getInfo
	
	
	/**
	 * Display the games
	 */
	public void updateView(){

		
		Runnable mRunnable = new Runnable(){
			
			@Override
			public void run() {
				
				
				/*
				 * Display the chosen location
				 */
				TextView location = (TextView) findViewById(R.id.location);
				location.setText(App.Settings.getLocalName());
				
				// LocationActivity is started without finishing this activity, so returning here
				// goes through onResume and its location check.
				findViewById(R.id.changeLocation).setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						Intent intent = new Intent(getApplicationContext(),LocationActivity.class);
						startActivity(intent);
					}
				});
				/*
				 * Display the games list
				 */
				if (mGamesList.size() > 0){
					
					ListView list = (ListView) findViewById(R.id.gamesList);
					
					GamesListAdapter adapter = new GamesListAdapter(MainActivity.this,R.layout.list_item_game,R.id.numbers,mGamesList);
					list.setAdapter(adapter);
					list.setOnItemClickListener(getGameDetails);
					findViewById(R.id.noInfo).setVisibility(View.GONE);
					
				}else{
					
					findViewById(R.id.noInfo).setVisibility(View.VISIBLE);
					
				}
				
				
				// Hides the placeholder that onResume shows again before each refetch.
				findViewById(R.id.empty).setVisibility(View.GONE);
			}//end run
			
		};
		
		runOnUiThread(mRunnable);
		
		
	}//end updateView


	@Override
	public void onResume() {
		super.onResume();
		App.page = "HOME";
		
		// When onCreate has loaded a location, the first onResume finds it unchanged and makes no
		// second request; after a new choice in LocationActivity the list is reset and fetched
		// again.
		if (location == null || !location.equals(App.Settings.getLocal())) {
			findViewById(R.id.empty).setVisibility(View.VISIBLE);

			((ListView) findViewById(R.id.gamesList)).setAdapter(null);

			mGamesList.clear();

			location = App.Settings.getLocal();

			if (location != null && location.trim().length() > 1) {
				getInfo();
			}else{
				Intent intent = new Intent(getApplicationContext(),LocationActivity.class);
				startActivity(intent);
				finish();
			}

		}

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	

}// end MainActivity
