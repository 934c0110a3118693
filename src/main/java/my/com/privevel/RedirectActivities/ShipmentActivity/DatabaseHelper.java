package my.com.privevel.RedirectActivities.ShipmentActivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * SQLite store for shipment tracking numbers the user has checked, one table defined by
 * ShipmentOBJ.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	
	// Database Version
	private static final int DATABASE_VERSION = 1;
	
	// Database Name
	private static final String DATABASE_NAME = "shipment_db";
	
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ShipmentOBJ.CREATE_TABLE);
	}
	
	/**
	 * Any version change drops the table and recreates it, so all stored shipments are lost;
	 * raising DATABASE_VERSION without a migration deletes user data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + ShipmentOBJ.TABLE_NAME);
		
		// Create tables again
		onCreate(db);
	}

	public void insertShipment(String s_shipment, String s_shipment_memo) {
		// get writable database as we want to write data
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		//ID will be auto created
		// `tracking_no` and `tracking_memo` will be inserted
		values.put(ShipmentOBJ.COLUMN_TRACKING_ID, s_shipment);
		values.put(ShipmentOBJ.COLUMN_TRACKING_MEMO, s_shipment_memo);
		
		// The timestamp is stored as "yyyy-MM-dd HH:mm:ss" text, e.g. "2024-03-05 14:20:00", so
		// that its text order is its time order.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String rawDate = dateFormat.format(new Date(System.currentTimeMillis()));
		
		//Insert the current data as shipment checking time
		values.put(ShipmentOBJ.COLUMN_TIMESTAMP, rawDate);
		
		// insert row
		db.insert(ShipmentOBJ.TABLE_NAME, null, values);
		
		// close db connection
		db.close();
	}
	
	/**
	 * Newest first: the DESC sort is on the year-first timestamp text.
	 */
	List<ShipmentOBJ> getAllShipmentItem() {
		SQLiteDatabase db = this.getWritableDatabase();
		
		List<ShipmentOBJ> shipmentObjs = new ArrayList<>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + ShipmentOBJ.TABLE_NAME + " ORDER BY " +
				ShipmentOBJ.COLUMN_TIMESTAMP + " DESC";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				ShipmentOBJ item = new ShipmentOBJ();
				// getColumnIndex returns -1 for a missing column, so these names must match
				// CREATE_TABLE exactly.
				item.setId(cursor.getInt(cursor.getColumnIndex(ShipmentOBJ.COLUMN_ID)));
				item.setShipment(cursor.getString(cursor.getColumnIndex(ShipmentOBJ.COLUMN_TRACKING_ID)));
				item.setShipmentMemo(cursor.getString(cursor.getColumnIndex(ShipmentOBJ.COLUMN_TRACKING_MEMO)));
				item.setTimestamp(cursor.getString(cursor.getColumnIndex(ShipmentOBJ.COLUMN_TIMESTAMP)));
				
				shipmentObjs.add(item);
			} while (cursor.moveToNext());
		}
		
		// close db connection
		db.close();
		
		// return all tracking list
		return shipmentObjs;
	}
	
	/**
	 * Getting tracking count
	 **/
	int getShipmentCount() {
		// Counts by fetching every row; the result is the row count, 0 for an empty table.
		String countQuery = "SELECT  * FROM " + ShipmentOBJ.TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		
		int count = cursor.getCount();
		cursor.close();
		
		// return count
		return count;
	}
	
	/**
	 * Deleting a shipment
	 **/
	void deleteShipment(ShipmentOBJ tracking) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletion is by primary key only, so the object must carry the id read from the database;
		// a new ShipmentOBJ has id 0, which matches no row.
		db.delete(ShipmentOBJ.TABLE_NAME, ShipmentOBJ.COLUMN_ID + " = ?",
				new String[]{String.valueOf(tracking.getId())});
		db.close();
	}
}
