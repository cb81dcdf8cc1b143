/*
 * Caches banner entries in banner.db through BannerBase: addbanner appends a list of BannerBean
 * rows and getBanners rebuilds beans from every stored row. Each method opens the database and
 * closes it before returning. Nothing here deletes rows.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.BannerBase;
import com.pribevan.bxfind.modle.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class OpBanner {
	/**
	 * Used as the database file name; the table inside is banner.
	 */
	private static String TABLENAME = "banner.db"; 
	private static int VERSION = 1;					

	private SQLiteDatabase db = null;
	private BannerBase helper = null;
	
	public OpBanner(Context context){
		this.helper = new BannerBase(context, TABLENAME, null, VERSION);
	}
	
	/**
	 * Appends without clearing the table first, so two calls with the same three banners leave six
	 * rows.
	 */
	public void addbanner(List<BannerBean> lists){
		
		db = helper.getReadableDatabase();
		for(int i = 0; i < lists.size(); i++){
			db.execSQL("insert into banner(bannerurl,clickurl)values(?,?)",
					new Object[]{lists.get(i).getBannerurl(),
					lists.get(i).getClickurl()
					});
		}
		db.close();
	}

	//查询Banner
	public List<BannerBean> getBanners(){
		// Rows come back in whatever order SQLite scans them, since the query has no order by; an
		// empty table gives an empty list.
		List<BannerBean> lists = new ArrayList<BannerBean>();
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from banner", null);
		while(cursor.moveToNext()){
			BannerBean bbean = null;
			
			String url = 
					cursor.getString(cursor.getColumnIndexOrThrow("bannerurl"));
			String clickurl = 
					cursor.getString(cursor.getColumnIndexOrThrow("clickurl"));
			bbean = new BannerBean(url, clickurl);
			lists.add(bbean);
		}
		cursor.close();
		db.close();
		return lists;
	}
	
}
