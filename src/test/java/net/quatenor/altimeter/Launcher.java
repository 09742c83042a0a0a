/*
 * Builds MainActivity through its whole lifecycle under Robolectric's native graphics. It then
 * draws the laid-out window into an ARGB bitmap of the same size and writes it as PNG, so the
 * saved picture holds real pixels rather than recorded draw calls.
 */
package net.quatenor.altimeter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: Robolectric, the app's host here, creates the manifest's application and
 * main activity, and what the screen shows is saved as target/screenshot.png.
 * Run with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The size comes from the layout done by setup, and createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist or the stream fails to open.
		File file = new File("target/screenshot.png");
		FileOutputStream stream = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
