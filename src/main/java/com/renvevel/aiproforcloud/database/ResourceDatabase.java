/*
 * Stores records about local media files, including an optional thumbnail image, in one SQLite
 * table, with lookups by file name, by product id and file type, or over the whole table. Every
 * public method is synchronized and follows one pattern: open the database through the helper, run
 * the statement, then close the cursor and the connection. The shared mDb field is therefore
 * reassigned on each call and is normally closed when the call returns. Writes run inside
 * transactions. Reads build LocalResourceInfo objects from named columns and leave out the
 * thumbnail, which getPictureByFileName fetches separately as a decoded Bitmap.
 */
package com.renvevel.aiproforcloud.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.provider.BaseColumns;
import android.util.Log;

import com.renvevel.aiproforcloud.app.Application;
import com.renvevel.aiproforcloud.function.UtilAssist;
import com.renvevel.aiproforcloud.jsonobject.LocalResourceInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ResourceDatabase {
	public static final String ROW_ID = BaseColumns._ID;

	public static final String FILE_NAME = "file_name";
	public static final String FILE_PATH = "file_path";
	public static final String FILE_SIZE = "file_size";
	public static final String UPLOAD_TIME = "upload_time";
	public static final String FILE_TYPE = "file_type";
	public static final String GPS_INFO_ID = "gps_info_id";
	public static final String ALTITUDE = "altitude";
	public static final String LONGITUDE = "longitude";
	public static final String RESOURCE_ID = "resource_id";
	public static final String PRODUCT_ID = "product_id";
	public static final String THUMB = "thumbnail";

	private static final String DATABASE_NAME = "resource_database";
	private static final String DATABASE_TABLE = "resource_table";
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_CREATE = "create table resource_table "
			+ "(_id integer primary key autoincrement, file_name text, "
			+ "file_path text, file_size integer,"
			+ "file_type text, resource_id text, upload_time text, altitude float, longitude float,"
			+ "gps_info_id text, product_id text, thumbnail blob)";

	private Context mContext = null;
	private DatabaseHelper mDBHelper = null;
	/**
	 * Reassigned by each method and closed before it returns. Because the methods are
	 * synchronized, one call cannot close a handle that another call is still using.
	 */
	private SQLiteDatabase mDb = null;

	private ResourceDatabase(Context context) {
		this.mContext = context;
		mDBHelper = new DatabaseHelper(mContext);
	}

	/**
	 * Closes the helper's cached connection. Later calls still work, because each method reopens
	 * the database through getWritableDatabase.
	 */
	public void close() {
		mDBHelper.close();
	}

	/**
	 * Binding is positional, so the eleven values must keep the order of the column list in the
	 * statement. _id is filled by autoincrement, and thumbnail takes whatever byte array the item
	 * carries.
	 */
	public synchronized void insertItem(LocalResourceInfo item) {
		mDb = mDBHelper.getWritableDatabase();
		mDb.beginTransaction();
		mDb.execSQL(
				"insert into resource_table(file_name, file_path, file_size, file_type,"
						+ "resource_id, upload_time, altitude, longitude, gps_info_id, product_id, thumbnail) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { item.getFileName(), item.getFilePath(), item.getFileSize(), item.getType(), item.getResourceId(), item.getUploadTime(),
						item.getAltitude(), item.getLongitude(), item.getGpsInfoId(), item.getProductId(), item.getBitmapByte() });
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
		mDb.close();
	}

	public synchronized LocalResourceInfo getItemByFileName(String fileName) {
		mDb = mDBHelper.getWritableDatabase();
		Cursor cursor = mDb.rawQuery("select file_name, file_path, file_size, file_type,"
				+ "resource_id, upload_time, altitude, longitude, gps_info_id, product_id from resource_table where file_name = ?",
				new String[] { fileName });
		LocalResourceInfo item = null;
		// Only the first matching row is used, and null is returned when no row has this file
		// name. Thumbnail is not selected, so the item receives null for it.
		if (cursor.moveToFirst()) {
			// Columns are found by name through getColumnIndex, so their order in the select does
			// not matter. Every name read here must still appear in the select list.
			item = new LocalResourceInfo(cursor.getString(cursor.getColumnIndex(FILE_NAME)),
					cursor.getString(cursor.getColumnIndex(FILE_PATH)), cursor.getLong(cursor.getColumnIndex(FILE_SIZE)),
					cursor.getString(cursor.getColumnIndex(UPLOAD_TIME)), cursor.getString(cursor.getColumnIndex(FILE_TYPE)),
					cursor.getFloat(cursor.getColumnIndex(ALTITUDE)), cursor.getFloat(cursor.getColumnIndex(LONGITUDE)),
					cursor.getString(cursor.getColumnIndex(GPS_INFO_ID)), cursor.getString(cursor.getColumnIndex(RESOURCE_ID)),
					cursor.getString(cursor.getColumnIndex(PRODUCT_ID)),null);
		}
		cursor.close();
		mDb.close();
		return item;
	}

	/**
	 * Returns every row matching both the product id and the file type, in cursor order. When
	 * nothing matches, the result is an empty list rather than null.
	 */
	public synchronized List<LocalResourceInfo> getListItemsByDeviceId(String strDeviceId,
			String fileType) {
		mDb = mDBHelper.getWritableDatabase();
		List<LocalResourceInfo> localResList = new ArrayList<LocalResourceInfo>();
		Cursor cursor = mDb
				.rawQuery(
						"select file_name, file_path, file_size, file_type,"
								+ "resource_id, upload_time, altitude, longitude, gps_info_id, product_id from resource_table where product_id = ? and file_type = ?",
						new String[] { strDeviceId, fileType });
		LocalResourceInfo item;
		while (cursor.moveToNext()) {
			item = new LocalResourceInfo(cursor.getString(cursor
					.getColumnIndex(FILE_NAME)), cursor
					.getString(cursor.getColumnIndex(FILE_PATH)), cursor
					.getLong(cursor.getColumnIndex(FILE_SIZE)), cursor
					.getString(cursor.getColumnIndex(UPLOAD_TIME)), cursor
					.getString(cursor.getColumnIndex(FILE_TYPE)), cursor
					.getFloat(cursor.getColumnIndex(ALTITUDE)), cursor
					.getFloat(cursor.getColumnIndex(LONGITUDE)), cursor
					.getString(cursor.getColumnIndex(GPS_INFO_ID)), cursor
					.getString(cursor.getColumnIndex(RESOURCE_ID)), cursor
					.getString(cursor.getColumnIndex(PRODUCT_ID)),null);
			localResList.add(item);
		}
		cursor.close();
		mDb.close();
		return localResList;
	}
	
	public synchronized HashMap<String,LocalResourceInfo> getHashItemsByDeviceId(String strDeviceId,
			String fileType) {
		mDb = mDBHelper.getWritableDatabase();
		HashMap<String,LocalResourceInfo> localResHashMap = new HashMap<String,LocalResourceInfo>();
		Cursor cursor = mDb
				.rawQuery(
						"select file_name, file_path, file_size, file_type,"
								+ "resource_id, upload_time, altitude, longitude, gps_info_id, product_id from resource_table where product_id = ? and file_type = ?",
						new String[] { strDeviceId, fileType });
		LocalResourceInfo item;
		while (cursor.moveToNext()) {
			item = new LocalResourceInfo(cursor.getString(cursor
					.getColumnIndex(FILE_NAME)), cursor
					.getString(cursor.getColumnIndex(FILE_PATH)), cursor
					.getLong(cursor.getColumnIndex(FILE_SIZE)), cursor
					.getString(cursor.getColumnIndex(UPLOAD_TIME)), cursor
					.getString(cursor.getColumnIndex(FILE_TYPE)), cursor
					.getFloat(cursor.getColumnIndex(ALTITUDE)), cursor
					.getFloat(cursor.getColumnIndex(LONGITUDE)), cursor
					.getString(cursor.getColumnIndex(GPS_INFO_ID)), cursor
					.getString(cursor.getColumnIndex(RESOURCE_ID)), cursor
					.getString(cursor.getColumnIndex(PRODUCT_ID)),null);
			// Keyed by file name, so when several rows share a name only the last one the cursor
			// returns is kept.
			localResHashMap.put(item.getFileName(), item);
		}
		cursor.close();
		mDb.close();
		return localResHashMap;
	}
	
	/**
	 * Loads the whole table without a filter; an empty table gives an empty map.
	 */
	public synchronized HashMap<String,LocalResourceInfo> getHashAllItem() {
		mDb = mDBHelper.getWritableDatabase();
		HashMap<String,LocalResourceInfo> localResHashMap = new HashMap<String,LocalResourceInfo>();
		Cursor cursor = mDb
				.rawQuery(
						"select file_name, file_path, file_size, file_type,"
								+ "resource_id, upload_time, altitude, longitude, gps_info_id, product_id from resource_table",
						null);
		LocalResourceInfo item;
		while (cursor.moveToNext()) {
			item = new LocalResourceInfo(cursor.getString(cursor
					.getColumnIndex(FILE_NAME)), cursor
					.getString(cursor.getColumnIndex(FILE_PATH)), cursor
					.getLong(cursor.getColumnIndex(FILE_SIZE)), cursor
					.getString(cursor.getColumnIndex(UPLOAD_TIME)), cursor
					.getString(cursor.getColumnIndex(FILE_TYPE)), cursor
					.getFloat(cursor.getColumnIndex(ALTITUDE)), cursor
					.getFloat(cursor.getColumnIndex(LONGITUDE)), cursor
					.getString(cursor.getColumnIndex(GPS_INFO_ID)), cursor
					.getString(cursor.getColumnIndex(RESOURCE_ID)), cursor
					.getString(cursor.getColumnIndex(PRODUCT_ID)),null);
			localResHashMap.put(item.getFileName(), item);
		}
		cursor.close();
		mDb.close();
		return localResHashMap;
	}

	public synchronized Bitmap getPictureByFileName(String fileName) {
		mDb = mDBHelper.getWritableDatabase();
		Bitmap outBitmap = null;
		Cursor cursor = mDb.rawQuery("select thumbnail from resource_table where file_name = ?",
				new String[] { fileName });
		byte[] thumb;
		if (cursor.moveToFirst()) {
			thumb = cursor.getBlob(cursor.getColumnIndex(THUMB));
			// A missing blob, or one of zero or one byte, counts as no thumbnail and leaves the
			// result null.
			if (thumb != null && thumb.length > 1) {
				outBitmap = UtilAssist.loadBitmap(thumb);
				Log.d("size", thumb.length + "");
			}
		}
		cursor.close();
		mDb.close();
		return outBitmap;
	}

	public synchronized void setItemThumbByFileName(String fileName, Bitmap bitmap) {
		mDb = mDBHelper.getWritableDatabase();
		mDb.beginTransaction();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is re-encoded as JPEG at quality 90 before storing, so the stored bytes are
		// lossy whatever the source was. A null bitmap throws here.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		// Updates every row with this file name. If no such row exists, nothing is stored and no
		// error is raised.
		mDb.execSQL("update resource_table set thumbnail = ? where file_name = ?", new Object[] {
				baos.toByteArray(), fileName });
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
		mDb.close();
	}
	
	public synchronized void deleteItemsByFileName(Set<String> fileNames) {
		mDb = mDBHelper.getWritableDatabase();
		mDb.beginTransaction();
		// All deletes share one transaction. If any statement throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back the earlier deletes too, while the finally block
		// still closes the database. An empty set commits an empty transaction.
		try {
			for(String fileName : fileNames) {
				mDb.execSQL("delete from resource_table where file_name = ?",
						new String[] { fileName });
			}
			mDb.setTransactionSuccessful();
		} finally {
			mDb.endTransaction();
			mDb.close();
		}
		
	}


	public synchronized List<String> getListProudectIdsByType(String type) {
		mDb = mDBHelper.getWritableDatabase();
		List<String> list = new ArrayList<String>();
		// distinct returns each product id once, and rows with a null product_id add a single null
		// entry.
		Cursor cursor = mDb.rawQuery(
				"select distinct product_id from resource_table where file_type = ?",
				new String[] { type });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex(PRODUCT_ID)));
		}
		cursor.close();
		mDb.close();
		return list;
	}

	public synchronized void deleteItemByFileName(String fileName) {
		mDb = mDBHelper.getWritableDatabase();
		mDb.beginTransaction();
		mDb.execSQL("delete from resource_table where file_name = ?", new String[] { fileName });
		mDb.setTransactionSuccessful();
		mDb.endTransaction();
		mDb.close();
	}
	
	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Raising DATABASE_VERSION drops the table and recreates it empty, discarding all
			// stored rows and thumbnails.
			if (newVersion > oldVersion) {
				db.execSQL("drop table if exists " + DATABASE_TABLE);
			}
			onCreate(db);
		}

	}

	// Lazily created singleton holder
	private static class ResourceDatabaseCreate{
		/**
		 * Built on the first getInstance call with the application context, so the helper is not
		 * tied to any single screen. The database file itself is opened only when a method runs.
		 */
		private static final ResourceDatabase instance = new ResourceDatabase(Application.getInstance());
	}
	
	public static ResourceDatabase getInstance() {
		return ResourceDatabaseCreate.instance;
	}
	
}
