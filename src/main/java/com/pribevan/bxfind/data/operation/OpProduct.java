/*
 * Caches Product objects in product5.db through ProductBase: addProduct and addsingleProduct
 * insert rows, getAllProduct rebuilds every row into a Product, and deleteAllproduct empties the
 * table. Product's getters are stored under differently named columns, and the read path passes
 * those columns to the Product constructor in its own order, so both mappings must change
 * together. Each method opens and closes the database within the call.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.ProductBase;
import com.pribevan.bxfind.dto.Product;

import java.util.ArrayList;
import java.util.List;

public class OpProduct {
	private static final String TABLENAME = "product5.db";
	private static final int VERSION = 1;
	
	private SQLiteDatabase db = null;
	private ProductBase helper = null;
	
	public OpProduct(Context context){
		this.helper = new ProductBase(context, TABLENAME, null, VERSION);
	}
	
	/**
	 * Inserts one row per product in list order with no transaction around them; rows already
	 * stored are kept, so calling this twice with the same list stores each product twice unless
	 * deleteAllproduct runs in between.
	 */
	public void addProduct(List<Product> products){
		db = helper.getReadableDatabase();
		for(int i = 0; i < products.size(); i++){
			// Column mapping: getIcon goes to plogourl, getTitle to pname, getInsAmount to pprice,
			// getPrice to ppayprice, getCommission to prate and getServiceAward to preward.
			db.execSQL("insert into product(pid,pts,plogourl,pname,pprice,pscene,ppayprice,prate,preward)values(?,?,?,?,?,?,?,?,?)",
					new Object[]{products.get(i).getId(),
					products.get(i).getTs(),
					products.get(i).getIcon(),
					products.get(i).getTitle(),
					products.get(i).getInsAmount(),
					products.get(i).getScene(),
					products.get(i).getPrice(),
					products.get(i).getCommission(),
					products.get(i).getServiceAward()
					});
		}
		
		db.close();
	}
	
	/**
	 * Uses the same column mapping as addProduct, for one product.
	 */
	public void addsingleProduct(Product product){
		db = helper.getReadableDatabase();
		db.execSQL("insert into product(pid,pts,plogourl,pname,pprice,pscene,ppayprice,prate,preward)values(?,?,?,?,?,?,?,?,?)",
				new Object[]{product.getId(),
				product.getTs(),
				product.getIcon(),
				product.getTitle(),
				product.getInsAmount(),
				product.getScene(),
				product.getPrice(),
				product.getCommission(),
				product.getServiceAward()
		});
		
		db.close();
	}
	
	/**
	 * Rebuilds every row, or returns an empty list when the table is empty; the query has no order
	 * by, so the row order is not fixed.
	 */
	public List<Product> getAllProduct(){
		List<Product> lists = new ArrayList<Product>();
		db = helper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from product", null);
		while(cursor.moveToNext()){
			Product product = null;
			String pid = cursor.getString(cursor.getColumnIndexOrThrow("pid"));
			String pts =  cursor.getString(cursor.getColumnIndexOrThrow("pts"));
			String plogourl =  cursor.getString(cursor.getColumnIndexOrThrow("plogourl"));
			String pname =  cursor.getString(cursor.getColumnIndexOrThrow("pname"));
			String pprice =  cursor.getString(cursor.getColumnIndexOrThrow("pprice"));
			String pscene =  cursor.getString(cursor.getColumnIndexOrThrow("pscene"));
			String ppayprice =  cursor.getString(cursor.getColumnIndexOrThrow("ppayprice"));
			String prate =  cursor.getString(cursor.getColumnIndexOrThrow("prate"));
			String preward =  cursor.getString(cursor.getColumnIndexOrThrow("preward"));
			
			// The constructor's argument order differs from the column order, with pts and pscene
			// coming after prate, so a new column needs placing in both lists.
			product = new Product(pid,plogourl,pname,pprice,ppayprice,prate,pts,pscene,preward);
			lists.add(product);
		}
		db.close();
		cursor.close();
		return lists;
	}
	
	/**
	 * Clears every cached product, so the next getAllProduct returns an empty list.
	 */
	public void deleteAllproduct(){
		db = helper.getReadableDatabase();
		db.execSQL("delete from product");
		db.close();
	}
}
