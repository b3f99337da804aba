/*
 * Robolectric checks for the Settings screen opened from the main menu. They cover how it shows
 * the saved times and switches, how the plus and minus buttons wrap, how holding a button repeats
 * faster and stops on release or cancel, and which preference keys it writes when paused. Touches
 * go straight to a button as MotionEvents, and the clock moves in 50 ms steps so that each repeat
 * falls due on time.
 */
package com.dallafen.chiamailcambio;

import static com.dallafen.chiamailcambio.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends ScreenTest {

	static void touch(Activity activity, int id, int action) {
		// The event's point is (1,1) in the button's own coordinates, just inside its top left
		// corner.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** Lets the clock run in steps finer than the repeats, so each repeat is posted on time. */
	static void holdFor(long ms) {
		// 1000 ms becomes twenty calls of idleMillis(50).
		for (long t = 0; t < ms; t += 50)
			idleMillis(50);
	}

	@Test
	public void showsTheSavedValuesAsTwoDigits() throws Exception {
		Activity settings = openSettings().get();
		assertEquals("05 00 30", text(settings, R.id.mainTimeMinutes) + " "
				+ text(settings, R.id.mainTimeSeconds) + " " + text(settings, R.id.delaySeconds));
		assertTrue(((CheckBox) settings.findViewById(R.id.checkAlarm)).isChecked());
		assertFalse(((CheckBox) settings.findViewById(R.id.checkTTS)).isChecked());
	}

	@Test
	public void plusAndMinusWrapWithinAnHour() throws Exception {
		prefs().edit().putInt("minutes", 59).putInt("seconds", 0).commit();
		Activity settings = openSettings().get();
		settings.findViewById(R.id.btnAddMainTimeMin).performClick();
		settings.findViewById(R.id.btnDelMainTimeSec).performClick();
		settings.findViewById(R.id.btnDelDelaySec).performClick();
		// From 59:00 with a 30-second delay, +1 minute wraps 59 to 00, -1 second wraps 00 to 59
		// without changing the minutes, and -1 delay second gives 29.
		assertEquals("00 59 29", text(settings, R.id.mainTimeMinutes) + " "
				+ text(settings, R.id.mainTimeSeconds) + " " + text(settings, R.id.delaySeconds));
		settings.findViewById(R.id.btnDelMainTimeMin).performClick();
		settings.findViewById(R.id.btnAddMainTimeSec).performClick();
		settings.findViewById(R.id.btnAddDelaySec).performClick();
		// The opposite buttons wrap 00 back to 59 and 59 back to 00, and bring the delay back to
		// 30.
		assertEquals("59 00 30", text(settings, R.id.mainTimeMinutes) + " "
				+ text(settings, R.id.mainTimeSeconds) + " " + text(settings, R.id.delaySeconds));
	}

	@Test
	public void holdingRepeatsFaster() throws Exception {
		Activity settings = openSettings().get();
		touch(settings, R.id.btnAddDelaySec, MotionEvent.ACTION_DOWN);
		holdFor(1000);
		// Three repeats take 30 to 33, so the DOWN itself adds nothing.
		assertEquals("33", text(settings, R.id.delaySeconds)); // at 300, 600 and 850 ms
		holdFor(1000);
		// The second second adds 17 as the repeats shrink to 50 ms apart.
		assertEquals("50", text(settings, R.id.delaySeconds)); // then every 50 ms from 1300 ms
		touch(settings, R.id.btnAddDelaySec, MotionEvent.ACTION_UP);
		idleMillis(100);
		String released = text(settings, R.id.delaySeconds);
		idleMillis(1000);
		// The value at release stays the same through another second, so the release stops the
		// repeats.
		assertEquals(released, text(settings, R.id.delaySeconds));
	}

	@Test
	public void cancelledHoldStops() throws Exception {
		Activity settings = openSettings().get();
		touch(settings, R.id.btnAddDelaySec, MotionEvent.ACTION_DOWN);
		holdFor(400);
		touch(settings, R.id.btnAddDelaySec, MotionEvent.ACTION_CANCEL);
		holdFor(1000);
		// Only the repeat at 300 ms falls within the 400 ms hold, and CANCEL stops the later ones,
		// leaving 31.
		assertEquals("31", text(settings, R.id.delaySeconds));
	}

	@Test
	public void leavingSavesUnderTheKeysTheMainScreenReads() throws Exception {
		ActivityController<SettingsActivity> settings = openSettings();
		Activity screen = settings.get();
		screen.findViewById(R.id.btnAddMainTimeMin).performClick();
		screen.findViewById(R.id.btnAddMainTimeSec).performClick();
		screen.findViewById(R.id.btnAddDelaySec).performClick();
		screen.findViewById(R.id.checkAlarm).performClick();
		screen.findViewById(R.id.checkTTS).performClick();
		settings.pause();
		assertEquals(6, prefs().getInt("minutes", 0));
		assertEquals(1, prefs().getInt("seconds", 0));
		// The delay is saved under "dalaySec", spelled as it is, which is the key the main screen
		// reads.
		assertEquals(31, prefs().getInt("dalaySec", 0));
		// The two checkboxes start in opposite states, so one click on each turns the alarm off
		// and speech on.
		assertFalse(prefs().getBoolean("AlarmEnabled", true));
		assertTrue(prefs().getBoolean("TTSEnabled", false));
	}

	@Test
	public void showsTheNumberedPlayers() throws Exception {
		prefs().edit().putString("pNames", "Ann,Bob").commit();
		assertEquals("1-Ann\n2-Bob\n", text(openSettings().get(), R.id.txtPlayerList));
	}

	@Test
	public void buttonOpensThePlayerListEditor() throws Exception {
		Activity settings = openSettings().get();
		clickText(settings, R.string.edit_players);
		next(settings, EditPlayerList.class);
	}
}
