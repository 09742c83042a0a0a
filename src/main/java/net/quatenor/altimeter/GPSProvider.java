/*
 * Exposes InfoTable through content URIs: one path for all rows, one for a single row by ID, and
 * the search-suggestion paths. onCreate opens one writable database into the shared Database
 * field, which every other method uses, so onCreate must run before any other call. query, delete
 * and update turn a row URI into an ID condition. insert, delete and update notify the
 * ContentResolver so observers refresh. Search queries rename columns through
 * SEARCH_PROJECTION_MAP into the names the search framework reads.
 */
package net.quatenor.altimeter;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.HashMap;

public class GPSProvider extends SearchRecentSuggestionsProvider {

	final static int MODE = 1;
	static final String AUTHORITY = GPSProvider.class
			.getName();

	/**
	 * Constants for identifying the requested operation.
	 */
	public static final int ALL_ROW = 1;
	public static final int SINGLE_ROW = 2;
	public static final int SEARCH = 3;

	/**
	 * The main URI for this content provider.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://net.quatenor.altimeter.gpsprovider/gps");

	/**
	 * The URI matcher for matching the URIs this content provider can handle.
	 */
	public static final UriMatcher Matcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		// gps maps to ALL_ROW and gps/# (a numeric segment) to SINGLE_ROW. Any other path gives
		// NO_MATCH, which query treats like ALL_ROW and getType answers with null.
		Matcher.addURI("net.quatenor.altimeter.gpsprovider", "gps",
				ALL_ROW);
		Matcher.addURI("net.quatenor.altimeter.gpsprovider", "gps/#",
				SINGLE_ROW);
		// Search suggestion queries
		Matcher.addURI("net.quatenor.altimeter.gpsprovider",
				SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH);
		Matcher.addURI("net.quatenor.altimeter.gpsprovider",
				SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH);
		// Search suggestion shortcuts
		Matcher.addURI("net.quatenor.altimeter.gpsprovider",
				SearchManager.SUGGEST_URI_PATH_SHORTCUT, SEARCH);

