/*
 * Static wrapper around the device's temperature sensor. Init reads the saved unit from CONFIG and
 * registers a listener on the first TYPE_TEMPERATURE sensor. Each sensor event stores Celsius and
 * Fahrenheit and pushes the value in the current unit to the one registered change listener. Pause
 * and Resume unregister and re-register that listener, and both need Init first because they use
 * the saved SensorManager. When no sensor exists, GetValue falls back to the CPU temperature.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class TEMPERATURE {
	
	private static Context context=null;
	private static SensorManager Sensor_Manager = null;
	private static Sensor Sensor_Temperature = null;
	private static TemperatureListener Temperature_Listener = null;

	public static float Fahrenheit=32;
	public static float Centigrade=0;

	public static int MODE_FAHRENHEIT=0;
	public static int MODE_CENTIGRADE=1;
	
	public static int mode = MODE_FAHRENHEIT;
	

	private static OnTemperatureChangeListener TemperatureChange_Listener;

	public static interface OnTemperatureChangeListener {
		public void onTemperatureChange(int mode,float value);
	}

	/**
	 * Replaces any earlier listener and calls the new one at once with the current value; passing
	 * null removes it.
	 */
	public static  void SetOnTemperatureChangeListener(OnTemperatureChangeListener _Listener) {
		TemperatureChange_Listener=_Listener;
		notifyTemperatureChange();
	}

	public static void notifyTemperatureChange() {
		float value;
		if (TemperatureChange_Listener != null) {
			value = GetValue(mode);
			
			TemperatureChange_Listener.onTemperatureChange(mode,value);
		}
	}

	public static float C2F(float value) {
		// Celsius to Fahrenheit, so 20 gives 68.
		return 1.8f*value+32;
	}
	
	public static float F2C(float value) {
		// 5.0 / 9.0 is cast to float before multiplying, so 212 gives 100.
		return (float) (5.0/9.0)*(value-32);
	}
	
	public static boolean Init(Context _context) {
		context=_context;

		
		mode = CONFIG.GetTemperatureMode();
		
		Sensor_Manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		// Returns false and leaves Sensor_Temperature null when there is no sensor, which switches
		// GetValue to the CPU reading and makes GetValueText return null.
		if (Sensor_Manager.getSensorList(Sensor.TYPE_TEMPERATURE).size() == 0) {
			return false;
		} else {	
			Sensor_Temperature = Sensor_Manager.getSensorList(Sensor.TYPE_TEMPERATURE).get(0);
			Temperature_Listener = new TemperatureListener();
			Sensor_Manager.registerListener(Temperature_Listener, Sensor_Temperature,SensorManager.SENSOR_DELAY_UI);  
		}
		
		return true;
	}

	public static boolean SetMode(int _mode) {
		mode=_mode;
		CONFIG.SetTemperatureMode(mode);
		notifyTemperatureChange();
		
		return true;
	}
	
	public static float GetValue(int mode) {
		float value;
		
		// The CPU reading is treated as Celsius, since it passes through the same C2F conversion.
		if (Sensor_Temperature==null) { 
			value=CPU.GetCurCpuTemperature();
		} else {
			value=Centigrade;
		}
		
		if (mode==MODE_FAHRENHEIT)
			value=C2F(value);
		
		return value;
	}
	
	/**
	 * True exactly when no temperature sensor was registered.
	 */
	public static boolean IsRun() {
		if (Sensor_Temperature==null) { 
			return true;
		} else {
			return false;
		}
		
	}
	
	public static String GetValueText() {
		String text = null;
		float value;
		if (Sensor_Temperature==null) { 
			return null;
		} 
		
		// A mode other than the two constants leaves text null.
		if (mode == MODE_CENTIGRADE) {
			value=Centigrade;
			text= String.format("%.2f°C", value);
		} else if (mode == MODE_FAHRENHEIT) {
			value = C2F(Centigrade);
			text= String.format("%.2f°F",value);
		}
		
		return text;
	}
	
	public static boolean Resume() {
		if (Sensor_Temperature==null) { 
			return false;
		} else {
			Sensor_Manager.registerListener(Temperature_Listener,Sensor_Temperature,SensorManager.SENSOR_DELAY_UI);  
			return true;
		}
	}

	public static boolean Pause() {
		Sensor_Manager.unregisterListener(Temperature_Listener);
		return true;
	}
	
	static class TemperatureListener implements SensorEventListener {    

		public void onAccuracyChanged(Sensor sensor, int arg1) {

		}

		public void onSensorChanged(SensorEvent event) {
			// values[0] holds this sensor type's reading in degrees Celsius.
			Centigrade=event.values[0];
			Fahrenheit=C2F(Centigrade);
			notifyTemperatureChange();
		}

	}  
}
