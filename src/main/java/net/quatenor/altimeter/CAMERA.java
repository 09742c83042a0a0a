/*
 * Launches the system camera to capture a photo into a file, then redraws that photo with either a
 * dial gauge of altitude or a text panel of location, pressure, temperature and address data. The
 * result is saved as a new JPEG, recorded with the current GPS readings and handed to the media
 * scanner, and the raw capture is deleted. Init must run first, because it builds the shared
 * static paints and the label strings that both drawing routines use. Start and Result share the
 * static file and mode, so Result handles only the capture that Start last launched.
 */
package net.quatenor.altimeter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Date;

public class CAMERA {
	
	private static Context context;
	private static TextPaint Name_Paint;
	private static int Name_Height;
	private static TextPaint Value_Paint;
	private static int Value_Height;
	private static Paint Marker_Paint;
	private static float Marker_Height;
	private static Paint Line_Paint;
	private static TextPaint Text_Paint;
	private static int Text_Height;
	private static Paint Circle_Paint;
	public static int MODE_GPS = 1;
	public static int MODE_ALTIMETER = 0;
	/**
	 * Overlay choice for the next Result; it stays altimeter until Start stores another value.
	 */
	private static int mode = MODE_ALTIMETER;
	
	private static int COLOR_GOLD = 0xffffd700;
	private static int COLOR_Black = 0xff000000;
	private static int COLOR_White = 0xffffffff;
	private static int COLOR_DarkSlateGray = 0xff2f4f4f;
	private static int COLOR_LightCyan = 0xffe0ffff;
	private static int COLOR_Crimson = 0xffdc143c;
	
	/**
	 * Sizes set here are only defaults: both drawing routines resize the paints relative to the
	 * image. Calling a draw method before Init would hit null paints and labels. Always returns
	 * true.
	 */
	public static boolean Init(Context _context){
		context = _context;
		
		Name_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Name_Paint.setTextSize(12);
		Name_Paint.setColor(COLOR_White);
		Name_Paint.setTextAlign(Align.LEFT);
		Name_Height = GetTextHeight(Name_Paint);
		
		Value_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Value_Paint.setFakeBoldText(true);
		Value_Paint.setTextSize(28);
		Value_Paint.setColor(COLOR_White);
		Value_Height = GetTextHeight(Value_Paint);
		
		Marker_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Marker_Paint.setColor(Color.WHITE);
		Marker_Paint.setStrokeWidth(1);
		Marker_Height = 10;
		
		Text_Paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		Text_Paint.setTextSize(12);
		Text_Paint.setColor(Color.WHITE);
		Text_Paint.setTextAlign(Align.CENTER);
		Text_Height = GetTextHeight(Text_Paint);
		
		Line_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Line_Paint.setColor(Color.WHITE);
		Line_Paint.setStrokeWidth(2);
		
		Circle_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Circle_Paint.setColor(Color.WHITE);
		Circle_Paint.setStyle(Style.FILL);
		Circle_Paint.setStrokeWidth(2);
		
		Fahrenheit_Text = context.getString(R.string.fahrenheit);
		Centigrade_Text = context.getString(R.string.centigrade);
		Latitude_Text = context.getString(R.string.latitude);
		Longitude_Text = context.getString(R.string.longitude);
		Altitude_Text = context.getString(R.string.altitude);
		Pressure_Text = context.getString(R.string.pressure);
		Temperature_Text = context.getString(R.string.temperature);
		return true;
	}
		
	/**
	 * For centered paints this returns the distance from the font top to the midpoint of top and
	 * bottom; top is negative, so top -12 and bottom 3 give -4.5 + 12 = 7.5, truncated to 7. Any
	 * other alignment returns the width of "yY" instead. DrawGPS sets LEFT or RIGHT before
	 * calling, so it always gets the width branch.
	 */
	private static int GetTextHeight(Paint paint){
		int Height = 0;
		if(paint.getTextAlign() == Align.CENTER){
			Paint.FontMetrics Font_Metrics = paint.getFontMetrics();
			Height = (int) ((Font_Metrics.bottom + Font_Metrics.top) / 2 - Font_Metrics.top);
		}else{
			Height = (int) paint.measureText("yY");
		}
		return Height;
	}
	
