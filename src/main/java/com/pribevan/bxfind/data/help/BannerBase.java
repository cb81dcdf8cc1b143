/*
 * Defines the banner table, one image URL and one click URL per row, that OpBanner appends to and
 * reads.
 */
package com.pribevan.bxfind.data.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BannerBase extends SQLiteOpenHelper{

	public BannerBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists banner(" +
				"_id integer primary key autoincrement," +
				"bannerurl varchar not null," +
				"clickurl varchar not null" +
				")";
		db.execSQL(sql);
	}

	/**
	 * Runs only when the version rises; banners saved before that are dropped along with the
	 * table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原表
		db.execSQL("drop table if exists banner");
		// 重建新表
		onCreate(db);
	}

}
