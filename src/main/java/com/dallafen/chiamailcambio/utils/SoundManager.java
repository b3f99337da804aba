/*
 * Keeps one alarm MediaPlayer and one TextToSpeech engine in static fields, shared by every caller
 * in the process. Both are created lazily. speak holds only the latest text asked for before the
 * engine finishes initialising, and onInit speaks it once ready. destroySoundManager shuts both
 * down, resets the readiness state and cancels any repeating wake-up, so the next play or speak
 * creates them again. Each play or speak call is wrapped in a screen-dim wake lock.
 */
package com.dallafen.chiamailcambio.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;

import com.dallafen.chiamailcambio.R;

import java.util.Locale;

public class SoundManager  {

	public static final int S1 = R.raw.alarm;
	private static TextToSpeech tts = null;
	private static MediaPlayer mPlayer = null;
	private static PendingIntent pi = null;
	private static PowerManager.WakeLock wl=null;
	private static boolean isTTSEnabled=false;
	private static boolean isAlarmEnabled=true;
	/**
	 * Set true only in a successful onInit, and reset by destroySoundManager.
	 */
	private static boolean ttsReady=false;
	private static String pendingText=null;
	


	public static void initSounds(Context context){

		initMPlayer(context);
		initTTS(context);
	}

	
	public static void initMPlayer(Context context)
	{
		if(mPlayer==null){
			// Creates the default sound only if no player exists yet.
			mPlayer = MediaPlayer.create(context, R.raw.alarm10sec);	
		}
	}
	
	/**
	 * Replaces any current player, releasing the old one first.
	 */
	public static void initMPlayer(Context context, int source)
	{
			if (mPlayer!=null) mPlayer.release();
			mPlayer = MediaPlayer.create(context, source);	
	}
	
	public static void playAlarm(Context context)
	{
		if (mPlayer==null)
			initMPlayer(context);
		// start returns without waiting for playback to end, so the lock is held only for the call
		// itself.
		acqWakeLock(context);
		mPlayer.start();
		relWakeLock();
	}


	public static MediaPlayer getInstance(){	
		return mPlayer;
	}
	
	
	public static void initTTS(final Context parent)
	{
		if (tts == null) 
			tts = new TextToSpeech(parent, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					
					 if (status == TextToSpeech.SUCCESS) {
						 // Missing or unsupported language data shows a dialog, but the engine is
						 // still marked ready.
						 int result = tts.setLanguage(Locale.getDefault() );
				            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				            	// Casts the context to Activity, so initTTS must be given an
				            	// Activity.
				            	AlertManager.showDialog(parent.getString(R.string.TTSFail), (Activity) parent);    
				            }
				            ttsReady=true;
				            // Speaks the text that was asked for before the engine was ready.
				            if (pendingText!=null) speak(pendingText, parent);
				            pendingText=null;
							} 
					else AlertManager.showDialog(parent.getString(R.string.TTSFail), (Activity) parent);     
				}
			});

	}
	
	public static void speak(String text, Context parent)
	{
		if (tts==null)
			initTTS(parent);
		// The engine speaks only after onInit, so until then the latest text waits for it.
		if (!ttsReady) {
			pendingText=text;
			return;
		}
		acqWakeLock(parent);
		// QUEUE_ADD appends after anything already being spoken.
		tts.speak(text,TextToSpeech.QUEUE_ADD,null);
		relWakeLock();
	}

	
	public static TextToSpeech getTTS()
	{
		return tts;
	}
	
	

	public static void destroySoundManager(Context ctx)
	{
		if (tts!=null)
		{
			tts.stop();
			tts.shutdown();
			tts=null;
			ttsReady=false;
			pendingText=null;
		}
		if (mPlayer != null)
		{
			if (mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		removeWakeUp(ctx);
	}


	public static void setWakeUp(Context act)
	{
		Intent intent = new Intent("PlaySound");
		// Request code 1 with FLAG_UPDATE_CURRENT reuses the same PendingIntent across calls.
		SoundManager.pi = PendingIntent.getActivity(act, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager=(AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
		// A trigger of 1000 ms since boot is already past, so it fires at once and then every
		// second.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, 1000, SoundManager.pi);// fire every 1000 milliseconds
	}

	public static void removeWakeUp(Context act)
	{
		// Only cancels a wake-up that setWakeUp stored in this process.
		if (SoundManager.pi != null)
		{
			AlarmManager alarmManager=(AlarmManager) act.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pi);
			pi = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void acqWakeLock(Context act)
	{
		// Each call replaces wl with a fresh lock, so every acquire must be followed by one
		// release before the next acquire.
		wl = ((PowerManager)act.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "Music");			
		wl.acquire();
	}
	
	public static void relWakeLock()
	{
		if (wl!=null)
			wl.release();
		wl=null;
	}
	
}
