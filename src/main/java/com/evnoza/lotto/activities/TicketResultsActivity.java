/*
 * Shows one saved lottery ticket next to the drawn result for its game and date, and lets the user
 * delete, archive, edit or clone it. onCreate reads the ticketId extra. getMyInfo loads that row
 * from the tickets content provider into myTicket. getInfo then asks ApplicationApiIntentService
 * for the draw, and its callback fills winningTicket, matchType and pending before calling
 * updateView. updateView draws the winning balls and up to seven ticket lines built by
 * parseTicketData, each scored by countMatches against those shared fields. A missing ticket,
 * failed call or JSON error ends with showErrorPage and finish.
 */
package com.evnoza.lotto.activities;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.flurry.android.FlurryAgent;
import com.evnoza.lotto.App;
import com.evnoza.lotto.AppTheme;
import com.evnoza.lotto.R;
import com.evnoza.lotto.adapters.ActionBarArrayAdapter;
import com.evnoza.lotto.providers.Database;
import com.evnoza.lotto.services.ApplicationApiIntentService;
import com.evnoza.lotto.values.GameInfo;
import com.evnoza.lotto.values.TicketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketResultsActivity extends BaseActivity {

	/**
	 * Extras of the launching intent; when null, myTicketId stays 0 and getMyInfo treats the
	 * screen as having no ticket.
	 */
	Bundle mParams;

	/**
	 * updateView uses this for every ball, row and divider, which is why onCreate fetches it
	 * before getMyInfo starts the chain that ends in updateView.
	 */
	LayoutInflater inflater;

	/**
	 * 0 means no id was passed; getMyInfo only queries when the value is positive.
	 */
	int myTicketId = 0;

	/**
	 * Stays null when no row matched, which makes getMyInfo close the screen.
	 */
	GameInfo myTicket = null;
	/**
	 * Stays 0 when the response has no usable match_type, which sends countMatches to its default
	 * branch and makes updateView print a count.
	 */
	int matchType = 0;
	/**
	 * Filled by the draw callback: numbers is the list used for scoring, winningDisplayNumbers the
	 * order shown on the balls, and bonus the extra balls.
	 */
	TicketInfo winningTicket = new TicketInfo();

	/**
	 * Set when the service reports no draw yet, through an "empty" key or a null result bundle;
	 * updateView then shows the pending view and hides match labels.
	 */
	Boolean pending = false;

	/**
	 * setContentView must run before AppTheme.apply and the findViewById calls, and the ticket id
	 * and inflater must be set before getMyInfo, because everything after that point reads them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		App.page = "MY TICKETS";

		ActionBar bar = getSupportActionBar();

		ActionBarArrayAdapter mCategoryAdapter;
		mCategoryAdapter = new ActionBarArrayAdapter(TicketResultsActivity.this,
				this.getResources().getStringArray(R.array.action_bar_categories_array));
		mCategoryAdapter.setDropDownViewResource(R.layout.simple_spinner_item);

		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		ActionBar.OnNavigationListener mOnNavigationListener = getNavigationListener();
		bar.setListNavigationCallbacks(mCategoryAdapter, mOnNavigationListener);

		// The first resource flag is negated, so a true value turns the up arrow off.
		bar.setDisplayHomeAsUpEnabled(!this.getResources().getBoolean(R.bool.set_display_home_as_up_enabled));
		bar.setHomeButtonEnabled(this.getResources().getBoolean(R.bool.enabled_home_button));

		if(getResources().getBoolean(R.bool.use_flurry_analytics))
			FlurryAgent.onPageView();

		setContentView(R.layout.activity_ticket_results);

		AppTheme.apply(findViewById(R.id.content));

		mParams = getIntent().getExtras();

		if(mParams != null && mParams.containsKey("ticketId")) {
			myTicketId = mParams.getInt("ticketId");
		}

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		getMyInfo();
	}

	/**
	 * Loads the ticket row for myTicketId and, on success, requests its draw. With no positive id
	 * or no matching row, it logs an error when analytics are enabled, shows the error page and
	 * finishes.
	 */
	public void getMyInfo() {

		if(myTicketId > 0) {

			String[] ticketProjection = {
					"_id", 
					"game_id", 
					"game_name", 
					"numbers", 
					"bonus", 
					"draw_date",
					"reg_ball_count",
					"bonus_ball_count",
					"archived", 
			};

			// The id is a positive int, so the concatenated clause can only contain digits.
			String where = "_id = " + myTicketId;

			final Cursor myTicketCursor = getContentResolver().query(Database.Tables.Tickets.CONTENT_ID_URI_BASE, ticketProjection, where, null, null);

			if(myTicketCursor != null) {

				// Each row overwrites myTicket, so if several rows came back the last one wins; an
				// empty cursor leaves myTicket null.
				if(myTicketCursor.moveToFirst())
					do {

						myTicket = new GameInfo();

						myTicket.myId = myTicketCursor.getInt(myTicketCursor.getColumnIndex("_id"));
						myTicket.id = myTicketCursor.getString(myTicketCursor.getColumnIndex("game_id"));
						myTicket.name = myTicketCursor.getString(myTicketCursor.getColumnIndex("game_name"));
						myTicket.date = myTicketCursor.getString(myTicketCursor.getColumnIndex("draw_date"));
						myTicket.numbers = myTicketCursor.getString(myTicketCursor.getColumnIndex("numbers"));
						myTicket.bonus = myTicketCursor.getString(myTicketCursor.getColumnIndex("bonus"));
						myTicket.numberCount = myTicketCursor.getInt(myTicketCursor.getColumnIndex("reg_ball_count"));
						myTicket.bonusCount = myTicketCursor.getInt(myTicketCursor.getColumnIndex("bonus_ball_count"));
					}

				while(myTicketCursor.moveToNext());

				myTicketCursor.close();
			}

			if(myTicket != null) {

				getInfo();

			} else {

				if(App.Config.isFlurryEnabled())
					FlurryAgent.onError("TICKET RESULTS NO ID", "Ticket Results Activity : NO ID SET : FAILURE  " + System.currentTimeMillis(), "PassingParamFailure");

				showErrorPage();
				finish();
			}

		} else {

			if(App.Config.isFlurryEnabled())
				FlurryAgent.onError("TICKET RESULTS NO ID", "Ticket Results Activity : NO ID SET : FAILURE  " + System.currentTimeMillis(), "PassingParamFailure");

			showErrorPage();
			finish();
		}
	}

	/**
	 * The ResultReceiver is built with a null Handler, so onReceiveResult runs on whichever thread
	 * sends the result, not the main thread. That is why the callback only fills fields and leaves
	 * all view work to updateView, which posts to the UI thread.
	 */
	public void getInfo() {

		Intent intent = new Intent(TicketResultsActivity.this, ApplicationApiIntentService.class);
		intent.setAction(ApplicationApiIntentService.ACTION_GET_DRAW);
		intent.putExtra("gameId", myTicket.id);
		intent.putExtra("date", myTicket.date);
		intent.putExtra(ApplicationApiIntentService.EXTRA_CALLBACK, new ResultReceiver(null) {

			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// Any result code other than SUCCESS is treated as a failed call and closes the
				// screen.
				if (ApplicationApiIntentService.SUCCESS == resultCode) {

					try {

						if(resultData != null) {

							// Malformed JSON under "response" raises JSONException, which the
							// catch below turns into the error page.
							JSONObject json = new JSONObject(resultData.getString("response"));

							if(json.has("game")) {

								JSONObject game = json.getJSONObject("game");

								// unique_numbers, when present, feeds only the scoring list, while
								// numbers feeds both scoring and display. Each entry is cast to
								// String, so entries are expected to be JSON strings.
								if(game.has("unique_numbers")) {

									final JSONArray winningNumbers = game.getJSONArray("unique_numbers");

									int i, j;
									for(i = 0, j = winningNumbers.length(); i < j; i++) {

										winningTicket.numbers.add((String) winningNumbers.get(i));
									}
								} else if(game.has("numbers")) {

									JSONArray winningNumbers = game.getJSONArray("numbers");

									int i, j;
									for(i = 0, j = winningNumbers.length(); i < j; i++) {

										winningTicket.numbers.add((String) winningNumbers.get(i));
										winningTicket.winningDisplayNumbers.add((String) winningNumbers.get(i));
									}
								}

								// This fills the displayed balls from numbers when the
								// unique_numbers branch left them empty. For example,
								// unique_numbers ["4","9"] with numbers ["4","4","9"] give a
								// scoring list [4, 9] and a display list [4, 4, 9].
								if(game.has("numbers") && winningTicket.winningDisplayNumbers.size() <=0) {

									JSONArray winningNumbers = game.getJSONArray("numbers");

									int i, j;
									for(i = 0, j = winningNumbers.length(); i < j; i++) {

										winningTicket.winningDisplayNumbers.add((String) winningNumbers.get(i));
									}
								}

								// bonus may be an array or a single string. A string is kept only
								// if it is non-empty and does not contain "null", so a literal
								// "null" text value is dropped.
								if(game.has("bonus") && game.get("bonus") instanceof JSONArray) {

									JSONArray winningBonusNumbers = game.getJSONArray("bonus");

									int i, j;
									for(i = 0, j = winningBonusNumbers.length(); i < j; i++) {

										winningTicket.bonus.add((String) winningBonusNumbers.get(i));
									}

								} else  if(game.has("bonus") && game.get("bonus") instanceof String) {	

									if(game.getString("bonus") != null 
											&& game.getString("bonus").length() > 0
											&& !game.getString("bonus").contains("null")) {

										winningTicket.bonus.add(game.getString("bonus"));

									}
								}

								if(game.has("match_type")) {

									// A match_type value that fails isInt leaves matchType
									// unchanged instead of reaching getInt, which throws for
									// non-numeric text.
									if(isInt(game.getString("match_type")))
										matchType = game.getInt("match_type");

								}

							} else if(json.has("empty")) {

								// A response with neither game nor empty leaves pending false.
								// With no winning numbers, updateView still shows the pending
								// view.
								pending = true;
							}
						} else {

							pending = true;
						}

						updateView();

					} catch(JSONException e) {

						if(App.Config.isFlurryEnabled())
							FlurryAgent.onError("API Call JSON Exception", "Game Details Activity : ACTION_GET_GAME_DETAILS : JSON Exception : " + e.toString() + " " + System.currentTimeMillis(), "JSONException");

						e.printStackTrace();
						showErrorPage();
						finish();
					}

				} else  {

					if(App.Config.isFlurryEnabled())
						FlurryAgent.onError("API Call Fail", "Game Details Activity : ACTION_GET_GAME_DETAILS : FAILURE  " + System.currentTimeMillis(), "APIFailure");

					showErrorPage();
					finish();
				}
			}
		});

		// startService returns at once; the screen keeps its bare layout until the callback posts
		// updateView.
		startService(intent);
	}

	/**
	 * Runs its body through runOnUiThread because the draw callback calls it off the main thread.
	 * It clears and rebuilds the balls and ticket table each time, and it also wires the delete,
	 * archive and edit buttons.
	 */
	public void updateView() {

		final Runnable mRunnable = new Runnable() {

			@Override
			public void run() {

				final TextView gameName = (TextView) findViewById(R.id.gameTitle);
				gameName.setText(myTicket.name);

				final TextView gameDrawDate = (TextView) findViewById(R.id.gameDrawDate);
				gameDrawDate.setText(myTicket.date);

				// Winning balls appear only when the draw is not pending and the scoring list has
				// entries; otherwise the pending view replaces them.
				if(!pending && winningTicket != null && winningTicket.numbers != null && winningTicket.numbers.size() > 0) {

					findViewById(R.id.draw_pending).setVisibility(View.GONE);
					findViewById(R.id.draw_numbers).setVisibility(View.VISIBLE);

					final LinearLayout drawResults = (LinearLayout) findViewById(R.id.draw_results);
					drawResults.removeAllViews();

					final ArrayList<String> winningNumbers = winningTicket.winningDisplayNumbers;
					final ArrayList<String> winningBonusNumbers = winningTicket.bonus;

					int i, l;

					// Balls come from winningDisplayNumbers rather than the scoring list, so
					// repeated drawn values are shown. Entries failing isInt are skipped, here and
					// for the red bonus balls that follow.
					for(i = 0, l = winningNumbers.size(); i < l; i++) {

						if(isInt(winningNumbers.get(i))) {

							final String winningNumber = winningNumbers.get(i);

							final ViewGroup ball = (ViewGroup) inflater.inflate(R.layout.list_item_white_ball, null);

							final TextView ballNumber = (TextView) ball.findViewById(R.id.ball_number);
							ballNumber.setText(winningNumber);

							AppTheme.apply(ball);

							drawResults.addView(ball);
						}
					}

					if(winningBonusNumbers != null && winningBonusNumbers.size() > 0)
						for(i = 0, l = winningBonusNumbers.size(); i < l; i++) {

							if(isInt(winningBonusNumbers.get(i))) {

								final String winningBonusNumber = winningBonusNumbers.get(i);

								final ViewGroup ball = (ViewGroup) inflater.inflate(R.layout.list_item_red_ball, null);

								final TextView ballNumber = (TextView) ball.findViewById(R.id.ball_number);
								ballNumber.setText(winningBonusNumber);

								AppTheme.apply(ball);

								drawResults.addView(ball);
							}
						}

				} else {

					findViewById(R.id.draw_pending).setVisibility(View.VISIBLE);
					findViewById(R.id.draw_numbers).setVisibility(View.GONE);
				}

				TableLayout contentForm = (TableLayout) findViewById(R.id.tickets_items);
				contentForm.removeAllViews();

				final ArrayList<TicketInfo> ticketResults = parseTicketData();

				if(ticketResults != null && ticketResults.size() > 0) {

					// Exactly seven slots are tried. Slots past the parsed line count get empty
					// lists and null text and are never added, and parsed lines beyond the seventh
					// are not shown.
					for(int i = 0; i < 7; i++) {

						ViewGroup ticket = (ViewGroup) inflater.inflate(R.layout.list_item_ticket_result_item, null);

						ArrayList<String> luckyNumbers = new ArrayList<String>();
						ArrayList<String> luckyBonusNumbers = new ArrayList<String>();
						String ticketNumbers = null;

						if(ticketResults.size() > i) {

							luckyNumbers = ticketResults.get(i).numbers;
							luckyBonusNumbers = ticketResults.get(i).bonus;
							ticketNumbers = ticketResults.get(i).displayNumbers;
						}

						// Called for every slot; an empty lucky list returns 0.
						int matches = countMatches(luckyNumbers, luckyBonusNumbers);

						TextView matchText = (TextView) ticket.findViewById(R.id.matches);
						TextView dispNumbers = (TextView) ticket.findViewById(R.id.ticket_numbers);

						// Uses the same test as the ball section, so match labels stay hidden
						// (INVISIBLE, keeping their space) while the draw is pending.
						if(!pending && winningTicket != null && winningTicket.numbers != null && winningTicket.numbers.size() > 0) {

							if(matches > 0)
								matchText.setTextColor(getResources().getColor(R.color.red));
							else
								matchText.setTextColor(getResources().getColor(R.color.blue));

							// Type 6 scoring yields only 0 or 1, so the label reads match or no
							// match instead of a count.
							if(matchType == 6) {
								if(matches > 0)
									matchText.setText("match");
								else
									matchText.setText("no match");
							} else
								matchText.setText(matches + " matches");

							matchText.setVisibility(View.VISIBLE);
						} else
							matchText.setVisibility(View.INVISIBLE);

						// Display text may contain b tags around bonus values, hence
						// Html.fromHtml. A divider goes before every added line except the first.
						if(ticketNumbers != null && ticketNumbers.trim().length() > 0) {

							dispNumbers.setText(Html.fromHtml(ticketNumbers));

							if(contentForm.getChildCount() > 0) {

								final ViewGroup lineDivider = (ViewGroup) inflater.inflate(R.layout.list_item_row_divider, null);

								contentForm.addView(lineDivider);
							}

							contentForm.addView(ticket);
						}
					}
				}

				View delete = findViewById(R.id.tickets_delete);
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// After confirmation, this closes the MyTicketsActivity held in its static
						// myTicketsActivity field, deletes the row, starts a new MyTicketsActivity
						// and closes this screen. The guard skips all of it when no ticket with a
						// positive id is loaded.
						new AlertDialog.Builder(TicketResultsActivity.this)
						.setTitle("Confirm")
						.setMessage("This cannot be undone! Are you sure you want to delete this?")
						.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								if(myTicket != null && myTicket.myId > 0) {

									MyTicketsActivity.myTicketsActivity.finish();
									App.mAppContext.getContentResolver().delete(Database.Tables.Tickets.CONTENT_URI, "_id = ?", new String[] {String.valueOf(myTicket.myId)});

									Intent intent = new Intent(getApplicationContext(), MyTicketsActivity.class);
									startActivity(intent);

									dialog.dismiss();

									finish();
								}
							}
						})
						.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.create().show();
					}
				});

				View archive = findViewById(R.id.tickets_archive);
				archive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(myTicket != null && myTicket.myId > 0) {

							ContentValues values = new ContentValues();
							values.put("archived", 1);

							// The returned row count decides between reopening the list and a
							// failure toast.
							int updated = App.mAppContext.getContentResolver().update(ContentUris.withAppendedId(Database.Tables.Tickets.CONTENT_ID_URI_BASE, myTicket.myId), values, null, null);

							if(updated > 0) {

								MyTicketsActivity.myTicketsActivity.finish();

								Intent intent = new Intent(getApplicationContext(), MyTicketsActivity.class);
								startActivity(intent);

								finish();

								Toast.makeText(getApplicationContext(), "Ticket Updated.",
										Toast.LENGTH_SHORT).show();

							} else {

								Toast.makeText(getApplicationContext(), "Updated failed.",
										Toast.LENGTH_SHORT).show();
							}

						} else {

							Toast.makeText(getApplicationContext(), "Updated failed.",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

				View edit = findViewById(R.id.tickets_edit);
				edit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A game id that is not numeric and does not contain
						// App.Settings.getLocal() gets the mismatch dialog instead of the edit
						// choices; numeric ids always reach the choices.
						if(myTicket != null && myTicket.id != null && !isInt(myTicket.id) && !myTicket.id.contains(App.Settings.getLocal())) {

							new AlertDialog.Builder(TicketResultsActivity.this)
							.setTitle("Mismatch")
							.setMessage("This game does not currently exist in " + App.Settings.getLocalName() + ". Please update your location and try again.")
							.setNeutralButton("OKAY", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {

									dialog.dismiss();
								}
							})
							.create().show();

						} else {

							new AlertDialog.Builder(TicketResultsActivity.this)
							.setTitle("Confirm")
							.setMessage("Would you like to edit or clone this ticket?")
							.setPositiveButton("EDIT", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									// Edit passes this ticket's id as the ticketId extra to a
									// fresh MyTicketsActivity.
									if(myTicket != null && myTicket.myId > 0) {

										MyTicketsActivity.myTicketsActivity.finish();

										Intent intent = new Intent(getApplicationContext(), MyTicketsActivity.class);
										intent.putExtra("ticketId", (int) myTicket.myId);
										startActivity(intent);

										dialog.dismiss();

										finish();
									}
								}
							})
							.setNeutralButton("CLONE", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

									// Clone copies each stored column into a new row with archived
									// 0, then opens the list with the id parsed from the returned
									// URI.
									ContentValues values = new ContentValues();

									values.put("game_id", myTicket.id);
									values.put("game_name", myTicket.name);
									values.put("numbers", myTicket.numbers);
									values.put("bonus", myTicket.bonus);
									values.put("reg_ball_count", myTicket.numberCount);
									values.put("bonus_ball_count", myTicket.bonusCount);
									values.put("draw_date", myTicket.date);
									values.put("archived", 0);

									Uri newTicketUri = App.mAppContext.getContentResolver().insert(Database.Tables.Tickets.CONTENT_URI, values);

									int id = (int) ContentUris.parseId(newTicketUri);

									MyTicketsActivity.myTicketsActivity.finish();

									Intent intent = new Intent(getApplicationContext(), MyTicketsActivity.class);
									intent.putExtra("ticketId", id);
									startActivity(intent);

									dialog.dismiss();

									finish();
								}
							})
							.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create().show();
						}
					}
				});

				findViewById(R.id.empty).setVisibility(View.GONE);
			}
		};

		runOnUiThread(mRunnable);
	}

	/**
	 * Splits myTicket's numbers and bonus strings into lines on "||" and values on "-", and merges
	 * bonus line i into numbers line i. Each TicketInfo gets HTML display text, with bonus values
	 * in b tags after " :: ", plus the value lists that countMatches compares. Returns an empty
	 * list when myTicket is null or numbers is blank.
	 */
	public ArrayList<TicketInfo> parseTicketData() {

		final ArrayList<TicketInfo> ticketResults = new ArrayList<TicketInfo>();

		if(myTicket == null)
			return ticketResults;

		if(myTicket.numbers != null && myTicket.numbers.trim().length() > 0) {

			final String[] tickets = myTicket.numbers.split("\\|\\|");
			int tIndex, tSize;

			for(tIndex = 0, tSize = tickets.length; tIndex < tSize; tIndex++) {

				final StringBuilder displayNumbers = new StringBuilder();
				TicketInfo ticket = new TicketInfo();

				if(tickets[tIndex] != null) {

					String numbString = tickets[tIndex];
					numbString = numbString.replace("null", "");
					// Each pass halves dash runs, so three passes reduce runs of up to eight
					// dashes to one. For example, "3-null-null-17" becomes "3---17" after removing
					// null, then "3--17", then "3-17".
					numbString = numbString.replace("--", "-").replace("--", "-").replace("--", "-").trim();

					// This removes a separator left at either end by a null value; for example,
					// "null-5-8" becomes "-5-8" and then "5-8", shown as "5 - 8" after the next
					// step.
					if(numbString != null && numbString.length() > 0 && numbString.charAt(0) == '-')
						numbString = numbString.substring(1);

					if(numbString != null && numbString.length() > 0 && numbString.charAt(numbString.length() - 1) == '-')
						numbString = numbString.substring(0, numbString.length() - 1);

					numbString = numbString.replace("-", " - ");

					if(numbString.length() > 2 && numbString.substring(0,2).equals(" - "))
						numbString = numbString.substring(2);

					displayNumbers.append(numbString);

				} else
					displayNumbers.append("");

				// Values are split from the raw line, not the cleaned text, and pieces containing
				// "null" or failing isInt are dropped, so "3-null-17" gives 3 and 17.
				final String[] numbers = tickets[tIndex].split("-");
				int nIndex, nSize;

				for(nIndex = 0, nSize = numbers.length; nIndex < nSize; nIndex++) {

					if(numbers[nIndex] != null && !numbers[nIndex].contains("null") && isInt(numbers[nIndex]))
						ticket.numbers.add(numbers[nIndex]);
				}

				ticket.displayNumbers = displayNumbers.toString();

				ticketResults.add(ticket);
			}
		}

		if(myTicket.bonus != null && myTicket.bonus.trim().length() > 0) {

			final String[] bonusNumbers = myTicket.bonus.split("\\|\\|");
			int tIndex, tSize;

			for(tIndex = 0, tSize = bonusNumbers.length; tIndex < tSize; tIndex++) {

				final StringBuilder displayNumbers = new StringBuilder();
				TicketInfo ticket = new TicketInfo();

				// Only bonus lines whose index has a main-number line reach the result; an
				// unpaired bonus line fills a new TicketInfo that is never added.
				if(ticketResults.size() > tIndex) {

					ticket = ticketResults.get(tIndex);

					displayNumbers.append(ticket.displayNumbers);
				}

				// The separator needs main text before it and real bonus content, so a line
				// without bonus values gets none.
				if(displayNumbers.length() > 0 && bonusNumbers[tIndex] != null && !bonusNumbers[tIndex].contains("null") && bonusNumbers[tIndex].trim().length() > 0)
					displayNumbers.append(" :: ");

				displayNumbers.append("<b>");

				if(bonusNumbers[tIndex] != null) {

					String numbString = bonusNumbers[tIndex];
					numbString = numbString.replace("null", "");
					numbString = numbString.replace("--", "-").replace("--", "-").replace("--", "-").trim();

					if(numbString != null && numbString.length() > 0 && numbString.charAt(0) == '-')
						numbString = numbString.substring(1);

					if(numbString != null && numbString.length() > 0 && numbString.charAt(numbString.length() - 1) == '-')
						numbString = numbString.substring(0, numbString.length() - 1);

					numbString = numbString.replace("-", " - ");

					if(numbString.length() > 2 && numbString.substring(0,2).equals(" - "))
						numbString = numbString.substring(2);

					displayNumbers.append(numbString);

				} else
					displayNumbers.append("");

				displayNumbers.append("</b>");

				// Unlike main values, every bonus piece is kept, including "null" and empty
				// strings; countMatches skips those that fail isInt.
				final String[] bonusNumbs = bonusNumbers[tIndex].split("-");
				int nIndex, nSize;

				for(nIndex = 0, nSize = bonusNumbs.length; nIndex < nSize; nIndex++)
					ticket.bonus.add(bonusNumbs[nIndex]);

				// Numbers "1-2-3" with bonus "7" build "1 - 2 - 3 :: <b>7</b>". If removing the b
				// tags leaves nothing, displayNumbers becomes null and updateView skips that line.
				String saveDisplayString = displayNumbers.toString().replace(" - ::", " ::").trim();

				if(saveDisplayString != null && saveDisplayString.replace("<b>", "").replace("</b>", "").trim().length() > 0)
					ticket.displayNumbers = displayNumbers.toString();
				else
					ticket.displayNumbers = null;
			}
		}

		return ticketResults;
	}

	/**
	 * Scores one ticket line against the draw using the rule chosen by matchType. Non-numeric
	 * entries on either side are skipped, and a null or empty main list scores 0.
	 */
	public int countMatches(ArrayList<String> luckyNumbers, ArrayList<String> luckyBonusNumbers) {

		int matches = 0;

		ArrayList<String> winningNumbers = null;
		ArrayList<String> winningBonusNumbers = null;

		if(winningTicket != null) {

			winningNumbers = winningTicket.numbers;
			winningBonusNumbers = winningTicket.bonus;
		}

		if(luckyNumbers != null && luckyNumbers.size() > 0) {

			int i, j, k, l;

			switch(matchType) {

				// Type 2 adds main-against-main hits to the line's own bonus hits against the
				// drawn bonus. For example, ticket [5,9] with bonus [3] against draw [9,12] with
				// bonus [3] scores 2. The inner break counts each ticket value at most once.
				case 2:

					if(winningNumbers != null && winningNumbers.size() > 0)
						for(i = 0, j = luckyNumbers.size(); i < j; i++) {

							if(isInt(luckyNumbers.get(i))) {

								int luckyNumber = Integer.parseInt(luckyNumbers.get(i));

								for(k = 0, l = winningNumbers.size(); k < l; k++) {

									if(isInt(winningNumbers.get(k))) {

										int winningNumber = Integer.parseInt(winningNumbers.get(k));

										if(luckyNumber == winningNumber) {

											// if the current number is a match then increase the match counter by 1
											matches++;
											break; // if this is a match then break out of the current for loop
										}
									}
								}
							}
						}

					if(winningBonusNumbers != null && winningBonusNumbers.size() > 0)
						for(i = 0, j = luckyBonusNumbers.size(); i < j; i++) {

							if(isInt(luckyBonusNumbers.get(i))) {

								int luckyBonusNumber = Integer.parseInt(luckyBonusNumbers.get(i));

								for(k = 0, l = winningBonusNumbers.size(); k < l; k++) {

									if(isInt(winningBonusNumbers.get(k))) {

										int winningBonusNumber = Integer.parseInt(winningBonusNumbers.get(k));

										// if the current number is a match then increase the match counter by 1
										if(luckyBonusNumber == winningBonusNumber) {

											matches++;
											break; // if this is a match then break out of the current for loop
										}
									}
								}
							}
						}

					break;

				// Type 4 ignores the line's bonus list and checks main values against both drawn
				// lists, skipping drawn bonus values already among the drawn numbers. Draw [4,8]
				// with bonus [8,15] and ticket [8,15] score 2: 8 from the main pass and 15 from
				// the bonus pass.
				case 4:

					if(winningNumbers != null && winningNumbers.size() > 0)
						for(i = 0, j = luckyNumbers.size(); i < j; i++) {

							if(isInt(luckyNumbers.get(i))) {

								int luckyNumber = Integer.parseInt(luckyNumbers.get(i));

								for(k = 0, l = winningNumbers.size(); k < l; k++) {

									if(isInt(winningNumbers.get(k))) {

										int winningNumber = Integer.parseInt(winningNumbers.get(k));

										// if the current number is a match then increase the match counter by 1
										if(luckyNumber == winningNumber) {

											matches++;
											break; // move to the next number since we already have a match
										}
									}
								}
							}
						}

					if(winningBonusNumbers != null && winningBonusNumbers.size() > 0)
						for(i = 0, j = luckyNumbers.size(); i < j; i++) {

							if(isInt(luckyNumbers.get(i))) {

								int luckyNumber = Integer.parseInt(luckyNumbers.get(i));

								for(k = 0, l = winningBonusNumbers.size(); k < l; k++) {

									if(isInt(winningBonusNumbers.get(k)) && !winningNumbers.contains(winningBonusNumbers.get(k))) {

										int winningBonusNumber = Integer.parseInt(winningBonusNumbers.get(k));

										// if the current number is a match then increase the match counter by 1
										if(luckyNumber == winningBonusNumber) {

											matches++;
											break; // move to the next number since we already have a match
										}
									}
								}
							}
						}

					break;

				// Type 5 compares by position in display order and stops at the first mismatch.
				// Draw [1,2,3] scores 2 for [1,2,4] and 0 for [9,2,3]; a non-numeric entry or a
				// position past the draw's end is passed over without stopping.
				case 5:

					winningNumbers = winningTicket.winningDisplayNumbers;

					if(winningNumbers != null && winningNumbers.size() > 0)
						for(i = 0, j = luckyNumbers.size(); i < j; i++) {

							if(isInt(luckyNumbers.get(i))) {

								int luckyNumber = Integer.parseInt(luckyNumbers.get(i));

								if(winningNumbers.size() > i && isInt(winningNumbers.get(i))) {

									int winningNumber = Integer.parseInt(winningNumbers.get(i));

									if(luckyNumber == winningNumber) {

										matches++;
									} else break;

								}
							}
						}

					break;

				// Type 6 joins each side's numeric entries into one number and compares them
				// whole: [1,2,3] becomes 123 on both sides and scores 1. If neither joined string
				// passes isInt, both stay 0 and compare equal.
				case 6:

					winningNumbers = winningTicket.winningDisplayNumbers;

					if(winningNumbers != null && winningNumbers.size() > 0) {

						int luckyNumber = 0, winningNumber = 0;

						StringBuilder numberBuilder = new StringBuilder();

						for(i = 0, j = luckyNumbers.size(); i < j; i++) {

							if(isInt(luckyNumbers.get(i)))
								numberBuilder.append(luckyNumbers.get(i));
						}

						if(isInt(numberBuilder.toString()))
							luckyNumber = Integer.parseInt(numberBuilder.toString());

						numberBuilder = new StringBuilder();

						for(k = 0, l = winningNumbers.size(); k < l; k++) {

							if(isInt(winningNumbers.get(k)))
								numberBuilder.append(winningNumbers.get(k));
						}

						if(isInt(numberBuilder.toString()))
							winningNumber = Integer.parseInt(numberBuilder.toString());

						if(luckyNumber == winningNumber)
							matches++;
					}

					break;

				// Any other type, including the unset 0, counts main values found anywhere in the
				// drawn numbers and ignores bonus values.
				default:

					if(winningNumbers != null && winningNumbers.size() > 0)
						for(i = 0, j = luckyNumbers.size(); i < j; i++) {

							if(isInt(luckyNumbers.get(i))) {

								int luckyNumber = Integer.parseInt(luckyNumbers.get(i));

								for(k = 0, l = winningNumbers.size(); k < l; k++) {

									if(isInt(winningNumbers.get(k))) {

										int winningNumber = Integer.parseInt(winningNumbers.get(k));

										if(luckyNumber == winningNumber) {

											// if the current number is a match then increase the match counter by 1
											matches++;
											break; // if this is a match then break out of the current for loop
										}
									}
								}
							}
						}
			}
		}

		return matches;
	}
}
