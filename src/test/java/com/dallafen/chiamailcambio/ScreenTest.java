/*
 * Base class for the Robolectric screen checks, sharing the app context, its preferences file and
 * helpers that act as a user would: clicking by visible text, moving the main looper's clock,
 * following a started activity and opening Settings from the menu. Static state in SoundManager
 * and MainActivity outlives each check, so it is reset after every one.
 */
package com.dallafen.chiamailcambio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.dallafen.chiamailcambio.utils.SoundManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the screen tests share: the app's preferences, clicks, the clock and the way between screens. */
public abstract class ScreenTest {

	Context app = RuntimeEnvironment.getApplication();

	@After
	public void endProcess() {
		// static state outlives an activity, as it does in one process; a new test is a new start
		SoundManager.destroySoundManager(app);
		// Without this, the next check would start on the player where the last one ended.
		MainActivity.currentPlayerIndex = 0;
	}

	SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return app.getSharedPreferences(MainActivity.PREFS_NAME, 0);
	}

	/** The names of the lifecycle callbacks that the app reports from now on, in order. */
	List<String> lifecycle() {
		final List<String> seen = new ArrayList<String>();
		((Application) app).registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { Application.ActivityLifecycleCallbacks.class },
				(proxy, method, args) -> {
					seen.add(method.getName());
					return null;
				}));
		return seen;
	}

	static void idleMillis(long ms) {
		// Runs the main looper's tasks that fall due within ms of fake time, moving its clock
		// forward by that much.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** Clicks the view that shows the string, as for the buttons that only a layout binds. */
	static void clickText(Activity activity, int stringId) {
		ArrayList<View> found = new ArrayList<View>();
		// Matching on the displayed text finds buttons that only the layout wires up; get(0)
		// throws if no view shows the string, and the first match wins if several do.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId),
				View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/** Builds the activity that from has just started, by the intent it started it with. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
		// getNextStartedActivity takes the intent off the queue, so each started activity can be
		// followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** Settings, opened from the main screen's menu. */
	ActivityController<SettingsActivity> openSettings() throws Exception {
		Activity main = Launcher.launch().get();
		shadowOf(main).clickMenuItem(R.id.settingAction);
		return next(main, SettingsActivity.class);
	}
}
