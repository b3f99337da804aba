/*
 * Robolectric checks for the drag-and-drop player editor, reached from the Settings screen the way
 * a user reaches it. Rows are read from the list view's visible children, and touches are sent to
 * the list at the centre of a chosen view, so they pass through DragNDropListView's touch handling
 * as a finger would. Each check looks at both what the list shows and what the editor saves under
 * "pNames" once it is paused and stopped.
 */
package com.dallafen.chiamailcambio;

import static com.dallafen.chiamailcambio.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.TransitionDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallafen.chiamailcambio.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditPlayerListTest extends ScreenTest {

	ActivityController<SettingsActivity> settings;
	ActivityController<EditPlayerList> editor;
	ListView list;

	/** The editor, opened from Settings' button as the app opens it. */
	void open() throws Exception {
		settings = openSettings();
		clickText(settings.get(), R.string.edit_players);
		// next checks that Settings started EditPlayerList and builds the editor from that same
		// intent.
		editor = next(settings.get(), EditPlayerList.class);
		list = editor.get().findViewById(R.id.list);
	}

	/** Leaves the editor and gives what it saved. */
	String leave() {
		editor.pause().stop();
		return prefs().getString("pNames", null);
	}

	String rows() {
		String shown = "";
		for (int i = 0; i < list.getChildCount(); i++)
			shown += "," + ((TextView) list.getChildAt(i).findViewById(R.id.playerNameDND)).getText();
		// Names are joined with commas; substring(1) drops the leading comma, and a list with no
		// rows gives the empty string.
		return shown.isEmpty() ? "" : shown.substring(1);
	}

	void touch(int action, View at) {
		int[] listAt = new int[2], viewAt = new int[2];
		list.getLocationInWindow(listAt);
		at.getLocationInWindow(viewAt);
		// Window positions are subtracted to make the point relative to the list, then moved to
		// the view's centre: a 40 px high view at window y 300 in a list at y 100 is touched at
		// list y 220.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, viewAt[0] - listAt[0] + at.getWidth() / 2f,
				viewAt[1] - listAt[1] + at.getHeight() / 2f, 0));
	}

	@Test
	public void showsTheSavedPlayersWithDeleteIcons() throws Exception {
		open();
		assertEquals("Player1,Player2,Player3,Player4,Player5", rows());
		assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.delIconDND).getVisibility());
		assertEquals("Player1,Player2,Player3,Player4,Player5", leave());
		// A saved "???" reopens as a list with no rows.
		prefs().edit().putString("pNames", "???").commit();
		open();
		assertEquals(0, list.getCount());
		assertEquals("???", leave());
	}

	@Test
	public void addDialogAddsOnOkOnly() throws Exception {
		open();
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		clickText(editor.get(), R.string.add_player);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		idleMillis(100);
		// The keyboard appears for the add dialog after a short idle, and it is hidden again once
		// OK closes the dialog.
		assertTrue(shadowOf(imm).isSoftInputVisible());
		((EditText) dialog.findViewById(R.id.editNewPlayerName)).setText("Zed");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMillis(100);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		clickText(editor.get(), R.string.add_player);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editNewPlayerName)).setText("Nobody");
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		clickText(editor.get(), R.string.add_player);
		// OK with an empty name still adds a row, seen as the trailing comma in rows(), but the
		// saved list keeps no empty name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleMillis(100);
		assertEquals("Player1,Player2,Player3,Player4,Player5,Zed,", rows());
		assertEquals("Player1,Player2,Player3,Player4,Player5,Zed", leave());
	}

	@Test
	public void deleteIconRemovesItsPlayer() throws Exception {
		open();
		// The delete icon acts on ACTION_DOWN; the UP that follows finds no drag and passes on to
		// the list.
		touch(MotionEvent.ACTION_DOWN, list.getChildAt(1).findViewById(R.id.delIconDND));
		touch(MotionEvent.ACTION_UP, list.getChildAt(1).findViewById(R.id.delIconDND));
		idleMillis(100);
		assertEquals("Player1,Player3,Player4,Player5", rows());
		assertEquals("Player1,Player3,Player4,Player5", leave());
	}

	@Test
	public void draggingARowMovesItsPlayer() throws Exception {
		open();
		View dragged = list.getChildAt(0);
		touch(MotionEvent.ACTION_DOWN, dragged.findViewById(R.id.playerNameDND));
		// The first move starts the drag, and the row left in place is hidden while its copy
		// follows the finger.
		touch(MotionEvent.ACTION_MOVE, list.getChildAt(1));
		assertEquals(View.INVISIBLE, dragged.getVisibility());
		touch(MotionEvent.ACTION_MOVE, list.getChildAt(2));
		touch(MotionEvent.ACTION_UP, list.getChildAt(2));
		assertEquals(View.VISIBLE, dragged.getVisibility());
		// Ending the drag records the dragged row's name in Utility.MOVED_PLAYER.
		assertEquals("Player1", Utility.MOVED_PLAYER);
		idleMillis(100);
		// Player1 goes from position 0 to position 2, and the rows show it once the main looper
		// has run.
		assertEquals("Player2,Player3,Player1,Player4,Player5", rows());
		// a release below the rows moves nothing
		touch(MotionEvent.ACTION_DOWN, list.getChildAt(0));
		touch(MotionEvent.ACTION_MOVE, list.getChildAt(4));
		// A point one pixel above the list's bottom lies below the last row, so pointToPosition
		// finds no row and no drop is reported.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, list.getHeight() - 1, 0));
		assertEquals("Player2,Player3,Player1,Player4,Player5", leave());
	}

	@Test
	public void removeAllSavesNoPlayers() throws Exception {
		open();
		clickText(editor.get(), R.string.remove_all);
		idleMillis(100);
		assertEquals("", rows());
		assertEquals("???", leave());
	}

	@Test
	public void randomizeKeepsTheNamesAndFades() throws Exception {
		open();
		clickText(editor.get(), R.string.randomize);
		assertTrue(list.getBackground() instanceof TransitionDrawable);
		String[] saved = leave().split(",");
		Arrays.sort(saved);
		assertEquals("[Player1, Player2, Player3, Player4, Player5]", Arrays.toString(saved));
	}

	@Test
	public void savedListShowsInSettings() throws Exception {
		open();
		// Only ACTION_DOWN is sent, and that alone removes Player1.
		touch(MotionEvent.ACTION_DOWN, list.getChildAt(0).findViewById(R.id.delIconDND));
		leave();
		settings.restart().start().resume();
		// After the restart, Settings lists the saved names numbered from 1.
		assertEquals("1-Player2\n2-Player3\n3-Player4\n4-Player5\n", text(settings.get(), R.id.txtPlayerList));
	}

	@Test
	public void leavingPausesWithoutStopping() throws Exception {
		open();
		List<String> seen = lifecycle();
		editor.pause();
		assertTrue(seen.contains("onActivityPaused"));
		assertFalse(seen.contains("onActivityStopped"));
	}
}
