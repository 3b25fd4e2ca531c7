/*
 * Content provider over one SQLite table that maps two URI shapes onto it: the whole table, or one
 * row by id. query, update and delete all pass the caller's where clause through selection and
 * selectionArgs, so a row URI adds an id = ? term whose value comes from the path, while insert
 * accepts only the table URI. Every call that changes data notifies observers of the URI it was
 * given, and query registers its cursor on that same URI, so cursors watching it hear of later
 * changes.
 */
package com.evnoza.lotto.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evnoza.lotto.providers.Database.Tables.Tickets;

/**
 * Serves the tickets table of lotto.db at Database.AUTHORITY: CONTENT_URI (and
 * CONTENT_ID_URI_BASE, which has the same path) for all rows, CONTENT_ID_URI_BASE plus an id for
 * one row.
 */
public class LottoProvider extends ContentProvider {
	private static final int TICKETS = 1;
	private static final int TICKET_ID = 2;

	/**
	 * With NO_MATCH, match returns -1 for any URI not added here; '#' matches only a segment of
	 * digits, so a row URI whose last segment isn't numeric is unknown.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(Database.AUTHORITY, Tickets.NAME, TICKETS);
		sUriMatcher.addURI(Database.AUTHORITY, Tickets.NAME + "/#", TICKET_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Version 1; onCreate runs only when lotto.db doesn't exist yet, creating the table
			// and then filling it through Tickets.init.
			super(context, "lotto.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(Tickets.getSqlCreate());
			Tickets.init(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// The helper opens nothing yet; the file is created or opened on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sUriMatcher.match(uri)) {
		case TICKETS:
			return Tickets.CONTENT_TYPE;
		case TICKET_ID:
			return Tickets.CONTENT_ITEM_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// selection, evaluated as an argument below, throws IllegalArgumentException for an
		// unknown URI before the database is queried.
		String[] args = selectionArgs(uri, selectionArgs);
		Cursor cursor = mOpenHelper.getReadableDatabase().query(Tickets.NAME, projection,
				selection(uri, selection), args, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the table URI is accepted; an insert at a row URI throws rather than using the id
		// in it.
		if (sUriMatcher.match(uri) != TICKETS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		long id = mOpenHelper.getWritableDatabase().insert(Tickets.NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure; then null is returned and no change is
		// announced.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		// The new row's URI, e.g. id 7 gives CONTENT_ID_URI_BASE followed by /7.
		return ContentUris.withAppendedId(Tickets.CONTENT_ID_URI_BASE, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(Tickets.NAME, values,
				selection(uri, selection), selectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(Tickets.NAME,
				selection(uri, selection), selectionArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/** The caller's selection, narrowed to the uri's row for a single-ticket uri. */
	private static String selection(Uri uri, String selection) {
		if (sUriMatcher.match(uri) == TICKET_ID) {
			// concatenateWhere wraps each part in parentheses and joins them with AND, so a
			// caller's 'a = 1 OR b = 2' can't reach past the one row; with a null or empty
			// selection only the id term remains.
			return DatabaseUtils.concatenateWhere(selection, Tickets.Columns.ID + " = ?");
		}
		if (sUriMatcher.match(uri) != TICKETS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return selection;
	}

	private static String[] selectionArgs(Uri uri, String[] selectionArgs) {
		if (sUriMatcher.match(uri) == TICKET_ID) {
			// The id goes after the caller's args, matching the ? that selection put last; e.g.
			// args {"3"} and ticket 12 give {"3", "12"}.
			return DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getPathSegments().get(Tickets.PATH_TICKETS_ID_POSITION) });
		}
		// Table URIs keep the caller's args unchanged; unknown URIs are rejected in selection, not
		// here.
		return selectionArgs;
	}
}
