/*
 * Robolectric tests that start MainActivity through Host and drive it only through its views, its
 * keys and the host's location and content calls, with the AddressBook shadow answering geocoding.
 * Settings made through CONFIG or by clicks outlast one activity, so a second Host.start within
 * the same test shows what was saved. The @After hook resets the shared address list so that one
 * test's addresses never reach the next. The helpers read drawable resources, image alpha and
 * drawn rectangles through Robolectric shadows, and record inserts rows straight through
 * GPSService.
 */
package net.quatenor.altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs on a device with no sensors: the app as its manifest joins it, driven from its views
 * and keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.AddressBook.class)
public class JobsTest {

	@After
	public void forgetAddresses() {
		Host.AddressBook.addresses = null;
	}

	/**
	 * Returns the resource id that the ImageView's current drawable was created from, read from
	 * its shadow; this is how the unit and mode buttons are checked.
	 */
	static int image(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The horizon tests read an alpha of 32 as off and 255 as on.
	 */
	static int alpha(MainActivity activity, int id) {
		return ((ImageView) activity.findViewById(id)).getImageAlpha();
	}

	/**
	 * Sends both halves of a Back press, then runs the looper so that whatever the key posted has
	 * happened before the caller asserts.
	 */
	static void back(MainActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.idle();
	}

	/**
	 * True only when a rectangle was drawn and the first one uses the sky colour; a view that
	 * draws some other rectangle first would read as having no sky.
	 */
	static boolean drawsSky(View view) {
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		view.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		return shadow.getRectPaintHistoryCount() > 0
			&& shadow.getDrawnRect(0).paint.getColor() == Color.rgb(0x5c, 0x94, 0xfc);
	}

	/**
	 * Adds a record with this image path and fixed readings; the list test expects the shared text
	 * to show the 35 as 35°0'0".
	 */
	static void record(String image) {
		GPSService.InsertImage(image, 0, 35, 139, 10, 0, 1000, 0, 0, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	@Test
	public void startShowsTheSavedStateAndHidesTheBanner() {
		// These are saved before the start so that startup reads them: more pane shown, feet,
		// declination and Fahrenheit.
		CONFIG.SetShowMore(true);
		CONFIG.SetAltimeterMode(PRESSURE.MODE_FT);
		CONFIG.SetEnableDeclination(true);
		CONFIG.SetTemperatureMode(TEMPERATURE.MODE_FAHRENHEIT);
		MainActivity activity = Host.start();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.altimeter_watch).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.gps_list_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.more).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tool).getVisibility());
		assertEquals(R.drawable.ft, image(activity, R.id.altitude));
		assertEquals(R.drawable.north, image(activity, R.id.declination));
		assertEquals(R.drawable.fahrenheit, image(activity, R.id.temperature));

		// The ad view starts hidden. Its AdListener, taken from the private field listener, shows
		// the view on load and hides it again on close.
		View ad = activity.findViewById(R.id.adView);
		assertEquals(View.GONE, ad.getVisibility());
		AdListener listener = ReflectionHelpers.getField(ad, "listener");
		listener.onAdLoaded();
		assertEquals(View.VISIBLE, ad.getVisibility());
		listener.onAdClosed();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void withoutBarometerTheGpsAltitudeDrivesTheAltimeters() {
		MainActivity activity = Host.start();
		// No barometer is installed, so the GPS altitude of 1234.5 m is what every altimeter view
		// shows, as 1234.50 on the watch and on the GPS view.
		Host.fix(35.0, 139.0, 1234.5);

		assertTrue(Host.drawn(activity.findViewById(R.id.altimeter_watch)).contains("1234.50"));
		assertTrue(Host.drawn(activity.findViewById(R.id.altimeter_view)).contains("1200"));
		assertTrue(Host.drawn(activity.findViewById(R.id.gps_view)).contains("1234.50m"));
	}

	@Test
	public void horizonButtonTogglesSkyAndGroundAndIsRestored() {
		MainActivity activity = Host.start();
		// On a fresh start the horizon is off: the button is dim and no sky rectangle is drawn.
		assertEquals(32, alpha(activity, R.id.horizon));
		assertFalse(drawsSky(activity.findViewById(R.id.altimeter_watch)));

		activity.findViewById(R.id.horizon).performClick();
		assertEquals(255, alpha(activity, R.id.horizon));
		assertTrue(drawsSky(activity.findViewById(R.id.altimeter_watch)));
		assertTrue(drawsSky(activity.findViewById(R.id.altimeter_view)));

		// A second start reads the horizon setting saved by the click; clicking again turns it off
		// and saves that too.
		MainActivity again = Host.start();
		assertEquals(255, alpha(again, R.id.horizon));
		assertTrue(drawsSky(again.findViewById(R.id.altimeter_view)));
		again.findViewById(R.id.horizon).performClick();
		assertEquals(32, alpha(again, R.id.horizon));
		assertFalse(drawsSky(again.findViewById(R.id.altimeter_watch)));
		assertFalse(CONFIG.GetEnableHorizon());
	}