	/**
	 * Names a new .jpg after the current time, in the public DCIM folder when external storage is
	 * mounted and otherwise in the app folder "FILE". mkdirs only ensures the folder exists; no
	 * file is created. Two calls within the same time tick return the same name.
	 */
	public static File GetFilePath(){
		File file = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			path.mkdirs();
			file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
		}else{
			// The camera app writes its photo here, so others may add files but not list them.
			// ScreenSave shares the folder and asks for the same.
			File path = context.getDir("FILE", Context.MODE_PRIVATE |Context.MODE_WORLD_WRITEABLE);
			path.mkdirs();
			file = new File(path, String.valueOf(SYSTEM.GetTime()) + ".jpg");
		}
		return file;
	}
	
	/**
	 * Request code that Result matches to recognise this capture.
	 */
	public static int TAKE_PICTURE = 2689;
	private static File file;
	private static Uri uri;
	
	/**
	 * Keeps the target file and mode in statics for Result. The file Uri goes in EXTRA_OUTPUT so
	 * the camera app writes the full image there. The activity also replaces the stored context.
	 */
	public static boolean Start(Activity activity, int _mode){
		context = activity;
		mode = _mode;
		file = GetFilePath();
		uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, TAKE_PICTURE);
		return true;
	}
	
	/**
	 * Meant to be called from onActivityResult. Other request codes and cancelled captures are
	 * ignored, and the method returns true either way.
	 */
	public static boolean Result(int requestCode, int resultCode, Intent data){
		if(requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK){
			// When the camera returns a bitmap in the "data" extra, it is written over the capture
			// file, so the overlay is drawn on that bitmap.
			if (data != null && data.hasExtra("data")){
				Bitmap bitmap = (Bitmap)data.getParcelableExtra("data");
				IMAGE.SaveImage(bitmap,file);
			}
			// The annotated copy gets a fresh path; the raw capture is deleted only after Draw has
			// read it.
			File dest = GetFilePath();
			Draw(dest,file,mode);
			String Image = dest.toString();
			// Altitude is stored in metres whatever unit the overlay shows; the other fields are
			// GPSService's current static values.
			GPSService.InsertImage(Image,GPSService.Accuracy,GPSService.Latitude,GPSService.Longitude,PRESSURE.GetAltitude(PRESSURE.MODE_M),GPSService.Bearing,PRESSURE.Pressure,GPSService.Speed,GPSService.GPSTime,GPSService.CountryName,GPSService.CountryCode,GPSService.PostalCode,GPSService.FeatureName,GPSService.Phone,GPSService.AdminArea,GPSService.SubAdminArea,GPSService.Locality,GPSService.SubLocality,GPSService.Thoroughfare,GPSService.Premises,GPSService.Url);
			MediaScanner.Start(Image);
			FILE.Delete(file);
		}
		return true;
	}	
	
	/**
	 * Reads the source through IMAGE.ReadBitmap with 800 by 800 limits and copies it onto an
	 * ARGB_8888 bitmap. It then draws the overlay for the given mode, saves the result and
	 * recycles both bitmaps. Any mode other than the two constants saves the image without an
	 * overlay.
	 */
	public static boolean Draw(File dest, File source, int mode){
		Bitmap bitmap_source = IMAGE.ReadBitmap(source, 800, 800);
		int width = bitmap_source.getWidth();
		int height = bitmap_source.getHeight();
		Bitmap bitmap_dest = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap_dest);
		canvas.drawBitmap(bitmap_source,0,0,null);
		// This is the shared GPSService instance, so the temperature and altitude written here, in
		// their selected units, are what DrawGPS shows.
		GPS gps = GPSService.gps;
		gps.Temperature_Mode = TEMPERATURE.mode;
		gps.Temperature = TEMPERATURE.GetValue(TEMPERATURE.mode);
		gps.Altitude_Mode = PRESSURE.mode;
		gps.Altitude = PRESSURE.GetAltitude(PRESSURE.mode);
		if(mode == MODE_GPS) DrawGPS(canvas,width,height,GPSService.gps);
		else if(mode == MODE_ALTIMETER) DrawAltimeter(canvas,width,height,gps.Altitude_Mode,(float) gps.Altitude);
		canvas.save();    
		IMAGE.SaveImage(bitmap_dest, dest);
		bitmap_source.recycle();
		bitmap_dest.recycle();
		return true;
	}
	
	/**
	 * The dial is centred on the image, and its radius is half the shorter side. Text and strokes
	 * scale with that radius: an 800x600 image gives radius 300, 15 for names and tick text, and
	 * 30 for the value.
	 */
	private static void DrawAltimeter(Canvas canvas, int width, int height, int mode, float Altitude){
		canvas.save();
		float CenterX = width/2;
		float CenterY = height/2;
		float radius = Math.min(CenterX,CenterY);
		float Marker_Height = radius/20;
		Name_Paint.setTextSize(radius/20);
		Value_Paint.setTextSize(radius/10);
		Text_Paint.setTextSize(radius/20);
		Text_Height = GetTextHeight(Text_Paint);
		Marker_Paint.setStrokeWidth(radius/50);
		Line_Paint.setStrokeWidth(radius/60);
		// BASE scales the altitude onto the 0..100 tick range. For example, 6358.8 falls below
		// 10000, so BASE is 100 and the reading is 63.588 ticks. Altitudes of 1,000,000 or more
		// give readings above 100.
		float BASE;
		if(Altitude < 100) BASE = 1;
		else if(Altitude < 1000) BASE = 10;
		else if(Altitude < 10000) BASE = 100;
		else if(Altitude < 100000) BASE = 1000;
		else BASE = 10000;
		canvas.save();
		// 101 ticks at 3 degrees each sweep 300 degrees, from -150 to +150, which leaves the
		// bottom of the dial open.
		canvas.rotate(-150, CenterX, CenterY);
		for(int i = 0; i <= 100; i++){
			// Ticks at or below the altitude are drawn opaque; ticks above it are drawn at alpha
			// 128.
			if(Altitude/BASE >= i){
				Text_Paint.setAlpha(255);
				Marker_Paint.setAlpha(255);
			}else{
				Text_Paint.setAlpha(128);
				Marker_Paint.setAlpha(128);
			}
			// Every fifth tick is labelled with i*BASE. Marker length is 2 marker heights at
			// multiples of 10, 1.5 at odd multiples of 5, and 1 otherwise.
			if(i%5 == 0){
				String Text = String.format("%.0f",i*BASE);
				canvas.drawText(Text, CenterX,(float) (CenterY - radius + Text_Height * 1.5), Text_Paint);
			}
			canvas.drawLine(CenterX,(float) (CenterY - radius + Text_Height * 1.5), CenterX, i%10 == 0 ? 
					(float) (CenterY - radius + Text_Height * 1.5 + 2 * Marker_Height) : i%10 == 5 ? 
							(float) (CenterY - radius + Text_Height * 1.5 + 1.5 * Marker_Height) : 
								(float) (CenterY - radius + Text_Height * 1.5 + Marker_Height), Marker_Paint);
			canvas.rotate(3, CenterX, CenterY);
		}
		canvas.restore();
		canvas.drawCircle(CenterX, CenterY, radius/20, Circle_Paint);
		canvas.save();
		// Needle angle is -150 + 3*Altitude/BASE; 63.588 ticks gives about 40.8 degrees.
		canvas.rotate(-150 + 3 * Altitude/BASE, CenterX, CenterY);
		canvas.drawLine(CenterX,(float) (CenterY - radius + Text_Height+ 2 * Marker_Height) + 5, CenterX, CenterY, Line_Paint);
		canvas.restore();
		// The readout is drawn at the bottom-right with its label one value-height above it; any
		// mode other than GPS.MODE_M shows feet.
		String Text = mode==GPS.MODE_M?String.format("%.2fm", Altitude):String.format("%.2fft", Altitude);
		Value_Paint.setTextAlign(Align.RIGHT);
		Name_Paint.setTextAlign(Align.RIGHT);
		Name_Height = GetTextHeight(Name_Paint);
		Value_Height = GetTextHeight(Value_Paint);
		canvas.drawText(Text, width, height - Value_Height/2, Value_Paint);
		canvas.drawText(Altitude_Text + ":", width, height - Value_Height/2 - Value_Height, Name_Paint);
	}
	
	/**
	 * The left column stacks label and value pairs from the top, advancing y by each paint's
	 * height before drawing, because y is the text baseline. The right column is right-aligned at
	 * the image width and shows the time followed by each non-null address field, so absent fields
	 * leave no gap.
	 */
	private static void DrawGPS(Canvas canvas, int width, int height, GPS gps){
		float CenterX = width/2;
		float CenterY = height/2;
		float radius = Math.min(CenterX,CenterY);
		Name_Paint.setTextSize(radius/20);
		Value_Paint.setTextSize(radius/10);
		Name_Paint.setAlpha(255);
		Value_Paint.setAlpha(255);
		Name_Paint.setTextAlign(Align.LEFT);
		Value_Paint.setTextAlign(Align.LEFT);
		Name_Height = GetTextHeight(Name_Paint);
		Value_Height = GetTextHeight(Value_Paint);
		float x = 0;
		float y = 0;
		y = y + Name_Height;
		canvas.drawText(Pressure_Text + "(hPa)", x, y, Name_Paint);
		y = y + Value_Height;
		canvas.drawText(String.format("%.2f", gps.Pressure), x, y, Value_Paint);
		
		y = y + Name_Height;
		canvas.drawText(Latitude_Text, x, y, Name_Paint);
		y = y + Value_Height;
		String text = GPSService.toString(gps.Latitude);
		canvas.drawText(text, x, y, Value_Paint);
		
		y = y + Name_Height;
		canvas.drawText(Longitude_Text, x, y, Name_Paint);
		y = y + Value_Height;
		text = GPSService.toString(gps.Longitude);
		canvas.drawText(text, x, y, Value_Paint);
		
		if(gps.Temperature_Mode == TEMPERATURE.MODE_CENTIGRADE){
			text = String.format("%.2f"+"\u00b0C", gps.Temperature);
		}else{
			text = String.format("%.2f"+"\u00b0F", gps.Temperature);
		}
		y = y + Name_Height;
		canvas.drawText(Temperature_Text, x, y, Name_Paint);
		y = y + Value_Height;
		canvas.drawText(text, x, y, Value_Paint);
		
		if(gps.Altitude_Mode == GPS.MODE_M){
			text = String.format("%.2fm", gps.Altitude);
		}else{
			text = String.format("%.2fft",gps.Altitude);
		}
		y = y + Name_Height;
		canvas.drawText(Altitude_Text, x, y, Name_Paint);
		y = y + Value_Height;
		canvas.drawText(text, x, y, Value_Paint);
		
		Name_Paint.setTextAlign(Align.RIGHT);
		Value_Paint.setTextAlign(Align.RIGHT);
		
		x = width;
		y = 0;
		y = y + Value_Height;
		// kk gives the hour as 1-24 and E the day-of-week name.
		text = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss E", gps.Time);
		canvas.drawText(text, x, y, Value_Paint);
		
		if(gps.CountryCode != null){
			y = y + Value_Height;
			canvas.drawText(gps.CountryCode, x, y, Value_Paint);
		}
		
		if(gps.CountryName != null){
			y = y + Value_Height;
			canvas.drawText(gps.CountryName, x, y, Value_Paint);
		}
		
		if(gps.AdminArea != null){
			y = y + Value_Height;
			canvas.drawText(gps.AdminArea, x, y, Value_Paint);
		}
		
		if(gps.SubAdminArea != null){
			y = y + Value_Height;
			canvas.drawText(gps.SubAdminArea, x, y, Value_Paint);
		}
		
		if(gps.Locality != null){
			y = y + Value_Height;
			canvas.drawText(gps.Locality, x, y, Value_Paint);
		}
		
		if(gps.SubLocality != null){
			y = y + Value_Height;
			canvas.drawText(gps.SubLocality, x, y, Value_Paint);
		}
		
		if(gps.Thoroughfare != null){
			y = y + Value_Height;
			canvas.drawText(gps.Thoroughfare, x, y, Value_Paint);
		}
		
		if(gps.FeatureName != null){
			y = y+ Value_Height;
			canvas.drawText(gps.FeatureName, x, y, Value_Paint);
		}
		
		if(gps.PostalCode != null){
			y = y + Value_Height;
			canvas.drawText(gps.PostalCode, x, y, Value_Paint);
		}
		
		if(gps.Phone != null){
			y = y + Value_Height;
			canvas.drawText(gps.Phone, x, y, Value_Paint);
		}
		
		if(gps.Premises != null){
			y = y + Value_Height;
			canvas.drawText(gps.Premises, x, y, Value_Paint);
		}
		
		if(gps.Url != null){
			y = y + Value_Height;
			canvas.drawText(gps.Url, x, y, Value_Paint);
		}
	}
	
	/**
	 * Renders the dial on a bundled asset with a fixed 6358.8 m reading, then saves and scans the
	 * image. GPSService and the static capture file are not touched.
	 */
	public static boolean DrawAltimeterTest(){
		File dest = GetFilePath();
		Bitmap bitmap_source = IMAGE.ReadBitmapAssets("Mount_Everest2.jpg",800,800);
		int width = bitmap_source.getWidth();
		int height = bitmap_source.getHeight();
		Bitmap bitmap_dest = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap_dest);
		canvas.drawBitmap(bitmap_source, 0, 0, null);
		DrawAltimeter(canvas, width, height, GPS.MODE_M, 6358.8f);
    	canvas.save();    
		IMAGE.SaveImage(bitmap_dest, dest);
		bitmap_source.recycle();
		bitmap_dest.recycle();
		MediaScanner.Start(dest.toString());
		return true;
	}
	
	
	/**
	 * Builds its own cleared GPS object with sample values, so the shared GPSService instance is
	 * left unchanged. The pressure is derived from an altitude through
	 * GPSService.AltitudeToPressure.
	 */
	public static boolean DrawGPSTest(){
		GPS gps = new GPS();
		gps.clear();
		gps.Temperature_Mode = TEMPERATURE.MODE_CENTIGRADE;
		gps.Temperature = -22.52f;
		gps.Altitude_Mode = GPS.MODE_M;
		gps.Altitude = 6862;
		gps.Longitude = 86.92527770996094;
		gps.Latitude = 27.988052368164062;
		gps.Time = Date.UTC(97,9-1,9,6,8,23);
		gps.Pressure = GPSService.AltitudeToPressure(8848f);
		gps.CountryName = "Nepal";
		gps.Locality = "Sagarmatha Zone";
		gps.Thoroughfare = "Mount Everest";
		File dest = GetFilePath();
		Bitmap bitmap_source = IMAGE.ReadBitmapAssets("Mount_Everest.jpg",800,800);
		int width = bitmap_source.getWidth();
		int height = bitmap_source.getHeight();
		Bitmap bitmap_dest = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap_dest);
		canvas.drawBitmap(bitmap_source, 0, 0, null);
		DrawGPS(canvas, width, height, gps);
    	canvas.save();    
		IMAGE.SaveImage(bitmap_dest, dest);
		bitmap_source.recycle();
		bitmap_dest.recycle();
		MediaScanner.Start(dest.toString());
		return true;
	}
	
	/**
	 * Localised labels loaded by Init and read by the drawing methods.
	 */
	private static String Fahrenheit_Text;
	private static String Centigrade_Text;
	private static String Latitude_Text;
	private static String Longitude_Text;
	private static String Altitude_Text;
	private static String Pressure_Text;
	private static String Temperature_Text;
}
