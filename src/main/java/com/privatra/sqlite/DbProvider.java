/*
 * Exposes a content provider under AUTHORITY whose only operation that writes is insert. The URI
 * is matched to a table code, and for most tables a row is written only when no row with the same
 * key column exists yet. The database comes from the helper fetched in onCreate, so insert relies
 * on onCreate having run first. Query and getType return null, and delete and update return 0,
 * without using the database. The source URI stores a value in an instance field instead of a
 * table.
 */
package com.privatra.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.privatra.util.HongLog;

public class DbProvider extends ContentProvider
{
	/**
	 * 定义一个外界对ContentProvider的标识信息
	 */
	public static final String AUTHORITY = "com.privatra.hongprovider";
	/**
	 * 匹配URI的时候，作为结果返回值
	 */
	private static final int CODE_SOURCE=0;

	private static final int CODE_BOOK=1;
	private static final int CODE_BOOK_ID=2;
	private static final int CODE_BOOK_SHELF=3;
	private static final int CODE_BOOK_BABGOO=4;
	private static final int CODE_BOOK_CHAPTER=5;
	private static final int CODE_BOOK_XIANFEN=6;
	private static final int CODE_BOOK_CATALOG=7;
	private static final int CODE_BOOK_ANNOTATE=8;
	private static final int CODE_BOOK_MARK=9;
	private static final int CODE_BOOK_CENSORKEY=10;
	private static final int CODE_BOOK_DOWNLOAD=11;
	private static final int CODE_BOOK_EXCLUSIVE=12;
	private static final int CODE_APP_ADVICE=13;
	private static final int CODE_APP_INTERVIEW=14;

	/**
	 * 帮助进行URI匹配的类。
	 */
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Holds the last value sent through the source URI; it lives only in this provider instance
	 * and is never written to the database.
	 */
	private String source;
	/**
	 * Each path maps to one code. A URI matching none of them gives UriMatcher.NO_MATCH, which
	 * hits no case in insert, so insert returns null. The "book/#" code also has no case there.
	 */
	static
	{
		MATCHER.addURI(AUTHORITY, "source", CODE_SOURCE);
		MATCHER.addURI(AUTHORITY, "book", CODE_BOOK);
		MATCHER.addURI(AUTHORITY, "book/#", CODE_BOOK_ID);
		MATCHER.addURI(AUTHORITY, "book_shelf", CODE_BOOK_SHELF);
		MATCHER.addURI(AUTHORITY, "book_chapter", CODE_BOOK_CHAPTER);
		MATCHER.addURI(AUTHORITY, "book_catelog", CODE_BOOK_CATALOG);
		MATCHER.addURI(AUTHORITY,"book_mark",CODE_BOOK_MARK);
		MATCHER.addURI(AUTHORITY,"book_download",CODE_BOOK_DOWNLOAD);
		MATCHER.addURI(AUTHORITY,"app_advice",CODE_APP_ADVICE);
	}

	/**
	 * 内部的数据库^_^
	 */
	private BookDatabase dbHelper;

