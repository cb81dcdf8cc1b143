/*
 * Defines the producthotkeep table, with the same eleven columns as the productkeep table of
 * ProductKeepBase, in the database file the caller names; a version increase drops it and rebuilds
 * it empty.
 */
package com.pribevan.bxfind.data.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductHotKeepBase extends SQLiteOpenHelper{

	public ProductHotKeepBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has its own id column besides the automatic _id key. Neither id nor productId
		// is unique, so inserting one item repeatedly makes repeated rows.
		String sql = "create table if not exists producthotkeep(" +
				"_id integer primary key autoincrement," +
				"id varchar(50)," +
				"ts varchar(50)," +
				"productId varchar(10)," +
				"icon varchar(50)," +
				"title varchar(50)," +
				"insamount varchar(20)," +
				"scene varchar(20)," +
				"price varchar(20)," +
				"commision varchar(10)," +
				"servicereward varchar(10)" +
				")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原表
		db.execSQL("drop table if exists producthotkeep");
		// 重建新表
		onCreate(db);
	}

}
