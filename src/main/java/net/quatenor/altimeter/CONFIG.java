/*
 * Static accessors over the default SharedPreferences of a stored Context, with one getter and
 * setter per setting under a fixed key. Init must receive a non-null Context before any other
 * call, because every method fetches the preferences from it. Each setter writes synchronously
 * with commit and returns true whatever commit reports. Each getter returns a fixed default while
 * its key has never been written.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CONFIG{
	
	/**
	 * コンテキスト
	 */
	private static Context context;

	/**
	 * 初期化
	 */
	public static boolean Init(Context _context){
		// A null Context leaves any earlier one in place and returns false.
		if ( _context == null ) return false;
		context=_context;
		return true;
	};
	
	/**
	 * 初期化済フラグ
	 * @return
	 */
	public static boolean IsInit() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// Stays false until SetInit(true) has been committed.
		boolean Init = Shared_Preferences.getBoolean("PREF_INIT",false);
		return Init;
	};
	
	/**
	 * 初期化済フラグ設定
	 */
	public static boolean SetInit(boolean Init) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putBoolean("PREF_INIT", Init);
		// commit blocks until written; its boolean result is ignored, as it is in every setter
		// below.
		editor.commit();
		return true;
	};
	
	/**
	 * 地平線表示設定
	 * @return
	 */
	public static boolean SetEnableHorizon(boolean Enable) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putBoolean("PREF_Enable_Horizon", Enable);
		editor.commit();
		return true;
	};
	
	/**
	 * 地平線表示設定
	 * @return
	 */
	public static Boolean GetEnableHorizon() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// The result is boxed into a Boolean; it defaults to false.
		Boolean Enable =Shared_Preferences.getBoolean("PREF_Enable_Horizon",false);
		return Enable;
	};
	
	/**
	 * 偏角設定
	 * @return
	 */
	public static boolean SetDeclination(float Declination) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putFloat("PREF_Magnetic_Declination", Declination);
		editor.commit();
		return true;
	};
	
	/**
	 * 偏角設定
	 * @return
	 */
	public static float GetDeclination() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// Returns 0 until a declination is saved.
		float Declination =Shared_Preferences.getFloat("PREF_Magnetic_Declination",0);
		return Declination;
	};
	
	
	/**
	 * 磁気偏角補正設定
	 * @return
	 */
	public static boolean SetEnableDeclination(boolean Enable) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putBoolean("PREF_Enable_Declination", Enable);
		editor.commit();
		return true;
	};
	
	/**
	 * 磁気偏角補正設定
	 * @return
	 */
	public static Boolean GetEnableDeclination() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// COMPASS.Init reads this to set its Declination_Enable flag; it defaults to false.
		Boolean Enable =Shared_Preferences.getBoolean("PREF_Enable_Declination",false);
		return Enable;
	};
	
	/**
	 * 温度単位設定
	 * @param mode
	 * @return
	 */
	public static boolean SetTemperatureMode(int mode) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putInt("PREF_TEMPERATURE_MODE", mode);
		editor.commit();
		return true;
	};
	
	/**
	 * 温度単位設定
	 * @return
	 */
	public static int GetTemperatureMode() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to TEMPERATURE.MODE_CENTIGRADE. Any int saved by SetTemperatureMode is returned
		// as is, with no range check.
		int mode =Shared_Preferences.getInt("PREF_TEMPERATURE_MODE", TEMPERATURE.MODE_CENTIGRADE);
		return mode;
	};
	
	/**
	 * 高度単位設定
	 * @param mode
	 * @return
	 */
	public static boolean SetAltimeterMode(int mode) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putInt("PREF_ALTIMETER_MODE", mode);
		editor.commit();
		return true;
	};
	
	/**
	 * 高度単位設定
	 * @return
	 */
	public static int GetAltimeterMode() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// Falls back to PRESSURE.MODE_M until a mode is saved.
		int mode =Shared_Preferences.getInt("PREF_ALTIMETER_MODE", PRESSURE.MODE_M);
		return mode;
	};
	
	/**
	 * ロック状態保存
	 * @param IsLock
	 * @return
	 */
	public static boolean SetLock(boolean IsLock) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putBoolean("PREF_VIEW_LOCK", IsLock);
		editor.commit();
		return true;
	};
	
	/**
	 * ロック状態取得
	 * @return
	 */
	public static boolean GetLock() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to unlocked (false).
		boolean IsLock =Shared_Preferences.getBoolean("PREF_VIEW_LOCK", false);
		return IsLock;
	};
	
	/**
	 * 詳細表示状態保存
	 * @param IsShow
	 * @return
	 */
	public static boolean SetShowMore(boolean IsShow) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putBoolean("PREF_SHOW_MORE", IsShow);
		editor.commit();
		return true;
	};
	
	/**
	 * 詳細表示状態取得
	 * @return
	 */
	public static boolean GetShowMore() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to false until SetShowMore saves a value.
		boolean IsShow =Shared_Preferences.getBoolean("PREF_SHOW_MORE", false);
		return IsShow;
	};
	
	/**
	 * 通知音取得
	 * @return
	 */
	public static String GetRingtonePath() {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		// Returns null when no path is saved. Passing null to SetRingtonePath removes the key,
		// which also leads back to null here.
		String Path =Shared_Preferences.getString("PREF_RINGTONE_PATH", null);
		return Path;
	};
	
	/**
	 * 通知音保存設定
	 * @param Path
	 * @return
	 */
	public static boolean SetRingtonePath(String Path) {
		SharedPreferences Shared_Preferences =  PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = Shared_Preferences.edit();
		editor.putString("PREF_RINGTONE_PATH", Path);
		editor.commit();
		return true;
	};
 
}
