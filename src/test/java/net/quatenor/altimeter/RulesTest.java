/*
 * Checks the app's fixed rules in a Robolectric sandbox that has no sensors installed: unit
 * conversions in PRESSURE and TEMPERATURE, GPSService's texts and pressure estimate, GPSProvider's
 * URI types and single-row edits, the clipboard, the network checks, COMPASS accuracy texts and
 * FlipperView's paging. The classes under test keep their state in statics, so tests set fields
 * such as GPSService.Altitude or COMPASS.Accuracy directly and read the result back through the
 * static getters. The gesture helper sends a view a down event, a run of moves and a chosen
 * closing action on evenly spaced timestamps, so its step sets how fast a swipe is.
 */
package net.quatenor.altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The rules that the jobs rest on: conversions, texts, the provider's rows and the pager's
 * decisions.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void pressureAndAltitudeConversions() {
		// 1013.25 hPa is the sea-level reference pressure, so the altitude comes out as zero. At
		// 900 hPa the platform's formula gives about 989 m, so the 20 m tolerance on the next line
		// is the 2% bound.
		assertEquals(0f, PRESSURE.PressureToAltitude(1013.25f), 0.01f);
		// The older devices' approximation stays within 2% of the platform's formula.
		assertEquals(SensorManager.getAltitude(1013.25f, 900f), PRESSURE.PressureToAltitude(900f), 20f);
		// 100 m times 3.28084 ft per metre gives 328.084 ft, and the reverse uses 0.3048 m per
		// foot, so 1000 ft gives 304.8 m.
		assertEquals(328.084f, PRESSURE.m2ft(100f), 0.001f);
		assertEquals(304.8f, PRESSURE.ft2m(1000f), 0.001f);
		// The feet mode converts the metre altitude through m2ft rather than using a formula of
		// its own.
		assertEquals(PRESSURE.m2ft(PRESSURE.PressureToAltitude(900f)), PRESSURE.GetAltitude(900f, PRESSURE.MODE_FT), 0.001f);

		// Without a barometer the GPS altitude stands in.
		GPSService.Altitude = 100;
		// IsRun is false here, so GetAltitude(mode) returns the GPS altitude set above, converted
		// for MODE_FT: 100 m gives 328.084 ft.
		assertFalse(PRESSURE.IsRun());
		assertEquals(100f, PRESSURE.GetAltitude(PRESSURE.MODE_M), 0f);
		assertEquals(328.084f, PRESSURE.GetAltitude(PRESSURE.MODE_FT), 0.001f);
	}

	@Test
	public void temperatureConversionsAndCpuFallback() {
		// 25 × 9/5 + 32 = 77, and (212 − 32) × 5/9 = 100.
		assertEquals(77f, TEMPERATURE.C2F(25f), 0.001f);
		assertEquals(100f, TEMPERATURE.F2C(212f), 0.001f);
		// With no thermometer installed, the temperature falls back to the CPU reading.
		float cpu = CPU.GetCurCpuTemperature();
		// The kernel's reading may move between two reads.
		assertEquals(cpu, TEMPERATURE.GetValue(TEMPERATURE.MODE_CENTIGRADE), 2f);
		// The 4° Fahrenheit tolerance matches the 2° Celsius one, since 2 × 1.8 = 3.6.
		assertEquals(TEMPERATURE.C2F(cpu), TEMPERATURE.GetValue(TEMPERATURE.MODE_FAHRENHEIT), 4f);
		// In this sensor-less setup there is no value text at all, not even an empty one.
		assertNull(TEMPERATURE.GetValueText());
	}

	@Test
	public void gpsTextsAndAltitudeToPressure() {
		// Each part is the whole number at its step: 39.9042° gives 39°, 0.9042 × 60 = 54.25'
		// gives 54', and 0.252 × 60 = 15.12" gives 15".
		assertEquals("39°54'15\"", GPSService.toString(39.9042));
		// For a negative angle, each part keeps the minus sign: 0.8568 × 60 = 51.41 gives −51',
		// and 0.408 × 60 = 24.48 gives −24".
		assertEquals("-33°-51'-24\"", GPSService.toString(-33.8568));
		// Both points fit a fall of one hPa per 9 m from 1013.333: 1013.333 − 120/9 = 1000.
		assertEquals(1013.333f, GPSService.AltitudeToPressure(0f), 0.001f);
		assertEquals(1000f, GPSService.AltitudeToPressure(120f), 0.001f);

		// GetText writes one label-value-unit line per field, with two decimals and a newline
		// after each, followed by the country and the locality.
		GPS gps = new GPS();
		gps.Altitude = 1234.5;
		gps.Altitude_Mode = GPS.MODE_FT;
		gps.Pressure = 970.25f;
		gps.Latitude = 39.9042;
		gps.Longitude = -33.8568;
		GPSService.CountryName = "China";
		GPSService.Locality = "Beijing";
		String text = GPSService.GetText(gps);
		// endsWith is used because the text may open with other lines before Altitude.
		assertTrue(text.endsWith("Altitude1234.50(ft)\nPressure970.25(hPa)\nLatitude39°54'15\"\nLongitude-33°-51'-24\"\nChina\nBeijing\n"));
		assertEquals("Altitude1234.50(ft)\n", GPSService.GetAltitude(gps));
		// Switching the mode changes only the unit label, and 1234.50 stays as stored, so
		// GetAltitude does not convert the value.
		gps.Altitude_Mode = GPS.MODE_M;
		assertEquals("Altitude1234.50(m)\n", GPSService.GetAltitude(gps));
	}

	@Test
	public void providerUrisTypesAndSingleRows() {
		ContentResolver resolver = Host.app().getContentResolver();
		Uri suggest = Uri.parse("content://net.quatenor.altimeter.gpsprovider/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/x");
		// The whole table gives the dir type, one row by its id gives the item type, and the
		// suggestion path gives the search-suggest type.
		assertEquals("vnd.android.cursor.dir/vnd.gps", resolver.getType(GPSProvider.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.gps", resolver.getType(ContentUris.withAppendedId(GPSProvider.CONTENT_URI, 7)));
		assertEquals("vnd.android.cursor.dir/vnd.android.search.suggest", resolver.getType(suggest));
		// A path the provider does not match gives a null type.
		assertNull(resolver.getType(Uri.parse("content://net.quatenor.altimeter.gpsprovider/other")));

		// InsertGPS returns the new row's id, and the third number lands in the Altitude column,
		// as the final query shows with 30.
		long first = GPSService.InsertGPS(1, 10, 20, 30, 0, 1000, 0, 0);
		ContentValues values = new ContentValues();
		values.put("Altitude", 40);
		Uri second = resolver.insert(GPSProvider.CONTENT_URI, values);
		// The resolver's insert gets the next id after InsertGPS's row, so both write the same
		// table with consecutive ids.
		assertEquals(ContentUris.withAppendedId(GPSProvider.CONTENT_URI, first + 1), second);

		values.put("Altitude", 50);
		// An update or a query on an item URI touches exactly that row.
		assertEquals(1, resolver.update(second, values, null, null));
		Cursor row = resolver.query(second, null, null, null, null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals(50, row.getInt(row.getColumnIndex("Altitude")));
		row.close();

		// The delete on the item URI removes only the second row, which leaves the InsertGPS row
		// with its id and altitude.
		assertEquals(1, resolver.delete(second, null, null));
		Cursor all = resolver.query(GPSProvider.CONTENT_URI, null, null, null, null);
		assertEquals(1, all.getCount());
		all.moveToFirst();
		assertEquals(first, all.getLong(all.getColumnIndex("ID")));
		assertEquals(30, all.getInt(all.getColumnIndex("Altitude")));
		all.close();
	}

	@Test
	public void clipboardWithoutTextGivesNull() {
		// An empty clipboard gives null, not an empty string.
		assertNull(Clipboard.GetText());
		Clipboard.SetText("Everest");
		assertEquals("Everest", Clipboard.GetText());
	}

	@Test
	public void networksCountOnlyWhenConnected() {
		// Init must run before the connectivity checks below.
		Network.Init(Host.app());
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE));
		// Radios on, but neither Wi-Fi nor mobile data has a connection.
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.SCANNING, ConnectivityManager.TYPE_WIFI, 0, true, State.DISCONNECTED));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(DetailedState.IDLE, ConnectivityManager.TYPE_MOBILE, 0, true, State.DISCONNECTED));
		// Both networks are marked available but DISCONNECTED, and both read as not connected, so
		// the connection state decides and availability does not.
		assertFalse(Network.IsWifiConnected());
		assertFalse(Network.IsMobileConnected());
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, State.CONNECTED));
		assertTrue(Network.IsWifiConnected());
	}

	@Test
	public void compassAccuracyLevels() {
		String[] texts = { "Unreliable", "Low", "Medium", "High" };
		// Levels 0 to 3 index the texts in order, and GetAccuracy echoes the level back.
		for (int level = 0; level <= 3; level++) {
			COMPASS.Accuracy = level;
			assertEquals(texts[level], COMPASS.GetAccuracyText());
			assertEquals(level, COMPASS.GetAccuracy());
		}
		// A level outside 0..3 gives a null text and an accuracy of 0.
		COMPASS.Accuracy = 7;
		assertNull(COMPASS.GetAccuracyText());
		assertEquals(0, COMPASS.GetAccuracy());
		// Accuracy is put back to 3 because statics outlive a test in the sandbox.
		COMPASS.Accuracy = 3;
	}

	/**
	 * All events share one down time, the i-th move comes i steps later, and the closing action
	 * follows one step after the last move. For example, three points with a 500 ms step give
	 * moves at 500 and 1000 ms and the end at 1500 ms.
	 */
	static void gesture(View view, float[] xs, float[] ys, long step, int end) {
		long time = SystemClock.uptimeMillis();
		int last = xs.length - 1;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xs[0], ys[0], 0));
		for (int i = 1; i <= last; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * step, MotionEvent.ACTION_MOVE, xs[i], ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + (last + 1) * step, end, xs[last], ys[last], 0));
	}

	@Test
	public void pagerWrapsAndTellsDragsFromFlings() {
		MainActivity activity = Host.start();
		FlipperView body = activity.findViewById(R.id.body);
		Host.idle();

		// Under half the width, a slow drag springs back; an upright one turns nothing.
		Host.drag(body, 200, 100);
		assertEquals(R.id.altimeter_watch, body.GetViewID());
		// This swipe moves 20 px sideways against 200 px down.
		gesture(body, new float[] { 100, 110, 120 }, new float[] { 50, 150, 250 }, 500, MotionEvent.ACTION_UP);
		// A drag that a parent cancels springs back too.
		gesture(body, new float[] { 200, 150, 100 }, new float[] { 100, 100, 100 }, 500, MotionEvent.ACTION_CANCEL);
		// After the cancel the page scrolls back to 0 and the next page stays hidden.
		assertEquals(0, activity.findViewById(R.id.altimeter_watch).getScrollX());
		assertEquals(View.GONE, activity.findViewById(R.id.altimeter_view).getVisibility());
		assertEquals(R.id.altimeter_watch, body.GetViewID());

		// A quick short fling turns the page.
		gesture(body, new float[] { 200, 180, 160 }, new float[] { 100, 100, 100 }, 10, MotionEvent.ACTION_UP);
		assertEquals(R.id.altimeter_view, body.GetViewID());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.altimeter_view).getVisibility());

		// Past the last page comes the first.
		Host.drag(body, 300, 20);
		Host.drag(body, 300, 20);
		assertEquals(R.id.gps_list_view, body.GetViewID());
		Host.drag(body, 300, 20);
		assertEquals(R.id.altimeter_watch, body.GetViewID());
		assertTrue(body.IsScroll());
	}
}
