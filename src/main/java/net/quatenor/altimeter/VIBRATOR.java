/*
 * Wraps the system vibrator service in static methods; Init must run first, since the other
 * methods use the vibrator it fetches.
 */
package net.quatenor.altimeter;

import android.content.Context;
import android.os.Vibrator;

class
VIBRATOR
{
	private static Context context = null;
	private static Vibrator vibrator = null;
	/**
	 * Waits 0 ms, then vibrates for 1000 ms; Start passes -1, so the pattern plays once.
	 */
	private static long[] pattern = { 0, 1000 };

	public static boolean Init( Context _context )
	{
		context = _context;
		vibrator = (Vibrator)context.getSystemService( Context.VIBRATOR_SERVICE );
		return true;
	}

	public static boolean Shutdown()
	{
		vibrator.cancel();
		return true;
	}

	public static boolean Start()
	{
		vibrator.vibrate( pattern, -1 );
		return true;
	}


	public static boolean Start( long milliseconds )
	{
		vibrator.vibrate( milliseconds );
		return true;
	}


}
