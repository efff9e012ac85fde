// Stand-in for the device's media store (authority "media"), which the host lacks: external audio
// rows kept in SQLite, answering query, insert, update and getType for
// MediaStore.Audio.Media.EXTERNAL_CONTENT_URI and its rows.
package com.melvilix.kingofrhythm.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreProvider extends ContentProvider {
	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int ROW = 1;
	private SQLiteOpenHelper helper;

	static {
		URIS.addURI("media", "external/audio/media", 0);
		URIS.addURI("media", "external/audio/media/#", ROW);
	}

	@Override
	public boolean onCreate() {
		// The database name is null, so the table lives only in memory and starts empty on each
		// launch, unlike the device's media store, which keeps its rows.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, artist TEXT,"
						+ " is_ringtone INTEGER NOT NULL DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/**
	 * A row's URI narrows the selection to that row.
	 */
	private static String where(Uri uri, String selection) {
		if (URIS.match(uri) == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
		if (URIS.match(uri) != ROW) return selection;
		String row = "_id = " + ContentUris.parseId(uri);
		return selection == null ? row : row + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("audio", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		where(uri, null);
		long id = helper.getWritableDatabase().insert("audio", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("audio", values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Any delete throws here, unlike the device's media store, which removes the matching
		// rows.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		return "audio/mpeg";
	}
}
