/*
 * Lets the user choose a location from a list fetched through ApplicationApiIntentService.
 * onCreate sets up the action bar and layout, then getInfo starts the request. Its ResultReceiver
 * parses the response into the usa and canada lists and calls updateView, which builds one radio
 * group per country on the UI thread. Picking a button stores the location's id and name in
 * App.Settings and brings MainActivity to the front. A failed call, bad JSON or an empty result
 * shows the error page and closes this screen.
 */
package com.evnoza.lotto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.adapters.ActionBarArrayAdapter;
import com.evnoza.lotto.services.ApplicationApiIntentService;
import com.evnoza.lotto.values.LocationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity {
	
	LayoutInflater inflater;
	/**
	 * Filled by the receiver in getInfo and read by updateView; nothing here clears them, so each
	 * getInfo call appends to what is already there.
	 */
	ArrayList<LocationInfo> usa = new ArrayList<LocationInfo>();
	ArrayList<LocationInfo> canada = new ArrayList<LocationInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				

				// App.page records which screen is showing; MainActivity sets "HOME" the same way.
				App.page = "CHOOSE LOCATION";
				
				
				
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

		setContentView(R.layout.activity_location);

		
		// findViewById only finds views once setContentView has run, so the theme has to be
		// applied after it.
		AppTheme.apply(findViewById(R.id.content));

		if (getResources().getBoolean(R.bool.use_flurry_analytics)){
			FlurryAgent.onPageView();
		}
		// Kept for updateView, which inflates one list_item_loc view per location.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		  
		// The request is asynchronous, so the layout stays as loaded, with its empty view shown,
		// until updateView runs.
		getInfo();
		

	}//end onCreate

	
	

	/**
	 * Request the available locations via the API
	 */
	public void getInfo() {


		/*
		 * Call Intent Api Service
		 */
		Intent apiIntent = new Intent(this, ApplicationApiIntentService.class);
		apiIntent
				.setAction(ApplicationApiIntentService.ACTION_GET_LOCATIONS);
		// With a null handler, onReceiveResult runs on whichever thread the service sends from,
		// not necessarily the UI thread, which is why updateView posts its work with
		// runOnUiThread.
		ResultReceiver resultReceiver = new ResultReceiver(null) {

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {

				if (ApplicationApiIntentService.SUCCESS == resultCode) {
					// success
					try {
						// A null resultData skips parsing and leaves both lists empty, so
						// updateView then shows the error page and finishes.
						if (resultData != null) {

							// The "response" string must be a JSON object; each item under
							// "U.S.A." or "Canada" needs string "id" and "location" fields, and a
							// missing one throws JSONException, which abandons the screen through
							// the catch below. A missing country key just leaves that list empty.
							JSONObject data = new JSONObject(
									resultData.getString("response"));

							if (data.has("U.S.A.")) {
								JSONArray list = data.getJSONArray("U.S.A.");
								int listLen = list.length();
								for (int i = 0; i < listLen; i++) {

									JSONObject item = list.getJSONObject(i);
									LocationInfo info = new LocationInfo();
									info.id = item.getString("id");
									info.name = item.getString("location");
									// The country label is a lowercase value set here, not read
									// from the response.
									info.country = "usa";

									usa.add(info);

								}//end for loop
							}//has USA
							
							if (data.has("Canada")) {
								JSONArray list = data.getJSONArray("Canada");
								int listLen = list.length();
								for (int i = 0; i < listLen; i++) {

									JSONObject item = list.getJSONObject(i);
									LocationInfo info = new LocationInfo();
									info.id = item.getString("id");
									info.name = item.getString("location");
									info.country = "canada";

									canada.add(info);

								}//end for loop
							}//has Canada
							
						}
						// Reached on success even when resultData was null; updateView decides
						// between the lists and the error page.
						updateView();

					} catch (JSONException e) {

						if (App.Config.isFlurryEnabled()){
							FlurryAgent
									.onError(
											"API Call JSON Exception",
											"Location Activity : ACTION_GET_LOCATIONS : JSON Exception : "
													+ e.toString()
													+ " "
													+ System
															.currentTimeMillis(),
											"JSONException");
						}
						
						e.printStackTrace();
						// Each error path shows the error page and then finishes this activity, so
						// the user does not come back to a half-built list.
						showErrorPage();
						finish();

					}

					
				} else {

					if (App.Config.isFlurryEnabled()){
						FlurryAgent
							.onError(
									"API Call Fail",
									"Location Activity : ACTION_GET_LOCATIONS : FAILURE  "
											+ System.currentTimeMillis(),
									"APIFailure");
					}
					
					showErrorPage();
					finish();
				}
			}

		};

		apiIntent.putExtra(ApplicationApiIntentService.EXTRA_CALLBACK, resultReceiver);
		startService(apiIntent);

	}// end getInfo()


	/**
	 * Display the Locations
	 */
	public void updateView(){

		
		Runnable mRunnable = new Runnable(){
			
			@Override
			public void run() {
				
				// Example: two USA entries and none for Canada keep the screen, with the divider
				// and the Canada section hidden; zero entries in both end the screen here.
				if (usa.size() <= 0 && canada.size() <= 0) {
					
					showErrorPage();
					finish();
				}else{
					
					// the country divider is only needed when both countries are listed
					if (usa.size() <= 0 || canada.size() <= 0){
						findViewById(R.id.countryDiv).setVisibility(View.GONE);
					}
					
					// Button ids start at 1 and keep counting across both groups, so with 3 USA
					// and 2 Canada entries the ids are 1–3 and 4–5; this keeps them unique in the
					// layout and leaves 0 free to mean no selection.
					int buttonIdCount = 0;
					
					/*
					 * Display USA LOCATIONS
					 */
					if (usa.size() > 0){
						
						RadioGroup usaRadioGroup = (RadioGroup) findViewById(R.id.radioGroupUS);
						
						int selected = 0;

						for (int i = 0, j = usa.size(); i < j; i++) {

							buttonIdCount++;

							LocationInfo info = usa.get(i);

							View mView = inflater.inflate(R.layout.list_item_loc,null);
							mView.setId(buttonIdCount);
							// The tag carries the LocationInfo that the checked-change listener
							// reads back.
							mView.setTag(info);
							
							if (mView instanceof RadioButton) {
								((RadioButton) mView).setText(info.name);
							}
							
							

							// Marks the button whose id matches the saved location; if several
							// match the last one wins, and if none match nothing is checked.
							if ((App.Settings.getLocal() != null && info != null) && App.Settings.getLocal().equals(info.id)) {
								selected = buttonIdCount;
							}
							
							
							usaRadioGroup.addView(mView);
						}
						
						
						if (selected > 0) {
							// check runs before the listener is attached, so preselecting the
							// saved location does not trigger the navigation below.
							usaRadioGroup.check(selected);
						}
						
						
						
						usaRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged (RadioGroup group, int checkedId){
								LocationInfo info;
								// Only a view tagged with a LocationInfo updates the settings;
								// MainActivity is opened either way.
								if (group.findViewById(checkedId).getTag() instanceof LocationInfo) {
									info = (LocationInfo) group.findViewById(checkedId).getTag();
									App.Settings.setLocal(info.id);
									App.Settings.setLocalName(info.name);
								}
								
								Intent intent = new Intent(LocationActivity.this,MainActivity.class);
								// REORDER_TO_FRONT brings a running MainActivity forward instead
								// of stacking a new one; its onResume then sees the changed
								// location and reloads the games.
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}
						});
						
					}else{
						
						// With no USA entries the whole USA section is hidden rather than left
						// empty.
						findViewById(R.id.usaInfo).setVisibility(View.GONE);
						
					}
					

					/*
					 * Display CANADA LOCATIONS
					 */
					if (canada.size() > 0){
						
						RadioGroup canadaRadioGroup = (RadioGroup) findViewById(R.id.radioGroupCanada);
						
						int selected = 0;

						for (int i = 0, j = canada.size(); i < j; i++) {

							buttonIdCount++;

							LocationInfo info = canada.get(i);

							View mView = inflater.inflate(R.layout.list_item_loc,null);
							mView.setId(buttonIdCount);
							mView.setTag(info);
							
							if (mView instanceof RadioButton) {
								((RadioButton) mView).setText(info.name);
							}
							
							

							// Canada buttons follow the same rules as the USA ones, with ids
							// continuing from where the USA loop stopped.
							if ((App.Settings.getLocal() != null && info != null) && App.Settings.getLocal().equals(info.id)) {
								selected = buttonIdCount;
							}
							
							
							canadaRadioGroup.addView(mView);
						}
						
						
						if (selected > 0) {
							canadaRadioGroup.check(selected);
						}
						
						
						
						canadaRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
							@Override
							public void onCheckedChanged (RadioGroup group, int checkedId){
								LocationInfo info;
								if (group.findViewById(checkedId).getTag() instanceof LocationInfo) {
									info = (LocationInfo) group.findViewById(checkedId).getTag();
									App.Settings.setLocal(info.id);
									App.Settings.setLocalName(info.name);
								}
								
								Intent intent = new Intent(LocationActivity.this,MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}
						});
						
					}else{
						
						findViewById(R.id.canadaInfo).setVisibility(View.GONE);
						
					}
					
					
				}//end if/else no locations
				
				
				
				
				// The empty view is hidden on both branches, including the one that has already
				// called finish.
				findViewById(R.id.empty).setVisibility(View.GONE);
			}//end run
			
		};
		
		runOnUiThread(mRunnable);
		
		
	}//end updateView
 
	




}//end LocationActivity
