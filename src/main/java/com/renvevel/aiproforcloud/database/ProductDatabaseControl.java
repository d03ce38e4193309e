/*
 * Keeps a local SQLite copy of product records in one table, reached through a single shared
 * instance whose constructor opens a writable connection that then stays open. Callers either
 * replace the whole set with setProductList, which empties the table and inserts each entry, or
 * add and remove rows one at a time. getProductList reads every row back into new
 * ProductInfoReturn objects. The table has no key, so duplicate rows are possible.
 */
package com.renvevel.aiproforcloud.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;

import java.util.ArrayList;
import java.util.List;

public class ProductDatabaseControl {
	public final static String TAG = "Aipro-ProductDatabaseControl";
	public static void Logd(String text){ Application.Logd(TAG,text);}
	// Lazily created singleton holder
	static class ProductDatabaseControlProduce{
		/**
		 * The instance is built when getInstance first touches this holder class. Java class
		 * initialisation therefore opens the database on first use and only once per process.
		 */
		static ProductDatabaseControl instance = new ProductDatabaseControl();
	}
	
	public static ProductDatabaseControl getInstance(){
		return ProductDatabaseControlProduce.instance;
	}
	
	/**
	 * Writable handle opened in the constructor and never closed in this class; every method below
	 * shares it.
	 */
	SQLiteDatabase mDb;
	
	public final static String PRODUCT_DATABASE_NAME = "Product_Info";
	public final static String PRODUCT_TABLE_NAME = "product";
	public final static String PRODUCT_ID = "id";
	public final static String PRODUCT_VERSION = "version";
	public final static String PRODUCT_PRODUCTNAME = "name";
	public final static String PRODUCT_PRODUCTNUMBER = "number";
	public final static String PRODUCT_DESCRIPTION = "description";
	public final static String PRODUCT_ISREGISTER = "isRegister";
	
	
	private ProductDatabaseControl(){
		ProductDatabaseHelper databaseHelper = new ProductDatabaseHelper(Application.getInstance(), PRODUCT_DATABASE_NAME);
		mDb = databaseHelper.getWritableDatabase();
	}

	/**
	 * Creates the table the first time the database file is opened. The IF NOT EXISTS guard keeps
	 * onCreate from failing if the table is already there.
	 */
	public class ProductDatabaseHelper extends SQLiteOpenHelper
	{
		public static final int VERSION = 1;
		public ProductDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version,
				DatabaseErrorHandler errorHandler) {
			super(context, name, factory, version, errorHandler);
		}

		public ProductDatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public ProductDatabaseHelper(final Context context, final String name, final int version) {
			super(context, name, null, version);
		}

		public ProductDatabaseHelper(final Context context, final String name) {
			super(context, name, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			final String createTime = "create table IF NOT EXISTS product(id INT, version INT, description varchar(50), name varchar(50), number varchar(50), isRegister varchar(50))";
			db.execSQL(createTime);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	public void addProduct(ProductInfoReturn returnInfo){
		addProduct(returnInfo.getId(), returnInfo.getVersion(), returnInfo.getDescription(), returnInfo.getName(), returnInfo.getNumber(), returnInfo.getIsRegister());
	}
	/**
	 * Inserts one new row. With no primary key or unique column, adding the same product twice
	 * stores two rows.
	 */
	public void addProduct(int id, int version, String description, String name, String number, String isRegister){
		ContentValues values = new ContentValues();
		values.put(PRODUCT_ID, id);
		values.put(PRODUCT_VERSION, version);
		values.put(PRODUCT_PRODUCTNAME, name);
		values.put(PRODUCT_PRODUCTNUMBER, number);
		values.put(PRODUCT_DESCRIPTION, description);
		values.put(PRODUCT_ISREGISTER, isRegister);
		mDb.insert(PRODUCT_TABLE_NAME, null, values);
	}
	
	public void setProductList(List<ProductInfoReturn> list){
		Logd("14929 - setProductList - size() = "+list);
		// The table is emptied before the loop, so an empty list leaves it empty. A null list
		// clears the existing rows and then throws when the loop iterates it.
		clearProduct();
		for(ProductInfoReturn returnInfo : list){
			Logd("14929 - setProductList - name = "+returnInfo.getNumber());
			addProduct(returnInfo);
		}
	}
	
	public void setProductList(ProductInfoReturn[] list){
		Logd("14929 - setProductList - size() = "+list);
		clearProduct();
		for(ProductInfoReturn returnInfo : list){
			Logd("14929 - setProductList - name = "+returnInfo.getNumber());
			addProduct(returnInfo);
		}
	}
	
	public void removeProduct(ProductInfoReturn returnInfo){
		removeProduct(returnInfo.getNumber());
	}
	/**
	 * Deletes every row whose number equals the argument, which may be several rows because
	 * numbers are not unique.
	 */
	public void removeProduct(String number){
		final String whereClause = PRODUCT_PRODUCTNUMBER+"=?";
        final String[] whereArgs = new String[] { number };
        mDb.delete(PRODUCT_TABLE_NAME, whereClause, whereArgs);
	}
	
	public void clearProduct(){
		mDb.delete(PRODUCT_TABLE_NAME, null, null);
	}
	
	public List<ProductInfoReturn> getProductList() {
		Cursor cursor = mDb.query(PRODUCT_TABLE_NAME, null, null, null, null, null, null, null);
		List<ProductInfoReturn> productList = new ArrayList<ProductInfoReturn>();
		ProductInfoReturn info;
		while(cursor.moveToNext()) {
			// Columns are read by position, so indexes 0 to 5 depend on the column order in the
			// create statement (id, version, description, name, number, isRegister). That order is
			// also the argument order addProduct receives.
			info = new ProductInfoReturn(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
			productList.add(info);
		}
		cursor.close();
		return productList;
	}
}
