/*
 * Keeps each image url with its bytes and its Last-Modified time in one SQLite table.
 * addBitmapRecord writes a row or replaces it, and getBitmapRecord reads it back as a
 * CachedBitmapInfo. Both skip a null url and log database errors instead of throwing, so a failed
 * read looks the same as a cache miss.
 */
package com.syrerio.tv.kids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.syrerio.tv.kids.net.bean.CachedBitmapInfo;

/**
 * The image cache of SyrerioImageCacher: one row per url with the image's bytes and the server time
 * (Last-Modified) they came with. A url stored again replaces its row.
 */
public class ImageDataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "ImageDataBaseHelper";
	private static final String DATABASE_NAME = "syrerio_image_cache.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_IMAGES = "images";
	private static final String COLUMN_URL = "url";
	private static final String COLUMN_SERVER_TIME = "servertime";
	private static final String COLUMN_DATA = "data";

	public ImageDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// url is the primary key, which lets CONFLICT_REPLACE in addBitmapRecord overwrite the
		// earlier row for the same url.
		db.execSQL("CREATE TABLE " + TABLE_IMAGES + " (" + COLUMN_URL + " TEXT PRIMARY KEY, "
				+ COLUMN_SERVER_TIME + " TEXT, " + COLUMN_DATA + " BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change discards all cached images instead of moving them into the new table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
		onCreate(db);
	}

	public void addBitmapRecord(String url, String time, byte[] data) {
		if (url == null)
			return;

		ContentValues values = new ContentValues();
		values.put(COLUMN_URL, url);
		values.put(COLUMN_SERVER_TIME, time);
		values.put(COLUMN_DATA, data);
		try {
			// If a url is stored twice, one row is left, holding the second time and bytes; a null
			// time or data is stored as NULL.
			getWritableDatabase().insertWithOnConflict(TABLE_IMAGES, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			Log.w(TAG, "addBitmapRecord error: " + e);
		}
	}

	/**
	 * Null when the url has no row.
	 */
	public CachedBitmapInfo getBitmapRecord(String url) {
		if (url == null)
			return null;

		CachedBitmapInfo info = null;
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(TABLE_IMAGES,
					new String[] { COLUMN_SERVER_TIME, COLUMN_DATA }, COLUMN_URL + "=?",
					new String[] { url }, null, null, null);
			// Only the first row is read; the primary key allows at most one row per url.
			if (cursor.moveToFirst()) {
				info = new CachedBitmapInfo();
				info.url = url;
				// Column indexes follow the projection order: 0 is servertime, 1 is data.
				info.servertime = cursor.getString(0);
				info.bitmap = cursor.getBlob(1);
			}
		} catch (Exception e) {
			// A failed query returns null, the same as a url with no row.
			Log.w(TAG, "getBitmapRecord error: " + e);
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return info;
	}
}