	@Override
	public boolean onCreate()
	{
		// Only the helper is kept here; insert opens the writable database on each call.
		dbHelper = BookDatabase.getInstance(getContext());// 数据库初始化
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			                   String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{

		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Stays null when the key already exists, when the URI matches no case, or for the source
		// URI, so callers get null instead of a row URI in those cases.
		Uri insertedUri=null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Each table case overwrites this with an Integer from values; it is unboxed by
		// Integer.toString, so the key column must be present in values.
		Integer key =-1;
		// Logs the whole set of values before matching, so even rejected or duplicate inserts show
		// up in the log.
		HongLog.info(""+values.toString());
		switch (MATCHER.match(uri))
		{
			case CODE_SOURCE:
				source = values.getAsString("source");
				HongLog.warn("rom:"+source);
				break;
			// Book rows are keyed by sitebookid. If a row exists, nothing is written. Otherwise
			// the new row id is appended to the URI: row 42 gives .../book/42.
			// SQLiteDatabase.insert returns -1 on error, which would give .../book/-1.
			case CODE_BOOK:
				key = values.getAsInteger("sitebookid");
				Cursor bookcursor = db.rawQuery("select * from book where sitebookid=?",
						                                new String[]{Integer.toString(key)});
				// The cursor is closed on both branches, and before the insert, so no cursor stays
				// open past this case.
				if (bookcursor.moveToFirst())
				{
					bookcursor.close();
				} else
				{
					bookcursor.close();
					long bookRowId = db.insert("book", null, values);
					insertedUri = ContentUris.withAppendedId(uri, bookRowId);
				}
				break;
			// Shelf rows are keyed by bookid, with the same check-then-insert pattern as book.
			case CODE_BOOK_SHELF:
				key = values.getAsInteger("bookid");
				Cursor shelfcursor = db.rawQuery("select * from book_shelf where bookid=?",
						                                 new String[]{Integer.toString(key)});
				if (shelfcursor.moveToFirst())
				{
					shelfcursor.close();
				} else
				{
					shelfcursor.close();
					long rocord_id = db.insert("book_shelf",
							null,values);
					insertedUri = ContentUris.withAppendedId(uri,
							rocord_id);
				}
				break;
			// Chapter rows are keyed by id and written with replace, which deletes any row
			// conflicting on a unique constraint before it inserts.
			case CODE_BOOK_CHAPTER:
				key = values.getAsInteger("id");
				Cursor chaptercursor = db.rawQuery("select * from book_chapter where id=?",
						                                 new String[]{Integer.toString(key)});
				if (chaptercursor.moveToFirst())
				{
					chaptercursor.close();
				} else
				{
					chaptercursor.close();
					long rocord_id = db.replace("book_chapter", null, values);
					insertedUri = ContentUris.withAppendedId(uri, rocord_id);
				}
				break;
			// Catalog rows are keyed by bookid and written with plain insert when none exists.
			case CODE_BOOK_CATALOG:
				key = values.getAsInteger("bookid");
				Cursor catelogcursor = db.rawQuery("select * from book_catelog where bookid=?",
						new String[]{Integer.toString(key)});
				if (catelogcursor.moveToFirst())
				{
					catelogcursor.close();
				} else
				{
					catelogcursor.close();
					long rocord_id = db.insert("book_catelog", null, values);
					insertedUri = ContentUris.withAppendedId(uri, rocord_id);
				}
				break;
			// Bookmarks have no existence check, so every call adds a new row, even with identical
			// values.
			case CODE_BOOK_MARK:
				long rocord_id = db.insert("book_mark", null, values);
				insertedUri = ContentUris.withAppendedId(uri, rocord_id);
				break;
			// Download rows are keyed by bookid, the same as shelf and catalog.
			case CODE_BOOK_DOWNLOAD:
				key = values.getAsInteger("bookid");
				Cursor downloadcursor = db.rawQuery("select * from book_download where bookid=?",
						                                 new String[]{Integer.toString(key)});
				if (downloadcursor.moveToFirst())
				{
					downloadcursor.close();
				} else
				{
					downloadcursor.close();
					long record_id = db.insert("book_download",
							null, values);
					insertedUri = ContentUris.withAppendedId(uri, record_id);
				}
				break;
			// Advice rows are keyed by an upper-case "ID" column, unlike the lower-case keys
			// above.
			case CODE_APP_ADVICE:
				key=values.getAsInteger("ID");
				Cursor advicecursor = db.rawQuery(
						"select * from app_advice where ID=?",
						new String[]{Integer.toString(key)});
				if (advicecursor.moveToFirst())
				{
					advicecursor.close();
				} else
				{
					advicecursor.close();
					long record_id = db.insert("app_advice",
							null, values);
					insertedUri = ContentUris.withAppendedId(uri, record_id);
				}
				break;
		}

		return insertedUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			                  String[] selectionArgs)
	{
		return 0;
	}

}
