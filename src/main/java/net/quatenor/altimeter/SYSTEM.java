/*
 * Static helpers around one Context saved by Init, covering app and package details, screen size,
 * orientation, the soft keyboard, current time and process exit. Init must run before any method
 * that reads context, or those calls fail on a null reference; GetVersion, GetTime, GetDate and
 * ExitApp do not need it. Window sizes are cached in static fields, refreshed by GetWindowSize or
 * by the single-dimension getters.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Date;

public class SYSTEM {

	static Context context;
	/**
	 * Stays 1 until GetVersion parses Build.VERSION.SDK into it.
	 */
	public static int SDK_INT=1;
	static int Window_Width=0;
	static int Window_Height=0;

	public static boolean Init(Context _context) {		
		context=_context;
		GetWindowSize();
		return true;
	}

	public static int GetVersion() {
		String SDK;
		SDK=Build.VERSION.SDK;
		SDK_INT=Integer.parseInt(SDK);
		return SDK_INT;
	}
	
	public static int GetOrientation() {
		Configuration cf;
		int orientation;
		
		Resources resources = context.getResources();  
		cf=resources.getConfiguration();
		orientation = cf.orientation;
		
		return orientation;
	}

	
	/**
	 * Kills the current process by its own pid and then calls System.exit(0).
	 */
	public static void ExitApp() {

		int pid;

	    pid=android.os.Process.myPid(); 
		android.os.Process.killProcess(pid);
		System.exit(0); 
	}

	public static String GetAppName() {
		String App_Name;
		

		App_Name =context.getString(R.string.app_name);
		return App_Name;
	}

	/**
	 * Each of the three package queries looks up this app's own PackageInfo; on
	 * NameNotFoundException it prints the trace and returns its initial value, null or 0.
	 */
	public static  String GetPackageName() {
		String PackageName;
		PackageName=null;

		try {
			PackageManager Package_Manager;  
			PackageInfo Package_Info;  

			Package_Manager = context.getPackageManager();  
			Package_Info = Package_Manager.getPackageInfo(context.getPackageName(), 0);  
			PackageName = Package_Info.packageName;

		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  

		return PackageName;
	}


	public static  String GetVersionName() {
		String VersionName;
		VersionName=null;

		try {
			PackageManager Package_Manager;  
			PackageInfo Package_Info;  

			Package_Manager = context.getPackageManager();  
			Package_Info = Package_Manager.getPackageInfo(context.getPackageName(), 0);  
			VersionName = Package_Info.versionName;  

		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  

		return VersionName;
	}

	public static  int GetVersionCode() {
		int Code;
		Code=0;

		try {
			PackageManager Package_Manager;  
			PackageInfo Package_Info;  

			Package_Manager=context.getPackageManager();  
			Package_Info=Package_Manager.getPackageInfo(context.getPackageName(), 0);  
			Code=Package_Info.versionCode;  

		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		}  

		return Code;
	}

	public static boolean GetWindowSize() {
		WindowManager Window_Manager;
		Window_Manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// Width and height are read from the default display at the moment of the call, so a
		// rotation changes the cached values only when one of these methods runs again.
		Window_Width = Window_Manager.getDefaultDisplay().getWidth();
		Window_Height = Window_Manager.getDefaultDisplay().getHeight();

		return true;
	}

	public static int GetWindowWidth() {
		WindowManager Window_Manager;
		Window_Manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Window_Width = Window_Manager.getDefaultDisplay().getWidth();

		return Window_Width;
	}

	public static int GetWindowHeight() {
		WindowManager Window_Manager;
		Window_Manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Window_Height = Window_Manager.getDefaultDisplay().getHeight();

		return Window_Height;
	}

	
	/**
	 * Both keyboard helpers return false for a null view without contacting the input method
	 * service; SHOW_FORCED asks for the keyboard even without an explicit user request.
	 */
	public static boolean Show_Keyboard(View view) {
		InputMethodManager Input_Method_Manager;
		if (view != null) {
			Input_Method_Manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			Input_Method_Manager.showSoftInput(view, InputMethodManager.SHOW_FORCED); 
			return true;
		}		
		return false;
	}

	public static boolean Hide_Keyboard(View view) {
		InputMethodManager imm ; 
		
		if (view!=null) {
			imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); 
			return true;
		}
		return false;
	}

	
	/**
	 * GetTime and GetDate return the same epoch milliseconds, one from System directly and one
	 * through a new Date.
	 */
	public static long GetTime() {
		return System.currentTimeMillis();
	}

	public static long GetDate() {
	    Date _Date = new Date();
	    return _Date.getTime();
	}	

}
