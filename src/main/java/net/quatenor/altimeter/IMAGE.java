/*
 * Static helpers that load bitmaps from files, assets, resources or file URIs, optionally
 * subsampled toward a target size. They also save bitmaps or raw bytes to files and open an image
 * in a viewer activity. Init stores the Context that ReadBitmap(int) and OpenImage need, so it
 * must be called before either of them. The stream-based read and save methods print errors and
 * report them as null or false.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public class IMAGE {
	static Context context;
	static Matrix matrix;

	public static boolean Init(Context _context) {
		context = _context;
		return true;
	}

	/**
	 * Returns null when the file cannot be opened or decoded.
	 */
	public static Drawable ReadDrawable(String path) {
		Bitmap bitmap = ReadBitmap(path);
		if (bitmap == null)
			return null;
		else
			return new BitmapDrawable(bitmap);
	}

	/**
	 * Overwrites the file with a quality-100 JPEG and returns true once compress, flush and close
	 * finish without an exception. Closing the buffered stream also closes the file stream.
	 */
	public static boolean SaveImage(Bitmap photo, File file) {
		boolean OK = false;
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file, false);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			try {
				photo.compress(Bitmap.CompressFormat.JPEG, 100, bos); //Write The Picture In .JPG Format
				bos.flush();
			} finally {
				bos.close();
			}
			OK = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return OK;
	}

	/**
	 * Writes the bytes unchanged, replacing any existing content.
	 */
	public static boolean SaveImage(byte[] data, File file) {
		boolean OK = false;
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
			} finally {
				fos.close();
			}
			OK = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return OK;
	}

	public static Bitmap ReadBitmap(String path) {
		Bitmap bitmap = null;
		File file = new File(path);
		InputStream stream;
		// FileNotFoundException is an IOException, so a missing file is caught here and null is
		// returned.
		try {
			stream = new FileInputStream(file);
			if (stream != null)
				bitmap = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public static Bitmap ReadBitmap(int ResID) {
		Resources res = context.getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, ResID);
		return bitmap;

	}

	public static Bitmap ReadBitmap(File file, int Width, int Height) {
		return ReadBitmap(file.toString(), Width, Height);
	}
	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds set, fills only outWidth and
	 * outHeight, and the second decodes the pixels with the chosen inSampleSize.
	 */
	public static Bitmap ReadBitmapAssets(String FileName, int Width,
			int Height) {
		Bitmap bitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		InputStream Input_Stream = FILE.ReadAsset(FileName);
		BitmapFactory.decodeStream(Input_Stream, null, options);
		Close(Input_Stream);

		// Calculate inSampleSize
		options.inSampleSize = 1;
		// Subsamples by the ratio of the shorter side, and only when the image exceeds the target:
		// 4000x3000 into 1000x1000 is landscape, so round(3000/1000) gives 3.
		if (options.outHeight > Height || options.outWidth > Width) {
			if (options.outWidth > options.outHeight) {
				options.inSampleSize = Math.round((float) options.outHeight
						/ (float) Height);
			} else {
				options.inSampleSize = Math.round((float) options.outWidth
						/ (float) Width);
			}
		}

		options.inJustDecodeBounds = false;
		// The bounds pass used the stream up, so the pixels are read from a fresh one.
		Input_Stream = FILE.ReadAsset(FileName);
		bitmap = BitmapFactory.decodeStream(Input_Stream, null, options);
		Close(Input_Stream);
		return bitmap;
	}

	// An asset stream is closed once read; a null one was never opened.
	private static void Close(InputStream stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sizing rule as ReadBitmapAssets, but decodeFile opens the file again on each pass.
	 */
	public static Bitmap ReadBitmap(String FileName, int Width, int Height) {
		Bitmap bitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(FileName, options);

		// Calculate inSampleSize
		options.inSampleSize = 1;
		if (options.outHeight > Height || options.outWidth > Width) {
			if (options.outWidth > options.outHeight) {
				options.inSampleSize = Math.round((float) options.outHeight
						/ (float) Height);
			} else {
				options.inSampleSize = Math.round((float) options.outWidth
						/ (float) Width);
			}
		}

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(FileName, options);
		return bitmap;
	}

	public static Bitmap ReadBitmap(URI uri, int Width, int Height) {
		Bitmap bitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri.getPath(), options);

		// Calculate inSampleSize
		options.inSampleSize = 1;
		// Takes the smaller of two integer ratios: 4000x3000 into 1000x1000 gives min(3,4)=3. An
		// image smaller than the target gives 0, which the decoder treats as no subsampling. A
		// Width or Height of 0 throws ArithmeticException.
		options.inSampleSize = Math.min(options.outHeight / Height,
				options.outWidth / Width);

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
		return bitmap;
	}

	public static boolean OpenImage(String Path) {
		boolean OK = true;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the stored Context start an activity even when that Context is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(Path);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		// Always reports true; if no app can view images, startActivity throws instead.
		context.startActivity(intent);

		return OK;
	}
}
