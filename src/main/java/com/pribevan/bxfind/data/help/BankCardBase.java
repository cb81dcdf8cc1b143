/*
 * Defines the bankcard table that OpBankCard fills and reads, and creates it in the database file
 * the caller names.
 */
package com.pribevan.bxfind.data.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BankCardBase extends SQLiteOpenHelper{

	public BankCardBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each of the four data columns is unique with REPLACE on conflict, so an insert that
		// matches an existing row in any one of them deletes that row first; re-adding a card with
		// cid "7" leaves a single row for "7" under a new _id.
		String sql = "create table if not exists bankcard(" +
				"_id integer primary key autoincrement," +
				"cid varchar not null UNIQUE ON CONFLICT REPLACE," +
				"cardtypeno varchar not null UNIQUE ON CONFLICT REPLACE," +
				"cardtailno varchar not null UNIQUE ON CONFLICT REPLACE," +
				"cardno varchar not null UNIQUE ON CONFLICT REPLACE" +
				")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除原表
		db.execSQL("drop table if exists bankcard");
		// 重建新表
		onCreate(db);
	}

}
