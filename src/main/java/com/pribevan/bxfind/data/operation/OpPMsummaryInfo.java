/*
 * Stores ProductMadeInfoBean details in pmsummaryinfo.db through PMSummaryInfoBase and finds them
 * again by pid or by subtitle. addSinglePMInfo inserts one row, deleteByPid clears all rows for a
 * pid, and the two getters each rebuild beans from every matching row. Since nothing is unique,
 * adding the same bean twice makes both getters return it twice. Each method opens the database
 * and closes it before returning.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.PMSummaryInfoBase;
import com.pribevan.bxfind.modle.ProductMadeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class OpPMsummaryInfo {
	private static final String TABLENAME = "pmsummaryinfo.db";
	private static final int VERSION = 1;
	
	private SQLiteDatabase db = null;
	private PMSummaryInfoBase helper = null;
	
	public OpPMsummaryInfo(Context context){
		this.helper = new PMSummaryInfoBase(context, TABLENAME, null, VERSION);
	}
	
	/**
	 * Binds pid, subtitle, desc, price and detail in that order, the same order the getters later
	 * pass to the constructor.
	 */
	public void addSinglePMInfo(ProductMadeInfoBean infoBean){
		db = helper.getReadableDatabase();
		db.execSQL("insert into pmsummaryinfo(pid,subtitle,desc,price,detail)values(?,?,?,?,?)",
				new Object[]{infoBean.getPid(),
				infoBean.getSubtitle(),
				infoBean.getDesc(),
				infoBean.getPrice(),
				infoBean.getDetail()
				});
		db.close();
	}
	
	/** Deletes every row of the pid. */
	public void deleteByPid(String pid){
		// A pid with no rows changes nothing.
		db = helper.getWritableDatabase();
		db.execSQL("delete from pmsummaryinfo where pid=?", new Object[]{pid});
		db.close();
	}
	
	/**
	 * Returns all rows for the pid as a list, empty when none match. pid must be non-null, since
	 * rawQuery rejects null arguments.
	 */
	public List<ProductMadeInfoBean> getSingleinfoBypid(String pid){
		List<ProductMadeInfoBean> lists = new ArrayList<ProductMadeInfoBean>();
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from pmsummaryinfo where pid=?", new String[]{pid});
		while(cursor.moveToNext()){
			ProductMadeInfoBean abean = null;
			String fpid = cursor.getString(cursor.getColumnIndex("pid"));
			String subtitle = cursor.getString(cursor.getColumnIndexOrThrow("subtitle"));
			String desc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
			String price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
			String detail = cursor.getString(cursor.getColumnIndexOrThrow("detail"));
			
			abean = new ProductMadeInfoBean(fpid, subtitle, desc, price, detail);
			lists.add(abean);
		}
		
		db.close();
		cursor.close();
		return lists;
	}
	
	/**
	 * Matches the subtitle column exactly, so the title must equal the stored subtitle, including
	 * case and spacing; products that share a subtitle all come back.
	 */
	public List<ProductMadeInfoBean> getSingleInfoByTitle(String title){
		List<ProductMadeInfoBean> lists = new ArrayList<ProductMadeInfoBean>();
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from pmsummaryinfo where subtitle=?", new String[]{title});
		while(cursor.moveToNext()){
			ProductMadeInfoBean abean = null;
			String fpid = cursor.getString(cursor.getColumnIndex("pid"));
			String subtitle = cursor.getString(cursor.getColumnIndexOrThrow("subtitle"));
			String desc = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
			String price = cursor.getString(cursor.getColumnIndexOrThrow("price"));
			String detail = cursor.getString(cursor.getColumnIndexOrThrow("detail"));
			
			abean = new ProductMadeInfoBean(fpid, subtitle, desc, price, detail);
			lists.add(abean);
		}
		
		db.close();
		cursor.close();
		return lists;
	}
	
	
}
