/*
 * Lets the checks start the app the way its launcher icon would, through the package manager's
 * launch intent, and read a text view by id. launch registers the raw sounds' lengths before
 * building the activity, so the app's media player has data for them. MainActivityTest and
 * ScreenTest start the app through launch, and start prints the main screen's four readings.
 */
package com.dallafen.chiamailcambio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app on its host, Robolectric, as Android starts it, and prints what the main screen
 * shows. Run alone: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * The device's part: the media info of the raw sounds (their length in ms), which a device
	 * reads from the files.
	 */
	static void addRawSounds() {
		Context app = RuntimeEnvironment.getApplication();
		int[][] sounds = { { R.raw.alarm, 2000 }, { R.raw.alarm10sec, 10000 } };
		for (int[] sound : sounds)
			ShadowMediaPlayer.addMediaInfo(
					DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound[0]),
					new ShadowMediaPlayer.MediaInfo(sound[1], 0));
	}

	/** Starts the manifest's launcher activity by the launch intent that the package manager gives. */
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		addRawSounds();
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent names the activity that the manifest marks as launcher; that class is
		// loaded by name, so no activity class is fixed here.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, so the screen is fully shown
		// when it is returned.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	static String text(Activity activity, int id) {
		// Throws if the view is absent or is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		Activity main = launch().get();
		System.out.println("Counter:        " + text(main, R.id.textCounter));
		System.out.println("Delay:          " + text(main, R.id.textDelay));
		System.out.println("Current player: " + text(main, R.id.textActualPlayer));
		System.out.println("Next players:   " + text(main, R.id.textNexPlayer) + ", "
				+ text(main, R.id.textNexPlayer2) + ", " + text(main, R.id.textNexPlayer3));
	}
}
