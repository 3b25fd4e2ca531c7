/*
 * Shows one lottery game's details in two tabs: a list of past winning numbers, and Smart Pick
 * hot, cold and overdue numbers with suggested combinations. onCreate reads the game id and name
 * from the intent extras, builds the tabs and caches the views, then getInfo asks
 * ApplicationApiIntentService for the game's data. The result callback parses the JSON into mGame
 * and smartpickDraws and calls updateView, which fills the views on the UI thread. Tapping a
 * past-draw row, a Smart Pick panel or a combination builds a text message and opens ShareActivity
 * with it. A missing id, a failed call, bad JSON or a blank title shows the error page and
 * finishes the activity.
 */
package com.evnoza.lotto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.evnoza.helpers.AdHelper;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.adapters.ActionBarArrayAdapter;
import com.evnoza.lotto.adapters.PastWinningNumbersListAdapter;
import com.evnoza.lotto.services.ApplicationApiIntentService;
import com.evnoza.lotto.values.GameDateInfo;
import com.evnoza.lotto.values.GameDetailsInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameDetailsActivity extends BaseActivity {
	
	Bundle mParams;
	/**
	 * Starts with the id and title from the intent extras; the API response then overwrites or
	 * adds fields, and the views and share messages read from it.
	 */
	GameDetailsInfo mGame = new GameDetailsInfo();
	/**
	 * Set in onCreate and reused by updateView to inflate one row per suggested combination.
	 */
	LayoutInflater inflater;
	/**
	 * Stays 0 unless the response holds smartpick.draw_count.
	 */
	int smartpickDraws;
	
	TabHost tabHost;
	TabWidget tabWidget;
	View indicator1;
	View indicator2;
	
	ListView contentOne;
	
	/**
	 * Views looked up once in onCreate. Each of the hot, cold and overdue groups has a numbers
	 * text, a divider, a bonus row with its own text, a share icon and a tappable panel.
	 */
	View contentTwoShareHot;
	TextView contentTwoTitle;
	TextView contentTwoHotNumbers;
	View contentTwoHotdivider;
	LinearLayout contentTwoHotBonus;
	TextView contentTwoHotBonusNumbers;
	View contentTwoHot;
	View contentTwoShareCold;
	TextView contentTwoColdNumbers;
	View contentTwoColddivider;
	LinearLayout contentTwoColdBonus;
	TextView contentTwoColdBonusNumbers;
	View contentTwoCold;
	View contentTwoShareOverdue;
	TextView contentTwoOverdueNumbers;
	View contentTwoOverduedivider;
	LinearLayout contentTwoOverdueBonus;
	TextView contentTwoOverdueBonusNumbers;
	View contentTwoOverdue;
	LinearLayout contentTwoSuggestedCombos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Ad item
		if (App.iCountAdsShown < 1 && App.iAdCount > 2)
		{
			++App.iCountAdsShown;
			App.iAdCount = AdHelper.getInterstitialAd(this, 3);
		}
		else
		{
			++App.iAdCount;
		}
		
		App.page = "GAME DETAILS";
		
        final ActionBar bar = getSupportActionBar();
        
        // Set up action bar drop down navigation
        final ActionBarArrayAdapter mCategoryAdapter = new ActionBarArrayAdapter(this, getResources().getStringArray(R.array.action_bar_categories_array));
        mCategoryAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        final ActionBar.OnNavigationListener mOnNavigationListener = getNavigationListener();
        bar.setListNavigationCallbacks(mCategoryAdapter, mOnNavigationListener);

        // The boolean resource is inverted: the Up affordance is shown only when
        // set_display_home_as_up_enabled is false.
        bar.setDisplayHomeAsUpEnabled(getResources().getBoolean(R.bool.set_display_home_as_up_enabled) ? false:true);
        bar.setHomeButtonEnabled(getResources().getBoolean(R.bool.enabled_home_button));
        
        if (getResources().getBoolean(R.bool.use_flurry_analytics)) {
			FlurryAgent.onPageView();
        }
        
		setContentView(R.layout.activity_game_details);
		
		AppTheme.apply(findViewById(R.id.content));
		
		mParams = getIntent().getExtras();
		if (mParams != null && mParams.containsKey("id"))
		{
			mGame.id = mParams.getString("id");
		}
		
		if (mParams != null && mParams.containsKey("name"))
		{
			mGame.title = mParams.getString("name");
		}
		
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost found with findViewById must have setup() called before tabs are added.
		tabHost.setup();
		tabWidget = tabHost.getTabWidget();
		// Each indicator is inflated without a parent so the tab host can attach it itself.
		tabWidget.setDividerDrawable(null);
		tabWidget.setBackgroundResource(R.drawable.background_tabhost);
		indicator1 = inflater.inflate(R.layout.tab_indicator_center, null);
		((TextView)indicator1.findViewById(R.id.textView1)).setText("PAST WINNING NUMBERS");
		indicator2 = inflater.inflate(R.layout.tab_indicator_center, null);
		((TextView)indicator2.findViewById(R.id.textView1)).setText("SMART PICK");
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(indicator1).setContent(R.id.tab_one));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(indicator2).setContent(R.id.tab_two));
		
		
		// The first tab's content view is the list of past draws; the second tab's views follow.
		contentOne = (ListView)findViewById(R.id.tab_one);
		
		contentTwoTitle = (TextView)findViewById(R.id.tab_two_top_title);
		contentTwoHotNumbers = (TextView)findViewById(R.id.tab_two_hot_numbers);
		contentTwoHotdivider = findViewById(R.id.tab_two_hot_divider);
		contentTwoHotBonus = (LinearLayout)findViewById(R.id.tab_two_hot_bonus);
		contentTwoHotBonusNumbers = (TextView)findViewById(R.id.tab_two_hot_bonus_numbers);
		contentTwoShareHot = findViewById(R.id.tab_two_hot_share);
		contentTwoHot = findViewById(R.id.tab_two_hot);
		contentTwoColdNumbers = (TextView)findViewById(R.id.tab_two_cold_numbers);
		contentTwoColddivider = findViewById(R.id.tab_two_cold_divider);
		contentTwoColdBonus = (LinearLayout)findViewById(R.id.tab_two_cold_bonus);
		contentTwoColdBonusNumbers = (TextView)findViewById(R.id.tab_two_cold_bonus_numbers);
		contentTwoShareCold = findViewById(R.id.tab_two_cold_share);
		contentTwoCold = findViewById(R.id.tab_two_cold);
		contentTwoOverdueNumbers = (TextView)findViewById(R.id.tab_two_overdue_numbers);
		contentTwoOverduedivider = findViewById(R.id.tab_two_overdue_divider);
		contentTwoOverdueBonus = (LinearLayout)findViewById(R.id.tab_two_overdue_bonus);
		contentTwoOverdueBonusNumbers = (TextView)findViewById(R.id.tab_two_overdue_bonus_numbers);
		contentTwoShareOverdue = findViewById(R.id.tab_two_overdue_share);
		contentTwoOverdue = findViewById(R.id.tab_two_overdue);
		contentTwoSuggestedCombos = (LinearLayout)findViewById(R.id.tab_two_suggested_list);
		
		// A usable id must be non-blank and not the string "0". Only then is the request sent;
		// otherwise nothing is fetched and the screen closes.
		if (mGame.id != null && mGame.id.trim().length() > 0 && !mGame.id.equals("0"))
		{
			getInfo();
		}
		else
		{
			if (App.Config.isFlurryEnabled()) FlurryAgent.onError("GAME DETAILS NO ID", "Game Details Activity : NO ID SET : FAILURE  " + System.currentTimeMillis(), "PassingParamFailure");
			showErrorPage();
			finish();
		}
	}
	
	public void getInfo()
	{
		Intent intent = new Intent(this, ApplicationApiIntentService.class);
		intent.setAction(ApplicationApiIntentService.ACTION_GET_GAME_DETAILS);
		intent.putExtra("gameId", mGame.id);
		// With a null Handler, onReceiveResult runs on whichever thread sends the result, which is
		// why updateView posts its work with runOnUiThread.
		intent.putExtra(ApplicationApiIntentService.EXTRA_CALLBACK, new ResultReceiver(null) {
			@Override
		    protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (ApplicationApiIntentService.SUCCESS == resultCode)
				{
					try {
						// If the bundle is null, nothing is parsed, but updateView still runs with
						// the id and name from the intent.
						if (resultData != null)
						{
							JSONObject json = new JSONObject(resultData.getString("response"));
							if (json.has("smartpick"))
							{
								JSONObject smartpick = json.getJSONObject("smartpick");
								// Each smartpick key is optional; a missing key leaves the
								// matching field at its previous value, which is null for fields
								// never set.
								if (smartpick.has("draw_count"))
								{
									smartpickDraws = smartpick.getInt("draw_count");
								}
								if (smartpick.has("top_hot_numbers"))
								{
									mGame.hot = smartpick.getString("top_hot_numbers");
								}
								if (smartpick.has("top_hot_bonus"))
								{
									mGame.hotBonus = smartpick.getString("top_hot_bonus");
								}
								if (smartpick.has("top_cold_numbers"))
								{
									mGame.cold = smartpick.getString("top_cold_numbers");
								}
								if (smartpick.has("top_cold_bonus"))
								{
									mGame.coldBonus = smartpick.getString("top_cold_bonus");
								}
								if (smartpick.has("top_overdue_numbers"))
								{
									mGame.overdue = smartpick.getString("top_overdue_numbers");
								}
								if (smartpick.has("top_overdue_bonus"))
								{
									mGame.overdueBonus = smartpick.getString("top_overdue_bonus");
								}
								if (smartpick.has("smartpick_combs"))
								{
									JSONArray smartpickCombos = smartpick.getJSONArray("smartpick_combs");
									// Each combination string is appended in server order;
									// updateView later shows one row per entry.
									for (int i=0, j=smartpickCombos.length(); i < j; i++)
									{
										mGame.combos.add(smartpickCombos.getString(i));
									}
								}
							}
							
							if (json.has("past_num"))
							{
								JSONArray pastNum = json.getJSONArray("past_num");
								for (int i=0, j=pastNum.length(); i < j; i++)
								{
									// Unlike the optional keys elsewhere, date, day and numbers
									// are required in each past_num entry. getString throws
									// JSONException if one is missing, which ends in the error
									// page below.
									JSONObject numbers = pastNum.getJSONObject(i);
									GameDateInfo info = new GameDateInfo();
									info.date = numbers.getString("date");
									info.day = numbers.getString("day");
									info.numbers = numbers.getString("numbers");
									mGame.pastNumbers.add(info);
								}
							}
							
							if (json.has("game_details")){
								JSONObject gameDetails = json.getJSONObject("game_details");
								if (gameDetails.has("name"))
								{
									// A name from the server replaces the name passed in the
									// intent.
									mGame.title = gameDetails.getString("name");
								}
								if (gameDetails.has("next_draw_date"))
								{
									mGame.date = gameDetails.getString("next_draw_date");
								}
								if (gameDetails.has("next_draw_day"))
								{
									mGame.day = gameDetails.getString("next_draw_day");
								}
							}
						}
						
						// Views are filled only after every section has been parsed, so a parse
						// error never leaves a half-filled screen.
						updateView();
							
					} catch (JSONException e) {
						if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API Call JSON Exception", "Game Details Activity : ACTION_GET_GAME_DETAILS : JSON Exception : " + e.toString() + " " + System.currentTimeMillis(), "JSONException");
						e.printStackTrace();
						showErrorPage();
						finish();
					}
				}
				else
				{
					if (App.Config.isFlurryEnabled()) FlurryAgent.onError("API Call Fail", "Game Details Activity : ACTION_GET_GAME_DETAILS : FAILURE  " + System.currentTimeMillis(), "APIFailure");
					showErrorPage();
					finish();
				}
			}
		});
				
		startService(intent);
	}
	
	public void updateView()
	{
		Runnable mRunnable = new Runnable() {
			public void run() {
				// The next-draw line is the day, a space, then the date, so day "Sat" and date "D"
				// show as "Sat D". A blank date hides both the date and its label; a day without a
				// date is never shown.
				if (mGame.date != null && mGame.date.trim().length() > 0)
				{
				        StringBuilder date = new StringBuilder();
				        if (mGame.day != null && mGame.day.trim().length() > 0)
				        {
				        	date.append(mGame.day);
				        	date.append(" ");
				        }
				        
				        date.append(mGame.date);
				        
					TextView v = (TextView)findViewById(R.id.gameNextDrawDate);
					v.setText(date.toString());
				}
				else
				{
					findViewById(R.id.gameNextDrawDate).setVisibility(View.INVISIBLE);
					findViewById(R.id.gameNextDrawText).setVisibility(View.INVISIBLE);
				}
		
				// A title is required, either from the intent or from the response.
				if (mGame.title != null && mGame.title.trim().length() > 0)
				{
					TextView v = (TextView)findViewById(R.id.gameTitle);
					v.setText(mGame.title);
				}
				else
				{
					if (App.Config.isFlurryEnabled()) FlurryAgent.onError("GAME DETAILS NO TITLE", "Game Details Activity : NO TITLE SET : FAILURE  " + System.currentTimeMillis(), "PassingParamFailure");
					showErrorPage();
					finish();
				}
				
				// The adapter, empty view and row click listener are attached only when there is
				// at least one past draw.
				if (mGame.pastNumbers.size() > 0)
				{
					PastWinningNumbersListAdapter adapter = new PastWinningNumbersListAdapter(GameDetailsActivity.this, R.layout.list_item_past_winning, R.id.numbers, mGame.pastNumbers);
					contentOne.setAdapter(adapter);
					contentOne.setEmptyView(findViewById(R.id.tab_one_empty));
					contentOne.setOnItemClickListener(sharePastNumbers);
				}
				
				// A count of 50 keeps the title text from the layout; any other value, such as 30,
				// gives "BASED ON LAST 30 DRAWS". A response without draw_count leaves 0 here and
				// gives "BASED ON LAST 0 DRAWS".
				if (smartpickDraws != 50)
				{
					contentTwoTitle.setText("BASED ON LAST " + smartpickDraws + " DRAWS" );
				}
				
				// Three cases: null leaves the text and share icon as laid out; a blank string
				// shows empty text and hides the share icon with no click handler; any other value
				// also makes the panel share the numbers. The text is rendered as HTML, but the
				// share message uses the raw string.
				if (mGame.hot != null)
				{
					contentTwoHotNumbers.setText(Html.fromHtml(mGame.hot.trim()));
					if (mGame.hot.trim().length() > 0)
					{
						contentTwoHot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String bonus = null;
								if (mGame.hotBonus != null && mGame.hotBonus.trim().length() > 0)
								{
									bonus = mGame.hotBonus;
								}
								// The bonus is passed only when it is non-blank, so shareNumbers
								// adds the bonus line only for real bonus values.
								shareNumbers(mGame.hot, bonus, "hot");
							}
						});
					}
					else
					{
						contentTwoShareHot.setVisibility(View.INVISIBLE);
					}
				}
				
				// GONE removes the divider and bonus row from the layout entirely, while the share
				// icons above use INVISIBLE and keep their space.
				if (mGame.hotBonus != null && mGame.hotBonus.trim().length() > 0)
				{
					contentTwoHotBonusNumbers.setText(Html.fromHtml(mGame.hotBonus.trim()));
				}
				else
				{
					contentTwoHotdivider.setVisibility(View.GONE);
					contentTwoHotBonus.setVisibility(View.GONE);
				}
				
				// The cold group follows the same three cases as the hot group.
				if (mGame.cold != null)
				{
					contentTwoColdNumbers.setText(Html.fromHtml(mGame.cold.trim()));
					if (mGame.cold.trim().length() > 0)
					{
						contentTwoCold.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String bonus = null;
								if (mGame.coldBonus != null && mGame.coldBonus.trim().length() > 0)
								{
									bonus = mGame.coldBonus;
								}
								shareNumbers(mGame.cold, bonus, "cold");
							}
						});
					}
					else
					{
						contentTwoShareCold.setVisibility(View.INVISIBLE);
					}
				}
				
				if (mGame.coldBonus != null && mGame.coldBonus.trim().length() > 0)
				{
					contentTwoColdBonusNumbers.setText(Html.fromHtml(mGame.coldBonus.trim()));
				}
				else
				{
					contentTwoColddivider.setVisibility(View.GONE);
					contentTwoColdBonus.setVisibility(View.GONE);
				}
				
				// The overdue group follows the same three cases as the hot group.
				if (mGame.overdue != null)
				{
					contentTwoOverdueNumbers.setText(Html.fromHtml(mGame.overdue.trim()));
					if (mGame.overdue.trim().length() > 0)
					{
						contentTwoOverdue.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String bonus = null;
								if (mGame.overdueBonus != null && mGame.overdueBonus.trim().length() > 0)
								{
									bonus = mGame.overdueBonus;
								}
								shareNumbers(mGame.overdue, bonus, "overdue");
							}
						});
					}
					else
					{
						contentTwoShareOverdue.setVisibility(View.INVISIBLE);
					}
				}
				
				if (mGame.overdueBonus != null && mGame.overdueBonus.trim().length() > 0)
				{
					contentTwoOverdueBonusNumbers.setText(Html.fromHtml(mGame.overdueBonus.trim()));
				}
				else
				{
					contentTwoOverduedivider.setVisibility(View.GONE);
					contentTwoOverdueBonus.setVisibility(View.GONE);
				}
				
				if (mGame.combos != null && mGame.combos.size() > 0)
				{
					for (int i=0, j=mGame.combos.size(); i < j; i++)
					{
						// A new final local on each pass lets each row's click listener share its
						// own combination and not the last one.
						final String comboShare = mGame.combos.get(i);
						View combo = inflater.inflate(R.layout.list_item_suggested, null);
						((TextView)combo.findViewById(R.id.numbers)).setText(comboShare);
						combo.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A null type makes shareNumbers use the "suggested numbers"
								// wording, and no bonus line is added.
								shareNumbers(comboShare, null, null);
							}
						});
						contentTwoSuggestedCombos.addView(combo);
					}
				}
				else
				{
					// With no combinations, both the section title and its container are removed.
					findViewById(R.id.tab_two_suggested_title).setVisibility(View.GONE);
					contentTwoSuggestedCombos.setVisibility(View.GONE);
				}
				
				// Runs last, after every section is filled.
				findViewById(R.id.empty).setVisibility(View.GONE);
			}
		};
		runOnUiThread(mRunnable);
	}
	
	/**
	 * Only rows whose tag is a GameDateInfo are shared; instanceof is also false for a null tag.
	 * Blank parts are skipped and separators are added only after earlier text. For example, day
	 * "Sat", date "D", title "Pick 3" and numbers "1 2 3" give "Sat D winning numbers for Pick 3:
	 * 1 2 3 via <app name>: <App.url>".
	 */
	AdapterView.OnItemClickListener sharePastNumbers = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (view.getTag() != null && view.getTag() instanceof GameDateInfo)
			{
				GameDateInfo info = (GameDateInfo)view.getTag();
				
				StringBuilder shareText = new StringBuilder();
				
		        if (info.day != null && info.day.trim().length() > 0)
		        {
		        	shareText.append(info.day);
		        }
		        
		        if (info.date != null && info.date.trim().length() > 0)
		        {
			        	if (shareText.length() > 0)
			        	{
			        		shareText.append(" ");
			        	}
		        	shareText.append(info.date);
		        }
		        
				if (mGame.title != null && mGame.title.trim().length() > 0)
				{
		        		if (shareText.length() > 0)
		        		{
		        			shareText.append(" ");
		        		}
		        		
					shareText.append("winning numbers for ");
					shareText.append(mGame.title);
				}
				
				if (info.numbers != null && info.numbers.trim().length() > 0)
				{
		        		if (shareText.length() > 0)
		        		{
		        			shareText.append(": ");
		        		}
					shareText.append(info.numbers);
				}
				
			        // The app name and App.url are always appended, even when every earlier part
			        // was blank.
			        shareText.append(" via ");
			        shareText.append(getResources().getString(R.string.app_name));
				shareText.append(": ");
			        shareText.append(App.url);
				
				Intent shareIntent = new Intent(GameDetailsActivity.this, ShareActivity.class);
				shareIntent.putExtra("message", shareText.toString());
				shareIntent.putExtra("type", "Numbers");
				startActivity(shareIntent);
			}
		}
	};
	
	/**
	 * The opening phrase depends on type: a non-blank type gives "Check out these Smart Pick
	 * <type> numbers", and null or blank gives the suggested-numbers phrase. Because that phrase
	 * is never empty, each later shareText.length() check is always true. The title, numbers and
	 * bonus are added only when present. For example, type "hot", title "Lotto", numbers "1 2 3"
	 * and bonus "7" give "Check out these Smart Pick hot numbers for Lotto: " plus two line breaks
	 * and "1 2 3", then a space, two line breaks and "Bonus Ball Smart Picks: 7".
	 */
	public void shareNumbers(String numbers, String bonus, String type)
	{
		StringBuilder shareText = new StringBuilder();
		
		if (type != null && type.trim().length() > 0)
		{
			shareText.append("Check out these Smart Pick ");
			shareText.append(type);
			shareText.append(" numbers");
		}
		else
		{
			shareText.append("Check out these suggested numbers");
		}
		
		if (mGame.title != null && mGame.title.trim().length() > 0)
		{
			if (shareText.length() > 0)
			{
				shareText.append(" for ");
			}
			shareText.append(mGame.title);
		}
		
		if (numbers != null && numbers.trim().length() > 0)
		{
			if (shareText.length() > 0)
			{
				shareText.append(": \n\n");
			}
			shareText.append(numbers);
		}
		
		// Only the length is tested here, not the trimmed length, so a whitespace-only bonus still
		// adds the bonus line; the panel listeners filter blank bonuses before calling.
		if (bonus != null && bonus.length() > 0)
		{
			if (shareText.length() > 0)
			{
				shareText.append(" ");
			}
			shareText.append("\n\n");
			shareText.append("Bonus Ball Smart Picks: ");
			shareText.append(bonus);
		}
		
		// Every message ends with two line breaks, then " via ", the app name and App.url,
		// whatever was added before.
		shareText.append("\n\n");
		shareText.append(" via ");
		shareText.append(getResources().getString(R.string.app_name));
		shareText.append(": ");
		shareText.append(App.url);
		
		// ShareActivity receives the finished text as "message" and the fixed type "Numbers", the
		// same extras the past-draw rows send.
		Intent shareIntent = new Intent(this, ShareActivity.class);
		shareIntent.putExtra("message", shareText.toString());
		shareIntent.putExtra("type", "Numbers");
		startActivity(shareIntent);
	}
	
}
