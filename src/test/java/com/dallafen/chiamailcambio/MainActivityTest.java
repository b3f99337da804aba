/*
 * Robolectric checks for the main turn-timer screen, driven through its buttons, menu and the main
 * looper's clock. open writes the turn length and the alarm and speech switches to preferences
 * before launching, so each check picks its own timings, and idle moves the clock in whole
 * seconds. The helpers read the shadows of the notification, alarm and speech services, so the
 * checks cover what the screen sends to the system as well as what it shows. ScreenTest's teardown
 * clears the sound manager and the player index between checks.
 */
package com.dallafen.chiamailcambio;

import static com.dallafen.chiamailcambio.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dallafen.chiamailcambio.utils.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {

	ActivityController<? extends android.app.Activity> controller;
	MainActivity main;

	void open(int minutes, int seconds, boolean alarm, boolean speech) throws Exception {
		// These are the keys the screen reads; "dalaySec" stays at its default of 30 seconds
		// unless a check sets it.
		prefs().edit().putInt("minutes", minutes).putInt("seconds", seconds)
				.putBoolean("AlarmEnabled", alarm).putBoolean("TTSEnabled", speech).commit();
		controller = Launcher.launch();
		main = (MainActivity) controller.get();
	}

	void click(int id) {
		main.findViewById(id).performClick();
	}

	static void idle(int seconds) {
		idleMillis(seconds * 1000L);
	}

	String spoken() {
		// Null until something has been spoken.
		return shadowOf(SoundManager.getTTS()).getLastSpokenText();
	}

	static int drawn(Drawable drawable) {
		// Gives the resource id the drawable was loaded from, so a background can be compared with
		// an R.drawable id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** The speech engine reports that it is ready, as a device's engine does soon after it is made. */
	static void ready() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		// Marks the default locale available, then calls the listener the screen gave the engine
		// with SUCCESS, as a ready engine would.
		shadowOf(SoundManager.getTTS()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	String current() {
		return text(main, R.id.textActualPlayer);
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	Object nextAlarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	String notificationText() {
		if (notifications().isEmpty())
			return null;
		Notification n = notifications().get(0);
		// The title and text come from the notification's extras and are joined as "title: text".
		return n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void opensOnTheDefaultTimesAndPlayers() throws Exception {
		main = (MainActivity) Launcher.launch().get();
		assertEquals("05:00", text(main, R.id.textCounter));
		assertEquals("00:30", text(main, R.id.textDelay));
		assertEquals("Player1", current());
		assertEquals("Player2 Player3 Player4", text(main, R.id.textNexPlayer) + " "
				+ text(main, R.id.textNexPlayer2) + " " + text(main, R.id.textNexPlayer3));
		// The notification is there as soon as the screen opens and names the current and the next
		// player.
		assertEquals("Chiama il Cambio: Player1 >>> Player2", notificationText());
		// Tapping the notification opens MainActivity, as read from the pending intent's saved
		// intent.
		Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void startPausesAndResumesTheTurn() throws Exception {
		open(5, 0, true, false);
		click(R.id.btnStart);
		idle(2);
		// Two running seconds take 05:00 to 04:58; five paused seconds leave it there, and three
		// more running seconds give 04:55.
		assertEquals("04:58", text(main, R.id.textCounter));
		assertEquals(R.drawable.pause_icon, drawn(((ImageButton) main.findViewById(R.id.btnStart)).getDrawable()));
		assertNotNull(nextAlarm());
		click(R.id.btnStart);
		idle(5);
		assertEquals("04:58", text(main, R.id.textCounter));
		click(R.id.btnStart);
		idle(3);
		assertEquals("04:55", text(main, R.id.textCounter));
	}

	@Test
	public void stopShowsTheFullTimesAgain() throws Exception {
		open(5, 0, true, false);
		click(R.id.btnStart);
		// 62 seconds cross a minute before stop, and stop still brings both timers back to their
		// full values and clears the notification and the alarm.
		idle(62);
		click(R.id.btnStop);
		idle(5);
		assertEquals("05:00", text(main, R.id.textCounter));
		assertEquals("00:30", text(main, R.id.textDelay));
		assertNull(notificationText());
		assertNull(nextAlarm());
	}

	@Test
	public void turnEndRingsThenNamesTheNextPlayer() throws Exception {
		open(0, 3, true, true);
		ready();
		click(R.id.btnStart);
		idle(5);
		// The 3-second turn ends within the 5 idle seconds; the counter shows the change label and
		// the delay has started counting down from 00:30.
		assertEquals(main.getString(R.string.lblChange), text(main, R.id.textCounter));
		assertEquals("00:29", text(main, R.id.textDelay));
		assertNotNull(main.findViewById(R.id.textCounter).getAnimation());
		assertEquals(R.drawable.grad_lin_red_tblack_center, drawn(main.findViewById(R.id.textActualPlayerLay).getBackground()));
		assertEquals(R.drawable.grad_lin_green_tblack_center, drawn(main.findViewById(R.id.NPLay).getBackground()));
		assertTrue(SoundManager.getInstance().isPlaying());
		// Nothing is spoken while the alarm rings, and the next player's name is spoken within 10
		// more seconds.
		assertNull(spoken());
		idle(10);
		assertEquals("Now playing Player2", spoken());
	}

	@Test
	public void turnEndWithoutAlarmSpeaksAtOnceOrWhenTheEngineIsReady() throws Exception {
		open(0, 3, false, true);
		click(R.id.btnStart);
		idle(4);
		assertFalse(SoundManager.getInstance().isPlaying());
		// With the alarm off and the engine not ready, nothing is spoken until ready(), which
		// speaks the waiting name at once.
		assertNull(spoken());
		ready();
		assertEquals("Now playing Player2", spoken());
	}

	@Test
	public void delayEndPassesTheTurnInFull() throws Exception {
		open(0, 3, true, true);
		ready();
		click(R.id.btnStart);
		idle(1);
		click(R.id.btnStart); // pause
		click(R.id.btnStart); // resume from the remainder
		// The pause and resume after 1 second leave 2 seconds of turn; 33 seconds cover those and
		// the 30-second delay, after which Player2 holds the turn, and one more second shows the
		// next full 3-second turn at 00:02.
		idle(3 + 30);
		assertEquals("Player2", current());
		assertEquals("Now playing Player2", spoken());
		idle(1);
		assertEquals("00:02", text(main, R.id.textCounter));
	}

	@Test
	public void delayEndStopsAnAlarmStillSounding() throws Exception {
		prefs().edit().putInt("dalaySec", 5).commit();
		open(0, 3, true, false);
		click(R.id.btnStart);
		// 4 + 5 seconds cover the 3-second turn and the 5-second delay, and the delay's end leaves
		// no sound playing.
		idle(4 + 5);
		assertFalse(SoundManager.getInstance().isPlaying());
	}

	@Test
	public void lockKeepsTheCurrentPlayer() throws Exception {
		open(0, 3, true, true);
		ready();
		// A click on the current player's area sets the lock, which shows locker1.
		click(R.id.textActualPlayerLay);
		assertEquals(View.VISIBLE, main.findViewById(R.id.locker1).getVisibility());
		click(R.id.btnStart);
		idle(4 + 10);
		// With the lock set, the turn end names Player1 again, and after the delay Player1 keeps
		// the turn; a second click hides locker2.
		assertEquals("Now playing Player1", spoken());
		idle(30);
		assertEquals("Player1", current());
		click(R.id.textActualPlayerLay);
		assertEquals(View.GONE, main.findViewById(R.id.locker2).getVisibility());
	}

	@Test
	public void recreatedScreenKeepsWorking() throws Exception {
		open(5, 0, true, false);
		controller.recreate();
		// recreate replaces the activity, so main has to be fetched again before clicking.
		main = (MainActivity) controller.get();
		click(R.id.NPLay);
		assertEquals("Player2", current());
	}

	@Test
	public void skipWrapsToTheFirstPlayer() throws Exception {
		open(5, 0, true, false);
		click(R.id.NPLay);
		assertEquals("Player2", current());
		// Four more skips from Player2 pass Player5 and wrap to Player1, with Player2 shown as
		// next again.
		for (int i = 0; i < 4; i++)
			click(R.id.NPLay);
		assertEquals("Player1", current());
		assertEquals("Player2", text(main, R.id.textNexPlayer));
	}

	@Test
	public void settingsResetAndShowTheSavedValuesOnReturn() throws Exception {
		open(5, 0, true, false);
		click(R.id.NPLay);
		click(R.id.btnStart);
		shadowOf(main).clickMenuItem(R.id.settingAction);
		// Opening settings puts the turn back to Player1, even after a skip and a started turn.
		assertEquals("Player1", current());
		controller.pause().stop();
		ActivityController<SettingsActivity> settings = next(main, SettingsActivity.class);
		// The added minute makes the saved turn 6 minutes; the names are written straight to
		// preferences.
		settings.get().findViewById(R.id.btnAddMainTimeMin).performClick();
		prefs().edit().putString("pNames", "Ann,Bob").commit();
		settings.pause().stop();
		controller.restart().start().resume();
		idle(1);
		// Back on the main screen, the times and names are read again, and the saved message
		// appears in a dialog.
		assertEquals("06:00", text(main, R.id.textCounter));
		assertEquals("Ann", current());
		assertEquals("Bob", text(main, R.id.textNexPlayer));
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals(main.getString(R.string.saved), message.getText().toString());
	}

	@Test
	public void aboutShowsTheHtmlTextAndCloses() throws Exception {
		open(5, 0, true, false);
		shadowOf(main).clickMenuItem(R.id.aboutAction);
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = about.findViewById(R.id.aboutMessage);
		assertTrue(message.getText().toString().startsWith("Chiama il Cambio\nA turn timer"));
		// LinkMovementMethod makes the links in the about text respond to taps.
		assertTrue(message.getMovementMethod() instanceof android.text.method.LinkMovementMethod);
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(1);
		assertFalse(about.isShowing());
	}

	@Test
	public void exitReleasesTheSoundAndCloses() throws Exception {
		open(5, 0, true, true);
		click(R.id.btnStart);
		shadowOf(main).clickMenuItem(R.id.exitAction);
		assertTrue(main.isFinishing());
		// Exit releases the sound manager and the speech engine down to null and cancels the
		// alarm.
		assertNull(SoundManager.getInstance());
		assertNull(SoundManager.getTTS());
		assertNull(nextAlarm());
	}

	@Test
	public void speechEngineFailureShowsTTSFail() throws Exception {
		open(5, 0, true, true);
		TextToSpeech.OnInitListener engine = shadowOf(SoundManager.getTTS()).getOnInitListener();
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		engine.onInit(TextToSpeech.SUCCESS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A SUCCESS shows no dialog, and an ERROR afterwards shows the TTSFail message.
		engine.onInit(TextToSpeech.ERROR);
		TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
		assertEquals(main.getString(R.string.TTSFail), message.getText().toString());
	}
}
