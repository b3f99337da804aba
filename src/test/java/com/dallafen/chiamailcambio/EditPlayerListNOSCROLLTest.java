/*
 * Robolectric checks for the player editor built from table rows with up, down and remove buttons,
 * started straight from its intent. The rows are read through the table's children, and each check
 * looks at what the editor saves under "pNames" once it is paused and stopped. Every check starts
 * from the five default players, Player1 to Player5, and ScreenTest supplies the teardown and the
 * click helpers.
 */
package com.dallafen.chiamailcambio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditPlayerListNOSCROLLTest extends ScreenTest {

	ActivityController<EditPlayerListNOSCROLL> editor;
	TableLayout table;

	/** Nothing in the app opens this editor: it runs when its intent starts it. */
	void open() {
		editor = Robolectric.buildActivity(EditPlayerListNOSCROLL.class,
				new Intent(app, EditPlayerListNOSCROLL.class)).setup();
		table = editor.get().findViewById(R.id.player_list_layout);
	}

	String leave() {
		// Preferences are read only after pause and stop, so whatever the editor writes on leaving
		// is in them; null means nothing was saved.
		editor.pause().stop();
		return prefs().getString("pNames", null);
	}

	/** The row's up, down, name and remove, in that order. */
	ViewGroup row(int i) {
		// Each table row holds one child group, and the buttons and the name field are that
		// group's children.
		return (ViewGroup) ((ViewGroup) table.getChildAt(i)).getChildAt(0);
	}

	EditText name(int i) {
		return (EditText) row(i).getChildAt(2);
	}

	void press(int row, int button) {
		row(row).getChildAt(button).performClick();
	}

	@Test
	public void showsARowForEachSavedPlayer() {
		open();
		assertEquals(5, table.getChildCount());
		assertEquals("Player5", name(4).getText().toString());
		assertTrue(row(4).getChildAt(0) instanceof ImageButton);
		assertTrue(row(4).getChildAt(3) instanceof ImageButton);
	}

	@Test
	public void addGivesAFocusedEmptyRow() {
		open();
		clickText(editor.get(), R.string.add_player);
		assertEquals(6, table.getChildCount());
		assertEquals("", name(5).getText().toString());
		// The new row takes focus so a name can be typed at once, and the text set here is saved
		// on leaving.
		assertTrue(name(5).hasFocus());
		name(5).setText("Zed");
		assertEquals("Player1,Player2,Player3,Player4,Player5,Zed", leave());
	}

	@Test
	public void editingMovingAndRemovingChangeTheList() {
		open();
		name(1).setText("Bob");
		press(0, 0); // up on the first row
		press(4, 1); // down on the last row
		press(2, 0); // up: rows 1 and 2 swap
		press(3, 1); // down: rows 3 and 4 swap
		press(0, 3); // remove
		// From [P1,Bob,P3,P4,P5], up on the first row and down on the last change nothing; the
		// swaps give [P1,P3,Bob,P5,P4], and removing row 0 leaves Player3,Bob,Player5,Player4.
		assertEquals("Player3,Bob,Player5,Player4", leave());
	}

	@Test
	public void removeAllSavesNoPlayers() {
		open();
		clickText(editor.get(), R.string.remove_all);
		assertEquals(0, table.getChildCount());
		// An empty list is saved as "???", not as an empty string.
		assertEquals("???", leave());
	}

	@Test
	public void randomizeKeepsTheNames() {
		open();
		clickText(editor.get(), R.string.randomize);
		// The first row's background becomes a TransitionDrawable; the order is random, so only
		// the sorted names are compared.
		assertTrue(table.getChildAt(0).getBackground() instanceof TransitionDrawable);
		String[] saved = leave().split(",");
		Arrays.sort(saved);
		assertEquals("[Player1, Player2, Player3, Player4, Player5]", Arrays.toString(saved));
	}

	@Test
	public void leavingPausesWithoutStopping() {
		open();
		List<String> seen = lifecycle();
		editor.pause();
		assertTrue(seen.contains("onActivityPaused"));
		// lifecycle() records only callbacks made after it is called, so only what this pause
		// causes is seen.
		assertFalse(seen.contains("onActivityStopped"));
	}
}
