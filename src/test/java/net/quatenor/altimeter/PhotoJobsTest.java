/*
 * Tests that need real pixels: native graphics mode lets bitmaps be encoded, decoded and sampled.
 * takePhoto plays the camera app. It finds the file the app asked to be written through the
 * MediaStoreHost numbering, writes a grey JPEG there, returns RESULT_OK and reads back the copy
 * the app recorded. AddressBook answers geocoding and is reset after each test, and
 * Host.mediaStore must register the provider before the activity starts.
 */
package net.quatenor.altimeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The jobs that write and read real pictures, with the host's native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.AddressBook.class)
public class PhotoJobsTest {

	@After
	public void forgetAddresses() {
		Host.AddressBook.addresses = null;
	}

	/**
	 * Writes a 400 by 300 JPEG of one flat colour at quality 90 to stand in for a camera picture.
	 */
	static void photo(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream stream = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		stream.close();
	}

	/** Takes a photo with the camera app and gives back the stamped picture that was recorded. */
	static Bitmap takePhoto(MainActivity activity) throws Exception {
		activity.findViewById(R.id.camera).performClick();
		// The camera button starts an image capture for a result, and its intent carries the
		// output URI.
		ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The platform handed the output file to the media store for a content URI to write to.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File taken = new File(Host.MediaStoreHost.scanned.get(Integer.parseInt(output.getLastPathSegment()) - 1));
		photo(taken, Color.GRAY);
		// Keeps this record's time apart from any earlier one.
		Thread.sleep(5);
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
		Host.idle();

		// The app replaces the captured file: the original is gone, and the record names a new
		// image path taken while the fix at latitude 35.5 was current.
		assertFalse(taken.exists());
		GPSListView list = activity.findViewById(R.id.gps_list_view);
		GPS recorded = list.GetValue(0);
		assertNotEquals(taken.getPath(), recorded.Image);
		assertEquals(35.5, recorded.Latitude, 1e-6);
		// Polls until the media store has been asked to scan the new image, and only then decodes
		// it.
		Host.waitFor(() -> Host.MediaStoreHost.scanned.contains(recorded.Image));
		return BitmapFactory.decodeFile(recorded.Image);
	}

	/**
	 * Every channel must be above 200, so JPEG noise around pure white still counts while
	 * Color.GRAY, at 136 per channel, does not.
	 */
	static boolean isWhite(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
	}

	@Test
	public void cameraPhotoIsStampedRecordedScannedAndListed() throws Exception {
		// The addresses and the media store provider must be in place before the start, and the
		// locality must arrive before the photo is taken so that it is stored with it.
		Host.AddressBook.addresses = Arrays.asList(Host.address("Japan", "Chiyoda"));
		Host.mediaStore();
		MainActivity activity = Host.start();
		Host.fix(35.5, 139.5, 50);
		Host.waitFor(() -> GPSService.Locality != null);

		Bitmap dial = takePhoto(activity);
		assertEquals(400, dial.getWidth());
		// On the start page the stamp puts white at the picture's centre, and the record also
		// keeps the locality.
		assertTrue(isWhite(dial.getPixel(200, 150)));
		assertEquals("Chiyoda", ((GPSListView) activity.findViewById(R.id.gps_list_view)).GetValue(0).Locality);

		// After the move to the photo list page, the centre stays grey, and the stamp is looked
		// for as any white pixel in the top-left 100 by 60 corner.
		Host.drag(activity.findViewById(R.id.body), 20, 300);
		Bitmap text = takePhoto(activity);
		assertFalse(isWhite(text.getPixel(200, 150)));
		boolean stamped = false;
		for (int x = 0; x < 100 && !stamped; x++) {
			for (int y = 0; y < 60 && !stamped; y++) {
				stamped = isWhite(text.getPixel(x, y));
			}
		}
		assertTrue(stamped);
		assertEquals(2, ((GPSListView) activity.findViewById(R.id.gps_list_view)).getCount());
	}

	@Test
	public void photoListShowsThumbnailsPlaceholdersAndOpensPhotos() throws Exception {
		MainActivity activity = Host.start();
		Host.drag(activity.findViewById(R.id.body), 20, 300);
		Host.idle();
		GPSListView list = activity.findViewById(R.id.gps_list_view);
		assertEquals(2, list.getCount());
		for (int i = 0; i < 2; i++) {
			BitmapDrawable thumbnail = (BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.image)).getDrawable();
			// Each row shows a decoded thumbnail.
			assertNotNull(thumbnail.getBitmap());
		}
		Thread.sleep(1100);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(shadowOf(Host.app()).getNextStartedActivity());

		File older = new File(Host.app().getCacheDir(), "older.jpg");
		File newer = new File(Host.app().getCacheDir(), "newer.jpg");
		// Red is recorded before blue, 5 ms apart, so the newer blue photo heads the list and its
		// thumbnail's corner pixel is blue.
		photo(older, Color.RED);
		photo(newer, Color.BLUE);
		JobsTest.record(older.getPath());
		Thread.sleep(5);
		JobsTest.record(newer.getPath());
		list.Update();
		Host.idle();
		assertEquals(2, list.getCount());
		assertEquals(newer.getPath(), list.GetValue(0).Image);
		Bitmap thumbnail = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable()).getBitmap();
		assertTrue(Color.blue(thumbnail.getPixel(0, 0)) > 200);

		// A readable photo opens in a viewer with its file URI.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent view = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(newer), view.getData());

		// A row reused for a photo that can't be read lets go of the picture it showed.
		Thread.sleep(5);
		JobsTest.record(new File(Host.app().getCacheDir(), "gone.jpg").getPath());
		list.Update();
		Host.idle();
		assertNull(((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.image)).getDrawable()).getBitmap());
	}

	@Test
	public void shareButtonSendsAScreenshotWithTheReadings() throws Exception {
		Host.AddressBook.addresses = Arrays.asList(Host.address("Japan", "Chiyoda"));
		// The shared picture is a screenshot of the main layout at its full size. The text lists
		// the date, altitude, pressure, the position in degrees, minutes and seconds, and the
		// locality.
		MainActivity activity = Host.start();
		Host.fix(35.681236, 139.767125, 40);
		Host.waitFor(() -> GPSService.Locality != null);
		activity.findViewById(R.id.share).performClick();

		Intent send = Host.sent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		View main = activity.findViewById(R.id.main);
		// The stream extra is a file URI, so its path is the file to decode.
		Bitmap screenshot = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(main.getWidth(), screenshot.getWidth());
		assertEquals(main.getHeight(), screenshot.getHeight());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		for (String part : new String[] { android.text.format.DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString(),
				"Altitude40.00(m)", "Pressure", "Latitude35°40'52\"", "Longitude139°46'1\"", "Chiyoda" }) {
			assertTrue(part, text.contains(part));
		}
		// The subject carries the altitude too.
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("40.00(m)"));
	}
}
