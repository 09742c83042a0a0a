/*
 * Reads the device barometer through SensorManager and reports pressure and altitude to a single
 * static listener. Every sensor event stores the raw pressure, but the altitude in meters and feet
 * is recomputed, and the listener notified, at most once per UPDATE_SPAN. mode chooses which
 * altitude the listener gets; SetMode saves it to CONFIG and re-notifies from the cached values.
 * Init must run before Resume, Pause or GetAltitude. Without a pressure sensor, Init returns
 * false, Pressure_Sensor stays null, GetAltitude falls back to GPSService.Altitude and IsRun stays
 * false.
 */
package net.quatenor.altimeter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

/*
 * 気圧センサーから気圧・標高を取得する.
 */
@SuppressLint("NewApi")
class PRESSURE
{
	/**
	 * The last raw reading from the sensor, written on every event; it is 0 until the first one
	 * arrives, which IsRun relies on.
	 */
	public static float Pressure;
	/**
	 * Cached altitudes, refreshed only on the throttled path, so they can lag Pressure by up to
	 * UPDATE_SPAN.
	 */
	static float Altitude_M;
	static float Altitude_FT;
	/**
	 * Either MODE_M or MODE_FT; Init replaces this default with the saved mode.
	 */
	static int mode = 0;

	// モード定義.
	static final int  MODE_M	= 0;
	static final int  MODE_FT	= 1;

	// 更新通知の間隔.
	private static final long UPDATE_SPAN = 3 * 1000;

	// ハンドラー.
	public interface OnPressureChangeListener
	{
		public void onPressureChange(float Pressure, int mode, float Altitude);
	}
	// コンテキスト.
	private static Context context = null;
	// リスナー.
	private static PressureListener Pressure_Listener = null;
	/**
	 * A single slot: a later SetOnPressureChangeListener replaces the previous listener, and null
	 * stops notifications.
	 */
	private static OnPressureChangeListener PressureChange_Listener;
	/**
	 * Time of the last altitude update in ms; starting at 0 lets the first event through at once.
	 */
	private static long UpdateTime = 0;

	// センサー.
	private static SensorManager Sensor_Manager;
	// 気圧センサー.
	private static Sensor Pressure_Sensor;

	public static void SetOnPressureChangeListener(OnPressureChangeListener listener) 
	{
		PressureChange_Listener = listener;
	}

	public static void notifyPressureChange() 
	{
		// Any mode other than MODE_M receives the feet value.
		if (PressureChange_Listener != null)
		{
			float Altitude;
			if (mode == MODE_M)
			{
				Altitude = Altitude_M;
			}
			else
			{
				Altitude = Altitude_FT;
			}
			PressureChange_Listener.onPressureChange(Pressure, mode, Altitude);
		}
	}

	// リスナー.
	static class PressureListener implements SensorEventListener 
	{
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) 
		{

		}

