/*
 * Defines the pmsummary table that OpPMsummary writes one ProductMadeBean per row into and reads
 * back by pid.
 */
package com.pribevan.bxfind.data.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PMSummaryBase extends SQLiteOpenHelper{

	public PMSummaryBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite treats the varchar lengths as type names only and does not cut longer text. pid
		// has no unique constraint, so several rows may share one pid. infonumber has no declared
		// type and keeps each value as it was bound.
		String sql = "create table if not exists pmsummary(" +
				"_id integer primary key autoincrement," +
				"pid varchar(30)," +
				"ts varchar(30)," +
				"iconurl varchar(50)," +
				"name varchar(20)," +
				"price varchar(20)," +
				"tips varchar(20)," +
				"payprice varchar(10)," +
				"rate varchar(10)," +
				"reward varchar(10)," +
				"timerange varchar(20)," +
				"insureage varchar(20)," +
				"starttime varchar(20)," +
				"endtime varchar(20)," +
				"infonumber," +
				"must varchar(100)" +
				")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原表
		db.execSQL("drop table if exists pmsummary");
		// 重建新表
		onCreate(db);
	}

}
