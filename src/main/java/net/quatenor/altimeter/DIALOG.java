/*
 * Shows an exit question on an activity and returns at once; the activity finishes later, and only
 * if OK is pressed.
 */
package net.quatenor.altimeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Confirmation dialogs shown on an activity.
 */
class DIALOG
{
	/**
	 * Asks before leaving: OK finishes the activity, Cancel leaves it running.
	 */
	public static boolean ExitApp(final Activity activity)
	{
		new AlertDialog.Builder(activity)
			.setMessage(R.string.exit)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					activity.finish();
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
		// The true means only that the dialog was shown, not what the user chose.
		return true;
	}
}
