/*
 * Defines the product table that OpProduct fills from Product objects and reads back, in the
 * database file the caller names.
 */
package com.pribevan.bxfind.data.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductBase extends SQLiteOpenHelper{

	public ProductBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column but _id is plain text with no uniqueness, so inserting the same pid twice
		// stores two rows.
		String sql = "create table if not exists product(" +
				"_id integer primary key autoincrement," +
				"pid varchar(50)," +
				"pts varchar(50)," +
				"plogourl varchar(50)," +
				"pname varchar(50)," +
				"pprice varchar(20)," +
				"pscene varchar(20)," +
				"ppayprice varchar(20)," +
				"prate varchar(10)," +
				"preward varchar(10)" +
				")";
		db.execSQL(sql);
	}

	/**
	 * Runs only if the version rises, and the cached products are then lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原表
		db.execSQL("drop table if exists product");
		// 重建新表
		onCreate(db);
	}

}
