/*
 * Keeps the latest relative-humidity reading in a static field, fed by a listener on the device's
 * first humidity sensor. Init must run first, because it finds the sensor and registers the
 * listener. Pause and Resume then unregister and re-register that listener, and both return false
 * when Init found no sensor or was never called.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

class HUMIDITY {
	/**
	 * Set by the listener from values[0] of each event; it stays 0 until the first event arrives.
	 */
	public static float Value;
	private static SensorManager Sensor_Manager;
	private static Sensor Sensor_Humidity;
	private static Context context = null;
	public static View view;

	private static HumidityListener Humidity_Listener = null;

	public static boolean Init(Context _context) {
		boolean OK = true;
		context = _context;

		Sensor_Manager = (SensorManager) context.getSystemService(
				Context.SENSOR_SERVICE);

		// With no humidity sensor, Sensor_Humidity stays null, and that null is what makes Pause
		// and Resume return false.
		if (Sensor_Manager.getSensorList(Sensor.TYPE_RELATIVE_HUMIDITY)
				.size() == 0) {
			OK = false;
		} else {
			Sensor_Humidity = Sensor_Manager
					.getSensorList(Sensor.TYPE_RELATIVE_HUMIDITY).get(0);

			Humidity_Listener = new HumidityListener();
			Sensor_Manager.registerListener(Humidity_Listener,
					Sensor_Humidity, SensorManager.SENSOR_DELAY_UI);
		}
		return OK;
	}

	public static boolean SetView(View _view) {
		boolean OK = true;
		view = _view;
		// Only stores the view and makes it visible; always returns true.
		view.setVisibility(View.VISIBLE);
		return OK;
	}

	public static boolean Resume() {
		boolean OK = true;
		if (Sensor_Humidity == null) {
			OK = false;
		} else {
			Sensor_Manager.registerListener(Humidity_Listener,
					Sensor_Humidity, SensorManager.SENSOR_DELAY_UI);

		}
		return OK;
	}

	public static boolean Pause() {
		boolean OK = true;
		if (Sensor_Humidity == null) {
			OK = false;
		} else {
			Sensor_Manager.unregisterListener(Humidity_Listener);
		}
		return OK;
	}

	static class HumidityListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			Value = event.values[0];
		}

	}

}
