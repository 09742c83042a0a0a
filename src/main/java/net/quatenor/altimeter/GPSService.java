/*
 * Keeps the latest location fix in static fields and in one shared GPS object, and feeds those
 * values to a single listener, to the display text and to a content provider. Init must run first,
 * because every other method that touches the system uses the context, criteria and listener it
 * sets. Each fix goes from the LocationManager to ReadLocation, which copies it, notifies the
 * listener and then starts a thread that fills in magnetic declination and address fields
 * afterwards. The insert, update and delete methods all reuse one ContentValues buffer and the
 * same content URI.
 */
package net.quatenor.altimeter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi") 
public class GPSService {
	
	/**
	 * Static copies of the latest fix. ReadLocation overwrites them, and the compute thread reads
	 * Latitude, Longitude and Altitude when it runs.
	 */
	public static float Accuracy;
	public static double Latitude;
	public static double Longitude;
	public static double Altitude;
	public static double Bearing;
	public static float Pressure;
	public static float Speed = 0;
	public static long GPSTime;
	public static float Declination;
	
	public static long ID;
	/**
	 * Address parts are reset to null at the start of each ReverseGeocode. Each part then takes
	 * the first non-null value found across the results, and GetText reads it from here rather
	 * than from the GPS object.
	 */
	public static String CountryName;
	public static String CountryCode;
	public static String PostalCode;
	public static String FeatureName;
	public static String Phone;
	public static String AdminArea;
	public static String SubAdminArea;
	public static String Locality;
	public static String SubLocality;
	public static String Thoroughfare;
	public static String Premises;
	public static String Url;
	
	public interface OnValueChangeListener {  
		public void onGPSValueChange(GPS gps);  
	}  
    
    /**
     * Only one listener is kept, so a later call replaces the earlier one. Passing null stops
     * notifications.
     */
    public static  void SetOnValueChangeListener(OnValueChangeListener listener) {
    	ValueChange_Listener = listener;
    }
    
    /**
     * Passes the shared gps instance, not a snapshot, so the listener also sees later writes to
     * it, including those made by the compute thread.
     */
    public static void notifyValueChange() {
        if (ValueChange_Listener != null) ValueChange_Listener.onGPSValueChange(gps);
    }
    
	public static Context context;
	public static Criteria criteria;
	public static String provider = null;
	public static GPSLocationListener GPSLocation_Listener;
	private static OnValueChangeListener ValueChange_Listener; 
	public static ArrayList<GpsSatellite> Satellite_List;
	/**
	 * A single instance is reused for every fix and is never replaced.
	 */
	public static GPS gps = new GPS();
	
	/**
	 * A shared buffer that every insert and update method clears and refills. Two of these calls
	 * running at the same time would mix their columns.
	 */
	public static ContentValues Content_Values = new ContentValues();
		
	/**
	 * Forwards each fix delivered for the requested provider to ReadLocation. Provider enable,
	 * disable and status events are ignored.
	 */
	static class GPSLocationListener implements LocationListener{

		@Override
		public void onLocationChanged(Location location) {
			ReadLocation(location);
		}

		@Override
		public void onProviderDisabled(String Provider) {
		}

		@Override
		public void onProviderEnabled(String Provider) {
		}

		@Override
		public void onStatusChanged(String Provider, int status, Bundle extras) {
		}
	
	};
			

	/**
	 * Seeds Declination from CONFIG, so a value exists before the first compute thread finishes.
	 * It then registers for updates and always returns true.
	 */
	public static boolean Init(Context _context)
	{
		context = _context;
		GPSLocation_Listener = new GPSLocationListener();
		criteria = new Criteria();
		Declination = CONFIG.GetDeclination();
		
		UpdatesLocation();
		
		
		if(!CONFIG.IsInit())
		{
			CONFIG.SetInit(true);
		}
		
		return true;
	}
	
	/**
	 * Truncates each part toward zero, so the sign appears on every part. For example, 31.75 gives
	 * 31°45'0" and -31.75 gives -31°-45'0".
	 */
	public static String toString(double value)//度,分,秒
	{
		int degree=(int) value;
		int min=(int) ((value-degree)*60);
		int sec=(int) (((value-degree)*60-min)*60);
		return degree+"°"+min+"'"+sec+"\"";
	}
	
	/**
	 * Registers for updates again through UpdatesLocation. Init must have run already.
	 */
	public static boolean Resume()
	{
		UpdatesLocation();
		return true;
	}
	
	/**
	 * Unregisters the listener that UpdatesLocation registered. It needs the context set by Init.
	 */
	public static boolean Pause()
	{
		LocationManager Location_Manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Location_Manager.removeUpdates(GPSLocation_Listener);
		
		return true;
	}

