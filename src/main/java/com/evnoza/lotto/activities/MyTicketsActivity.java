/*
 * Shows the user's saved lottery tickets in three tabs (pending, archived and an entry form) and
 * saves new or edited tickets through the tickets content provider. onCreate sets up the action
 * bar and tabs. getMyInfo then reads every ticket, plus the single ticket to edit when a ticketId
 * extra is given, and calls getInfo, which asks ApplicationApiIntentService for games and draw
 * dates. The service callback parses the JSON into mGamesList and calls updateView, which on the
 * UI thread fills the lists, the game and date spinners and the form that buildform builds.
 * saveTickets serializes the form's EditTexts, then updates or inserts a row and restarts the
 * activity; the shared clear flag decides whether the edited ticket prefills the form and whether
 * saving updates or inserts.
 */
package com.evnoza.lotto.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.adapters.ActionBarArrayAdapter;
import com.evnoza.lotto.adapters.GameDatesSpinnerArrayAdapter;
import com.evnoza.lotto.adapters.GameSpinnerArrayAdapter;
import com.evnoza.lotto.adapters.MyTicketsListAdapter;
import com.evnoza.lotto.providers.Database;
import com.evnoza.lotto.services.ApplicationApiIntentService;
import com.evnoza.lotto.values.GameDateInfo;
import com.evnoza.lotto.values.GameInfo;
import com.evnoza.lotto.values.TicketInfo;
import com.evnoza.lotto.values.TicketsEditTextInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTicketsActivity extends BaseActivity {
	TabHost tabHost;
	TabWidget tabWidget;
	LayoutInflater inflater;
	/**
	 * One entry per form row, holding that row's number and bonus EditTexts; buildform refills it
	 * and saveTickets reads it in row order.
	 */
	ArrayList<TicketsEditTextInfo> addTickets = new ArrayList<TicketsEditTextInfo>();
	/**
	 * Only games that have at least one draw date, in response order; myTicketIndex and the game
	 * spinner positions index into this list.
	 */
	ArrayList<GameInfo> mGamesList = new ArrayList<GameInfo>();
	/**
	 * Pending tickets (archived = 0), newest first because getMyInfo sorts by _id descending.
	 */
	ArrayList<GameInfo> myTickets = new ArrayList<GameInfo>();
	/**
	 * Archived tickets (archived = 1), in the same newest-first order.
	 */
	ArrayList<GameInfo> myArchive = new ArrayList<GameInfo>();
	/**
	 * The game whose values saveTickets writes; it is assigned the selected entry of mGamesList
	 * itself, so setting its date also changes that entry.
	 */
	GameInfo selectedGame = new GameInfo();
	/**
	 * The ticket being edited, filled by getMyInfo only for a positive ticketId extra; its id
	 * stays null otherwise, and that null is what every edit-mode check tests.
	 */
	GameInfo myTicket = new GameInfo();
	/**
	 * myTicketIndex is the position in mGamesList of the edited ticket's game, 0 if none;
	 * myTicketId is the ticketId extra, 0 when absent.
	 */
	int myTicketIndex = 0, myTicketId = 0;
	Bundle mParams;
	View indicator1;
	View indicator2;
	View indicator3;
	ListView contentOne;
	ListView contentTwo;
	LinearLayout contentThree;
	Spinner contentThreeGames;
	Spinner contentThreeDates;
	TableLayout contentThreeForm;
	LinearLayout contentThreeEmpty;
	LinearLayout emptyTab;
	View contentThreeNoGames;
	View contentThreeSave;
	View contentThreeCancel;
	/**
	 * Set to true by the mismatch dialog, by choosing another game or by cancel, and never set
	 * back to false in this class; while true, buildform builds blank rows and saveTickets inserts
	 * instead of updating.
	 */
	boolean clear = false;

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static Activity myTicketsActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records the current page name in the shared App state.
		App.page = "MY TICKETS";
		final ActionBar bar = getSupportActionBar();

		myTicketsActivity = this;
		// Set up the dropdown list navigation in the action bar.
		ActionBarArrayAdapter mCategoryAdapter = new ActionBarArrayAdapter(
				this, getResources()
						.getStringArray(R.array.action_bar_categories_array));

		mCategoryAdapter
				.setDropDownViewResource(R.layout.simple_spinner_item);

		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		ActionBar.OnNavigationListener mOnNavigationListener = getNavigationListener();

		bar.setListNavigationCallbacks(mCategoryAdapter,
				mOnNavigationListener);

		// The resource flag is negated, so home-as-up shows when set_display_home_as_up_enabled is
		// false.
		bar.setDisplayHomeAsUpEnabled(!getResources().getBoolean(
				R.bool.set_display_home_as_up_enabled));

		bar.setHomeButtonEnabled(getResources().getBoolean(
				R.bool.enabled_home_button));

		// Page views are reported to Flurry only when the use_flurry_analytics resource flag is
		// true.
		if (this.getResources().getBoolean(R.bool.use_flurry_analytics)) {
			FlurryAgent.onPageView();
		}

		setContentView(R.layout.activity_mytickets);
		
		AppTheme.apply(findViewById(R.id.content));

		// A positive ticketId extra puts the screen in edit mode for that ticket row.
		mParams = getIntent().getExtras();
		if (mParams != null && mParams.containsKey("ticketId")) {
			myTicketId = mParams.getInt("ticketId");
		}

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() is required before adding tabs to a TabHost that was found by id rather than
		// hosted by a TabActivity.
		tabHost.setup();

		tabWidget = tabHost.getTabWidget();
		tabWidget.setDividerDrawable(null);
		tabWidget.setBackgroundResource(R.drawable.background_tabhost);

		indicator1 = inflater.inflate(R.layout.tab_indicator_center, null);
		((TextView) indicator1.findViewById(R.id.textView1)).setText("PENDING");

		indicator2 = inflater.inflate(R.layout.tab_indicator_center, null);
		((TextView) indicator2.findViewById(R.id.textView1))
				.setText("ARCHIVED");

		indicator3 = inflater.inflate(R.layout.tab_indicator_center, null);
		((TextView) indicator3.findViewById(R.id.textView1)).setText("ADD TICKET(S)");

		// Tabs are added in this order, so the indices 0, 1 and 2 passed to setCurrentTab in
		// updateView mean pending, archived and add.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(indicator1)
				.setContent(R.id.tab_one));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(indicator2)
				.setContent(R.id.tab_two));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(indicator3)
				.setContent(R.id.tab_three));

		contentOne = (ListView) findViewById(R.id.tab_one);
		contentTwo = (ListView) findViewById(R.id.tab_two);
		contentThree = (LinearLayout) findViewById(R.id.tab_three);
		contentThreeGames = (Spinner) findViewById(R.id.tab_three_game);
		contentThreeDates = (Spinner) findViewById(R.id.tab_three_draw);
		contentThreeForm = (TableLayout) findViewById(R.id.tab_three_form_child);
		contentThreeEmpty = (LinearLayout) findViewById(R.id.tab_three_empty);
		contentThreeNoGames = findViewById(R.id.empty_tab_three);
		emptyTab = (LinearLayout) findViewById(R.id.empty_tab);
		contentThreeCancel = findViewById(R.id.tab_three_cancel);
		contentThreeSave = findViewById(R.id.tab_three_save);

		// Called last because the chain it starts ends in updateView, which uses every view bound
		// above.
		getMyInfo();
	}

	public void getMyInfo() {
		String[] Projection = { "_id",
				"game_id",
				"game_name",
				"draw_date",
				"archived" };
		// Reads every ticket row, newest first, to split into the pending and archived lists.
		Cursor mMyTickets = getContentResolver().query(
				Database.Tables.Tickets.CONTENT_ID_URI_BASE, Projection, null,
				null, "_id DESC");
		if (mMyTickets != null) {
			if (mMyTickets.moveToFirst()) {
				do {
					GameInfo mPending = new GameInfo();
					mPending.myId = mMyTickets.getInt(mMyTickets
							.getColumnIndex("_id"));
					mPending.id = mMyTickets.getString(mMyTickets
							.getColumnIndex("game_id"));
					mPending.name = mMyTickets.getString(mMyTickets
							.getColumnIndex("game_name"));
					mPending.date = mMyTickets.getString(mMyTickets
							.getColumnIndex("draw_date"));
					
					// Rows whose archived value is neither 0 nor 1 go into neither list.
					if (mMyTickets.getInt(mMyTickets
							.getColumnIndex("archived")) == 1) {
						myArchive.add(mPending);
					} else if (mMyTickets.getInt(mMyTickets
							.getColumnIndex("archived")) == 0) {
						myTickets.add(mPending);
					}

				} while (mMyTickets.moveToNext());
			}
			mMyTickets.close();
		}

		// The single-ticket query runs only in edit mode and fills myTicket with the saved numbers
		// and counts that buildform needs for prefilling.
		if (myTicketId > 0) {
			String[] myProjection = { "_id",
					"game_id",
					"game_name",
					"numbers",
					"bonus",
					"reg_ball_count",
					"bonus_ball_count",
					"draw_date",
					"archived" };
			// myTicketId is an int, so the selection string holds only digits.
			String where = "_id = " + myTicketId;
			Cursor mMyTicket = getContentResolver().query(
					Database.Tables.Tickets.CONTENT_ID_URI_BASE, myProjection,
					where, null, null);
			if (mMyTicket != null) {
				if (mMyTicket.moveToFirst()) {
					// If more than one row matched, the last one read would win, since each pass
					// overwrites the same fields.
					do {
						myTicket.myId = mMyTicket
								.getInt(mMyTicket
										.getColumnIndex("_id"));
						myTicket.id = mMyTicket
								.getString(mMyTicket
										.getColumnIndex("game_id"));
						myTicket.name = mMyTicket
								.getString(mMyTicket
										.getColumnIndex("game_name"));
						myTicket.date = mMyTicket
								.getString(mMyTicket
										.getColumnIndex("draw_date"));
						myTicket.numbers = mMyTicket
								.getString(mMyTicket
										.getColumnIndex("numbers"));
						myTicket.bonus = mMyTicket
								.getString(mMyTicket
										.getColumnIndex("bonus"));
						myTicket.numberCount = mMyTicket
								.getInt(mMyTicket
										.getColumnIndex("reg_ball_count"));
						myTicket.bonusCount = mMyTicket
								.getInt(mMyTicket
										.getColumnIndex("bonus_ball_count"));
					} while (mMyTicket.moveToNext());
				}
				mMyTicket.close();
			}
		}
		// Games are fetched after the tickets so the callback can mark the edited ticket's game
		// and draw date as defaults.
		getInfo();
	}

	public void getInfo() {
		Intent serviceIntent = new Intent(this,
				ApplicationApiIntentService.class);
		serviceIntent
				.setAction(ApplicationApiIntentService.ACTION_GET_GAMES_DATES);
		serviceIntent
				.putExtra(
						ApplicationApiIntentService.EXTRA_CALLBACK,
						new ResultReceiver(null) {
							@Override
							protected void onReceiveResult(int resultCode,
									Bundle resultData) {

								if (ApplicationApiIntentService.SUCCESS == resultCode) {

									try {
										if (resultData != null) {
											JSONObject jsonObject = new JSONObject(
													resultData.getString("response"));

											if (jsonObject.has("games")) {
												JSONArray jsonGames = jsonObject
														.getJSONArray("games");
												int gCount = jsonGames.length();

												for (int i = 0; i < gCount; i++) {

													JSONObject jsonGame = jsonGames
															.getJSONObject(i);
													GameInfo mGameInfo = new GameInfo();

													mGameInfo.id = jsonGame
															.getString("id");
													mGameInfo.name = jsonGame
															.getString("name");
													mGameInfo.numberCount = jsonGame
															.getInt("reg_ball_count");
													mGameInfo.bonusCount = jsonGame
															.getInt("bonus_ball_count");

													// next_draw_date becomes the fallback default date
													// when no edited ticket's date applies.
													if (jsonGame
															.has("nextdraw")) {
														JSONObject jsonGameNextDraw = jsonGame
																.getJSONObject("nextdraw");
														mGameInfo.day = jsonGameNextDraw
																.getString("next_draw_day");
														mGameInfo.date = jsonGameNextDraw
																.getString("next_draw_date");
													}

													if (jsonGame
															.has("dates")) {
														JSONArray jsonGameDates = jsonGame
																.getJSONArray("dates");
														int dCount = jsonGameDates
																.length();

														for (int j = 0; j < dCount; j++) {
															GameDateInfo mGameDateInfo = new GameDateInfo();
															mGameDateInfo.date = jsonGameDates
																	.getString(j);

															// In edit mode with a non-blank saved date, dates
															// equal to that date are marked default; otherwise
															// dates equal to next_draw_date are. With no match,
															// nothing is marked and the date spinner starts at
															// position 0.
															if (myTicketId > 0
																	&& myTicket != null
																	&& myTicket.date != null
																	&& myTicket.date
																			.trim()
																			.length() > 0) {
																if (myTicket.date
																		.equals(mGameDateInfo.date)) {
																	mGameDateInfo.isDefault = true;
																} else {
																	mGameDateInfo.isDefault = false;
																}
															} else if (mGameInfo.date != null
																	&& mGameInfo.date
																			.equals(mGameDateInfo.date)) {
																mGameDateInfo.isDefault = true;
															} else {
																mGameDateInfo.isDefault = false;
															}

															mGameInfo.dates
																	.add(mGameDateInfo);
														}
													}

													// Games without dates are skipped, so myTicketIndex
													// counts only kept games: with games A (2 dates), B
													// (none) and C (3 dates) and a ticket for C,
													// myTicketIndex becomes 1, the list size just before
													// C is added.
													if (mGameInfo.dates.size() > 0) {

														if (myTicket != null
																&& mGameInfo.id != null
																&& mGameInfo.id
																		.equals(myTicket.id)) {
															myTicketIndex = mGamesList
																	.size();
														}

														mGamesList
																.add(mGameInfo);
													}
												}
											}
										}

										// Reached even when the response has no games key, so the
										// screen still renders and shows the no-games view.
										updateView();
									} catch (JSONException e) {
										if (App.Config
												.isFlurryEnabled()) {
											FlurryAgent
													.onError(
															"API Call JSON Exception",
															"Game Details Activity : "
																	+ "ACTION_GET_GAME_DETAILS"
																	+ " : JSON Exception : "
																	+ e.toString()
																	+ " "
																	+ System.currentTimeMillis(),
															"JSONException");
										}

										e.printStackTrace();

										showErrorPage();
										finish();
									}
								} else {
									// Any non-SUCCESS code, like a JSON error, logs to Flurry when
									// it is enabled, shows the error page and closes this screen.
									if (App.Config
											.isFlurryEnabled()) {
										FlurryAgent
												.onError(
														"API Call Fail",
														"Game Details Activity : "
																+ "ACTION_GET_GAME_DETAILS"
																+ " : FAILURE  "
																+ System.currentTimeMillis(),
														"APIFailure");
									}

									showErrorPage();
									finish();
								}
							}

						});
		this.startService(serviceIntent);
	}

	public void updateView() {
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {

				// myTicketIndex stays 0 when the edited ticket's game was not among the games with
				// dates, so a first game with a different id means the game is unavailable here;
				// setting clear makes the form blank and makes save insert a new ticket.
				if (myTicketIndex == 0 && mGamesList != null
						&& mGamesList.size() > 0 && myTicket != null
						&& myTicket.id != null
						&& !mGamesList.get(0).id.equals(myTicket.id)) {
					clear = true;
					new AlertDialog.Builder(MyTicketsActivity.this)
							.setTitle("Mismatch")
							.setMessage(
									"This game does not currently exist in "
											+ App.Settings.getLocalName()
											+ ". Please update your location and try again.")
							.setNeutralButton("OKAY",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}

				// A list adapter and empty view are set only when that list has tickets.
				if (myTickets.size() > 0) {
					MyTicketsListAdapter mListAdapter = new MyTicketsListAdapter(
							MyTicketsActivity.this,
							R.layout.list_item_ticket, R.id.name, myTickets);
					contentOne.setAdapter(mListAdapter);
					contentOne.setEmptyView(emptyTab);
					contentOne.setOnItemClickListener(getTicket);
				}
				
				if (myArchive.size() > 0) {
					MyTicketsListAdapter mListAdapter = new MyTicketsListAdapter(
							MyTicketsActivity.this,
							R.layout.list_item_ticket, R.id.name, myArchive);
					contentTwo.setAdapter(mListAdapter);
					contentTwo.setEmptyView(emptyTab);
					contentTwo.setOnItemClickListener(getTicket);
				}

				if (mGamesList != null && mGamesList.size() > 0) {
					GameSpinnerArrayAdapter contentThreeGamesAdapter = new GameSpinnerArrayAdapter(
							MyTicketsActivity.this, mGamesList);
					contentThreeGamesAdapter
							.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					contentThreeGames.setAdapter(contentThreeGamesAdapter);
					// Preselects the edited ticket's game, or the first game when not editing.
					contentThreeGames.setSelection(myTicketIndex);
					contentThreeGames
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int pos, long id) {
									// The game adapter's views carry their GameInfo as tag;
									// without one, the form placeholder is hidden and nothing is
									// rebuilt.
									if (view.getTag() != null
											&& view.getTag() instanceof GameInfo) {
										// Picking any game other than the one at myTicketIndex
										// switches to blank-form, insert-on-save mode for the rest
										// of this activity's life.
										if (pos != myTicketIndex) {
											clear = true;
										} 

										GameInfo info = (GameInfo) view.getTag();
										int defaultIndex = 0;
										String defaultValue = "";
										int dCount = info.dates.size();
										// If several dates are marked default, the last one wins;
										// if none is, index 0 is selected but selectedGame.date
										// stays empty until the date spinner reports a selection.
										for (int i = 0; i < dCount; i++) {
											if (info.dates.get(i).isDefault) {
												defaultIndex = i;
												defaultValue = info.dates.get(i).date;
											}
										}

										selectedGame = info;
										selectedGame.date = defaultValue;
										GameDatesSpinnerArrayAdapter contentThreeDatesAdapter = new GameDatesSpinnerArrayAdapter(
												MyTicketsActivity.this,
												info.dates);
										contentThreeDatesAdapter
												.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										contentThreeDates
												.setAdapter(contentThreeDatesAdapter);
										contentThreeDates
												.setSelection(defaultIndex);
										contentThreeDates
												.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
													@Override
													public void onItemSelected(
															AdapterView<?> parent,
															View view,
															int pos,
															long id) {
														if (view != null
																&& view.getTag() != null
																&& view.getTag() instanceof GameDateInfo) {
															GameDateInfo dInfo = (GameDateInfo) view
																	.getTag();
															// Keeps the draw date that will be saved with the
															// ticket in step with the date spinner.
															selectedGame.date = dInfo.date;
														}
													}

													@Override
													public void onNothingSelected(
															AdapterView<?> parent) {

													}
												});

										// The form is rebuilt for the chosen game's ball counts,
										// discarding anything typed so far.
										buildform(info.numberCount,
												info.bonusCount);
									} else {
										contentThreeEmpty
												.setVisibility(View.GONE);
									}
								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
									// Falls back to the first game only when no game has been
									// selected yet.
									if (selectedGame.id == null) {
										contentThreeGames.setSelection(0);
									}
									contentThreeEmpty
											.setVisibility(View.GONE);
								}

							});
					
					// Cancel sets clear, resets the form to the first game, its default date and
					// blank rows, then returns to the pending tab.
					contentThreeCancel.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							clear = true;
							contentThreeEmpty.setVisibility(View.VISIBLE);
							contentThreeForm.removeAllViews();
							addTickets.clear();
							contentThreeGames.setSelection(0);
							int dCount = mGamesList.get(0).dates.size();
							for (int i = 0; i < dCount; i++) {
								if (mGamesList.get(0).dates.get(i).isDefault) {
									contentThreeDates.setSelection(i);
									break;
								}
							} 
							buildform(mGamesList.get(0).numberCount, mGamesList.get(0).bonusCount);
							contentThreeEmpty.setVisibility(View.GONE);
							tabHost.setCurrentTab(0);
						}
					});
					
					contentThreeSave.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							saveTickets();
						}
					});

				} else {
					// With no games that have dates, the add tab shows its no-games view instead
					// of a form, and saving has no listener.
					contentThreeNoGames.setVisibility(View.VISIBLE);
					contentThreeEmpty.setVisibility(View.GONE);
				}

				// Edit mode opens the add tab with the prefilled form; otherwise the pending tab
				// is shown.
				if (myTicket.id != null && !clear) {
					tabHost.setCurrentTab(2);
				} else {
					// Show pending by default. 
					tabHost.setCurrentTab(1);
					// TabHost returns early when asked for the current index, so selecting tab 1
					// first makes this call a real change even when tab 0 is already current.
					tabHost.setCurrentTab(0);
				}

				// Hides the loading placeholder once the content is in place.
				findViewById(R.id.empty).setVisibility(View.GONE);
			}
		};

		runOnUiThread(mRunnable);
	}

	/**
	 * Rebuilds seven ticket rows, each with main-ball fields followed by bonus fields; in edit
	 * mode with clear false, it prefills them from myTicket's saved strings.
	 */
	public void buildform(int number, int bonus) {
		contentThreeForm.removeAllViews();
		addTickets.clear();
		
		if (myTicket.id != null && !clear) {
			ArrayList<TicketInfo> savedTickets = new ArrayList<TicketInfo>();
			
			if (myTicket.numbers != null && myTicket.numbers.trim().length() > 0) {
				// Saved strings hold tickets joined by "||" and balls joined by "-": "1-2-x||4-5"
				// gives rows [1, 2, empty] and [4, 5], since entries that isInt rejects become
				// empty strings.
				String[] tickets = myTicket.numbers.split("\\|\\|");
				int tSize = tickets.length;
				for (int tIndex = 0; tIndex < tSize; tIndex++) {
					TicketInfo savedTicket = new TicketInfo();
					String[] numbers = tickets[tIndex].split("-");
					int nSize = numbers.length;
					for (int nIndex = 0; nIndex < nSize; nIndex++) {
						if (isInt(numbers[nIndex])) {
							savedTicket.numbers.add(numbers[nIndex]);
						} else {
							savedTicket.numbers.add("");
						}
					}
					savedTickets.add(savedTicket);
				}
			}
			
			// Bonus groups are matched to rows by position and appended to the TicketInfo that
			// already holds that row's numbers.
			if (myTicket.bonus != null && myTicket.bonus.trim().length() > 0) {
				String[] bonusNumbers = myTicket.bonus.split("\\|\\|");
				int tSize = bonusNumbers.length;
				for (int tIndex = 0; tIndex < tSize; tIndex++) {
					TicketInfo savedTicket = new TicketInfo();
					if (savedTickets.size() > tIndex) {
						savedTicket = savedTickets.get(tIndex);
					}
					
					String[] bonusNumbs = bonusNumbers[tIndex].split("-");
					int nSize = bonusNumbs.length;
					for (int nIndex = 0; nIndex < nSize; nIndex++) {
						if (isInt(bonusNumbs[nIndex])) {
							savedTicket.bonus.add(bonusNumbs[nIndex]);
						} else {
							savedTicket.bonus.add("");
						}
					}
				}
			}

			// IDs run 1, 2, 3 and so on across all rows, so nextEditText + 1 names the field after
			// this one, including the next row's first field.
			int nextEditText = 0;
			// Seven rows are built whatever was saved; saved tickets past the seventh are not
			// shown.
			for (int i = 0; i < 7; i++) {
				TicketsEditTextInfo aTicket = new TicketsEditTextInfo();
				ViewGroup row = (ViewGroup) inflater.inflate(
						R.layout.list_item_ticket_form, null);

				ArrayList<String> popNumbers = new ArrayList<String>();
				ArrayList<String> popBonus = new ArrayList<String>();

				if (savedTickets.size() > i) {
					popNumbers = savedTickets.get(i).numbers;
					popBonus = savedTickets.get(i).bonus;
				}

				for (int k = 0; k < number; k++) {
					nextEditText++;
					View editNumber = inflater.inflate(
							R.layout.list_item_ticket_form_item, null);
					EditText numberField = (EditText) editNumber
							.findViewById(R.id.number);

					numberField.setId(nextEditText);

					// DONE goes on the last main field when there is no bonus, or on the only
					// field of a one-ball game; with 6 balls and no bonus, k = 5 gives (5 + 1) % 6
					// == 0 and gets DONE, while every other field gets NEXT.
					if ((k != 0 && (k + 1) % number == 0 && bonus == 0)
							|| (k == 0 && number == 1)) {
						numberField.setImeOptions(EditorInfo.IME_ACTION_DONE);
					} else {
						numberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						numberField.setNextFocusDownId(nextEditText + 1);
					}

					// A saved row shorter than the ball count leaves its remaining fields empty.
					if (popNumbers.size() > k) {
						numberField.setText(popNumbers.get(k));
					}

					// Hides the separator after the row's last field when no bonus field follows.
					if (k == (number - 1) && bonus == 0)
						editNumber.findViewById(R.id.line).setVisibility(
								View.INVISIBLE);
					row.addView(editNumber);
					aTicket.numbers.add(numberField);
				}

				for (int l = 0; l < bonus; l++) {
					nextEditText++;
					View editNumber = inflater.inflate(
							R.layout.list_item_ticket_form_bonus_item, null);
					EditText numberField = (EditText) editNumber
							.findViewById(R.id.number);

					numberField.setId(nextEditText);

					// Only a single bonus field gets DONE; with two or more, every bonus field,
					// the last included, gets NEXT toward the following ID.
					if (l == 0 && bonus == 1) {
						numberField.setImeOptions(EditorInfo.IME_ACTION_DONE);
					} else {
						numberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						numberField.setNextFocusDownId(nextEditText + 1);
					}

					if (popBonus.size() > l) {
						numberField.setText(popBonus.get(l));
					}

					// Shows a separator between bonus fields but not after the last one.
					if (l < bonus - 1) {
						editNumber.findViewById(R.id.line).setVisibility(
								View.VISIBLE);
					}
					row.addView(editNumber);
					aTicket.bonus.add(numberField);
				}

				addTickets.add(aTicket);
				contentThreeForm.addView(row);
			}
		} else {
			// Same layout, ID numbering and focus rules as the edit branch, with all fields left
			// empty.
			int nextEditText = 0;
			for (int i = 0; i < 7; i++) {
				TicketsEditTextInfo aTicket = new TicketsEditTextInfo();
				ViewGroup row = (ViewGroup) inflater.inflate(
						R.layout.list_item_ticket_form, null);
				for (int k = 0; k < number; k++) {
					nextEditText++;
					View editNumber = inflater.inflate(
							R.layout.list_item_ticket_form_item, null);
					EditText numberField = (EditText) editNumber
							.findViewById(R.id.number);

					numberField.setId(nextEditText);

					if ((k != 0 && (k + 1) % number == 0 && bonus == 0)
							|| (k == 0 && number == 1)) {
						numberField.setImeOptions(EditorInfo.IME_ACTION_DONE);
					} else {
						numberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						numberField.setNextFocusDownId(nextEditText + 1);
					}

					if (k == (number - 1) && bonus == 0)
						editNumber.findViewById(R.id.line).setVisibility(
								View.INVISIBLE);
					row.addView(editNumber);
					aTicket.numbers.add(numberField);
				}

				for (int l = 0; l < bonus; l++) {
					nextEditText++;
					View editNumber = inflater.inflate(
							R.layout.list_item_ticket_form_bonus_item, null);
					EditText numberField = (EditText) editNumber
							.findViewById(R.id.number);

					numberField.setId(nextEditText);

					if (l == 0 && bonus == 1) {
						numberField.setImeOptions(EditorInfo.IME_ACTION_DONE);
					} else {
						numberField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
						numberField.setNextFocusDownId(nextEditText + 1);
					}

					if (l < bonus - 1) {
						editNumber.findViewById(R.id.line).setVisibility(
								View.VISIBLE);
					}
					row.addView(editNumber);
					aTicket.bonus.add(numberField);
				}

				addTickets.add(aTicket);
				contentThreeForm.addView(row);
			}
		}
		
		// The form now exists, so its empty placeholder is hidden.
		contentThreeEmpty.setVisibility(View.GONE);
	}
	

	/**
	 * Serializes all form rows in the format buildform parses and writes them for selectedGame;
	 * rows are never skipped, so an empty row of 3 balls contributes "--".
	 */
	public void saveTickets() { 
		StringBuilder bonusBuilder = new StringBuilder();
		StringBuilder numbersBuilder = new StringBuilder();

		int j = addTickets.size();
		// Two rows of 3 balls and 1 bonus holding 1, 2, 3 / 7 and 4, 5, 6 / 8 give numbers
		// "1-2-3||4-5-6" and bonus "7||8".
		for (int i = 0; i < j; i++) {
			if (i > 0) {
				bonusBuilder.append("||");
				numbersBuilder.append("||");
			}

			ArrayList<EditText> luckyNumbers = addTickets.get(i).numbers;
			ArrayList<EditText> luckyBonus = addTickets.get(i).bonus;

			int l = luckyNumbers.size();
			for (int k = 0; k < l; k++) {
				if (k > 0) {
					numbersBuilder.append("-");
				}

				String luckyNumberInput = luckyNumbers.get(k).getText()
						.toString();
				if (luckyNumberInput != null) {
					numbersBuilder.append(luckyNumberInput);
				} else {
					numbersBuilder.append("");
				}
			}

			int n = luckyBonus.size();
			for (int m = 0; m < n; m++) {
				if (m > 0) {
					bonusBuilder.append("-");
				}

				String luckyBonusInput = luckyBonus.get(m).getText().toString();
				if (luckyBonusInput != null) {
					bonusBuilder.append(luckyBonusInput);
				} else {
					bonusBuilder.append("");
				}
			}
		}
		
		Uri idUri = null;
		int rows = 0;
		
		// Nothing is written when no game is selected, which falls through to the failure toast.
		if (selectedGame.id != null) {
			ContentValues values = new ContentValues();
			values.put("game_id", selectedGame.id);
			values.put("game_name", selectedGame.name);
			values.put("numbers",
					numbersBuilder.toString());
			values.put("bonus", bonusBuilder.toString());
			values.put("reg_ball_count",
					selectedGame.numberCount);
			values.put("bonus_ball_count",
					selectedGame.bonusCount);

			// The draw date column is left out of the values when selectedGame has no date.
			if (selectedGame.date != null) {
				values.put("draw_date",
						selectedGame.date);
			}
			
			// Edit mode updates the ticket's row by its _id, with values that carry no archived
			// column; if no row was updated, the ticket is inserted as a new pending one.
			if (myTicket.id != null && !clear) {
				rows = App.mAppContext.getContentResolver().update(
						ContentUris.withAppendedId(
								Database.Tables.Tickets.CONTENT_ID_URI_BASE,
								myTicket.myId), values, null, null);
				
				if (rows <= 0) {
					values.put("archived",
							0);
					
					idUri = App.mAppContext
							.getContentResolver().insert(
									Database.Tables.Tickets.CONTENT_URI,
									values);
				}
			} else {
				values.put("archived",
						0);
				
				idUri = App.mAppContext
						.getContentResolver().insert(
								Database.Tables.Tickets.CONTENT_URI,
								values);
			}
		}
		
		// On success the activity starts a fresh copy of itself so both lists are re-queried, and
		// this instance finishes.
		if (idUri != null || rows > 0) {
			Toast.makeText(getApplicationContext(),
					"Ticket Saved.", Toast.LENGTH_SHORT)
					.show();
			
			Intent intent = new Intent(getApplicationContext(),
					MyTicketsActivity.class);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					"Save failed, please try again.",
					Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * Opens the results screen for the tapped ticket, passing its row _id under the same ticketId
	 * key this activity reads.
	 */
	AdapterView.OnItemClickListener getTicket = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
				int pos, long id) {

			if (view.getTag() != null && view.getTag() instanceof GameInfo) {
				GameInfo info = (GameInfo) view.getTag();
				Intent intent = new Intent(getApplicationContext(),
						TicketResultsActivity.class);
				intent.putExtra("ticketId", (int) info.myId);
				startActivity(intent);
			}
		}
	};

}
