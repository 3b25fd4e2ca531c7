/*
 * Holds the names that a content provider and an SQLite helper share for the tickets table: the
 * provider authority, column names, content URIs, MIME types and the CREATE TABLE statement.
 * Everything is a static constant or a static method, and the private constructors keep the holder
 * classes from being instantiated.
 */
package com.evnoza.lotto.providers;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class Database {
	private Database() {}

	public static final String AUTHORITY = "com.evnoza.provider.lotto";
	
	public static final class Objects {
		
	}
	
	public static final class Tables {
		private Tables() {}

		public static final class Tickets {
			public static final class Columns {
				private Columns() {}
				
				public static final String ID = "_id";
				public static final String GAME_ID = "game_id";
				public static final String GAME_NAME = "game_name";
				public static final String LUCKY_NUMBERS = "numbers";
				public static final String LUCKY_BONUS_NUMBERS = "bonus";
				public static final String REG_BALL_COUNT = "reg_ball_count";
				public static final String BONUS_BALL_COUNT = "bonus_ball_count";
				public static final String DATE = "date";
				public static final String DRAW_DATE = "draw_date";
				public static final String ARCHIVED = "archived";
			}

			public static final String NAME = "tickets";

			public static final String SCHEME = "content://";
			public static final String PATH_TICKETS = "/tickets";
			public static final String PATH_TICKETS_ID = "/tickets/";
			/**
			 * Index of the id among the URI path segments: for /tickets/5 the segments are tickets
			 * and 5, so position 1 holds 5.
			 */
			public static final int PATH_TICKETS_ID_POSITION = 1;

			public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH_TICKETS);
			public static final Uri CONTENT_ID_URI_BASE = Uri.parse(SCHEME + AUTHORITY + PATH_TICKETS_ID);
			public static final Uri CONTENT_ID_URI_PATTERN = Uri.parse(SCHEME + AUTHORITY + PATH_TICKETS_ID + "/#");

			/**
			 * The directory and single-item MIME types share the vnd.evnoza.lotto.tickets subtype
			 * and differ only in the cursor base type prefix.
			 */
			public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.evnoza.lotto.tickets";
			public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.evnoza.lotto.tickets";


			/**
			 * Every table and column name is single-quoted in the SQL; _id is an autoincrementing
			 * primary key, the ball counts and archived flag are INTEGER, and the other columns
			 * are TEXT.
			 */
			protected static final String getSqlCreate() {
				return "CREATE TABLE '" + NAME + "' " + " ( "
						+ "'" + Columns.ID + "' INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "'" + Columns.GAME_ID + "' TEXT, " + "'" + Columns.GAME_NAME + "' TEXT, "
						+ "'" + Columns.LUCKY_NUMBERS + "' TEXT, "+ "'" + Columns.LUCKY_BONUS_NUMBERS + "' TEXT, "
						+ "'" + Columns.REG_BALL_COUNT + "' INTEGER, "+ "'" + Columns.BONUS_BALL_COUNT + "' INTEGER, "
						+ "'" + Columns.DRAW_DATE + "' TEXT, "
						+ "'" + Columns.ARCHIVED + "' INTEGER "
						+ ");";

			}
			
			/**
			 * The body is empty, so calling it leaves the database unchanged.
			 */
			protected static final void init(SQLiteDatabase db) {				
			}
		
		}
	}
}
