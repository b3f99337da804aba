/*
 * Posts and updates a single notification whose tap reopens the given activity class. The
 * constructor builds one reusable builder and picks a random ID; notifica rewrites the title and
 * text on that builder and reposts under the same ID, replacing the earlier notification. rimuovi
 * cancels every notification this app has posted, not just this one.
 */
package com.dallafen.chiamailcambio.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.Window;

import com.dallafen.chiamailcambio.R;

public class Notificator {

	NotificationCompat.Builder mBuilder=null;
	NotificationManager mNotificationManager=null;
	int mId = 0;
	Window parentW=null;
	
	
	public Notificator(Window parentWindow,Context context, Class<?> cls)
	{
		// Random ID from 0 to Integer.MAX_VALUE minus one, fixed for this instance.
		mId = (int) (Math.random() * Integer.MAX_VALUE);
		mBuilder =
				new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("Chiama il Cambio")
				.setContentText("");
		
		// Create intent to start another activity
		Intent resultIntent = new Intent(context, cls);
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward instead of
		// stacking a new one.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(context,0,resultIntent,0);
						
		mBuilder.setContentIntent(resultPendingIntent)
		.setStyle(new NotificationCompat.BigTextStyle()
				.bigText("CIAO"));

		mNotificationManager =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		parentW=parentWindow;
	}


	// Sets a notification with no buttons
	public void notifica(String title,String bigText)
	{
		mBuilder.setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle()
				.bigText(bigText)).setContentText(bigText).build();
		// Because the ID remains unchanged, the existing notification is updated.
		mNotificationManager.notify(mId, mBuilder.build());

	}
	
	public void rimuovi()
	{
		mNotificationManager.cancelAll();
	}

}
