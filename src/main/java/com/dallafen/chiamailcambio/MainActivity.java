/*
 * Runs a turn-rotation timer that gives each player in a comma-separated list a main countdown,
 * followed by a delay countdown before the next player's turn. MainActivity loads settings from
 * SharedPreferences into static fields, which the static nested fragment reads directly. The
 * activity also forwards menu and button actions to that fragment. The fragment's two CounterClass
 * timers hand control back and forth: the end of the main timer starts the delay timer, and the
 * end of the delay timer advances the player (unless locked) and restarts the main timer.
 * Returning from SettingsActivity rereads preferences and refreshes the shown names.
 */
package com.dallafen.chiamailcambio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallafen.chiamailcambio.utils.AlertManager;
import com.dallafen.chiamailcambio.utils.CounterClass;
import com.dallafen.chiamailcambio.utils.IGenericListener;
import com.dallafen.chiamailcambio.utils.Notificator;
import com.dallafen.chiamailcambio.utils.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {
	
	public static final String PREFS_NAME="SavedConfig";

	 
	/**
	 * Settings are static so the static fragment can read them without an activity reference; they
	 * outlive activity recreation within the same process.
	 */
	private static int minutes;
	private static int seconds;
	static int delay;
	static List <String> players;
	PlaceholderFragment fragment;
	/**
	 * Index into players, always advanced modulo players.size().
	 */
	static int currentPlayerIndex=0;
	private View settingsViewInstance=null;
	static boolean TTSEnabled=false;
	static boolean alarmEnabled=false; 
	public Activity parentAct=this;
	public static final boolean MOCK_VALUES = false;
	
	String p; 

	
	/**
	 * Main countdown length in milliseconds, computed at the end of readPreferences.
	 */
	static int totalTime;
	
	@Override
	protected void onDestroy() {
		SoundManager.destroySoundManager(this);
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		if (fragment==null){
			setContentView(R.layout.activity_main);
			readPreferences();
			
			fragment =new PlaceholderFragment();
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container, fragment ).commit();
			} else {
				// On recreation the fragment manager has restored the fragment, so that one is used.
				fragment = (PlaceholderFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			}
			
			// Set here so the Notificator built later in onCreateView receives the window.
			fragment.parentW=this.getWindow();
			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.main, menu);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		int id = item.getItemId();
		switch (id) {
			case R.id.settingAction:
				openSettingsAct(findViewById(android.R.id.content));
				return true;
			case R.id.aboutAction:
				showAboutDialog();
				return true;
			// Exit resets the turn state and releases sound before finishing; with no return after
			// finish, control also reaches super.onOptionsItemSelected.
			case R.id.exitAction:
				resetApp(null);
				SoundManager.destroySoundManager(MainActivity.this);
				finish();
		}	
		return super.onOptionsItemSelected(item);
	}
	
	private void showAboutDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The listener does nothing, because clicking an AlertDialog button already dismisses the
		// dialog.
		builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		View v = getLayoutInflater().inflate(R.layout.dialog_about,null);

		TextView desc = (TextView)v.findViewById(R.id.aboutMessage);
		// The about text is parsed as HTML, and LinkMovementMethod makes the links in it
		// clickable.
		desc.setText(Html.fromHtml(getString(R.string.aboutDesc)));
		desc.setMovementMethod(LinkMovementMethod.getInstance());
		
		builder.setView(v);
		
		builder.show();
	}
	
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Keys must match the ones readPreferences reads, including the "dalaySec" spelling.
	 */
	private void savePreferences(){
		//Preference Code
		SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
		SharedPreferences.Editor editor= settings.edit();
		editor.putInt("minutes", minutes);
		editor.putInt("seconds", seconds);
		editor.putInt("dalaySec", delay);
		
		String namesToSave= "";
		for(String s : players){
			namesToSave+=","+s;
		}
			namesToSave.substring(0, 1);
		editor.commit();
	}
	/**
	 * Locks orientation and then loads settings; the else branch reloads every field, rebuilds the
	 * player list and, once the fragment exists, stops and reinitialises its timers and counters.
	 */
	private void readPreferences(){
		//Preference Code
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); 
		SharedPreferences settings=getSharedPreferences(PREFS_NAME,0);
		
		// leggo i valori che possono essere usati senza dover ricreare nulla
		if(minutes==settings.getInt("minutes", 5) &&
		seconds==settings.getInt("seconds", 0) &&
		delay==settings.getInt("dalaySec", 30) &&
		p==settings.getString("pNames", "Player1,Player2,Player3,Player4,Player5") &&
		alarmEnabled==settings.getBoolean("AlarmEnabled", true) &&
		TTSEnabled==settings.getBoolean("TTSEnabled", true)) {
			// TODO: qua va la logica per non rigenerare i player (ad ogni restart verrebbe resettato il current player)
		} else {					
			minutes=settings.getInt("minutes", 5);
			seconds=settings.getInt("seconds", 0);
			delay=settings.getInt("dalaySec", 30);
			p=settings.getString("pNames", "Player1,Player2,Player3,Player4,Player5");
			TTSEnabled=settings.getBoolean("TTSEnabled", false);
			alarmEnabled=settings.getBoolean("AlarmEnabled", true);
			players= new ArrayList<String>();
			// Names are split on commas with no trimming, so "A,B,C" yields three players.
			for (String s : p.split(",")){
				players.add(s);
			}	
			
			if (fragment!=null){
				fragment.stopAllTimers();
				fragment.initTextCounters();		
				fragment.initTimer(totalTime);
			}
		}
		// For example, 2 minutes and 30 seconds gives 120000 + 30000 = 150000 ms.
		totalTime = (minutes*60) *1000 + seconds*1000;
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// ho cliccato sul tasto settings da main e sono stato riportato qua
		if (settingsViewInstance!=null){
			// ho cliccato sul tasto settings da main e sono stato riportato qua, leggo le prefenze e riporto visual alla normalità
			if (settingsViewInstance.isEnabled()){
				// la main è in primo piano
				System.out.println("MainActivity portata in foreground");
			} else {
				// ritorno dalle impostazioni
				System.out.println("MainActivity riavviata da edit giocatori");
				// A disabled settings view means openSettingsAct ran, so the settings screen is
				// being left: preferences are reread, the names refreshed and a saved message
				// shown.
				readPreferences();
				// Re-enabling clears the marker, so later restarts that don't come from settings
				// skip the reload.
				settingsViewInstance.setEnabled(true);
				fragment.updatePlayerName();
				AlertManager.showDialog(getString(R.string.saved), this);
				
			}
		} 
		
	}	
	/**
	 * Disabling the passed view is the marker onRestart checks; resetApp stops everything and
	 * returns to the first player before settings open.
	 */
	public void openSettingsAct(View view){		
		
		SoundManager.removeWakeUp(MainActivity.this);
		// salva la vista attuale per poterla recuperare e ridlay al back
		settingsViewInstance=view;
		view.setEnabled(false); // setto a false disabilitando la view per poterla riattivare al back
		// resetto l'applicazione
		resetApp(view);
		
		final Intent intent =new Intent(MainActivity.this, SettingsActivity.class);
		startActivity(intent); //open Settings acivity
		
	}
	public void lockCurrentPlayer(View view){	
		fragment.lockCurrentPlayer(view);
	}
	public void skipPlayer(View view){	
		fragment.skipPlayer(view);
		
	}	
	
	/**
	 * Existing timers are cancelled before the index resets, and fresh timers of totalTime are
	 * built last. The view may be null, as from the exit action.
	 */
	public void resetApp(View view){
		fragment.stopAllTimers();
		currentPlayerIndex=0;
		fragment.updatePlayerName();
		fragment.stopAll();
		fragment.initTextCounters();		
		fragment.initTimer(totalTime);	
		//TODO : verifica se deve disattivare suono eventualmente attivo
		
	}
	
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		TextView textViewTime;
		TextView textViewTimeDelay;
		TextView textCurrentPlayer;
		TextView textNextPlayer;
		TextView textNextPlayer2;
		TextView textNextPlayer3;
		View rootView;
		/**
		 * When true, the current player keeps the turn when the delay ends.
		 */
		boolean isLocked=false;
		/**
		 * True while the main timer is not running; btnStart toggles it.
		 */
		boolean isPaused=true;
		/**
		 * Remaining main-timer milliseconds saved on pause; -1 means nothing to resume.
		 */
		long recoverMainTimer=-1;
		Notificator notifier=null;
		Window parentW=null;
		ImageButton btnStart;
		ImageButton btnStop;
		
		CounterClass timer = null;
		CounterClass timerDelay = null;
		Animation blinkTextAnim = null;
		View textActualPlayerLay;
		View NPLay;

		IGenericListener mainClockListener;
		IGenericListener delayClockListener;
				
		ImageView locker1;
		ImageView locker2;
		
		public PlaceholderFragment() {
			
		}
		public void lockCurrentPlayer(View view){
			
			if (isLocked){
				rootView.findViewById(R.id.locker1).setVisibility(View.GONE);
				rootView.findViewById(R.id.locker2).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.locker1).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.locker2).setVisibility(View.VISIBLE);
			}		
			// Toggles the pair of lock icons and the flag together.
			isLocked=!isLocked;	
		}
		public void skipPlayer(View view){
			// Wraps to the first player, e.g. with 5 players index 4 becomes 0.
			currentPlayerIndex=(currentPlayerIndex+1)%players.size();
			updatePlayerName();
		}
		private void initAnimation(){
			if (blinkTextAnim==null){
				blinkTextAnim = new AlphaAnimation(0.0f, 1.0f);
				// The alpha goes 0 to 1 over 50 ms after a 20 ms offset, reversing forever, which
				// makes the text blink; it is built only once.
				blinkTextAnim.setDuration(50); //You can manage the blinking time with this parameter
				blinkTextAnim.setStartOffset(20);
				blinkTextAnim.setRepeatMode(Animation.REVERSE);
				blinkTextAnim.setRepeatCount(Animation.INFINITE);
			}					
		
		}
		public void updatePlayerName(){	
			textCurrentPlayer.setText(players.get(currentPlayerIndex));
			// Shows the current player plus the next three, wrapping; with 2 players at index 0
			// the labels read 0, 1, 0, 1. The list must be non-empty, or the modulo throws.
			textNextPlayer.setText(players.get((currentPlayerIndex+1)%players.size()));
			textNextPlayer2.setText(players.get((currentPlayerIndex+2)%players.size()));
			textNextPlayer3.setText(players.get((currentPlayerIndex+3)%players.size()));
			
			// The notification reads "current >>> next" and needs notifier to exist already.
			notifier.notifica(getString(R.string.app_name), 
					players.get(currentPlayerIndex)+" >>> "+
					players.get((currentPlayerIndex+1)%players.size())  );		
		}
		public void initTimer(long initTime){			
			// Replaces both timers with new ones; previous timers must be cancelled by the caller,
			// as stopAllTimers and stopAll do. The delay is converted to milliseconds, with
			// 1-second ticks.
			timer=new CounterClass(initTime,1000,textViewTime,mainClockListener);	
			timerDelay = new CounterClass(delay*1000, 1000,textViewTimeDelay,delayClockListener);
		}
		public void stopAll(){			
			textViewTime.clearAnimation();
			timer.cancel();
			timerDelay.cancel();
			isPaused=true;
			// Clearing the saved time means the next start uses the full totalTime.
			recoverMainTimer=-1;
			initTextCounters();
			btnStart.setImageResource(R.drawable.play_icon);
			textActualPlayerLay.setBackgroundResource(R.drawable.grad_lin_icsblue_tblack_center);
			NPLay.setBackgroundResource(R.drawable.grad_lin_icsblue_tblack_center);
			notifier.rimuovi();
			SoundManager.removeWakeUp(rootView.getContext());
			
		}	
		public void initTextCounters(){
			// For example, 5 minutes and 0 seconds shows "05:00"; delay fills only the seconds
			// field, so 30 shows "00:30" and 90 shows "00:90".
			String ms=String.format("%02d:%02d",minutes,seconds);
			textViewTime.setText(ms);

			ms=String.format("%02d:%02d",0,delay);
			textViewTimeDelay.setText(ms);			
		}
		public void stopAllTimers(){
			timer.cancel();
			timerDelay.cancel();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			// Sounds are loaded before any listener can call SoundManager.
			SoundManager.initSounds(rootView.getContext());
			btnStart=(ImageButton)rootView.findViewById(R.id.btnStart);
			btnStop=(ImageButton)rootView.findViewById(R.id.btnStop);
			textViewTime=(TextView)rootView.findViewById(R.id.textCounter);
			textViewTimeDelay=(TextView)rootView.findViewById(R.id.textDelay);
			
			textCurrentPlayer=(TextView)rootView.findViewById(R.id.textActualPlayer);
			textNextPlayer=(TextView)rootView.findViewById(R.id.textNexPlayer);
			textNextPlayer2=(TextView)rootView.findViewById(R.id.textNexPlayer2);
			textNextPlayer3=(TextView)rootView.findViewById(R.id.textNexPlayer3);
			textActualPlayerLay=rootView.findViewById(R.id.textActualPlayerLay);
			NPLay=rootView.findViewById(R.id.NPLay);
			
			
			notifier= new Notificator(parentW, rootView.getContext() ,MainActivity.class); 
			
			// notifier is created first because updatePlayerName uses it.
			initTextCounters();
			updatePlayerName();
			initAnimation();

			
			// When the main countdown ends, it shows the blinking change label, swaps the colours
			// and restarts the delay timer from its full length (cancel first, then start).
			mainClockListener = new IGenericListener(){
				@Override
				public void raiseEvent(Object timeRemaining){
					textViewTime.setText(getString(R.string.lblChange));
					textViewTime.startAnimation(blinkTextAnim);
					textActualPlayerLay.setBackgroundResource(R.drawable.grad_lin_red_tblack_center);
					NPLay.setBackgroundResource(R.drawable.grad_lin_green_tblack_center);					
					timerDelay.cancel();
					timerDelay.start();	
					if (alarmEnabled) {
						SoundManager.playAlarm(rootView.getContext());
						// annuncia il prossimo giocatore al termine dell'allarme
						SoundManager.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (TTSEnabled){
									int i;
									if (isLocked){
										i=currentPlayerIndex;
									} else {
										i=(currentPlayerIndex+1)%players.size();									
									}						
									SoundManager.speak(getString(R.string.nextGKSpeak)+" "+players.get(i) ,rootView.getContext());
								}
							}
						});
					} else if (TTSEnabled) {
						// Without an alarm, the same player choice is spoken at once.
						SoundManager.speak(getString(R.string.nextGKSpeak)+" "+players.get((isLocked ? currentPlayerIndex : currentPlayerIndex+1)%players.size()) ,rootView.getContext());
					}
					
				}	
			};		
			
			// non faccio partire subito il timer - solo quando premi start viene inizializzato
			initTimer(totalTime);
			
			// When the delay ends, it resets the display, moves to the next player unless locked,
			// and restarts the main countdown.
			delayClockListener = new IGenericListener() {
				@Override
				public void raiseEvent(Object timeRemaining) {
					textViewTime.clearAnimation();
					textActualPlayerLay.setBackgroundResource(R.drawable.grad_lin_green_tblack_center);
					NPLay.setBackgroundResource(R.drawable.grad_lin_icsblue_tblack_center);
					String ms=String.format("%02d:%02d",0,delay);
					textViewTimeDelay.setText(ms);					
					
					if (!isLocked) {
						currentPlayerIndex=(currentPlayerIndex+1)%players.size();
						
						updatePlayerName();
					}
					
					timer.cancel();
					
					// After a pause and resume, the main timer was built from the leftover time
					// and recoverMainTimer stays set, so it is rebuilt here to give the next turn
					// the full totalTime.
					if (recoverMainTimer>-1){
						// if there was a stop/resume
						initTimer(totalTime);
					}
					timer.start();
					// An alarm still sounding when the new turn begins is paused.
					if (alarmEnabled && SoundManager.getInstance().isPlaying()){
						SoundManager.getInstance().pause();
					}
					// The index was already advanced above, so this names the player now taking
					// the turn.
					if (TTSEnabled)SoundManager.speak(getString(R.string.nextGKSpeak)+" "+players.get(currentPlayerIndex) ,rootView.getContext());
					
				}
			};
			
			
			
			btnStart.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {										
					textActualPlayerLay.setBackgroundResource(R.drawable.grad_lin_green_tblack_center);					
					if (!isPaused ){
						// set in pause mode
						long actualRemainingTime=timer.getRamainingMillis() ;
						Log.println(Log.DEBUG, "CIC", "actualRemainingTime:"+actualRemainingTime);
						stopAll(); // resetta
						
						// Milliseconds are truncated; for example, 125400 ms is 125 s, giving secs
						// 5 and mins 2, shown as "02:05".
						int secs=(int)(actualRemainingTime/1000 % 60);
						int mins=(int)(actualRemainingTime/(1000*60) % 60);						
							
						String ms=String.format("%02d:%02d",mins,secs);
						textViewTime.setText(ms);
						
						recoverMainTimer=actualRemainingTime;
						isPaused=true;
					} else {
						// is started!!!
						if (recoverMainTimer<0){
							// no paused time to recover
							initTimer(totalTime);
						} else {
							//recover
							initTimer(recoverMainTimer);
						}
						// A resume rebuilds the timer from recoverMainTimer when it is 0 or more;
						// otherwise it uses the full totalTime.
						updatePlayerName();
						timer.start();
						isPaused=false;
						btnStart.setImageResource(R.drawable.pause_icon);		
						// Keeps the device awake while a turn is running; stopAll removes this.
						SoundManager.setWakeUp(rootView.getContext());
						
					}
					
				}
			});
			
			btnStop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Unlike pause, stop keeps no remaining time, so the next start begins a full
					// turn.
					stopAll();
					
				}
			});	
			
			
			
			return rootView;
		}
	}
	
	
	
	

}
