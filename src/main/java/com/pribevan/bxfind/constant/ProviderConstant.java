/*
 * Holds the fixed strings and integers for two SQLite-backed stores, products and followed
 * products, used through an Android ContentProvider: its authority, cursor MIME types, database
 * and table names, column names and integer match codes.
 */
package com.pribevan.bxfind.constant;

public class ProviderConstant {
	/**
	 * Content URIs for the provider must use this authority string.
	 */
	public static final String AUTHORITY = "com.bx.bxfind";

	/**
	 * The dir type is for a result of many rows, and the item type below is for a single row.
	 */
	public static final String TYPE_ITEM_ALL = "vnd.android.cursor.dir/vnd.renren.bx.productprovider";

	public static final String TYPE_ITEM_ONE = "vnd.android.cursor.item/vnd.renren.bx.productprovider";

	/**
	 * Sorts by the row id in ascending order, so rows come back in insertion order unless ids are
	 * set explicitly.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id asc";

	public static final String PRODUCT_ID = "_id";

	public static final String PRODUCT_PNAME = "pname";
	public static final String PRODUCT_PID = "pid";
	public static final String PRODUCT_AGE = "age";
	public static final String PRODUCT_SCOPE = "scope";
	public static final String PRODUCT_SHINEPOINT = "shinepoint";
	public static final String PRODUCT_AMOUNT = "amount";
	public static final String PRODUCT_PRICE = "price";
	public static final String PRODUCT_PAYPRICE = "payprice";
	public static final String PRODUCT_PAYTIME = "paytime";
	public static final String PRODUCT_PAYDEADLIN = "paydeadlin";
	public static final String PRODUCT_FITPEOPLE = "fitpeople";
	public static final String PRODUCT_PROLOGOURL = "prologourl";
	public static final String PRODUCT_RATE = "rate";
	public static final String PRODUCT_SEX = "sex";
	public static final String PRODUCT_HOTLEVEL = "hotlevel";
	public static final String PRODUCT_PTYPE = "ptype";
	public static final String PRODUCT_COMPANY = "company";
	public static final String PRODUCT_VERSIONCODE = "versioncode";

	/**
	 * Changing a database name makes the helper open a new file instead of the old one, and
	 * bumping a version triggers an upgrade.
	 */
	public static final String PRODUCT_DB_NAME = "product19.db";

	public static final String PRODUCT_DB_TABLE = "productinfo";
	public static final int PRODUCT_DB_VERSION = 1;

	/**
	 * Codes for single-row lookups, either by id or by position.
	 */
	public static final int ITEM = 1;
	public static final int ITEM_ID = 2;
	public static final int ITEM_POS = 3;

	/**
	 * Codes that tell product and attention requests apart, in the usual way a UriMatcher returns
	 * one code per pattern.
	 */
	public static final int ALLPRODUCT = 1;
	public static final int PRODUCT = 2;
	public static final int ALLATTENTION = 3;
	public static final int ATTENTION = 4;
	public static final int ATTENTION_ITEM = 4;
	public static final int ATTENTION_ITEM_ID = 5;
	public static final int ATTENTION_ITEM_POS = 6;

	/**
	 * Columns of the attention table: a row links a user id to a product id.
	 */
	public static final String ATTENTION_ID = "_id";
	public static final String ATTENTION_UID = "uid";
	public static final String ATTENTION_PID = "pid";

	public static final String ATTENTION_DB_NAME = "attention2.db";
	public static final String ATTENTION_DB_TABLE = "attention";
	public static final int ATTENTION_DB_VERSION = 1;

}