		@Override
		public void onSensorChanged(SensorEvent event) 
		{
			// The raw value is kept even for throttled events, so IsRun and the next recalculation
			// see the newest reading.
			Pressure = event.values[0];
			
			// Example: after an update at t = 10000 ms, events up to 13000 ms only store Pressure,
			// and the first event after 13000 recomputes the altitude.
			if (System.currentTimeMillis() > UpdateTime + UPDATE_SPAN)
			{
				//------------------------------------------------------------------
				// 標高計算.
				//------------------------------------------------------------------
				if (SYSTEM.GetVersion() >= Build.VERSION_CODES.GINGERBREAD)
				{
					// SensorManagerで計算する.
					Altitude_M = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, Pressure);
				}
				else
				{
					// 直接計算する.
					Altitude_M = PressureToAltitude(Pressure);
				}
				// Feet are derived from the meter value, so both describe the same reading.
				Altitude_FT = m2ft(Altitude_M);
				notifyPressureChange();
				// The stamp is taken after the listener returns, so time spent in the callback
				// counts toward the next span.
				UpdateTime = System.currentTimeMillis();
			}
		}
	}

	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		m ⇒ ft変換.
	//!	@param[in]	m		メートル.
	//!	@return		フィート.
	//--------------------------------------------------------------------------------------------------------------------
	static float m2ft(float m)
	{
		// 1 m is 3.28084 ft, so 100 m becomes 328.084 ft.
		return(m * 3.28084f);
	}
	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		ft ⇒ m変換.
	//!	@param[in]	ft		フィート.
	//!	@return		メートル.
	//--------------------------------------------------------------------------------------------------------------------
	static float ft2m(float ft)
	{
		// 1 ft is 0.3048 m, so 1000 ft becomes 304.8 m.
		return(ft * 0.3048f);
    }

	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		モード設定.
	//!	@param[in]	_mode		モード.
	//--------------------------------------------------------------------------------------------------------------------
	static boolean SetMode(int _mode)
	{
		// notifyPressureChange treats any value other than MODE_M as feet, while GetAltitude
		// converts only for MODE_FT.
		mode = _mode;

		// 設定保存.
		CONFIG.SetAltimeterMode(mode);
		// Re-notifies from the cached altitudes, so the listener redraws in the new unit without
		// waiting for the next throttled update.
		notifyPressureChange();
		return(true);
	}

	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		気圧を標高に変換.
	//!	@param[in]	Pressure	気圧.
	//--------------------------------------------------------------------------------------------------------------------
	public static float PressureToAltitude(float Pressure)
	{
		// 気圧[hPa]から標高[m]を近似計算.
		float Altitude = (float)(4.433E07 * (1.0 - Math.pow(Pressure / SensorManager.PRESSURE_STANDARD_ATMOSPHERE, 0.00019029495888389647)));
		return(Altitude);
	}

	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		初期化.
	//!	@param[in]	_context	コンテキスト.
	//--------------------------------------------------------------------------------------------------------------------
	public static boolean Init(Context _context)
	{
		// コンテキスト保存.
		context = _context;
		// The saved mode is loaded before the sensor check, so it is set even on devices with no
		// barometer.
		mode = CONFIG.GetAltimeterMode();
		// センサー取得.
		Sensor_Manager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		// 気圧センサーが設定されているか？.
		if (Sensor_Manager.getSensorList(Sensor.TYPE_PRESSURE).size() == 0) 
		{
			return false;
		} 
		else 
		{
			// The first pressure sensor the system lists is used.
			Pressure_Sensor = Sensor_Manager.getSensorList(Sensor.TYPE_PRESSURE).get(0);
			// 計測開始
			Pressure_Listener = new PressureListener();
			// Listening starts right away; Resume registers the same listener again, and Pause
			// removes it.
			Sensor_Manager.registerListener(Pressure_Listener, Pressure_Sensor, SensorManager.SENSOR_DELAY_UI);
		}
		// 成功終了.
		return true;
	}
		
	//---------------------------------------
    //!	@brief		再開.
	//---------------------------------------
	public static boolean Resume()
	{
		// Without a sensor there is nothing to register, so false is returned.
		if (Pressure_Sensor == null)
		{
			return false;
		}
		// 計測開始
		Sensor_Manager.registerListener(Pressure_Listener, Pressure_Sensor, SensorManager.SENSOR_DELAY_UI);
		return true;
	}

    //---------------------------------------
    // 一時停止処理.
	//---------------------------------------
	public static boolean Pause()
	{
		// 計測終了
		Sensor_Manager.unregisterListener(Pressure_Listener);
		return true;
	}

	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		標高取得.
	//!	@param[in]	_mode		モード.
	//--------------------------------------------------------------------------------------------------------------------
	public static float GetAltitude(int _mode)
	{
		float value;

		// GPS.
		if (Pressure_Sensor == null)
		{
			// With no barometer, the GPS altitude is used and treated as meters, so MODE_FT
			// converts it just like the sensor value.
			value = (float)GPSService.Altitude;
		}
		// 気圧センサー.
		else
		{
			value = Altitude_M;
		}
		// フィート.
		if (_mode == MODE_FT)
		{
			// フィートに変更.
			value = m2ft(value);
		}
		return(value);
	}

	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		標高取得.
	//!	@param[in]	Pressure		気圧.
	//!	@param[in]	_mode			モード.
	//--------------------------------------------------------------------------------------------------------------------
	public static float GetAltitude(float Pressure, int _mode)
	{
		// Converts any given pressure with PressureToAltitude, whatever the sensor state or cached
		// values.
		float Altitude = PressureToAltitude(Pressure); 
		// フィート.
		if (_mode == MODE_FT)
		{
			// フィートに変更.
			Altitude = m2ft(Altitude);
		}
		return(Altitude);
	}

	//--------------------------------------------------------------------------------------------------------------------
	//!	@brief		気圧を取得できる状態か？
	//--------------------------------------------------------------------------------------------------------------------
	public static boolean IsRun()
	{
		// True only with a sensor and a nonzero reading, so it stays false until the first event
		// arrives.
		if (Pressure_Sensor != null && Pressure != 0)
		{
			return(true);
		}
		return(false);
	}
}
