/*
 * Captures a view, or an activity's whole window, as a bitmap from its drawing cache and writes it
 * as a JPEG named Screen.jpg. Shoot takes the picture, GetFilePath picks the folder, and SaveImage
 * writes the file. Each shot overwrites the previous one because the stream opens without append.
 */
package net.quatenor.altimeter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ScreenSave {

	private static Bitmap Take(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		return b1;
	}

	private static Bitmap Take(View view) {
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		return b1;
	}
	
	/**
	 * Returns false for a null bitmap or file and for any exception; the finally block closes the
	 * buffered stream even when compress throws, and quality 100 is the highest JPEG setting.
	 */
	private static  boolean SaveImage(Bitmap b1,File file) {

		if ((b1==null) || (file==null))
			return false;
		
		try {
			FileOutputStream outStream;
			outStream = new FileOutputStream(file,false);
			BufferedOutputStream bos = new BufferedOutputStream(outStream);  
			try {
				b1.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
				bos.flush();  
			} finally {
				bos.close();  
			}

		} catch (Exception e) { 
			e.printStackTrace(); 
			return false;
		} 

		return true;
	}

	private static File GetFilePath(Context context) {
		File dir;
		File path;
		
		// Without mounted external storage the image goes to app-private storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			dir.mkdirs();
			path = new File(dir,"Screen.jpg");
		} else {
			// The camera's folder too (CAMERA.GetFilePath), where the camera app writes its
			// photos: others may add files but not list them.
			dir = context.getDir("FILE",Context.MODE_WORLD_WRITEABLE);
			dir.mkdirs(); 
			path = new File(dir,"Screen.jpg");
		}
		
		return path;
	}
	
	/**
	 * Returns null when the activity is null or no drawing cache was built; otherwise it returns
	 * the target path whatever SaveImage reports.
	 */
	public static File Shoot(Activity activity) {
		Bitmap b1;
		File path=null;
		
		if (activity == null)
			return null;
		
		b1=Take(activity);
		if (b1!=null) {
			path=GetFilePath(activity);
			SaveImage(b1,path);
		}

		return path;
	}

	public static File Shoot(View view) {
		Bitmap b1;
		File path=null;
		
		
		if (view == null) 
			return null;
		
		b1=ScreenSave.Take(view);
		if (b1!=null) {
			path=GetFilePath(view.getContext());
			SaveImage(b1,path);
		}
		
		return path;
	}	
}
