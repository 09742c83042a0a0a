/*
 * Creates the single InfoTable that holds location fixes, pressure readings and address fields for
 * GPSProvider. SQLiteOpenHelper calls onCreate when the database file is first made and onUpgrade
 * when the stored version is lower than the one passed to the constructor.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GPSOpenHelper extends SQLiteOpenHelper {

	/**
	 * IF NOT EXISTS lets the same statement serve both a fresh file and the rebuild after the drop
	 * in onUpgrade. AUTOINCREMENT keeps SQLite from reusing the ID of a deleted row.
	 */
	public static final String DATABASE_CREATE = "create table IF NOT EXISTS InfoTable("
			+ "ID integer primary key AUTOINCREMENT, "
			+ "Time integer, Hot integer, Imaee text, Accuracy float, "
			+ "Latitude float, Longitude float, Altitude float, Bearing float, "
			+ "Pressure float, Speed float, GPSTime integer, "
			+ "CountryName text, CountryCode text, FeatureName text, Locality text, "
			+ "SubLocality text, PostalCode text, Phone text, Premises text, "
			+ "AdminArea text, SubAdminArea text, Thoroughfare text, Url text );";

	public static final String DATABASE_DELETE = "DROP TABLE IF EXISTS InfoTable";

	public GPSOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Stored rows are not migrated: every row is lost on upgrade and the empty table is
		// rebuilt.
		db.execSQL(DATABASE_DELETE); // 删除老的数据库表
		db.execSQL(DATABASE_CREATE);
	}

}
