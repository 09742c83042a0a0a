/*
 * Test-side helpers that stand in for the device around the app under Robolectric. The AddressBook
 * shadow and the MediaStoreHost provider keep static state that tests set or read: addresses is
 * reset by the tests' @After hooks, and scanned is reset by mediaStore. The sensor, location and
 * touch helpers feed events to the app and then run the paused main looper with idle, so posted
 * work has finished before anything is asserted. waitFor covers results that come from other
 * threads, and drawn and sent read back what the app drew or started.
 */
package net.quatenor.altimeter;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The host's part in the job tests: sensors, location fixes, touches, and what a view draws.
 */
class Host {

	/** The geocoding service: answers every lookup with the addresses a test sets. */
	@Implements(Geocoder.class)
	public static class AddressBook {
		/**
		 * Shared by every Geocoder in the process; null gives the app no addresses.
		 */
		static List<Address> addresses = null;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored, so every lookup returns the same list.
			return addresses;
		}
	}

	/** The media store: records each file it is asked to scan and gives it a content URI. */
	public static class MediaStoreHost extends ContentProvider {
		/**
		 * Holds the paths in call order. The URI handed back ends in the list's size after adding,
		 * so the third path gets .../file/3 and a test finds that path again at index 2.
		 */
		static final List<String> scanned = new ArrayList<String>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			scanned.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + scanned.size()));
			return out;
		}

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	static void mediaStore() {
		MediaStoreHost.scanned.clear();
		// Registers the provider under the authority media so that the app's media store calls
		// reach it; the list is emptied first so the numbering starts again at 1.
		Robolectric.setupContentProvider(MediaStoreHost.class, "media");
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static MainActivity start() {
		// Runs the activity through create, start, resume and visible, so its views are laid out
		// when this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static SensorManager sensorManager() {
		return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
	}

	static ShadowSensorManager sensors() {
		return shadowOf(sensorManager());
	}

	/** Gives the device these sensors, then starts the application again so that it finds them. */
	static void installSensors(int... types) {
		for (int type : types) {
			sensors().addSensor(ShadowSensor.newInstance(type));
		}
		app().onCreate();
	}

	static Sensor sensor(int type) {
		return sensorManager().getDefaultSensor(type);
	}

	static void report(int type, float... values) {
		// The event is stamped with the current elapsed time, and idle runs whatever the listeners
		// posted before the caller asserts.
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor(type)).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
		idle();
	}

	/** Tells every listener on the sensor that its accuracy changed, as the host does. */
	static void accuracy(int type, int accuracy) {
		for (SensorEventListener listener : sensors().getListeners()) {
			if (sensors().hasListener(listener, sensor(type))) {
				listener.onAccuracyChanged(sensor(type), accuracy);
			}
		}
	}

	/**
	 * True when any registered listener is attached to the default sensor of this type.
	 */
	static boolean listening(int type) {
		for (SensorEventListener listener : sensors().getListeners()) {
			if (sensors().hasListener(listener, sensor(type))) {
				return true;
			}
		}
		return false;
	}

	static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Each fix is a GPS-provider location stamped with the wall clock, and idle delivers it to the
	 * app's listeners.
	 */
	static void fix(double latitude, double longitude, double altitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(altitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager()).simulateLocation(location);
		idle();
	}

	static Address address(String country, String locality) {
		Address address = new Address(Locale.US);
		address.setCountryName(country);
		// The country code is always JP, whatever country is passed.
		address.setCountryCode("JP");
		address.setLocality(locality);
		return address;
	}

	static void idle() {
		// The main looper is paused between steps, so nothing posted to it runs until this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 200 times at 25 ms, about 5 s in all, without running the main looper, so the
	 * condition has to change from another thread. On success, idle then delivers what that thread
	 * posted.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
		if (!condition.getAsBoolean()) {
			fail("timed out");
		}
		idle();
	}

	/** Every text that the view draws, one a line. */
	static String drawn(View view) {
		// A canvas without a bitmap: the shadow only records what is drawn, in order.
		Canvas canvas = new Canvas();
		view.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			text.append(shadow.getDrawnTextEvent(i).text).append('\n');
		}
		return text.toString();
	}

	/** A slow finger moving across the view from one x to another, then lifted. */
	static void drag(View view, float from, float to) {
		// Runs pending main-looper work before the gesture starts.
		idle();
		long time = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2;
		// The finger moves at the start, middle and end points 500 ms apart and lifts at 2000 ms;
		// a drag from 300 to 20 passes through 160.
		float[] path = { from, (from + to) / 2, to };
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 0; i < path.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 500 * (i + 1), MotionEvent.ACTION_MOVE, path[i], y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, to, y, 0));
	}

	static Intent sent() {
		// The next started activity is expected to be a chooser, and createChooser keeps the real
		// intent in its EXTRA_INTENT.
		Intent chooser = shadowOf(app()).getNextStartedActivity();
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
