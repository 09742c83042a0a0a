/*
 * Shows stored location records in a list. On construction, and on each Update, it queries
 * GPSProvider's content URI for all rows ordered by Hot descending. It turns each row into a GPS
 * record in a backing list that GPSAdapter renders with the gps_item layout. When the query
 * returns no rows, two placeholder records carrying only an image name are shown instead.
 */
package net.quatenor.altimeter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

public class GPSListView extends ListView 
{
    // Namespaces
	//------------------------------------------------------------------------------------------------------------------
	private static final String android= "http://schemas.android.com/apk/res/android";
	
	// Variables
	//------------------------------------------------------------------------------------------------------------------
	private Context context;
   
	/**
	 * Shared with the adapter; Update clears and refills it in place, so the adapter sees the new
	 * contents.
	 */
	private ArrayList<GPS> GPS_List;
    private GPSAdapter GPS_Adapter;
	
	private GPS Gps;
    
    // Initialize
	//-------------------------------------------------------------------------------------------------------------------
	public GPSListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		this.context= context;
		
		Init(context);
	}
	public GPSListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		this.context= context;
		
		Init(context);
	}
	public GPSListView(Context context)
	{
		super(context);
		
		this.context= context;
		
		Init(context);
	}
 	
 	/**
 	 * Positions match the adapter's rows. An index outside the list throws
 	 * IndexOutOfBoundsException.
 	 */
 	public GPS GetValue(int Index)
    {
    	GPS Result;
    	
    	Result= GPS_List.get(Index);
    	
    	return Result;
    }
    /**
     * The list and adapter must exist before Update runs, because Update clears the list and
     * notifies the adapter.
     */
    public boolean Init(Context context)
    {
    	GPS_List= new ArrayList<GPS>(); 	
    	GPS_Adapter= new GPSAdapter(context, R.layout.gps_item, GPS_List);
    	setAdapter(GPS_Adapter);
    	
    	Update();
    	
    	return true;
    }
	public boolean Update()
	{
		boolean Result= true;
		 
        String[] Projection= null;
        String Where= null;
        String[] Where_Args= null;
        // Rows with the highest Hot value come first.
        String Order_by= "Hot DESC ";
        
        // Clear List
   		//----------------------------
   		GPS_List.clear();
       
   		// Query database
        //-----------------------------------------------------------------------------------------------------------
        ContentResolver Content_Resolver= context.getContentResolver();
        // A null projection and a null selection ask for every column of every row.
        Cursor Cursor_From_Query= Content_Resolver.query(GPSProvider.CONTENT_URI, Projection, Where, Where_Args, Order_by);
        
        // Column names
        //----------------
        int KEY_ID= Cursor_From_Query.getColumnIndex("ID");
        // Each column position is looked up once by name before the loop rather than per row.
        int KEY_TIME= Cursor_From_Query.getColumnIndex("Time");
        int KEY_IMAGE= Cursor_From_Query.getColumnIndex("Imaee");
        
        int KEY_ACCURACY= Cursor_From_Query.getColumnIndex("Accuracy");
        int KEY_LATITUDE= Cursor_From_Query.getColumnIndex("Latitude");
        int KEY_LONGITUDE= Cursor_From_Query.getColumnIndex("Longitude");
        int KEY_ALTITUDE= Cursor_From_Query.getColumnIndex("Altitude");
        int KEY_BEARING= Cursor_From_Query.getColumnIndex("Bearing");
        int KEY_PRESSURE= Cursor_From_Query.getColumnIndex("Pressure");
        int KEY_SPEED= Cursor_From_Query.getColumnIndex("Speed");
        int KEY_GPSTIME= Cursor_From_Query.getColumnIndex("GPSTime");
        int KEY_COUNTRY_NAME= Cursor_From_Query.getColumnIndex("CountryName");
        int KEY_COUNTRY_CODE= Cursor_From_Query.getColumnIndex("CountryCode");
        int KEY_FEATURE_NAME= Cursor_From_Query.getColumnIndex("FeatureName");
        int KEY_LOCALITY= Cursor_From_Query.getColumnIndex("Locality");
        int KEY_SUB_LOCALITY= Cursor_From_Query.getColumnIndex("SubLocality");
        int KEY_POSTAL_CODE= Cursor_From_Query.getColumnIndex("PostalCode");
        int KEY_PHONE= Cursor_From_Query.getColumnIndex("Phone");
        int KEY_PREMISES= Cursor_From_Query.getColumnIndex("Premises");
        int KEY_ADMINAREA= Cursor_From_Query.getColumnIndex("AdminArea");
        int KEY_SUB_ADMINAREA= Cursor_From_Query.getColumnIndex("SubAdminArea");
        int KEY_THOROUGHFARE= Cursor_From_Query.getColumnIndex("Thoroughfare");
        int KEY_URL= Cursor_From_Query.getColumnIndex("Url");
        
        // Add List
        //----------------
        while (Cursor_From_Query.moveToNext()) 
        {
        	// Each record is added to the list first and then filled from the current cursor row.
        	GPS Gps= new GPS();
        	GPS_List.add(Gps);
        	
        	Gps.ID= Cursor_From_Query.getLong(KEY_ID);
        	Gps.Time= Cursor_From_Query.getLong(KEY_TIME);
        	Gps.Image= Cursor_From_Query.getString(KEY_IMAGE); 
        	
        	Gps.Accuracy= Cursor_From_Query.getFloat(KEY_ACCURACY);
        	Gps.Latitude= Cursor_From_Query.getDouble(KEY_LATITUDE);
            Gps.Longitude= Cursor_From_Query.getDouble(KEY_LONGITUDE);
            // Altitude is read as a float and widened to double; each row is marked as meters.
            Gps.Altitude= Cursor_From_Query.getFloat(KEY_ALTITUDE);
            Gps.Altitude_Mode= GPS.MODE_M;
            Gps.Bearing= Cursor_From_Query.getDouble(KEY_BEARING);
            Gps.Pressure= Cursor_From_Query.getFloat(KEY_PRESSURE);
            Gps.Speed= Cursor_From_Query.getFloat(KEY_SPEED);
            Gps.GPSTime= Cursor_From_Query.getLong(KEY_GPSTIME);
            
        	Gps.CountryName= Cursor_From_Query.getString(KEY_COUNTRY_NAME);
        	Gps.CountryCode= Cursor_From_Query.getString(KEY_COUNTRY_CODE);
        	Gps.FeatureName= Cursor_From_Query.getString(KEY_FEATURE_NAME);
        	Gps.Locality= Cursor_From_Query.getString(KEY_LOCALITY);
        	Gps.SubLocality= Cursor_From_Query.getString(KEY_SUB_LOCALITY);
        	Gps.PostalCode= Cursor_From_Query.getString(KEY_POSTAL_CODE);
            Gps.Phone= Cursor_From_Query.getString(KEY_PHONE);
            Gps.Premises= Cursor_From_Query.getString(KEY_PREMISES);
            Gps.AdminArea= Cursor_From_Query.getString(KEY_ADMINAREA);
            Gps.SubAdminArea= Cursor_From_Query.getString(KEY_SUB_ADMINAREA);
            Gps.Thoroughfare= Cursor_From_Query.getString(KEY_THOROUGHFARE);
            Gps.Url= Cursor_From_Query.getString(KEY_URL);                                                                                     
        }
        
        // Close Cursor
        //----------------------
        Cursor_From_Query.close();
        
        // Add default Image
        if (GPS_List.size() == 0)
        {
    		// These two image names are ones that GPSAdapter loads from the app's assets rather
    		// than from a file path.
    		GPS Gps= new GPS();
    		GPS_List.add(Gps);
    		Gps.Image= "Mount_Everest.jpg";
    		
        	Gps= new GPS();
        	GPS_List.add(Gps);
        	Gps.Image= "Mount_Everest2.jpg";
        }
        
        // The list changed in place, so the adapter must be told for the rows to redraw.
        GPS_Adapter.notifyDataSetChanged();
		
		return Result;
	}   
}