	/**
	 * Picks the best enabled provider that matches fine accuracy with altitude, bearing and speed.
	 * The last known fix, however, is always read from the GPS provider, whichever provider is
	 * chosen.
	 */
	public static boolean UpdatesLocation()
	{
		LocationManager Location_Manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setAltitudeRequired(true);
		criteria.setBearingRequired(true);
		criteria.setSpeedRequired(true);
		criteria.setCostAllowed(true);
		
		provider = Location_Manager.getBestProvider(criteria, true);
		
		Location location = Location_Manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// ReadLocation ignores a null fix, so on a cold start nothing changes until the first
		// update arrives.
		ReadLocation(location);
		
		if(provider!=null){
			// Asks for updates at most every 600000 ms (10 min) and after at least 500 m of
			// movement. With no enabled provider nothing is registered, but the method still
			// returns true.
			Location_Manager.requestLocationUpdates(provider, 10*60*1000, 500, GPSLocation_Listener);
		}
		
		return true;
	}
	
	/**
	 * A null location is a no-op. Pressure is taken from PRESSURE.Pressure, not from the fix.
	 * gps.Time records the device clock at the moment of reading, while GPSTime is the fix's own
	 * timestamp.
	 */
	public static void ReadLocation(Location location)
	{
		if(location!=null){
			Accuracy = location.getAccuracy();
			Latitude=location.getLatitude();
			Longitude=location.getLongitude();
			Altitude=location.getAltitude();
			Bearing = location.getBearing();
			GPSTime = location.getTime();
			Speed = location.getSpeed();
			Pressure = PRESSURE.Pressure;
			
			gps.clear();
			
			gps.Accuracy = location.getAccuracy();
			gps.Latitude=location.getLatitude();
			gps.Longitude=location.getLongitude();
			gps.Altitude=location.getAltitude();
			gps.Bearing = location.getBearing();
			gps.GPSTime = location.getTime();
			gps.Speed = location.getSpeed();
			gps.Pressure = PRESSURE.Pressure;
			gps.Time = System.currentTimeMillis();
			
			// The listener is called before the compute thread runs. Declination and address
			// fields reach gps later, with no second notification.
			notifyValueChange();
			
			// A new thread is started for every non-null fix, including the last known one read by
			// UpdatesLocation.
			StartThread();
		}
	}

	/**
	 * The thread reads the static coordinates when it runs, so it may use a newer fix than the one
	 * that started it. The declination is also saved to CONFIG, where Init reads it back.
	 */
	public static boolean StartThread(){
		Thread Compute_Thread = new Thread(new Runnable(){
			public void run()
			{
				Declination = GetGeoNorthDeclination(Latitude,Longitude,Altitude);
				gps.Declination = Declination;
				CONFIG.SetDeclination(Declination);
				
				ReverseGeocode(Latitude,Longitude);
			}
		});
		
		Compute_Thread.start();
		
		return true;
		
	}
	
	
	
	/**
	 * Linear conversion: 0 gives 760*4/3 ≈ 1013.33, and 1200 gives -(100-760)*4/3 = 880.
	 */
	public static float AltitudeToPressure(float Altitude){
		return -(Altitude/12-760)*4/3;
	}
	
