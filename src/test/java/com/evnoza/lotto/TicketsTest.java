/*
 * Exercises the My Tickets screen, TicketResultsActivity and the tickets content provider, with
 * California chosen before each test. Tickets are either typed into the form and saved, or written
 * straight into the provider with addTicket. tickets() reads every stored row back in _id order,
 * and results() opens the results screen for one id. follow() chains from one screen to the next,
 * so each step must start exactly one activity. rows() and type() reach views by child position,
 * so they break if the layout's nesting changes.
 */
package com.evnoza.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.evnoza.lotto.activities.MyTicketsActivity;
import com.evnoza.lotto.activities.TicketResultsActivity;
import com.evnoza.lotto.providers.Database;
import com.evnoza.lotto.values.GameDateInfo;
import com.evnoza.lotto.values.GameInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My Tickets, the tickets provider and ticket results. */
public class TicketsTest extends AppTest {

	/**
	 * Runs before every test; savingWithNoGameChosenFails then overrides the location.
	 */
	@Before
	public void chooseCalifornia() {
		App.Settings.setLocal("CA");
		App.Settings.setLocalName("California");
	}

	/**
	 * Inserts a row directly and returns the id parsed from the returned URI. game_name is set to
	 * the game id, and numbers and bonus are stored as given, so callers pass the stored
	 * '-'-joined format.
	 */
	static long addTicket(String gameId, String date, String numbers, String bonus) {
		ContentValues values = new ContentValues();
		values.put("game_id", gameId);
		values.put("game_name", gameId);
		values.put("numbers", numbers);
		values.put("bonus", bonus);
		values.put("draw_date", date);
		values.put("archived", 0);
		return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
				.insert(Database.Tables.Tickets.CONTENT_URI, values));
	}

	/** The stored tickets: _id, numbers, bonus, draw_date, archived. */
	static ArrayList<String[]> tickets() {
		// Ordered by _id, so index 0 is the oldest ticket; every column is read as a string, so
		// archived comes back as "0" or "1".
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Database.Tables.Tickets.CONTENT_URI,
				new String[] { "_id", "numbers", "bonus", "draw_date", "archived" }, null, null, "_id");
		ArrayList<String[]> tickets = new ArrayList<String[]>();
		while (cursor.moveToNext()) {
			tickets.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4) });
		}
		cursor.close();
		return tickets;
	}

	static Activity results(long id) throws Exception {
		// The id is passed as an int extra named ticketId.
		return launch(TicketResultsActivity.class, new Intent().putExtra("ticketId", (int) id));
	}

	/** The text of each shown ticket row: "numbers | matches". */
	static ArrayList<String> rows(Activity results) {
		ArrayList<String> rows = new ArrayList<String>();
		TableLayout items = (TableLayout) results.findViewById(R.id.tickets_items);
		for (int i = 0; i < items.getChildCount(); i++) {
			View row = items.getChildAt(i);
			if (row.findViewById(R.id.matches) != null) {
				TextView matches = (TextView) row.findViewById(R.id.matches);
				rows.add(((TextView) row.findViewById(R.id.ticket_numbers)).getText() + " | "
						+ (matches.getVisibility() == View.VISIBLE ? matches.getText() : ""));
			}
		}
		return rows;
	}

	/**
	 * The field for number i is the first child of the row's i-th cell, so the form nests each
	 * EditText one level inside its cell.
	 */
	static void type(TableLayout form, int row, String... numbers) {
		ViewGroup fields = (ViewGroup) form.getChildAt(row);
		for (int i = 0; i < numbers.length; i++) {
			((EditText) ((ViewGroup) fields.getChildAt(i)).getChildAt(0)).setText(numbers[i]);
		}
	}

	/**
	 * Clicks a button of the latest AlertDialog, then idles the main looper so whatever the click
	 * posted has run before the caller continues.
	 */
	static void clickDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void twoRowsSavedMakeOnePendingTicketThatEditUpdates() throws Exception {
		Activity tickets = launch(MyTicketsActivity.class, new Intent());
		Spinner games = (Spinner) tickets.findViewById(R.id.tab_three_game);
		Spinner dates = (Spinner) tickets.findViewById(R.id.tab_three_draw);
		// A fresh screen preselects the first game and its nearest draw date.
		assertEquals("SuperLotto Plus", ((GameInfo) games.getSelectedItem()).name);
		assertEquals("2026-12-19", ((GameDateInfo) dates.getSelectedItem()).date);
		// The second date in the list is picked, and the saved ticket must store that date.
		dates.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();

		TableLayout form = (TableLayout) tickets.findViewById(R.id.tab_three_form_child);
		assertEquals(7, form.getChildCount());
		// Six fields per row: five regular numbers, then the bonus, as the saved strings below
		// show.
		assertEquals(6, ((ViewGroup) form.getChildAt(0)).getChildCount());
		type(form, 0, "19", "25", "1", "2", "3", "22");
		type(form, 1, "5", "6", "7", "8", "9", "1");
		tickets.findViewById(R.id.tab_three_save).performClick();
		assertEquals("Ticket Saved.", ShadowToast.getTextOfLatestToast());

		Activity list = follow();
		ListView pending = (ListView) list.findViewById(R.id.tab_one);
		assertEquals(1, pending.getAdapter().getCount());
		String[] saved = tickets().get(0);
		// Rows are joined by "||" and numbers by "-"; an untouched row is stored as "----", five
		// empty numbers joined by "-", with an empty bonus, so both strings hold seven groups.
		assertEquals("19-25-1-2-3||5-6-7-8-9||----||----||----||----||----", saved[1]);
		assertEquals("22||1||||||||||", saved[2]);
		assertEquals("2026-12-12", saved[3]);

		pending.performItemClick(pending.getAdapter().getView(0, null, pending), 0, 0);
		Activity results = follow();
		// Empty rows are not shown, so only the two typed rows appear: the first shares three
		// numbers with the draw, the second none.
		assertEquals(Arrays.asList("19 - 25 - 1 - 2 - 3 :: 22 | 3 matches", "5 - 6 - 7 - 8 - 9 :: 1 | 0 matches"),
				rows(results));
		ViewGroup balls = (ViewGroup) results.findViewById(R.id.draw_results);
		assertEquals(6, balls.getChildCount());

		results.findViewById(R.id.tickets_edit).performClick();
		// The positive button of the edit prompt opens the form for this ticket; the neutral one,
		// used in cloneArchiveAndDelete, makes a copy.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		Activity edit = follow();
		form = (TableLayout) edit.findViewById(R.id.tab_three_form_child);
		// The second row's first field is loaded from the stored string, so it holds 5.
		EditText first = (EditText) ((ViewGroup) ((ViewGroup) form.getChildAt(1)).getChildAt(0)).getChildAt(0);
		assertEquals("5", first.getText().toString());
		first.setText("19");
		edit.findViewById(R.id.tab_three_save).performClick();
		// Saving an edit updates the same row: one ticket remains, with only the second row's
		// first number changed.
		assertEquals(1, tickets().size());
		assertEquals("19-25-1-2-3||19-6-7-8-9||----||----||----||----||----", tickets().get(0)[1]);
	}

	@Test
	public void cloneArchiveAndDelete() throws Exception {
		launch(MyTicketsActivity.class, new Intent());
		long id = addTicket("CA-DAILY4", "2026-12-12", "1-0-9-2", "");
		results(id).findViewById(R.id.tickets_edit).performClick();
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		follow();
		// The neutral button clones: a second ticket row appears and the original stays.
		assertEquals(2, tickets().size());

		results(id).findViewById(R.id.tickets_archive).performClick();
		Activity list = follow();
		// Archiving moves the original into the archived list (tab_two), while the clone stays in
		// the pending list (tab_one).
		assertEquals(1, ((ListView) list.findViewById(R.id.tab_two)).getAdapter().getCount());
		assertEquals(1, ((ListView) list.findViewById(R.id.tab_one)).getAdapter().getCount());

		results(id).findViewById(R.id.tickets_delete).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		follow();
		// Delete needs the positive button; the one ticket left must be the clone, not the deleted
		// id.
		assertEquals(1, tickets().size());
		assertFalse(tickets().get(0)[0].equals(String.valueOf(id)));
	}

	@Test
	public void savingWithNoGameChosenFails() throws Exception {
		// XX matches no location, so no game can be chosen and the form tab's empty view shows.
		App.Settings.setLocal("XX");
		MyTicketsActivity tickets = (MyTicketsActivity) launch(MyTicketsActivity.class, new Intent());
		assertEquals(View.VISIBLE, tickets.findViewById(R.id.empty_tab_three).getVisibility());
		// Called directly; with no game it must show the failure toast and store nothing.
		tickets.saveTickets();
		assertEquals("Save failed, please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, tickets().size());
	}

	@Test
	public void aWholeNumberGameSaysMatchOrNoMatchAndAnUndrawnDateIsPending() throws Exception {
		// For this whole-number game, 1-0-9-2 is reported as "match", while 1-0-9-3, which differs
		// only in the last digit, gives "no match".
		assertEquals("match", rows(results(addTicket("CA-DAILY4", "2026-12-12", "1-0-9-2", ""))).get(0).split(" \\| ")[1]);
		assertEquals("no match", rows(results(addTicket("CA-DAILY4", "2026-12-12", "1-0-9-3", ""))).get(0).split(" \\| ")[1]);
		// A date with no draw yet shows draw_pending and leaves the matches part empty.
		Activity pending = results(addTicket("NY-LOTTO", "2026-12-19", "1-2-3-4-5-6", "7"));
		assertEquals(View.VISIBLE, pending.findViewById(R.id.draw_pending).getVisibility());
		assertEquals("1 - 2 - 3 - 4 - 5 - 6 :: 7 | ", rows(pending).get(0));
	}

	@Test
	public void theProviderServesOneTicketByItsUri() {
		long id = addTicket("BC-49", "2026-12-12", "1-2-3-4-5-6", "");
		// A second ticket of the same game on another date, so a selection or id that reached too
		// far would touch it.
		addTicket("BC-49", "2026-12-05", "1-2-3-4-5-6", "");
		ContentValues archived = new ContentValues();
		archived.put("archived", 1);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		assertEquals(1, resolver.update(ContentUris.withAppendedId(Database.Tables.Tickets.CONTENT_ID_URI_BASE, id), archived, null, null));
		// The id URI and a draw_date selection that fits the ticket together must return just that
		// row, now archived.
		Cursor one = resolver.query(ContentUris.withAppendedId(Database.Tables.Tickets.CONTENT_ID_URI_BASE, id),
				new String[] { "archived" }, "draw_date = ?", new String[] { "2026-12-12" }, null);
		assertEquals(1, one.getCount());
		one.moveToFirst();
		assertEquals(1, one.getInt(0));
		one.close();
		// Deleting through the table URI with an _id selection removes only that row, leaving the
		// second ticket.
		assertEquals(1, resolver.delete(Database.Tables.Tickets.CONTENT_URI, "_id = ?", new String[] { String.valueOf(id) }));
		assertEquals(1, tickets().size());
	}
}
