/*
 * Holds one row of the shipment table, along with the table's name, column names and create
 * statement, which DatabaseHelper uses for every query.
 */
package my.com.privevel.RedirectActivities.ShipmentActivity;

public class ShipmentOBJ {
	
	//Table Name
	static final String TABLE_NAME = "shipment";
	
	//Field Name
	static final String COLUMN_ID = "id";
	static final String COLUMN_TRACKING_ID = "tracking_no";
	static final String COLUMN_TRACKING_MEMO = "tracking_memo";
	static final String COLUMN_TIMESTAMP = "timestamp";
	
	//Create Table Action
	static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
			"("
			+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_TRACKING_ID + " TEXT,"
			+ COLUMN_TRACKING_MEMO + " TEXT,"
			+ COLUMN_TIMESTAMP + " TEXT"
			+ ")";
	
	/**
	 * Stays 0 on a new object. SQLite assigns the real value on insert, and deleteShipment matches
	 * rows by it, so only objects read back from the table can be deleted.
	 */
	private int id;
	private String tracking_no;
	private String tracking_memo;
	private String timestamp;
	
	ShipmentOBJ() {
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	String getShipment() {
		return this.tracking_no;
	}
	
	void setShipment(String tracking_no) {
		this.tracking_no = tracking_no;
	}
	
	String getShipmentMemo() {
		return this.tracking_memo;
	}
	
	void setShipmentMemo(String tracking_memo) {
		this.tracking_memo = tracking_memo;
	}
	
	String getTimestamp() {
		return this.timestamp;
	}
	
	void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
