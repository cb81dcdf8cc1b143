/*
 * Keeps ProductMadeBean records in pmsummary.db through PMSummaryBase, one row per bean.
 * addPMsummary writes all fifteen bean fields, getSingleByPid rebuilds beans from every row with a
 * matching pid, and deleteByPid removes those rows. The table has no unique key, so adding a bean
 * whose pid is already stored adds a second row, and getSingleByPid then returns both. Each method
 * opens and closes the database itself.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.PMSummaryBase;
import com.pribevan.bxfind.modle.ProductMadeBean;

import java.util.ArrayList;
import java.util.List;

public class OpPMsummary {
	private static final String TABLENAME = "pmsummary.db";
	private static final int VERSION = 1;
	
	private SQLiteDatabase db = null;
	private PMSummaryBase helper = null;
	
	public OpPMsummary(Context context){
		this.helper = new PMSummaryBase(context, TABLENAME, null, VERSION);
	}
	
	/**
	 * Binds the fifteen values by position, so the getter order must stay in step with the column
	 * list: the first getter fills pid and the fourteenth fills infonumber.
	 */
	public void addPMsummary(ProductMadeBean bean){
		db = helper.getReadableDatabase();
		db.execSQL("insert into pmsummary(pid,ts,iconurl,name,price,tips,payprice,rate," +
				"reward,timerange,insureage,starttime,endtime,infonumber,must)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]{bean.getPid(),
				bean.getTs(),
				bean.getIconurl(),
				bean.getName(),
				bean.getPrice(),
				bean.getTips(),
				bean.getPayprice(),
				bean.getRate(),
				bean.getReward(),
				bean.getTimerange(),
				bean.getInsureage(),
				bean.getStarttime(),
				bean.getEndtime(),
				bean.getInfonumber(),
				bean.getMust()
				});
		db.close();
	}
	
	/** Deletes every row of the pid. */
	public void deleteByPid(String pid){
		// A pid with no rows leaves the table unchanged.
		db = helper.getWritableDatabase();
		db.execSQL("delete from pmsummary where pid=?", new Object[]{pid});
		db.close();
	}
	
	/**
	 * Returns every row for the pid, possibly several, or an empty list. pid must not be null,
	 * since rawQuery binds its arguments as strings and rejects null.
	 */
	public List<ProductMadeBean> getSingleByPid(String pid){
		List<ProductMadeBean> lists = new ArrayList<ProductMadeBean>();
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from pmsummary where pid=?", new String[]{pid});
		while(cursor.moveToNext()){
			ProductMadeBean abean = null;
			String fpid = cursor.getString(cursor.getColumnIndexOrThrow("pid"));
			String ts = cursor.getString(cursor.getColumnIndexOrThrow("ts"));
			String iconurl = cursor.getString(cursor.getColumnIndexOrThrow("iconurl"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
			String price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
			String tips = cursor.getString(cursor.getColumnIndexOrThrow("tips"));
			String payprice = cursor.getString(cursor.getColumnIndexOrThrow("payprice"));
			String rate = cursor.getString(cursor.getColumnIndexOrThrow("rate"));
			String reward = cursor.getString(cursor.getColumnIndexOrThrow("reward"));
			String timerange = cursor.getString(cursor.getColumnIndexOrThrow("timerange"));
			String insureage = cursor.getString(cursor.getColumnIndexOrThrow("insureage"));
			String starttime = cursor.getString(cursor.getColumnIndexOrThrow("starttime"));
			String endtime = cursor.getString(cursor.getColumnIndexOrThrow("endtime"));
			// infonumber is the one field read with getInt rather than getString, and it is passed
			// on as an int.
			int infonu = cursor.getInt(cursor.getColumnIndexOrThrow("infonumber"));
			String must = cursor.getString(cursor.getColumnIndexOrThrow("must"));
			
			// The argument order mirrors the insert's column order, from fpid first to must last.
			abean = new ProductMadeBean(fpid, ts, iconurl, name, price, tips, payprice, rate, reward, timerange, insureage, starttime, endtime, infonu, must);
			lists.add(abean);
		}
		
		cursor.close();
		db.close();
		return lists;
	}
}
