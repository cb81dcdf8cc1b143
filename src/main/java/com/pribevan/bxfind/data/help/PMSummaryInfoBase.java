/*
 * Defines the pmsummaryinfo table that OpPMsummaryInfo writes detail rows into and looks up by pid
 * or by subtitle.
 */
package com.pribevan.bxfind.data.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PMSummaryInfoBase extends SQLiteOpenHelper{

	public PMSummaryInfoBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither pid nor subtitle is unique, so a lookup on either can match many rows, which is
		// why the readers return lists.
		String sql = "create table if not exists pmsummaryinfo(" +
				"_id integer primary key autoincrement," +
				"pid varchar(50)," +
				"subtitle varchar(20)," +
				"desc varchar(20)," +
				"price varchar(20)," +
				"detail varchar(100)" +
				")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原表
		db.execSQL("drop table if exists pmsummaryinfo");
		// 重建新表
		onCreate(db);
	}

}
