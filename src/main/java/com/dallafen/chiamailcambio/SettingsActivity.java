/*
 * Lets the user set a main time in minutes and seconds, a delay in seconds and two toggles, loaded
 * from the "SavedConfig" preferences in onCreate and written back in onPause. While the screen is
 * open the values live only in the TextViews. Each step method parses the two-digit text, wraps it
 * within 0–59 and writes it back, and onPause parses the same text to save it. Holding a step
 * button repeats its step through that button's own touch listener and Handler. onResume rebuilds
 * the numbered player list from a comma-separated preference.
 */
package com.dallafen.chiamailcambio;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

public class SettingsActivity extends Activity {
	
	// Azioni possibili
	public static final int ADD_MAIN_MIN = 0;
	/**
	 * Action codes handed to setTouchHandlers; the repeating runnable switches on them to pick the
	 * step method to run.
	 */
	public static final int DEL_MAIN_MIN = 1;
	public static final int ADD_MAIN_SEC = 2;
	public static final int DEL_MAIN_SEC = 3;
	public static final int ADD_DELAY_SEC = 4;
	public static final int DEL_DELAY_SEC = 5;
	
	// Bottoni per il touch continuo per le modifiche dei tempi
	Button btnAddMainTimeMin;
	Button btnDelMainTimeMin;
	Button btnAddMainTimeSec;
	Button btnDelMainTimeSec;
	Button btnAddDelayTimeSec;
	Button btnDelDelayTimeSec;

	// Textview con i tempi da configurare
	TextView textViewMainTimeMin;
	TextView textViewMainTimeSec;
	TextView textViewDelaySec;
	
	// Check box
	CheckBox checkAlarm;
	CheckBox checkTTS;
	
	// Altra roba
	TableLayout playersTable;
	TextView textPlayerList;
	String playerList;
	/**
	 * Starting repeat interval in milliseconds, and the value each listener goes back to on
	 * release.
	 */
	int delayTouch = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		textViewMainTimeMin = (TextView) findViewById(R.id.mainTimeMinutes);
		textViewMainTimeSec = (TextView) findViewById(R.id.mainTimeSeconds);
		textViewDelaySec = (TextView) findViewById(R.id.delaySeconds);
		checkAlarm = (CheckBox) findViewById(R.id.checkAlarm);
		checkTTS = (CheckBox) findViewById(R.id.checkTTS);
		
		// Mode 0 is MODE_PRIVATE; onResume and onPause open the same "SavedConfig" file.
		SharedPreferences settings = getSharedPreferences("SavedConfig",0);
		
		// With nothing saved the main time defaults to 05:00; %02d pads to two digits, e.g. 5
		// becomes "05", which the step methods parse back.
		int intMinuti = settings.getInt("minutes", 5);
		textViewMainTimeMin.setText(String.format("%02d", intMinuti));
		
		int intSecondi = settings.getInt("seconds", 0);
		textViewMainTimeSec.setText(String.format("%02d", intSecondi));

		// onPause writes under this same "dalaySec" key; if the two differed, the delay would fall
		// back to 30 on every load.
		int delaySec = settings.getInt("dalaySec", 30);
		textViewDelaySec.setText(String.format("%02d", delaySec));
		checkAlarm.setChecked(settings.getBoolean("AlarmEnabled", true));
		checkTTS.setChecked(settings.getBoolean("TTSEnabled", false));
		
		btnAddMainTimeMin = (Button) findViewById(R.id.btnAddMainTimeMin);
		setTouchHandlers(btnAddMainTimeMin,ADD_MAIN_MIN) ;
		btnDelMainTimeMin = (Button) findViewById(R.id.btnDelMainTimeMin);
		setTouchHandlers(btnDelMainTimeMin,DEL_MAIN_MIN);
		
		btnAddMainTimeSec = (Button) findViewById(R.id.btnAddMainTimeSec);
		setTouchHandlers(btnAddMainTimeSec,ADD_MAIN_SEC);
		btnDelMainTimeSec = (Button) findViewById(R.id.btnDelMainTimeSec);
		setTouchHandlers(btnDelMainTimeSec,DEL_MAIN_SEC);	
		
