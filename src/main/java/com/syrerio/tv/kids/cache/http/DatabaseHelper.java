/*
 * Keeps one ORMLite SQLite helper per process for the image cache database. getHelper builds it on
 * first use. onCreate makes the ImageCacheInfo table, and onUpgrade drops that table and makes it
 * again, so a version change empties the cache.
 */
package com.syrerio.tv.kids.cache.http;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syrerio.tv.kids.app.SyrerioLog;
import com.syrerio.tv.kids.cache.bean.ImageCacheInfo;

import java.sql.SQLException;

/**
 * The ORM database of the image cache (table of ImageCacheInfo), one helper per process.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "syrerio_cache.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getHelper(Context context) {
		// Synchronized, so two threads cannot build two helpers; the application context keeps the
		// singleton from holding on to an activity.
		if (instance == null)
			instance = new DatabaseHelper(context.getApplicationContext());

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ImageCacheInfo.class);
		} catch (SQLException e) {
			// Errors are only logged; appending "" makes a null message log as the text null.
			SyrerioLog.e(e.getMessage() + "");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
		try {
			// The true flag ignores errors, so dropping a table that does not exist does not
			// throw.
			TableUtils.dropTable(connectionSource, ImageCacheInfo.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			SyrerioLog.e(e.getMessage() + "");
		}
	}
}