		// Each suggestion path, bare or with one trailing segment, maps to SEARCH. query reads any
		// second segment, a shortcut's included, as the search term.
		Matcher.addURI("net.quatenor.altimeter.gpsprovider",
				SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SEARCH);

	}

	// Define the database name and version.
	public static final String DATABASE_NAME = "gps.db";
	/**
	 * Raising this value makes GPSOpenHelper.onUpgrade drop and rebuild InfoTable, discarding
	 * every stored row.
	 */
	public static final int DATABASE_VERSION = 1;

	// Define the database table name.
	public static final String DATABASE_TABLE = "InfoTable";

	// Define all column names.
	public static final String KEY_ID = "ID";
	public static final String KEY_TIME = "Time";
	public static final String KEY_HOT = "Hot";
	/**
	 * Imaee is the column name as the table defines it. Search terms are matched against it, and
	 * it supplies the first line of suggestion text.
	 */
	public static final String KEY_IMAGE = "Imaee";

	public static final String KEY_ACCURACY = "Accuracy";
	public static final String KEY_LATITUDE = "Latitude";
	public static final String KEY_LONGITUDE = "Longitude";
	public static final String KEY_ALTITUDE = "Altitude";
	public static final String KEY_BEARING = "Bearing";
	public static final String KEY_PRESSURE = "Pressure";
	public static final String KEY_SPEED = "Speed";
	public static final String KEY_GPSTIME = "GPSTime";

	public static final String KEY_COUNTRY_NAME = "CountryName";
	public static final String KEY_COUNTRY_CODE = "CountryCode";
	public static final String KEY_FEATURE_NAME = "FeatureName";
	public static final String KEY_LOCALITY = "Locality";
	public static final String KEY_SUB_LOCALITY = "SubLocality";
	public static final String KEY_POSTAL_CODE = "PostalCode";
	public static final String KEY_PHONE = "Phone";
	public static final String KEY_PREMISES = "Premises";
	public static final String KEY_ADMINAREA = "AdminArea";
	public static final String KEY_SUB_ADMINAREA = "SubAdminArea";
	public static final String KEY_THOROUGHFARE = "Thoroughfare";
	public static final String KEY_URL = "Url";

	/**
	 * A projection map used to select columns from the database
	 */
	public static final HashMap<String, String> SEARCH_PROJECTION_MAP;
	static {
		// Creates a new HashMap
		SEARCH_PROJECTION_MAP = new HashMap<String, String>();
		// Keys are the column names a caller may request. Values are the SQL the builder puts in
		// their place, each aliased back to the key. With a null projection, the builder selects
		// every value in the map.
		SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
				KEY_IMAGE + " AS " + SearchManager.SUGGEST_COLUMN_TEXT_1);
		SEARCH_PROJECTION_MAP.put(SearchManager.SUGGEST_COLUMN_TEXT_2, KEY_URL
				+ " AS " + SearchManager.SUGGEST_COLUMN_TEXT_2);
		SEARCH_PROJECTION_MAP.put(
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, KEY_ID + " AS "
						+ SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
		// ID is also aliased as BaseColumns._ID, so the suggestion cursor carries the _id column
		// that cursor-backed lists expect.
		SEARCH_PROJECTION_MAP.put(
				BaseColumns._ID, KEY_ID + " AS "
						+ BaseColumns._ID);
	}

	// Defines an object to create, save, and open a database.
	public SQLiteDatabase Database;

	// Helper object that creates and upgrades the database.
	public GPSOpenHelper OpenHelper;

	/**
	 * Registers AUTHORITY, the fully qualified class name, and MODE with the base class.
	 */
	public GPSProvider() {
		// Tell SearchRecentSuggestions the authority an mode
		// for use in database queries
		setupSuggestions(AUTHORITY, MODE);
	}

	public boolean onCreate() {
		
		Context context = getContext();
		OpenHelper = new GPSOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
		// getWritableDatabase runs GPSOpenHelper.onCreate or onUpgrade as needed before it
		// returns. Returning true reports that the provider loaded.
		Database = OpenHelper.getWritableDatabase();

		return true;
	}

	/**
	 * Handles requests for the MIME type of the data at the given URI
	 * 
	 * @see android.content.ContentProvider#getType (android.net.Uri)
	 */
	@Override
	public String getType(Uri uri) {
		  // The matcher may run up to three times. A path such as gps/7 gets the item type, and an
		  // unmatched URI gets null.
		  return  (Matcher.match(uri) == ALL_ROW ? "vnd.android.cursor.dir/vnd.gps" :
		         (Matcher.match(uri) == SINGLE_ROW ? "vnd.android.cursor.item/vnd.gps" :
		          (Matcher.match(uri) == SEARCH ? SearchManager.SUGGEST_MIME_TYPE :
		           null)));
	}

		@Override
		public Cursor query(Uri uri, String[] projectionIn, String selection,
				String[] selectionArgs, String sortOrder) {
			// Constructs a new query builder and sets its table name
			SQLiteQueryBuilder QueryBuilder = new SQLiteQueryBuilder();
			QueryBuilder.setTables(DATABASE_TABLE);

			// If the query is asking for a single row
			if (Matcher.match(uri) == SINGLE_ROW) {
				// In this case, builds the query to return a single row
				String ID = uri.getPathSegments().get(1);
				// The ID segment goes straight into the WHERE text; the # pattern has already
				// required it to be numeric. gps/7 gives ID=7, which the builder ANDs with the
				// caller's selection.
				QueryBuilder.appendWhere(KEY_ID + "=" + ID);
			} else if (Matcher.match(uri) == SEARCH) {
					// The term follows the suggestion path and picks the images that hold it;
					// the bare path lists them all.
					if (uri.getPathSegments().size() > 1) {
						// For search_suggest_query/alt, Term is alt and the added clause is Imaee
						// LIKE ? bound to %alt%. That clause is ANDed onto any caller selection.
						// The argument is appended after the caller's arguments, so placeholder
						// positions still line up.
						String Term = uri.getPathSegments().get(1);
						selection = DatabaseUtils.concatenateWhere(selection, KEY_IMAGE + " LIKE ?");
						selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { "%" + Term + "%" });
					}
					QueryBuilder.setProjectionMap(SEARCH_PROJECTION_MAP);
					// Any caller sort order is replaced. Search results are always ordered by ID
					// ascending and capped at 250 rows by the LIMIT text carried in the order
					// string.
					sortOrder = "ID ASC limit 0,250";  
			}
			// groupBy and having are null. For ALL_ROW and unmatched URIs, only the caller's
			// selection limits the rows.
			Cursor Cursor = QueryBuilder.query(Database, projectionIn, selection,selectionArgs, null, null, sortOrder);
			return Cursor;
		}

	@Override
	public Uri insert(Uri uri, ContentValues Values) {

		// Inserts the new values
		long rowID = Database.insert(DATABASE_TABLE, null, Values);
		// If the insert was successful
		Uri InsertUri = null;
		// The URI is never inspected, so every insert goes into InfoTable. SQLiteDatabase.insert
		// returns -1 on failure; the method then returns null and notifies no observer.
		if (rowID == -1) {

		} else {
			// Appends the insert ID to the base Uri
			InsertUri = ContentUris.withAppendedId(CONTENT_URI, rowID);

			// Notifies the ContentResolver that the data has changed
			Context context = getContext();
			ContentResolver resolver = context.getContentResolver();
			resolver.notifyChange(InsertUri, null);

		}
		return InsertUri;
	}


	/**
	 * A row URI becomes ID=<n>, with any caller selection wrapped in parentheses and ANDed. For
	 * example, gps/5 with Time>0 deletes rows where ID=5 AND (Time>0).
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int DeleteCount = 0;

		// If this is a row URI, limits the deletion to one row
		if (Matcher.match(uri) == SINGLE_ROW) {
			// Gets the row ID from the URI
			String RowID = uri.getPathSegments().get(1);
			// Constructs a new WHERE clause
			selection = KEY_ID + "=" + RowID
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')'
							: "");
		}

		// If no WHERE clause was passed in, this method will delete
		// all rows. Otherwise, this method will delete rows based on the
		// WHERE clause.
		// Sets the WHERE clause to "1" if no selection was passed in.
		// The database will delete all rows in this case, and
		// return the number of rows deleted.
		if (selection == null) {
			selection = "1"; // "1" means true for a SQLite database.
		}
		DeleteCount = Database.delete(DATABASE_TABLE, selection, selectionArgs);

		// Notifies the ContentResolver that the data has changed
		Context context = getContext();
		ContentResolver resolver = context.getContentResolver();
		// The request URI is notified even when DeleteCount is 0.
		resolver.notifyChange(uri, null);

		return DeleteCount;
	}

	/**
	 * The ID condition is built the same way as in delete. A null selection on a non-row URI
	 * updates every row.
	 */
	public int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int UpdateCount = 0;
		// If this is a row URI, limits the update to one row
		if (Matcher.match(uri) == SINGLE_ROW) {
			// Gets the row ID from the URI
			String RowID = uri.getPathSegments().get(1);
			// Constructs a new WHERE clause
			selection = KEY_ID + "=" + RowID
					+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')'
							: "");
		}

		// Updates the table
		UpdateCount = Database.update(DATABASE_TABLE, values, selection,
				selectionArgs);

		// Notifies ContentResolver that the data has changed
		Context context = getContext();
		ContentResolver resolver = context.getContentResolver();
		// Observers are notified on the request URI even when UpdateCount is 0.
		resolver.notifyChange(uri, null);

		return UpdateCount;
	}
	
}
