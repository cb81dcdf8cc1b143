/*
 * Keeps a local copy of saved hot products in the SQLite table producthotkeep, reached through
 * ProductHotKeepBase. Each public method opens the database into the shared db field, runs one
 * insert, query or delete, and closes it before returning, so the methods can be called in any
 * order. Rows map to KeepCustomDto: inserts bind ten getters in a fixed column order, and reads
 * rebuild the DTO from the same ten columns by position.
 */
package com.pribevan.bxfind.data.operation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribevan.bxfind.data.help.ProductHotKeepBase;
import com.pribevan.bxfind.dto.KeepCustomDto;

import java.util.ArrayList;
import java.util.List;

public class OpProductHotKeep {
	/**
	 * Reassigned at the start of every method and closed at its end, so between calls it holds a
	 * closed database.
	 */
	private SQLiteDatabase db = null;
	private ProductHotKeepBase helper = null;
	/**
	 * Passed to the helper as the database name; the SQL targets the table producthotkeep inside
	 * it.
	 */
	private final static String TABLENAME = "producthotkeep.db";
	private final static int VERSION = 1;

	/**
	 * Cursor positions follow the column order of the insert list, shifted by one, so column 0 of
	 * each row is never read.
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

	public OpProductHotKeep(Context context) {

		helper = new ProductHotKeepBase(context, TABLENAME, null, VERSION);
	}

	/**
	 * Inserts one row per element in list order; an empty list writes nothing and a null list
	 * throws NullPointerException at size(). Nothing here checks for an existing row, so saving
	 * the same item twice stores two rows.
	 */
	public void addAllHotProduct(List<KeepCustomDto> productall) {
		db = helper.getReadableDatabase();
		for (int i = 0; i < productall.size(); i++) {
			// Each element is its own statement with no transaction around the loop, so if one
			// throws, rows already inserted stay.
			db.execSQL(
					"insert into producthotkeep(id,ts,productId,icon,title,insamount,scene,price,commision,servicereward)values(?,?,?,?,?,?,?,?,?,?)",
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
	 * Returns every row in query order; an empty table gives an empty list, not null.
	 */
	public List<KeepCustomDto> getallhotProduct() {
		List<KeepCustomDto> productall = new ArrayList<KeepCustomDto>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from producthotkeep", null);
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
			// The constructor order, with productId and ts after commission, differs from the
			// column order, so the locals are passed by name; matching them to column positions
			// instead would swap fields.
			KeepCustomDto product = new KeepCustomDto(id, icon, title,
					insAmount, price, commission, pid, ts,scene,serviceAward);
			productall.add(product);
		}
		db.close();
		cursor.close();
		return productall;
	}

	public void addSinglehotKeepProduct(KeepCustomDto product) {
		db = helper.getReadableDatabase();
		db.execSQL(
				"insert into producthotkeep(id,ts,productId,icon,title,insamount,scene,price,commision,servicereward)values(?,?,?,?,?,?,?,?,?,?)",
				new Object[] { product.getId(), product.getTs(),
						product.getProductId(), product.getIcon(),
						product.getTitle(), product.getInsAmount(),product.getScene(), product.getPrice(),
						product.getCommission(), product.getServiceAward() });
		db.close();
	}

	/**
	 * True when one or more rows have this productId. It matches productId, while getSinglehotkeep
	 * and deleteSingleHotKeepById match id. Duplicate rows still give true.
	 */
	public boolean isProducthotKeepHereByPid(String productId) {
		List<KeepCustomDto> productall = new ArrayList<KeepCustomDto>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from producthotkeep where productId = ?",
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
	 * The argument is compared with the id column, not productId; no match gives an empty list.
	 */
	public List<KeepCustomDto> getSinglehotkeep(String pid2) {
		List<KeepCustomDto> productall = new ArrayList<KeepCustomDto>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from producthotkeep where id = ?",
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
	 * Empties the table; the table itself stays.
	 */
	public void deleteAllHotKeep() {
		db = helper.getReadableDatabase();
		db.execSQL("delete from producthotkeep");
		db.close();
	}

	/**
	 * Removes every row with this id; an unknown id removes nothing.
	 */
	public void deleteSingleHotKeepById(String id) {
		db = helper.getReadableDatabase();
		db.delete("producthotkeep", "id = ?", new String[] { id });
		db.close();
	}
}
