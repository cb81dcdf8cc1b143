/*
 * Saves, lists and deletes bank cards in the bankcard.db file through BankCardBase. Each method
 * opens the database, runs its statements and closes it, keeping the handle in the db field only
 * for that call. The table replaces any row that shares a cid, type number, tail number or card
 * number with a new insert, so adding cards never leaves two rows with equal values in those
 * columns.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.BankCardBase;
import com.pribevan.bxfind.dto.BankCardDto;

import java.util.ArrayList;
import java.util.List;

public class OpBankCard {
	private static String TABLENAME = "bankcard.db"; //  /data/data/packname/databases,
	private static int VERSION = 1;
	private SQLiteDatabase db;
	private BankCardBase helper = null;
	
	public OpBankCard(Context context){
		this.helper = new BankCardBase(context, TABLENAME, null, VERSION);
	}
	
	/**
	 * Issues one insert per card in list order with no surrounding transaction, so a failure
	 * partway leaves the earlier cards stored; an empty list just opens and closes the database.
	 */
	public void addAllBankCard(List<BankCardDto> list){
		db = helper.getReadableDatabase();
		for(int i = 0; i < list.size(); i++){
			db.execSQL("insert into bankcard(cid,cardtypeno,cardtailno,cardno)values(?,?,?,?)",
					new Object[]{list.get(i).id,
							list.get(i).cardTypeNo,
							list.get(i).cardTailNo,
							list.get(i).cardNo
					});
		}
		db.close();
	}
	
	/**
	 * Writes the same four columns as addAllBankCard; a card whose cid is already stored replaces
	 * that row.
	 */
	public void addSingleBankCard(BankCardDto bankCard){
		db = helper.getReadableDatabase();
		db.execSQL("insert into bankcard(cid,cardtypeno,cardtailno,cardno)values(?,?,?,?)",
						new Object[]{bankCard.getId(),
								bankCard.getCardTypeNo(),
								bankCard.getCardTailNo(),
								bankCard.getCardNo()
						});
		db.close();
	}

	/**
	 * Rebuilds each row into a BankCardDto with cid passed first, matching the id the add methods
	 * store in that column; an empty table gives an empty list.
	 */
	public List<BankCardDto> findAllcard(){
		List<BankCardDto> list = new ArrayList<BankCardDto>();
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from bankcard", null);
		while(cursor.moveToNext()){
			BankCardDto bankCardDto = null;
			String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
			String cardtypeno = cursor.getString(cursor.getColumnIndexOrThrow("cardtypeno"));
			String cardtailno = cursor.getString(cursor.getColumnIndexOrThrow("cardtailno"));
			String cardno = cursor.getString(cursor.getColumnIndexOrThrow("cardno"));
			bankCardDto = new BankCardDto(cid, cardtypeno, cardtailno, cardno);
			list.add(bankCardDto);
		}
		db.close();
		cursor.close();
		return list;
	}
	
	/**
	 * Matches on the cid column, not on the _id key; an id with no row deletes nothing.
	 */
	public void deletebankcardByID(String id){
		db = helper.getReadableDatabase();
		db.execSQL("delete from bankcard where cid = ?",new Object[]{id});
		db.close();
	}
	
	/**
	 * Empties the table, so findAllcard returns an empty list afterwards.
	 */
	public void deleteAllbankcard(){
		db = helper.getReadableDatabase();
		db.execSQL("delete from bankcard");
		db.close();
	}
}