	/**
	 * Runs on the thread from StartThread and asks the Geocoder for up to 20 addresses. The static
	 * fields are cleared first, so a failed lookup leaves them null.
	 */
	public static void ReverseGeocode(double Latitude,double Longitude) {
		
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		
		CountryName = null;
		CountryCode = null;
		PostalCode = null;
		FeatureName = null;
		Phone = null;
		AdminArea = null;
		SubAdminArea = null;
		Locality = null;
		SubLocality = null;
		Thoroughfare = null;
		Premises= null;
		Url = null;

		try {
			List<Address> list = geocoder.getFromLocation(Latitude, Longitude, 20);
    		
			if (list != null) 
			{
				// Take the first non-null value of each field across all results
				for(int i=0;i<list.size();i++)
				{
					Address address = list.get(i);

					if(PostalCode == null) PostalCode = address.getPostalCode();
					if(CountryName == null) CountryName = address.getCountryName();
					if(CountryCode == null) CountryCode = address.getCountryCode();
					if(FeatureName == null) FeatureName = address.getFeatureName();
					if(Phone == null) Phone = address.getPhone();
					
					if(AdminArea == null) AdminArea = address.getAdminArea();
					if(SubAdminArea == null) SubAdminArea = address.getSubAdminArea();//显示区、县
					if(Locality == null) Locality = address.getLocality();
					
					// SubLocality and Premises are only read when SYSTEM.GetVersion() is at least
					// DONUT (4).
					if(SubLocality == null&&SYSTEM.GetVersion()>=Build.VERSION_CODES.DONUT) SubLocality = address.getSubLocality();
					if(Thoroughfare == null) Thoroughfare = address.getThoroughfare();//显示街道
					if(Premises == null&&SYSTEM.GetVersion()>=Build.VERSION_CODES.DONUT) Premises = address.getPremises() ;
					if(Url == null) Url = address.getUrl() ;
				}
				
				// The gps address fields are copied only when a list came back. After an
				// IOException, gps keeps the previous address while the static fields stay null.
				gps.PostalCode = PostalCode;
				gps.CountryName = CountryName;
				gps.CountryCode = CountryCode;
				gps.FeatureName = FeatureName;
				gps.Phone = Phone;
				gps.AdminArea = AdminArea;
				gps.SubAdminArea = SubAdminArea;
				gps.Locality = Locality;
				gps.SubLocality = SubLocality;
				gps.Thoroughfare = Thoroughfare;
				gps.Premises = Premises;
				gps.Url = Url;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取地磁场在地理正北方的偏角
	 * @param Latitude : 纬度
	 * @param Longitude : 经度
	 * @param Altitude : 海拔
	 * @return 地磁场在地理正北方的偏角(以度为单位，值为float）
	 */
	public static float GetGeoNorthDeclination(double Latitude,double Longitude,double Altitude)
	{
		// Exactly (0,0) is treated as no fix and returns 0 without touching the Declination field.
		// StartThread still stores that 0 in gps and CONFIG.
		if(Latitude==0&&Longitude==0)
			return 0.0f;
		
		/*@param epoch Timestamp for comutation in milliseconds since January 1,1970.*/
		GeomagneticField geoMagneticField = new GeomagneticField((float) Latitude, (float) Longitude, (float) Altitude,System.currentTimeMillis());

		// Also overwrites the static Declination as a side effect. GeomagneticField reports
		// degrees, with positive values east of true north.
		Declination = geoMagneticField.getDeclination();
		return Declination;
	}
	
	/**
	 * Stores the current time in both Time and Hot and always returns true, whatever insert
	 * returns.
	 */
	public static boolean InsertImage(String Image,float Accuracy, double Latitude, double Longitude, double Altitude,
			double Bearing, float Pressure, float Speed, long GPSTime, String CountryName,
			String CountryCode, String PostalCode, String FeatureName, String Phone,
			String AdminArea, String SubAdminArea, String Locality, String SubLocality,
			String Thoroughfare, String Premises, String Url)
	{
		Content_Values.clear();
		Content_Values.put("Imaee", Image);
		Content_Values.put("Time", System.currentTimeMillis());
		Content_Values.put("Hot", System.currentTimeMillis());
		Content_Values.put("Accuracy", Accuracy);
		Content_Values.put("Latitude", Latitude);
		Content_Values.put("Longitude", Longitude);
		Content_Values.put("Altitude", Altitude);
		Content_Values.put("Bearing", Bearing);
		Content_Values.put("Pressure", Pressure);
		Content_Values.put("Speed", Speed);
		Content_Values.put("GPSTime", GPSTime);
		
		Content_Values.put("CountryName", CountryName);
		Content_Values.put("CountryCode", CountryCode);
		Content_Values.put("PostalCode", PostalCode);
		Content_Values.put("FeatureName", FeatureName);
		Content_Values.put("Phone", Phone);
		Content_Values.put("AdminArea", AdminArea);
		Content_Values.put("SubAdminArea", SubAdminArea);
		Content_Values.put("Locality", Locality);
		Content_Values.put("SubLocality", SubLocality);
		Content_Values.put("Thoroughfare", Thoroughfare);
		Content_Values.put("Premises", Premises);
		Content_Values.put("Url", Url);
		
		ContentResolver Content_Resolver = context.getContentResolver();
		Content_Resolver.insert(GPSProvider.CONTENT_URI, Content_Values);
		
		return true;
	}
	
	/**
	 * Returns the new row's id, read from the second path segment of the URI that insert returns.
	 * Segments such as [table, 42] give 42. A null URI or a non-numeric segment throws.
	 */
	public static long InsertGPS(float Accuracy, double Latitude, double Longitude, double Altitude,
			double Bearing, float Pressure, float Speed, long GPSTime)
	{
		Content_Values.clear();
		Content_Values.put("Time", System.currentTimeMillis());
		Content_Values.put("Hot", System.currentTimeMillis());
		Content_Values.put("Accuracy", Accuracy);
		Content_Values.put("Latitude", Latitude);
		Content_Values.put("Longitude", Longitude);
		Content_Values.put("Altitude", Altitude);
		Content_Values.put("Bearing", Bearing);
		Content_Values.put("Pressure", Pressure);
		Content_Values.put("Speed", Speed);
		Content_Values.put("GPSTime", GPSTime);
		
		ContentResolver Content_Resolver = context.getContentResolver();
		Uri uri = Content_Resolver.insert(GPSProvider.CONTENT_URI, Content_Values);
		String ID_String = uri.getPathSegments().get(1);
		long ID = Long.valueOf(ID_String);
		return ID;
	}
	
	/**
	 * Fills the address columns of a row that already exists, usually using the id returned by
	 * InsertGPS. The where clause is built from a long, so it only ever holds a number.
	 */
	public static boolean InsertGeocode(long ID,String CountryName, String CountryCode, String PostalCode, String FeatureName, String Phone,
			String AdminArea, String SubAdminArea, String Locality, String SubLocality,
			String Thoroughfare, String Premises, String Url)
	{
		Content_Values.clear();
		
		Content_Values.put("CountryName", CountryName);
		Content_Values.put("CountryCode", CountryCode);
		Content_Values.put("PostalCode", PostalCode);
		Content_Values.put("FeatureName", FeatureName);
		Content_Values.put("Phone", Phone);
		Content_Values.put("AdminArea", AdminArea);
		Content_Values.put("SubAdminArea", SubAdminArea);
		Content_Values.put("Locality", Locality);
		Content_Values.put("SubLocality", SubLocality);
		Content_Values.put("Thoroughfare", Thoroughfare);
		Content_Values.put("Premises", Premises);
		Content_Values.put("Url", Url);
		
		ContentResolver Content_Resolver = context.getContentResolver();
		String where = "ID = "+ID;
		Content_Resolver.update(GPSProvider.CONTENT_URI, Content_Values, where,null);
		return true;
	}
	
	/**
	 * Deletes by id through the same URI. It returns true whether or not a row matched.
	 */
	public static boolean Delete(long ID)
	{
		ContentResolver Content_Resolver = context.getContentResolver();
		String where = "ID = "+ID;
		Content_Resolver.delete(GPSProvider.CONTENT_URI, where,null);
		return true;
	}
	
	/**
	 * Refreshes only the Hot timestamp of the row, leaving Time as it was when the row was
	 * inserted.
	 */
	public static boolean Hot(long ID)
	{
		Content_Values.clear();
		Content_Values.put("Hot", System.currentTimeMillis());
		
		ContentResolver Content_Resolver = context.getContentResolver();
		String where = "ID = "+ID;
		Content_Resolver.update(GPSProvider.CONTENT_URI, Content_Values, where, null);
		return true;
	}
	
	/**
	 * Altitude_Mode only picks the unit label. The stored value is printed as is, with no
	 * conversion between metres and feet.
	 */
	public static String GetAltitude(GPS gps) {
		String Text = "";
		if (gps.Altitude_Mode == GPS.MODE_M) {
			Text = Text + context.getString(R.string.altitude)
					+ String.format("%.2f", gps.Altitude) + "(m)" + "\n";
		} else {
			Text = Text + context.getString(R.string.altitude)
					+ String.format("%.2f", gps.Altitude) + "(ft)" + "\n";
		}
		return Text;
	}
	
	/**
	 * Date, altitude, pressure and coordinates come from the gps argument. The address lines come
	 * from the static fields, which hold the most recent lookup and may not match that gps. Null
	 * address parts are skipped.
	 */
	public static String GetText(GPS gps)
	{
		String Text = "";
		Text = Text + (String) DateFormat.format("yyyy-MM-dd kk:mm:ss E", gps.Time) + "\n";
		
		if(gps.Altitude_Mode==GPS.MODE_M)
		{
			Text = Text + context.getString(R.string.altitude) + String.format("%.2f", gps.Altitude) + "(m)" + "\n";
		}
		else
		{
			Text = Text + context.getString(R.string.altitude) + String.format("%.2f", gps.Altitude) + "(ft)" + "\n";
		}
		
		Text = Text + context.getString(R.string.pressure) + String.format("%.2f", gps.Pressure) + "(hPa)" + "\n";
		Text = Text + context.getString(R.string.latitude)  + toString( gps.Latitude ) + "\n";
		Text = Text + context.getString(R.string.longitude)  + toString( gps.Longitude ) + "\n";
		if(CountryCode != null)	Text = Text + CountryCode + "\n";
		if(CountryName != null) Text = Text + CountryName + "\n";
		if(AdminArea != null) Text = Text + AdminArea + "\n";
		if(SubAdminArea != null) Text = Text + SubAdminArea + "\n";
		if(Locality != null) Text = Text + Locality + "\n";
		if(SubLocality != null) Text = Text + SubLocality + "\n";
		if(Thoroughfare != null) Text = Text + Thoroughfare + "\n";
		if(FeatureName != null) Text = Text + FeatureName + "\n";
		if(PostalCode != null) Text = Text + PostalCode + "\n";
		if(Phone != null) Text = Text + Phone + "\n";
		if(Premises != null) Text = Text + Premises + "\n";
		if(Url != null) Text = Text + Url;
		
		return Text;
	}
	
	public static float GetNightLength()
	{
		return 0;
	}
	
}
