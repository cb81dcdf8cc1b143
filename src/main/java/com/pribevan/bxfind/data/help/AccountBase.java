/*
 * Defines the account table (avatar, user name, phone and balance per row) that OpAccount reads
 * and writes, and creates it in whichever database file the caller names.
 */
package com.pribevan.bxfind.data.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountBase extends SQLiteOpenHelper{

	public AccountBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists account(" +
				"_id integer primary key autoincrement," +
				"avatar varchar not null," +
				"uname varchar not null," +
				"phone varchar not null," +
				"balance varchra not null" +
				")";
		db.execSQL(sql);
	}

	/**
	 * Runs only when the constructor's version is above the one stored in the file, and every
	 * saved account is lost when the table is rebuilt.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原表
		db.execSQL("drop table if exists account");
		// 重建新表
		onCreate(db);
	}

}
