/*
 * A single static helper that shows a message dialog on the given activity; it keeps no state, so
 * any screen can call it.
 */
package com.dallafen.chiamailcambio.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.dallafen.chiamailcambio.R;

public class AlertManager {

	// Shows the message in a dialog on the activity; OK closes it.
	public static void showDialog(String message, Activity activity)
	{
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