	@Test
	public void withoutTemperatureSensorTheThermometerShowsTheCpuTemperature() {
		MainActivity activity = Host.start();
		// Finds the first number with two decimals in the watch's drawn text, such as 42.00 or
		// -3.50; where the thermal file can't be read, both sides are 0.
		java.util.regex.Matcher shown = java.util.regex.Pattern.compile("-?\\d+\\.\\d\\d").matcher(Host.drawn(activity.findViewById(R.id.thermometer_watch)));
		assertTrue(shown.find());
		// The kernel's reading may move between two reads.
		assertEquals(CPU.GetCurCpuTemperature(), Float.parseFloat(shown.group()), 2f);
	}

	@Test
	public void gpsFixShowsPositionDeclinationTimeAndAddress() throws Exception {
		// This is set before the start so that every geocoder lookup from the app returns this one
		// address.
		Host.AddressBook.addresses = Arrays.asList(Host.address("Japan", "Chiyoda"));
		MainActivity activity = Host.start();
		activity.findViewById(R.id.gps).performClick();
		Host.fix(35.681236, 139.767125, 40);
		// The locality arrives after the fix, so the test polls for it instead of idling once.
		Host.waitFor(() -> "Chiyoda".equals(GPSService.gps.Locality));

		String shown = Host.drawn(activity.findViewById(R.id.gps_view));
		assertTrue(shown.contains("40.00m"));
		// The position is shown as degrees, minutes and whole seconds. 0.681236 × 60 gives 40.874
		// minutes, and 0.874 × 60 gives about 52.4 seconds. For 139.767125, the 46.028 minutes
		// leave 1.65 seconds, which are shown as 1, so seconds are cut, not rounded.
		assertTrue(shown.contains("35°40'52\""));
		assertTrue(shown.contains("139°46'1\""));
		// The declination at this point must be more than 0.5° from zero, and the view shows it
		// with three decimals.
		assertNotEquals(0f, GPSService.gps.Declination, 0.5f);
		assertTrue(shown.contains(String.format("%.3f\u00b0", GPSService.gps.Declination)));
		assertTrue(shown.contains(android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis())));
		assertTrue(shown.contains("Japan\n"));
		assertTrue(shown.contains("Chiyoda\n"));
	}

	@Test
	public void swipesTurnPagesWithWrapAroundAndAreRemembered() {
		MainActivity activity = Host.start();
		FlipperView body = activity.findViewById(R.id.body);
		FlipperView more = activity.findViewById(R.id.more);
		// Back first hides the tool bar, so the swipe below shows whether turning a page brings it
		// back.
		back(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.tool).getVisibility());

		// A leftward drag turns body to the next page, which from the watch is the altimeter view.
		Host.drag(body, 300, 20);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.altimeter_view).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.altimeter_watch).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tool).getVisibility());
		// Two rightward drags go back to the watch and then past the first page, wrapping around
		// to the photo list.
		Host.drag(body, 20, 300);
		Host.drag(body, 20, 300);
		assertEquals(R.id.gps_list_view, body.GetViewID());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gps_list_view).getVisibility());

		// The more pane has to be shown before it can be swiped.
		activity.findViewById(R.id.more_show).performClick();
		// Each page of the more pane brings its own button: the compass page shows declination and
		// hides temperature, and the page before it does the reverse.
		Host.drag(more, 300, 20);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_view).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.declination).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.temperature).getVisibility());
		Host.drag(more, 20, 300);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.temperature).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.declination).getVisibility());
		// This moves body from the list to the GPS view; a new start must restore both pagers, as
		// checked below.
		Host.drag(body, 20, 300);

		MainActivity again = Host.start();
		assertEquals(View.VISIBLE, again.findViewById(R.id.gps_view).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.altimeter_watch).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.thermometer_watch).getVisibility());
	}

	@Test
	public void moreButtonAndBackCloseOneLayerThenAskToExit() {
		MainActivity activity = Host.start();
		View more = activity.findViewById(R.id.more);
		// Each click on more_show flips the pane and saves the choice; the pane is left open
		// before the Back presses.
		activity.findViewById(R.id.more_show).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		assertTrue(CONFIG.GetShowMore());
		activity.findViewById(R.id.more_show).performClick();
		assertEquals(View.GONE, more.getVisibility());
		assertFalse(CONFIG.GetShowMore());
		activity.findViewById(R.id.more_show).performClick();

		// Back closes one layer per press: first the tool bar, then the more pane, which is saved
		// as hidden. Only when nothing is left open does Back ask to exit.
		back(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.tool).getVisibility());
		assertEquals(View.VISIBLE, more.getVisibility());
		back(activity);
		assertEquals(View.GONE, more.getVisibility());
		assertFalse(CONFIG.GetShowMore());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		back(activity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Cancel dismisses the question and leaves the activity running; OK on a fresh dialog
		// finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(activity.isFinishing());

		back(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void listMenuOpensDeletesSharesAndMovesToTop() throws Exception {
		// The sleep keeps the two records' times apart, so the newest-first order is fixed with
		// second.jpg on top.
		record("/photos/first.jpg");
		Thread.sleep(5);
		record("/photos/second.jpg");
		MainActivity activity = Host.start();
		FlipperView body = activity.findViewById(R.id.body);
		// From the start page, a rightward drag wraps to the photo list, and idle lets the list
		// fill.
		Host.drag(body, 20, 300);
		Host.idle();
		GPSListView list = activity.findViewById(R.id.gps_list_view);
		assertEquals("/photos/second.jpg", list.GetValue(0).Image);

		String[] titles = { "Open", "Delete", "Share", "Top" };
		// Every row offers the same four actions in this order; Top moves the older record above
		// the newer one.
		assertEquals(Arrays.asList(titles), menuTitles(list, 1));
		choose(list, 1, "Top");
		assertEquals("/photos/first.jpg", list.GetValue(0).Image);

		// Open and Share hand the image on as a file URI; Share goes through the chooser, whose
		// wrapped intent Host.sent unpacks.
		choose(list, 0, "Open");
		Intent view = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("file:///photos/first.jpg"), view.getData());

		choose(list, 0, "Share");
		Intent send = Host.sent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file:///photos/first.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("35°0'0\""));

		// Delete removes only the chosen row and leaves second.jpg in place.
		choose(list, 0, "Delete");
		assertEquals(1, list.getCount());
		assertEquals("/photos/second.jpg", list.GetValue(0).Image);
	}

	/**
	 * Long-presses a row, reads the labels of the dialog that comes up, then dismisses it.
	 */
	static java.util.List<String> menuTitles(GPSListView list, int position) {
		list.showContextMenuForChild(list.getChildAt(position));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		java.util.List<String> titles = new java.util.ArrayList<String>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			titles.add(menu.getListView().getAdapter().getItem(i).toString());
		}
		menu.dismiss();
		return titles;
	}

	/**
	 * Finds the action's index in one menu, then opens a fresh menu and clicks that index, because
	 * menuTitles dismissed the first one. An unknown title gives the index -1.
	 */
	static void choose(GPSListView list, int position, String title) {
		int index = menuTitles(list, position).indexOf(title);
		list.showContextMenuForChild(list.getChildAt(position));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		Host.idle();
	}

	@Test
	public void searchKeyStartsTheSearchAndSuggestionsListTheRecords() throws Exception {
		record("/photos/summit.jpg");
		record("/photos/valley.jpg");
		MainActivity activity = Host.start();
		// The search key opens the search dialog, which is seen through the SearchManager's
		// private mSearchDialog field.
		activity.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		SearchManager search = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		assertNotNull(ReflectionHelpers.getField(search, "mSearchDialog"));

		// The searchable settings come from the activity's manifest metadata, and their suggestion
		// authority is the app's GPS provider.
		ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
		SearchableInfo searchable = SearchableInfo.getActivityMetaData(activity, info, 0);
		assertEquals("net.quatenor.altimeter.gpsprovider", searchable.getSuggestAuthority());
		// An empty query asks on the bare suggestion path.
		Cursor all = search.getSuggestions(searchable, "");
		assertEquals(2, all.getCount());
		all.close();
		// Only the summit record matches, and its image path is the first suggestion text.
		Cursor suggestions = search.getSuggestions(searchable, "summit");
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		assertEquals("/photos/summit.jpg", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		suggestions.close();
	}
}
