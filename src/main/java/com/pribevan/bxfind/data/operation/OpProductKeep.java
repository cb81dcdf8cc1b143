/*
 * Keeps saved products in the SQLite table productkeep, opened through ProductKeepBase, with the
 * same row layout and DTO mapping as OpProductHotKeep but a separate database file. Every public
 * method fills the shared db field, runs one statement or query, and closes the database before
 * returning, so no call needs another to run first. Ten columns are written from KeepCustomDto
 * getters and read back by cursor position into a new KeepCustomDto.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.ProductKeepBase;
import com.pribevan.bxfind.dto.KeepCustomDto;

import java.util.ArrayList;
import java.util.List;

public class OpProductKeep {
	/**
	 * Shared by all methods but valid only inside one call; each method reopens and closes it.
	 */
	private SQLiteDatabase db = null;
	private ProductKeepBase helper = null;
	/**
	 * Database name given to the helper, not the table name, which is productkeep.
	 */
	private final static String TABLENAME = "productkeep.db";
	private final static int VERSION = 1;

	/**
	 * Column positions 1 to 10 match the insert's column list in order; position 0 is skipped on
	 * every read.
	 */
	private static final int KEEP_DB_INDEX_ID = 1;
	private static final int KEEP_DB_INDEX_TS = 2;
	private static final int KEEP_DB_INDEX_PID = 3;
	private static final int KEEP_DB_INDEX_ICON = 4;

	private static final int KEEP_DB_INDEX_TITLE = 5;
	private static final int KEEP_DB_INDEX_INSAMOUNT = 6;
	private static final int KEEP_DB_INDEX_SCENE = 7;
	private static final int KEEP_DB_INDEX_PRICE = 8;
	private static final int KEEP_DB_INDEX_COMMISION = 9;
	private static final int KEEP_DB_INDEX_SERVICEREWARD = 10;

	public OpProductKeep(Context context) {

		helper = new ProductKeepBase(context, TABLENAME, null, VERSION);
	}

	/**
	 * Writes one row per list element; an empty list writes nothing, and a null list fails at
	 * size(). Rows are not checked against existing ones, so repeats add rows.
	 */
	public void addAllProduct(List<KeepCustomDto> productall) {
		db = helper.getReadableDatabase();
		for (int i = 0; i < productall.size(); i++) {
			// Each element is inserted by a separate statement; no transaction wraps the loop, so
			// a failure keeps the rows written before it.
			db.execSQL(
					"insert into productkeep(id,ts,productId,icon,title,insamount,scene,price,commision,servicereward)values(?,?,?,?,?,?,?,?,?,?)",
					new Object[] { productall.get(i).getId(),
							productall.get(i).getTs(),
							productall.get(i).getProductId(),
							productall.get(i).getIcon(),
							productall.get(i).getTitle(), productall.get(i).getInsAmount(),productall.get(i).getScene(),
							productall.get(i).getPrice(),
							productall.get(i).getCommission(),
							productall.get(i).getServiceAward() });
		}
		db.close();
	}

	/**
	 * Collects all rows into a new list; with no rows the list is empty.
	 */
	public List<KeepCustomDto> getallProduct() {
		List<KeepCustomDto> productall = new ArrayList<KeepCustomDto>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from productkeep", null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(KEEP_DB_INDEX_ID);
			String ts = cursor.getString(KEEP_DB_INDEX_TS);
			String pid = cursor.getString(KEEP_DB_INDEX_PID);
			String icon = cursor.getString(KEEP_DB_INDEX_ICON);
			String title = cursor.getString(KEEP_DB_INDEX_TITLE);
			String insAmount = cursor.getString(KEEP_DB_INDEX_INSAMOUNT);
			String scene = cursor.getString(KEEP_DB_INDEX_SCENE);
			String price = cursor.getString(KEEP_DB_INDEX_PRICE);
			String commission = cursor.getString(KEEP_DB_INDEX_COMMISION);
			String serviceAward = cursor.getString(KEEP_DB_INDEX_SERVICEREWARD);
			// Arguments go in constructor order, where productId and ts come after commission, not
			// in column order.
			KeepCustomDto product = new KeepCustomDto(id, icon, title,
					insAmount, price, commission, pid, ts,scene,serviceAward);
			productall.add(product);
		}
		db.close();
		cursor.close();
		return productall;
	}

	/**
	 * Looks rows up by productId and reports whether any exist; the DTOs built in the loop serve
	 * only to be counted. The single-row lookup and delete in this class go by id instead.
	 */
	public boolean isProductKeepHereByPid(String productId) {
		List<KeepCustomDto> productall = new ArrayList<KeepCustomDto>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from productkeep where productId = ?",
				new String[] { productId });
		while (cursor.moveToNext()) {
			String id = cursor.getString(KEEP_DB_INDEX_ID);
			String ts = cursor.getString(KEEP_DB_INDEX_TS);
			String pid = cursor.getString(KEEP_DB_INDEX_PID);
			String icon = cursor.getString(KEEP_DB_INDEX_ICON);
			String title = cursor.getString(KEEP_DB_INDEX_TITLE);
			String insAmount = cursor.getString(KEEP_DB_INDEX_INSAMOUNT);
			String scene = cursor.getString(KEEP_DB_INDEX_SCENE);
			String price = cursor.getString(KEEP_DB_INDEX_PRICE);
			String commission = cursor.getString(KEEP_DB_INDEX_COMMISION);
			String serviceAward = cursor.getString(KEEP_DB_INDEX_SERVICEREWARD);
			KeepCustomDto product = new KeepCustomDto(id, icon, title,
					insAmount, price, commission, pid, ts,scene,serviceAward);
			productall.add(product);
		}
		db.close();
		cursor.close();
		if (productall.size() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Filters on the id column even though the parameter is named pid2; returns all matches, or an
	 * empty list.
	 */
	public List<KeepCustomDto> getSinglekeep(String pid2) {
		List<KeepCustomDto> productall = new ArrayList<KeepCustomDto>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from productkeep where id = ?",
				new String[] { pid2 });
		while (cursor.moveToNext()) {
			String id = cursor.getString(KEEP_DB_INDEX_ID);
			String ts = cursor.getString(KEEP_DB_INDEX_TS);
			String pid = cursor.getString(KEEP_DB_INDEX_PID);
			String icon = cursor.getString(KEEP_DB_INDEX_ICON);
			String title = cursor.getString(KEEP_DB_INDEX_TITLE);
			String insAmount = cursor.getString(KEEP_DB_INDEX_INSAMOUNT);
			String scene = cursor.getString(KEEP_DB_INDEX_SCENE);
			String price = cursor.getString(KEEP_DB_INDEX_PRICE);
			String commission = cursor.getString(KEEP_DB_INDEX_COMMISION);
			String serviceAward = cursor.getString(KEEP_DB_INDEX_SERVICEREWARD);
			KeepCustomDto product = new KeepCustomDto(id, icon, title,
					insAmount, price, commission, pid, ts,scene,serviceAward);
			productall.add(product);
		}
		db.close();
		cursor.close();
		return productall;
	}

	/**
	 * Inserts a single DTO with the same column list and binding order as addAllProduct, without
	 * checking for an existing row.
	 */
	public void addSingleKeepProduct(KeepCustomDto product) {
		db = helper.getReadableDatabase();
		db.execSQL(
				"insert into productkeep(id,ts,productId,icon,title,insamount,scene,price,commision,servicereward)values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { product.getId(), product.getTs(),
						product.getProductId(), product.getIcon(),
						product.getTitle(), product.getInsAmount(),product.getScene(), product.getPrice(),
						product.getCommission(), product.getServiceAward() });
		db.close();
	}

	/**
	 * Deletes by the id column, despite the method name; every row with that id goes, and no match
	 * raises no error.
	 */
	public void deleteProductKeepByPid(String id) {
		db = helper.getReadableDatabase();
		db.delete("productkeep", "id = ?", new String[] { id });
		db.close();
	}

	/**
	 * Deletes every row but keeps the table.
	 */
	public void deleteAllCustomKeep() {
		db = helper.getReadableDatabase();
		db.execSQL("delete from productkeep");
		db.close();
	}
}