		btnAddDelayTimeSec = (Button) findViewById(R.id.btnAddDelaySec);
		setTouchHandlers(btnAddDelayTimeSec,ADD_DELAY_SEC);
		btnDelDelayTimeSec = (Button) findViewById(R.id.btnDelDelaySec);
		setTouchHandlers(btnDelDelayTimeSec,DEL_DELAY_SEC);
	}


	/**
	 * Each call builds a separate listener with its own Handler and interval, so holding one
	 * button never speeds up another.
	 */
	private void setTouchHandlers(Button butt, final int call)
	{
		butt.setOnTouchListener(new View.OnTouchListener() {
			protected View v_ = null;
			protected int currDelayTouch = delayTouch;
			private Handler mHandler;

			@Override public boolean onTouch(View v, MotionEvent event) {
				// Keeps the first touched view to pass to the step methods, which take it but do
				// not read it.
				if (v_ == null) v_ = v; 

				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A second DOWN while a repeat is already scheduled is consumed without
					// starting another.
					if (mHandler != null) return true;
					mHandler = new Handler();
					// The first step runs only after currDelayTouch (300 ms), so a release sooner
					// than that cancels it before this listener steps anything.
					mHandler.postDelayed(mAction, currDelayTouch);
					break;
				// ACTION_UP or ACTION_CANCEL stops the repeat and restores the starting interval.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (mHandler == null) return true;
					mHandler.removeCallbacks(mAction);
					mHandler = null;
					currDelayTouch = delayTouch;
					break;
				}
				// Returning false lets the button's own touch handling run as well, such as its
				// pressed state and click.
				return false;
			}
			
			// Repeats the action while the button is held, speeding up each time
			Runnable mAction = new Runnable() {
			    @Override
				public void run() { 
			    	switch (call) {
					case ADD_MAIN_MIN:
						addMins(v_);
						break;
					case DEL_MAIN_MIN:
						delMins(v_);
						break;
					case ADD_MAIN_SEC:
						addSecs(v_);
						break;
					case DEL_MAIN_SEC:
						delSecs(v_);
						break;
					case ADD_DELAY_SEC:
						addSecsDelay(v_);
						break;
					case DEL_DELAY_SEC:
						delSecsDelay(v_);
						break;
					default:
						break;
					}
					// Reschedules with the current interval before shortening it, so the gaps run
					// 300, 300, 250, 200, 150, 100, 50, then stay at 50 ms.
					mHandler.postDelayed(this, currDelayTouch);
					currDelayTouch -= 50;
					if (currDelayTouch <= 50) currDelayTouch = 50;
			    }
			};
		});
	}

	
	/**
	 * Runs on every return to this screen, so the list is rebuilt from preferences each time.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		SharedPreferences settings = getSharedPreferences("SavedConfig",0);
		playerList = settings.getString("pNames", "Player1,Player2,Player3,Player4,Player5");
		textPlayerList = (TextView) findViewById(R.id.txtPlayerList);
		String textValue = "";
		// Splitting "A,B" gives the text "1-A\n2-B\n", numbering names from 1.
		String[] lp = playerList.split(",");
		for (int i=0; i < lp.length; i++)
			textValue += ((i+1) + "-" + lp[i] + "\n");
		textPlayerList.setText(textValue);
	}


	@Override
	protected void onPause(){
		super.onPause();
		System.out.println("Stoppate Settings");
		SharedPreferences settings = getSharedPreferences("SavedConfig",0);
		SharedPreferences.Editor editor = settings.edit();
		// Parsing relies on the TextView holding only digits, as set by onCreate and the step
		// methods.
		int minutes = Integer.parseInt(textViewMainTimeMin.getText().toString());
		editor.putInt("minutes", minutes);
		
		int seconds = Integer.parseInt(textViewMainTimeSec.getText().toString());
		editor.putInt("seconds", seconds);
		
		int delay = Integer.parseInt(textViewDelaySec.getText().toString());
		editor.putInt("dalaySec", delay);
		
		editor.putBoolean("AlarmEnabled", checkAlarm.isChecked());
		editor.putBoolean("TTSEnabled", checkTTS.isChecked());
		
		// commit writes synchronously, so the values are stored before the pause finishes.
		editor.commit();
	}

	
	/**
	 * Wraps forward, e.g. 59 becomes 00.
	 */
	public void addMins(View view)
	{
		int minuti = Integer.parseInt(textViewMainTimeMin.getText().toString())+1;
		if (minuti > 59) minuti = 0;
		textViewMainTimeMin.setText(String.format("%02d", minuti));
	}
	
	
	/**
	 * Wraps backward, e.g. 00 becomes 59.
	 */
	public void delMins(View view)
	{
		int minuti = Integer.parseInt(textViewMainTimeMin.getText().toString())-1;
		if (minuti<0) minuti=59;
		textViewMainTimeMin.setText(String.format("%02d", minuti));
	}
	
	
	/**
	 * Same wrap as addMins, on the seconds field.
	 */
	public void addSecs(View view)
	{
		int secondi = Integer.parseInt(textViewMainTimeSec.getText().toString())+1;
		if (secondi > 59) secondi = 0;
		textViewMainTimeSec.setText(String.format("%02d", secondi));
	}
	
	
	public void delSecs(View view)
	{
		int secondi = Integer.parseInt(textViewMainTimeSec.getText().toString())-1;
		if (secondi<0) secondi=59;
		textViewMainTimeSec.setText(String.format("%02d", secondi));
	}

	
	/**
	 * Same wrap, applied to the delay field.
	 */
	public void addSecsDelay(View view)
	{
		int secondi = Integer.parseInt(textViewDelaySec.getText().toString())+1;
		if (secondi > 59) secondi = 0;
		textViewDelaySec.setText(String.format("%02d", secondi));
	}
	
	
	public void delSecsDelay(View view)
	{
		int secondi = Integer.parseInt(textViewDelaySec.getText().toString())-1;
		if (secondi<0) secondi=59;
		textViewDelaySec.setText(String.format("%02d", secondi));
	}


	/**
	 * Starting EditPlayerList pauses this activity, so onPause saves the times first and onResume
	 * refreshes the list on return.
	 */
	public void openEditListPlayerAct(View view)
	{
		Intent intent = new Intent(this, EditPlayerList.class);
	    startActivity(intent);	
	}
}
