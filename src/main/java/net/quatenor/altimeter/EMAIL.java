/*
 * Builds a send intent with a subject, a body and optionally an address and an attached file. It
 * wraps that intent in a chooser and starts it from the Context stored by Init, which must run
 * first.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends text and an image to another app through the chooser, from the context stored by Init.
 */
class EMAIL
{
	private static Context context;

	public static boolean Init(Context _context)
	{
		context = _context;
		return true;
	}

	/**
	 * Address may be null; without a file the text goes alone. NEW_TASK is needed because the
	 * stored context need not be an Activity.
	 */
	public static boolean SendImage(String Address, String Title, String Text, File file)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (Address != null)
		{
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { Address });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, Title);
		intent.putExtra(Intent.EXTRA_TEXT, Text);
		if (file != null)
		{
			// Any attached file is labelled image/jpeg whatever its contents, and Uri.fromFile
			// gives a file: URI for it.
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		else
		{
			intent.setType("text/plain");
		}
		// The subject doubles as the chooser's title.
		Intent chooser = Intent.createChooser(intent, Title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
		return true;
	}
}
