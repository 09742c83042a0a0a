/*
 * Holds one stored location record: position and accuracy, altitude with a unit mode, bearing,
 * pressure, temperature, speed, address parts, a phone, a URL and an image name. clear and copy
 * both cover every field except Altitude_Mode, Temperature and Temperature_Mode, which keep their
 * current values.
 */
package net.quatenor.altimeter;

public class GPS 
{
    public long ID;
    public long Time;
	public String Image;
	
    public float Accuracy;
    public double Latitude;
    public double Longitude;
    
    public double Altitude;
    /**
     * Values for Altitude_Mode; GPSListView marks every row it reads as MODE_M.
     */
    static final int MODE_M= 0;
    static final int MODE_FT= 1;
    public int Altitude_Mode;
    
    public double Bearing;
    
    public float Pressure;
    public float Temperature;
    public int Temperature_Mode;
    
    public float Declination;
    public float Speed;
    public long GPSTime;
    
    public String Url;
    public String Phone;
    
    public String CountryName;
    public String CountryCode;
    public String FeatureName;
    public String Locality;
    public String SubLocality;
    public String PostalCode;
    public String Premises;
    public String AdminArea;
    public String SubAdminArea;
    public String Thoroughfare;
	
	GPS()
	{

	}
	
	/**
	 * Numbers go to 0 and strings to null.
	 */
	void clear()
	{
	    ID= 0;
	    Time= 0;
		Image= null;
		
	    Accuracy= 0;
	    Latitude= 0;
	    Longitude= 0;
	    
	    Altitude= 0;
	    Bearing= 0;
	    
	    Pressure= 0;
        Declination= 0;
	    Speed= 0;
	    GPSTime= 0;
	    
	    CountryName= null;
	    CountryCode= null;
	    FeatureName= null;
	    Locality= null;
	    SubLocality= null;
	    PostalCode= null;
	    Phone= null;
	    Premises= null;
	    AdminArea= null;
	    SubAdminArea= null;
	    Thoroughfare= null;
	    Url= null;
	}
	/**
	 * Copies field by field, so the strings are shared with the source record, not duplicated.
	 */
	void copy(GPS Copy)
	{
	    ID= Copy.ID;
	    Time= Copy.Time;
	    Image= Copy.Image;
	    
	    Accuracy= Copy.Accuracy;
	    Latitude= Copy.Latitude;
	    Longitude= Copy.Longitude;
	    
	    Altitude= Copy.Altitude;
	    Bearing= Copy.Bearing;
	    
	    Pressure= Copy.Pressure;
	    Declination= Copy.Declination;
	    Speed= Copy.Speed;
	    GPSTime= Copy.GPSTime;
	    
	    CountryName= Copy.CountryName;
	    CountryCode= Copy.CountryCode;
	    FeatureName= Copy.FeatureName;
	    Locality= Copy.Locality;
	    SubLocality= Copy.SubLocality;
	    PostalCode= Copy.PostalCode;
	    Phone= Copy.Phone;
	    Premises= Copy.Premises;
	    AdminArea= Copy.AdminArea;
	    SubAdminArea= Copy.SubAdminArea;
	    Thoroughfare= Copy.Thoroughfare;
	    Url= Copy.Url;
	}
}
