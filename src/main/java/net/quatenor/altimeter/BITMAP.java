/*
 * Loads images from the app's assets through a static AssetManager, which Init must set before
 * either Read overload is called. Failures are printed and give a null bitmap instead of an
 * exception.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

class BITMAP
{
	private static Context context;
	private static AssetManager Asset_Manager;

	public static boolean Init(Context appContext)
	{
		context = appContext;
		Asset_Manager = context.getAssets();
		return true;
	}

	/**
	 * Returns null when the asset cannot be opened; a failed close is only logged, and a bitmap
	 * that was already decoded is still returned.
	 */
	public static Bitmap Read(String FileName)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream Input_Stream = Asset_Manager.open( FileName);
			bitmap = BitmapFactory.decodeStream(Input_Stream);
			
			try
			{
				Input_Stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();				
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Same as Read, except that it asks the decoder for the given pixel config through
	 * BitmapFactory.Options.
	 */
	public static Bitmap Read( String FileName, Bitmap.Config config )
	{
		Bitmap bitmap = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			InputStream Input_Stream = Asset_Manager.open(FileName);
			bitmap = BitmapFactory.decodeStream(Input_Stream, null, options);

			try
			{
				Input_Stream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}

}
