/*
 * Runs MainActivity on a sandboxed device that has a barometer, thermometer, accelerometer,
 * magnetic and humidity sensors. Readings go in through Host, and the tests check what the watch
 * views draw, the unit buttons' icons and saved modes, compass vibration and declination, and
 * which listeners run across pause and resume. Expected altitudes come from
 * SensorManager.getAltitude with the 1013.25 hPa reference, formatted with two decimals as the
 * views draw them.
 */
package net.quatenor.altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs on a device with a barometer, thermometer, accelerometer, magnetic and humidity
 * sensors.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorJobsTest {

	@Before
	public void device() {
		// Runs before every test, so the sensors exist by the time a test starts the activity.
		Host.installSensors(Sensor.TYPE_PRESSURE, Sensor.TYPE_TEMPERATURE, Sensor.TYPE_ACCELEROMETER,
			Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_RELATIVE_HUMIDITY);
		// A new process has no barometer update yet; the sandbox keeps the app's statics between tests.
		ReflectionHelpers.setStaticField(PRESSURE.class, "UpdateTime", 0L);
	}

	@Test
	public void barometerShowsPressureAndAltitudeEverywhere() {
		MainActivity activity = Host.start();
		Host.report(Sensor.TYPE_PRESSURE, 1000f);
		// At 1000 hPa this is about 111 m.
		String altitude = String.format("%.2f", SensorManager.getAltitude(1013.25f, 1000f));

		assertTrue(Host.drawn(activity.findViewById(R.id.pressure_watch)).contains("1000.00"));
		assertTrue(Host.drawn(activity.findViewById(R.id.altimeter_watch)).contains(altitude));
		// Here the pressure is shown as a whole number of hPa, while gps_view puts the unit
		// straight after the altitude with no space.
		assertTrue(Host.drawn(activity.findViewById(R.id.altimeter_view)).contains("1000(hPa)"));
		assertTrue(Host.drawn(activity.findViewById(R.id.gps_view)).contains(altitude + "m"));
	}

	@Test
	public void altitudeButtonSwitchesMetresAndFeetAndIsRestored() {
		MainActivity activity = Host.start();
		Host.report(Sensor.TYPE_PRESSURE, 1000f);
		// One click turns the altitude display from metres to feet.
		activity.findViewById(R.id.altitude).performClick();

		float feet = PRESSURE.m2ft(SensorManager.getAltitude(1013.25f, 1000f));
		assertEquals(R.drawable.ft, JobsTest.image(activity, R.id.altitude));
		String shown = Host.drawn(activity.findViewById(R.id.altimeter_watch));
		assertTrue(shown.contains("(ft)") && shown.contains(String.format("%.2f", feet)));
		assertTrue(Host.drawn(activity.findViewById(R.id.gps_view)).contains(String.format("%.2fft", feet)));

		// Starting the app and a new activity again still shows feet, so the click above saved the
		// mode in CONFIG.
		Host.app().onCreate();
		MainActivity again = Host.start();
		assertEquals(R.drawable.ft, JobsTest.image(again, R.id.altitude));
		// A second click turns the display back to metres and saves MODE_M.
		again.findViewById(R.id.altitude).performClick();
		assertEquals(R.drawable.m, JobsTest.image(again, R.id.altitude));
		assertEquals(PRESSURE.MODE_M, CONFIG.GetAltimeterMode());
		shown = Host.drawn(again.findViewById(R.id.altimeter_watch));
		assertTrue(shown.contains("(m)") && shown.contains(String.format("%.2f", SensorManager.getAltitude(1013.25f, 1000f))));
	}

	@Test
	public void thermometerShowsTheSensorAndSwitchesCelsiusFahrenheit() {
		MainActivity activity = Host.start();
		Host.report(Sensor.TYPE_TEMPERATURE, 25f);
		assertTrue(Host.drawn(activity.findViewById(R.id.thermometer_watch)).contains("25.00"));

		// The click shows 25 × 9/5 + 32 = 77 and saves the Fahrenheit mode.
		activity.findViewById(R.id.temperature).performClick();
		assertEquals(R.drawable.fahrenheit, JobsTest.image(activity, R.id.temperature));
		assertTrue(Host.drawn(activity.findViewById(R.id.thermometer_watch)).contains("77.00"));
		assertEquals(TEMPERATURE.MODE_FAHRENHEIT, CONFIG.GetTemperatureMode());
	}

	@Test
	public void compassShowsHeadingVibratesOnHighAccuracyAndCorrectsDeclination() throws Exception {
		MainActivity activity = Host.start();
		Host.report(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
		Host.report(Sensor.TYPE_MAGNETIC_FIELD, 10f, 30f, -30f);
		Host.report(Sensor.TYPE_MAGNETIC_FIELD, 10f, 30f, -30f);
		String shown = Host.drawn(activity.findViewById(R.id.compass_view));
		// The heading, pitch and roll are drawn to one decimal, from the same COMPASS statics the
		// test reads.
		assertTrue(shown.contains(String.format("%.1f\u00b0", COMPASS.Yaw)));
		assertTrue(shown.contains(String.format("Pitch %.1f\u00b0", COMPASS.Pitch)));
		assertTrue(shown.contains(String.format("Roll %.1f\u00b0", COMPASS.Roll)));
		assertTrue(shown.contains("Accuracy:High"));

		Vibrator vibrator = (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);
		// A drop to low accuracy updates the text without vibrating, and only the rise back to
		// high vibrates, for 1000 ms.
		Host.accuracy(Sensor.TYPE_MAGNETIC_FIELD, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		assertTrue(Host.drawn(activity.findViewById(R.id.compass_view)).contains("Accuracy:Low"));
		assertFalse(shadowOf(vibrator).isVibrating());
		Host.accuracy(Sensor.TYPE_MAGNETIC_FIELD, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());

		Host.fix(35.681236, 139.767125, 40);
		// The declination is filled in after the fix rather than at once, so the test waits until
		// it is nonzero.
		Host.waitFor(() -> GPSService.Declination != 0);
		// The heading is taken before the correction is turned on. A fresh, identical magnetic
		// reading then yields that heading minus the declination.
		float magnetic = COMPASS.Yaw;
		activity.findViewById(R.id.declination).performClick();
		assertEquals(R.drawable.north, JobsTest.image(activity, R.id.declination));
		assertTrue(CONFIG.GetEnableDeclination());
		Host.report(Sensor.TYPE_MAGNETIC_FIELD, 10f, 30f, -30f);
		assertEquals(magnetic - GPSService.Declination, COMPASS.Yaw, 0.01f);
		assertTrue(Host.drawn(activity.findViewById(R.id.compass_view)).contains(String.format("%.1f\u00b0", COMPASS.Yaw)));
	}

	@Test
	public void pauseStopsSensorsAndLocationAndResumeStartsThem() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		int[] types = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PRESSURE, Sensor.TYPE_RELATIVE_HUMIDITY };
		// Pausing drops all four sensor listeners and the GPS location listener.
		controller.pause();
		for (int type : types) {
			assertFalse(Host.listening(type));
		}
		assertFalse(shadowOf(Host.locationManager()).getLocationUpdateListeners().contains(GPSService.GPSLocation_Listener));

		// Resuming registers all of them again.
		controller.resume();
		for (int type : types) {
			assertTrue(Host.listening(type));
		}
		assertTrue(shadowOf(Host.locationManager()).getLocationUpdateListeners().contains(GPSService.GPSLocation_Listener));
	}

	// PRESSURE: the altitude follows the pressure at most every three seconds.
	@Test
	public void barometerRecomputesAltitudeOncePerUpdateSpan() throws Exception {
		// UpdateTime was reset in the setup, so this first reading computes the altitude at once.
		Host.report(Sensor.TYPE_PRESSURE, 1000f);
		float first = PRESSURE.GetAltitude(PRESSURE.MODE_M);
		// The pressure follows every reading, but the altitude stays unchanged inside the
		// three-second span.
		Host.report(Sensor.TYPE_PRESSURE, 900f);
		assertEquals(900f, PRESSURE.Pressure, 0f);
		assertEquals(first, PRESSURE.GetAltitude(PRESSURE.MODE_M), 0f);
		// Waiting 3.1 s passes the span, so the next reading recomputes: about 989 m at 900 hPa
		// against about 111 m, which keeps the values well over 1 m apart.
		Thread.sleep(3100);
		Host.report(Sensor.TYPE_PRESSURE, 900f);
		assertEquals(SensorManager.getAltitude(1013.25f, 900f), PRESSURE.GetAltitude(PRESSURE.MODE_M), 0.01f);
		assertNotEquals(first, PRESSURE.GetAltitude(PRESSURE.MODE_M), 1f);
	}
}
