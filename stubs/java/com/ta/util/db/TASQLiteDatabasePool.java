/** Stand-in for the ThinkAndroid framework's TASQLiteDatabasePool (not served by any registry): hands out and takes back TASQLiteDatabase objects over one app database. */
package com.ta.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TASQLiteDatabasePool {
	private static final String DATABASE_NAME = "beldano.db";
	private static final int DATABASE_VERSION = 1;
	private static TASQLiteDatabasePool instance;

	private final Context context;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;
	// Free ones ready to hand out, busy ones handed out and not yet taken back
	private final List<TASQLiteDatabase> free = new ArrayList<TASQLiteDatabase>();
	private final List<TASQLiteDatabase> busy = new ArrayList<TASQLiteDatabase>();

	private TASQLiteDatabasePool(Context context) {
		this.context = context;
	}

	/** The app's one pool (a new one when the application object changed, as between tests). */
	public static synchronized TASQLiteDatabasePool getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (instance == null || instance.context != app) {
			instance = new TASQLiteDatabasePool(app);
		}
		return instance;
	}

	/** Opens the database file; later calls do nothing. */
	public synchronized void createPool() {
		if (database != null && database.isOpen()) {
			return;
		}
		if (helper == null) {
			helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// Tables are created per entity class on first use
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		database = helper.getWritableDatabase();
		// Handles over a database that is no longer open are dropped
		free.clear();
	}

	/** A free handle, or a new one when all are out; all share the one open database. */
	public synchronized TASQLiteDatabase getSQLiteDatabase() {
		createPool();
		TASQLiteDatabase db = free.isEmpty() ? new TASQLiteDatabase(database) : free.remove(free.size() - 1);
		busy.add(db);
		return db;
	}

	/** Takes back a handle from getSQLiteDatabase; others are ignored. */
	public synchronized void releaseSQLiteDatabase(TASQLiteDatabase db) {
		if (db != null && busy.remove(db)) {
			free.add(db);
		}
	}
}
