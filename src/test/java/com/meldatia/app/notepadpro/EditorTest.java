/*
 * Drives the note editor of MainActivity under Robolectric. Text is typed by inserting into the
 * editor's Editable, toolbar buttons are clicked by grid position, and the main looper is advanced
 * by hand so that delayed work runs at chosen virtual times. Covered are saving to NOTE_n
 * preferences, undo and redo across recreation, the clipboard tools, auto text, checklist editing,
 * the double back exit, list hiding while the keyboard is up, and read-only notes. Robolectric
 * gives each test empty preferences, so any stored state a test needs is written before it starts
 * the activity.
 */
package com.meldatia.app.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	// Toolbar positions.
	static final int COPY = 0, PASTE = 1, SELECT = 2, UNDO = 3, DELETE = 4, REDO = 5;

	/**
	 * Preferences written here before a start are what the launched activity finds, as the test
	 * seeding NOTE_1 to NOTE_11 shows.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Returns the activity after Launcher.start has run it through setup and drained the main
	 * looper.
	 */
	static MainActivity start() throws Exception {
		return Launcher.start(Launcher.launchIntent()).get();
	}

	/**
	 * Moves the paused looper's clock forward by ms and runs everything due by then. idle(0) runs
	 * only work that is already due, so a delay posted by the app stays pending.
	 */
	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	// Types as the keyboard does: at the cursor.
	static void type(MainActivity a, String s) {
		// Inserting at the selection start mimics a keystroke. idle(0) then lets the editor's
		// posted reactions run before the test asserts.
		a.noteEditor.getText().insert(a.noteEditor.getSelectionStart(), s);
		idle(0);
	}

	static String text(MainActivity a) {
		return a.noteEditor.getText().toString();
	}

	static void tool(MainActivity a, int pos) {
		// Position doubles as the id. getChildAt(pos) assumes the toolbar children are laid out in
		// adapter order.
		GridView g = a.buttonGrid;
		g.performItemClick(g.getChildAt(pos), pos, pos);
		idle(0);
	}

	static String toast() {
		// Reads the txtToast view inside the latest toast's custom view. This throws if no toast
		// was shown or the toast has no such view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
	}

	static String row(MainActivity a, int i) {
		// A fresh row view is built from the adapter rather than the on-screen child, so rows that
		// are not laid out, such as row 12, can still be read.
		GridView g = a.notesGrid;
		return ((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.txtMenuRow)).getText().toString();
	}

	static String clip(MainActivity a) {
		// Takes the first item of the primary clip, which must exist.
		return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Dialog buttons deliver their click through the looper.
	static void press(int button) {
		// The click is delivered through the looper, so idle(0) is needed before the dialog's
		// effect can be seen.
		dialog().getButton(button).performClick();
		idle(0);
	}

	static void backspace(MainActivity a) {
		// Deletes the character before the cursor. The cursor must be past 0, or delete(-1, 0)
		// throws.
		int p = a.noteEditor.getSelectionStart();
		a.noteEditor.getText().delete(p - 1, p);
		idle(0);
	}

	@Test
	public void typedTextIsKeptAndFillingTheLastSlotAddsOne() throws Exception {
		// Slots 1 to 11 are filled and slot 0 stays empty. Typing into slot 0 leaves no empty
		// slot, and the app is expected to add a thirteenth row.
		SharedPreferences.Editor e = prefs().edit();
		for (int i = 1; i < 12; i++) {
			e.putString("NOTE_" + i, "n" + i);
		}
		e.commit();
		ActivityController<MainActivity> c = Launcher.start(Launcher.launchIntent());
		MainActivity a = c.get();
		type(a, "Shopping");
		type(a, "\nmilk");
		assertEquals(13, a.notesGrid.getAdapter().getCount());
		// Takes the activity through its full shutdown so that the next start shows what was
		// persisted.
		c.pause().stop().destroy();

		a = start();
		assertEquals("Shopping\nmilk", a.prefs.getString("NOTE_0", null));
		assertEquals("Shopping\nmilk", text(a));
		assertEquals("1. Shopping", row(a, 0));
		assertEquals("13. <EMPTY>", row(a, 12));
	}

	@Test
	public void undoAndRedoStepThroughEditsAndSurviveRecreate() throws Exception {
		ActivityController<MainActivity> c = Launcher.start(Launcher.launchIntent());
		MainActivity a = c.get();
		// The toolbar's enabled look settles only after a delay. An alpha of 0.4 marks an
		// unavailable action and 1 marks an available one.
		idle(200);
		assertEquals(0.4f, a.buttonGrid.getChildAt(UNDO).getAlpha(), 0);
		assertEquals(0.4f, a.buttonGrid.getChildAt(REDO).getAlpha(), 0);
		type(a, "ab");
		type(a, "c");
		// Each insert and each delete is its own undo step. After "ab", "c" and the delete, the
		// text is "bc"; two undos step back to "abc" and then "ab"; a redo returns "abc".
		a.noteEditor.getText().delete(0, 1);
		assertEquals("bc", text(a));
		tool(a, UNDO);
		assertEquals("abc", text(a));
		tool(a, UNDO);
		assertEquals("ab", text(a));
		tool(a, REDO);
		assertEquals("abc", text(a));
		// The note is stored after undo and redo as well, not only after typing.
		assertEquals("abc", a.prefs.getString("NOTE_0", null));

		// The history outlives recreation. The one pending redo replays the delete, giving "bc",
		// and three undos then empty the note.
		c.recreate();
		idle(0);
		a = c.get();
		tool(a, REDO);
		assertEquals("bc", text(a));
		tool(a, REDO);
		assertEquals("Nothing to Redo", toast());
		for (int i = 0; i < 3; i++) {
			tool(a, UNDO);
		}
		assertEquals("", text(a));
		tool(a, UNDO);
		assertEquals("Nothing to Undo", toast());
		c.recreate();
		idle(200);
		// After the second recreation nothing is left to undo, but three redo steps remain, so
		// only REDO shows as available.
		assertEquals(0.4f, c.get().buttonGrid.getChildAt(UNDO).getAlpha(), 0);
		assertEquals(1f, c.get().buttonGrid.getChildAt(REDO).getAlpha(), 0);
	}

	@Test
	public void toolbarCopiesPastesSelectsAndDeletes() throws Exception {
		MainActivity a = start();
		// The clipboard starts empty.
		tool(a, PASTE);
		assertEquals("Nothing to Paste", toast());
		type(a, "hello world ");
		// With no selection the whole note is copied, trimmed: "hello world " goes out as "hello
		// world".
		tool(a, COPY);
		assertEquals("hello world", clip(a));
		a.noteEditor.setSelection(6, 11);
		tool(a, COPY);
		assertEquals("world", clip(a));
		a.noteEditor.setSelection(0);
		// Pasting at position 0 inserts "world" in front, giving a text of 17 characters.
		tool(a, PASTE);
		assertEquals("worldhello world ", text(a));

		tool(a, SELECT);
		// The selection does not change at once. The test expects the full range 0 to 17 only
		// after the delay.
		assertEquals(0, a.noteEditor.getSelectionEnd());
		idle(300);
		assertEquals(17, a.noteEditor.getSelectionEnd());
		assertEquals(0, a.noteEditor.getSelectionStart());

		a.noteEditor.setSelection(0, 5);
		// With a selection, delete removes just that range without asking, and the shortened text
		// is saved.
		tool(a, DELETE);
		assertEquals("hello world ", text(a));
		assertEquals("hello world ", a.prefs.getString("NOTE_0", null));

		// With no selection, delete asks for confirmation. Ticking the checkbox, the dialog view's
		// first child, turns DELETE_PROMPT off once the deletion is confirmed.
		tool(a, DELETE);
		AlertDialog d = dialog();
		assertEquals("Confirm Delete", shadowOf(d).getTitle().toString());
		((CheckBox) ((LinearLayout) shadowOf(d).getView()).getChildAt(0)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", text(a));
		assertEquals("", a.prefs.getString("NOTE_0", null));
		assertFalse(a.prefs.getBoolean("DELETE_PROMPT", true));
	}

	@Test
	public void longPressOnPasteInsertsAutoText() throws Exception {
		MainActivity a = start();
		// The auto text formats are read from preferences when the dialog is built. The quoted
		// "'t'" renders as the literal letter t.
		a.prefs.edit().putString("DATE_FORMAT", "yyyy").putString("TIME_FORMAT", "'t'")
				.putString("DATE_TIME_FORMAT", "MM/yyyy").putString("SIGNATURE", "-- Me").commit();
		GridView g = a.buttonGrid;
		StringBuilder expected = new StringBuilder();
		String[] formats = { "yyyy", "'t'", "MM/yyyy" };
		for (int i = 0; i < 4; i++) {
			// Long press on PASTE opens the "Insert Auto Text" list. Items 0 to 2 insert the date,
			// time and date-time formats and item 3 inserts the signature. Each insertion lands at
			// the cursor, so the expected text is built by concatenation in the same order.
			g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(PASTE), PASTE, PASTE);
			idle(0);
			AlertDialog d = dialog();
			assertEquals("Insert Auto Text", shadowOf(d).getTitle().toString());
			expected.append(i < 3 ? DateFormat.format(formats[i], new Date()) : "-- Me");
			shadowOf(d).clickOnItem(i);
			idle(0);
		}
		assertEquals(expected.toString(), text(a));
	}

	@Test
	public void checklistButtonTapsAndConversion() throws Exception {
		MainActivity a = start();
		View button = a.findViewById(R.id.imgChecklist);
		type(a, "milk");
		// With no selection the button adds a checkbox to the cursor's line. A newline typed after
		// a checklist line starts a new line with "[ ] ".
		button.performClick();
		assertEquals("[ ] milk", text(a));
		type(a, "\n");
		assertEquals("[ ] milk\n[ ] ", text(a));
		// A cursor placed inside the brackets ticks the box, and placing it there again unticks
		// it. idle(50) lets the editor return to its normal state after the toggle.
		a.noteEditor.setSelection(1);
		idle(50);
		assertEquals("[×] milk\n[ ] ", text(a));
		a.noteEditor.setSelection(2);
		idle(50);
		assertEquals("[ ] milk\n[ ] ", text(a));
		assertTrue(a.noteEditor.isEnabled());
		// The cursor is now on the first line, which already has a checkbox, so the button removes
		// it.
		button.performClick();
		assertEquals("milk\n[ ] ", text(a));

		a.noteEditor.setText("eggs => now\nham");
		// The range 12 to 15 covers only "ham", so only that line gets a box. The range 0 to 19
		// spans a checked line and an unchecked one, which makes the app ask before converting
		// every line. The converted text ends with a newline.
		a.noteEditor.setSelection(12, 15);
		button.performClick();
		assertEquals("eggs => now\n[ ] ham", text(a));
		a.noteEditor.setSelection(0, 19);
		button.performClick();
		AlertDialog d = dialog();
		assertEquals("Convert to Checklist?", shadowOf(d).getTitle().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[ ] eggs => now\n[ ] ham\n", text(a));
	}

	@Test
	public void backTwiceExitsOnlyWithinTwoSeconds() throws Exception {
		MainActivity a = start();
		// The first back press shows the toast and sets exitPending for exactly 2000 ms. The flag
		// is still set at 1999 ms and cleared at 2000.
		a.onBackPressed();
		assertEquals("Please click BACK again to exit", toast());
		assertTrue(a.exitPending);
		idle(1999);
		assertTrue(a.exitPending);
		idle(1);
		assertFalse(a.exitPending);
		ShadowToast.reset();
		// A press after the window closes starts over with the same toast and does not finish the
		// activity.
		a.onBackPressed();
		assertEquals("Please click BACK again to exit", toast());
		assertFalse(a.isFinishing());

		// The second press within 2 s ends the process; the exit is caught here.
		SecurityManager previous = System.getSecurityManager();
		// The second press inside the window finishes the activity and then calls System.exit.
		// This manager turns that exit into a SecurityException so the test JVM keeps running.
		// checkPermission allows every other check, and the previous manager is restored in
		// finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			assertTrue(a.isFinishing());
		} finally {
			System.setSecurityManager(previous);
		}
	}

	// The keyboard shrinks the visible frame, which Robolectric takes from the display.
	static void keyboard(MainActivity a, int visibleHeight) {
		// Sets the display height, then fires the global layout listeners so the activity measures
		// the new visible height.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
		a.noteEditor.getViewTreeObserver().dispatchOnGlobalLayout();
	}

	@Test
	public void keyboardHidesTheListUntilItCloses() throws Exception {
		MainActivity a = start();
		View list = a.findViewById(R.id.layoutList);
		int h = a.noteEditor.getRootView().getHeight();
		idle(200);
		// At half the height the keyboard counts as open and the list is hidden.
		keyboard(a, h / 2);
		assertEquals(View.GONE, list.getVisibility());
		keyboard(a, h);
		// When the keyboard closes, the list comes back only after 200 ms.
		idle(199);
		assertEquals(View.GONE, list.getVisibility());
		idle(1);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	// Rules.

	@Test
	public void undoRedoEdges() throws Exception {
		MainActivity a = start();
		// A fresh note has no undo history.
		tool(a, UNDO);
		assertEquals("Nothing to Undo", toast());
		type(a, "a");
		type(a, "b");
		tool(a, UNDO);
		// Typing after an undo drops the redo step. The text is "ac", REDO is dimmed and UNDO
		// stays available.
		type(a, "c");
		assertEquals("ac", text(a));
		tool(a, REDO);
		assertEquals("Nothing to Redo", toast());
		assertEquals(0.4f, a.buttonGrid.getChildAt(REDO).getAlpha(), 0);
		assertEquals(1f, a.buttonGrid.getChildAt(UNDO).getAlpha(), 0);

		// Undo and redo replay a joined checklist line as it was, with no checkbox added.
		a.noteEditor.setText("apples\npears");
		a.noteEditor.setSelection(1);
		a.findViewById(R.id.imgChecklist).performClick();
		// After the checkbox is added, offset 11 is the start of "pears": 4 for "[ ] ", 6 for
		// "apples" and 1 for the newline. The backspace removes that newline. Undo restores the
		// newline without the "[ ] " that typing a newline would add, and redo joins the lines
		// again.
		a.noteEditor.setSelection(11);
		backspace(a);
		assertEquals("[ ] applespears", text(a));
		tool(a, UNDO);
		assertEquals("[ ] apples\npears", text(a));
		tool(a, REDO);
		assertEquals("[ ] applespears", text(a));
	}

	@Test
	public void tapInsideTheBracketsTicksThatLineOnly() throws Exception {
		MainActivity a = start();
		// Offsets: 0 to 3 are "[ ] ", 4 is "a", 8 to 11 are "[×] " and 12 is "c". Only offsets
		// strictly inside a line's brackets, such as 1, 2, 9 and 10, toggle that line's box.
		type(a, "[ ] a\nb\n[×] c");
		a.noteEditor.setSelection(2);
		// A toggle changes the text at once and leaves the editor disabled until the 50 ms delay.
		// The cursor is then moved just past the box, to offset 4.
		assertFalse(a.noteEditor.isEnabled());
		idle(50);
		assertTrue(a.noteEditor.isEnabled());
		assertEquals(4, a.noteEditor.getSelectionStart());
		// Offsets 12, 0, 3 and 7 lie outside any brackets, so the text does not change.
		a.noteEditor.setSelection(12);
		a.noteEditor.setSelection(0);
		a.noteEditor.setSelection(3);
		a.noteEditor.setSelection(7);
		assertEquals("[×] a\nb\n[×] c", text(a));
		a.noteEditor.setSelection(9);
		assertEquals("[×] a\nb\n[ ] c", text(a));
		a.noteEditor.setSelection(5);
		// A newline after a checklist line gets an unticked box even when the line above is
		// ticked. The newline after the plain line "b" stays plain.
		type(a, "\n");
		a.noteEditor.setSelection(12);
		type(a, "\n");
		assertEquals("[×] a\n[ ] \nb\n\n[ ] c", text(a));
	}

	@Test
	public void deletingTheSpaceRemovesABareCheckbox() throws Exception {
		MainActivity a = start();
		type(a, "[ ] ab\n[×] c\n[ ]d");
		// Removing the "d" leaves a bare "[ ]" with no space after it. The test expects that line
		// and the newline before it to be removed.
		backspace(a);
		assertEquals("[ ] ab\n[×] c", text(a));
		a.noteEditor.setSelection(11);
		// Offset 11 is just after the space of "[×] ". Deleting that space removes the box and the
		// newline before it, which joins "c" onto "[ ] ab". The next backspace deletes "b", so the
		// cursor is expected to end up before "c".
		backspace(a);
		assertEquals("[ ] abc", text(a));
		backspace(a);
		assertEquals("[ ] ac", text(a));
		a.noteEditor.setSelection(4);
		// Deleting the space of the first line's box leaves just the text "ac".
		backspace(a);
		assertEquals("ac", text(a));
	}

	@Test
	public void lockedNoteRefusesEdits() throws Exception {
		// READ_ONLY lists locked slot indexes, and "0" locks the note that opens first.
		prefs().edit().putString("NOTE_0", "kept").putString("READ_ONLY", "0").commit();
		MainActivity a = start();
		((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "x"));
		for (int pos : new int[] { PASTE, DELETE, UNDO, REDO }) {
			ShadowToast.reset();
			tool(a, pos);
			assertEquals("This note is read-only.", toast());
		}
		a.findViewById(R.id.imgChecklist).performClick();
		assertEquals("kept", text(a));
		assertEquals("kept", a.prefs.getString("NOTE_0", null));
		assertFalse(a.noteEditor.isEnabled());
	}

	@Test
	public void deleteCancelUndoAndNoPrompt() throws Exception {
		MainActivity a = start();
		tool(a, DELETE);
		assertEquals("Nothing to delete", toast());
		type(a, "x");
		// Cancelling keeps the text. Confirming with the checkbox unticked clears the note but
		// leaves DELETE_PROMPT on, and the clearing can be undone.
		tool(a, DELETE);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("x", text(a));
		tool(a, DELETE);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", text(a));
		assertTrue(a.prefs.getBoolean("DELETE_PROMPT", true));
		tool(a, UNDO);
		assertEquals("x", text(a));
		a.prefs.edit().putBoolean("DELETE_PROMPT", false).commit();
		// With the prompt off, delete acts at once. No new dialog is created, so the latest dialog
		// is still the earlier one.
		AlertDialog last = dialog();
		tool(a, DELETE);
		assertEquals(last, dialog());
		assertEquals("", a.prefs.getString("NOTE_0", null));
	}

	@Test
	public void backClosesTheMenuOrShowsTheListFirst() throws Exception {
		MainActivity a = start();
		a.findViewById(R.id.imgOverflow).performClick();
		// While the overflow menu is open, back closes it before anything else.
		a.onBackPressed();
		assertEquals(View.GONE, a.findViewById(R.id.clickGuard).getVisibility());
		prefs().edit().putBoolean("IS_FULLSCR", true).putBoolean("IS_NOTE_SHOWN", true).commit();
		a = start();
		// With the full-screen note showing, back brings the list back and turns full screen off.
		// It shows no exit toast and sets no exit pending.
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutList).getVisibility());
		assertFalse(a.prefs.getBoolean("IS_FULLSCR", true));
		assertFalse(a.exitPending);
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void keyboardThresholdAndFullScreen() throws Exception {
		MainActivity a = start();
		View list = a.findViewById(R.id.layoutList);
		int h = a.noteEditor.getRootView().getHeight();
		// gap is 15% of the root height, rounded up. For h = 800, gap = 120: a visible height of
		// 680 counts as keyboard open and 681 as closed.
		int gap = (int) Math.ceil(h * 0.15);
		idle(200);
		keyboard(a, h - gap);
		assertEquals(View.GONE, list.getVisibility());
		keyboard(a, h - gap + 1);
		idle(200);
		assertEquals(View.VISIBLE, list.getVisibility());

		keyboard(a, h);
		prefs().edit().putBoolean("IS_FULLSCR", true).commit();
		a = start();
		list = a.findViewById(R.id.layoutList);
		idle(200);
		// In full screen, closing the keyboard does not bring the list back.
		keyboard(a, h / 2);
		keyboard(a, h);
		idle(200);
		assertEquals(View.GONE, list.getVisibility());
	}
}
