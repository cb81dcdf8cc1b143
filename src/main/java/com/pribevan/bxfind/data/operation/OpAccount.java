/*
 * Stores and loads account rows in their own database file through AccountBase. Each method opens
 * the database from the helper, runs one statement or query, and closes it before returning, so
 * the db field only holds the handle of the call in progress. Reads turn every row into an
 * Accountdto, and deleteAccount empties the table.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.AccountBase;
import com.pribevan.bxfind.dto.Accountdto;

import java.util.ArrayList;
import java.util.List;

public class OpAccount {
	/**
	 * Used as the database file name rather than a table name; the table inside is account.
	 */
	private static String TABLENAME = "account.db"; //  /data/data/packname/databases,
	private static int VERSION = 1;
	private AccountBase helper;
	private SQLiteDatabase db;
	
	public OpAccount(Context context){
		this.helper = new AccountBase(context, TABLENAME, null, VERSION);
	}
	
	/**
	 * Appends a row; the table has no unique column, so repeated calls keep adding accounts rather
	 * than replacing one.
	 */
	public void addAccount(Accountdto accountdto){
		db = helper.getReadableDatabase();
		db.execSQL("insert into account(avatar,uname,phone,balance)values(?,?,?,?)",
				new Object[]{accountdto.getAvatar(),
				accountdto.getUname(),
				accountdto.getPhone(),
				accountdto.getBalance()
				});
		db.close();
	}

	/**
	 * Returns every stored account, not just one, and gives an empty list, never null, when the
	 * table has no rows.
	 */
	public List<Accountdto> findsingleaccount(){
		List<Accountdto> list = new ArrayList<Accountdto>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from account", null);
		while(cursor.moveToNext()){
			Accountdto accountdto = null;
			String avatar = cursor.getString(cursor.getColumnIndexOrThrow("avatar"));
			String uname = cursor.getString(cursor.getColumnIndexOrThrow("uname"));
			String phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
			String balance = cursor.getString(cursor.getColumnIndexOrThrow("balance"));
			
			accountdto = new Accountdto(avatar,uname,phone,balance);
			list.add(accountdto);
		}
		db.close();
		cursor.close();
		return list;
	}
	
	/**
	 * Removes all rows at once; the next findsingleaccount returns an empty list.
	 */
	public void deleteAccount(){
		db = helper.getReadableDatabase();
		db.execSQL("delete from account");
		db.close();
	}
}
