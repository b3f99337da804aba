package com.dallafen.chiamailcambio.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * Countdown that writes the remaining time as mm:ss into a TextView on each tick and notifies a
 * listener when done.
 */
@SuppressLint({ "NewApi", "DefaultLocale" })
public class CounterClass extends CountDownTimer{


	TextView textViewTime;
	IGenericListener raiser;
	// Stays -1 until the first tick arrives.
	long ramainingMillis=-1L;
	
	
	// Leaves the text view and listener unset, while onTick and onFinish use both.
	public CounterClass(long millisInFuture, long countDownInterval) {
		// param == millisInFuture,  countDownInterval in millisec
		super(millisInFuture, countDownInterval);


	}
	
	public CounterClass(long millisInFuture, long countDownInterval,TextView textToUpdate,IGenericListener iGenericListener) {
		// param == millisInFuture,  countDownInterval in millisec
		super(millisInFuture, countDownInterval);
		this.textViewTime=textToUpdate;  
		this.raiser=iGenericListener;  

	}
	
	public long getRamainingMillis()
	{
		return ramainingMillis;
	}

	// The listener always receives null here.
	@Override
	public void onFinish() {
		// on finish we notify the listener
		this.raiser.raiseEvent(null);
	}

	@SuppressLint({ "NewApi", "DefaultLocale" })
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onTick(long millisUntilFinished) {
		// at each tick we store the remaining time and update the text view
		ramainingMillis = millisUntilFinished;
		long millis = millisUntilFinished;

		// Minutes and seconds are each taken modulo 60. For example, 125000 ms shows "02:05", and
		// any whole hours are dropped.
		String hms = String.format("%02d:%02d",
		    TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
		    TimeUnit.MILLISECONDS.toSeconds(millis) - 
		    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));



		// We update the text view that contains the counter string
        textViewTime.setText(hms);	
	}


}
