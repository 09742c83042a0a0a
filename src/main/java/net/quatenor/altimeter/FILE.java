/*
 * Holds a Context set by Init and uses it to open assets; deleting needs no context.
 */
package net.quatenor.altimeter;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers bound to the context stored by Init. Errors print their stack trace and give null
 * or false.
 */
class FILE
{
	private static Context context;

	public static boolean Init(Context _context)
	{
		context = _context;
		return true;
	}

	/**
	 * Opens an asset; the caller closes the stream. Returns null if it cannot be opened.
	 */
	public static InputStream ReadAsset(String FileName)
	{
		// This stays null when open throws, so callers must check the result.
		InputStream Input_Stream = null;
		try
		{
			Input_Stream = context.getAssets().open(FileName);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return Input_Stream;
	}

	public static boolean Delete(File file)
	{
		// The result is false when the file is missing or can't be removed, and also when delete
		// throws.
		boolean OK = false;
		try
		{
			OK = file.delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return OK;
	}
}
