/*
 * Opens the per-account SQLite file "<account>.lily.db" at schema version 1 and creates the user
 * and homework tables that UniversalDao reads and writes.
 */
package com.jalsarex.lily.activity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalsarex.lily.manager.LilyApp;
import com.jalsarex.lily.utils.LogUtils;
import com.jalsarex.lily.utils.sharePre.ConfigUtils;

public class UniversalHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	
	public UniversalHelper(Context context) {
		// The account is read when the helper is constructed, so each new helper follows the
		// account that is current at that moment.
		super(context, ConfigUtils.getAcount(LilyApp.getInstance()) + ".lily.db", null, VERSION);
		LogUtils.e("FJ","用户名："+ConfigUtils.getAcount(LilyApp.getInstance()));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("UniversalHelper", "onCreate");
		// Each table has an integer primary key pid and a text column data that holds the
		// serialized object as hex.
		db.execSQL("create table user (pid integer primary key,data text)");
		db.execSQL("create table homework (pid integer primary key,data text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
