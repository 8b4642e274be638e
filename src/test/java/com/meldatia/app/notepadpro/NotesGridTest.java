/*
 * Drives MainActivity under Robolectric with notes seeded into the default shared preferences as
 * NOTE_n strings plus flags, then checks the notes grid, title, search box, full-screen layout and
 * overflow menu. Each test writes preferences through edit() and commits them before start(), so
 * the newly launched activity reads them at launch. The helpers read back row colours, view
 * visibility, editor span counts and the latest toast. Clicks go through performClick and then
 * idle the main looper, so posted work runs before the assertions. Delayed behaviour, such as the
 * search box hiding itself, is checked by advancing the looper clock in steps.
 */
package com.meldatia.app.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesGridTest {

	/**
	 * Returns an editor on the application's default preferences; callers must commit before
	 * start() so the launched activity sees the values.
	 */
	static SharedPreferences.Editor edit() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	static MainActivity start() throws Exception {
		// Launches through Launcher with its launch intent and takes the activity out of the
		// returned controller.
		return Launcher.start(Launcher.launchIntent()).get();
	}

	static TextView row(MainActivity a, int i) {
		// Builds a fresh row view for position i, passing no view to recycle, so its colour and
		// background reflect the adapter's current state, such as selectedIndex and search
		// matches.
		return (TextView) a.notesAdapter.getView(i, null, a.notesGrid).findViewById(R.id.txtMenuRow);
	}

	static int shown(MainActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	static void tap(MainActivity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs whatever the click posted to the main looper before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	static String title(MainActivity a) {
		return a.notesListText.getText().toString();
	}

	static int hits(MainActivity a) {
		// Counts the foreground-colour spans in the editor, which is how search hits are measured;
		// the fixed end of 999 reaches past the text of any note seeded here.
		return a.noteEditor.getText().getSpans(0, 999, ForegroundColorSpan.class).length;
	}

	static String toast() {
		// The toast uses a custom view, so its message is read from txtToast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast)).getText().toString();
	}

	@Test
	public void tapOnSlotSavesTheNoteAndOpensTheTappedOne() throws Exception {
		// READ_ONLY "1" is expected to lock slot 1, which is also multi-line, and slot 2 has a
		// 150-character line to exercise title truncation.
		edit().putString("NOTE_0", "Alpha").putString("NOTE_1", "Beta\nmore").putString("READ_ONLY", "1")
				.putString("NOTE_2", "L".repeat(150)).commit();
		MainActivity a = start();
		a.noteEditor.setText("Alpha 2");
		a.noteEditor.append("!");
		// The edit to the open slot 0 is unsaved at this point; the tap on slot 1 must write it to
		// NOTE_0 before loading slot 1.
		a.notesGrid.performItemClick(null, 1, 1);

		assertEquals("Alpha 2!", a.prefs.getString("NOTE_0", ""));
		assertEquals("Beta\nmore", a.noteEditor.getText().toString());
		// The title carries the 1-based slot number and only the first line, so "Beta\nmore" in
		// slot index 1 becomes "2. Beta".
		assertEquals("2. Beta", title(a));
		assertEquals(View.VISIBLE, shown(a, R.id.imgLock));
		assertFalse(a.noteEditor.isEnabled());
		assertEquals(1, a.notesAdapter.selectedIndex);
		// The selected row must be drawn in a text colour different from the others, so the
		// adapter has to reflect the new selectedIndex.
		assertEquals(0xFFCC0000, row(a, 1).getCurrentTextColor());
		assertEquals(0xFF444444, row(a, 0).getCurrentTextColor());

		a.notesGrid.performItemClick(null, 2, 2);
		// A 150-character first line is cut to 100 characters in the title.
		assertEquals(" 3. " + "L".repeat(100), title(a));
		a.notesGrid.performItemClick(null, 0, 0);
		assertEquals(" 1. Alpha 2!", title(a));
		assertEquals(View.GONE, shown(a, R.id.imgLock));

		// Full screen with the list shown: the tap shows the note. A stored index past the last
		// slot opens slot 1.
		edit().putBoolean("IS_FULLSCR", true).putBoolean("IS_NOTE_SHOWN", false).putInt("NOTE_INDEX", 12).commit();
		MainActivity b = start();
		// NOTE_INDEX 12 is one past the last of the 12 default slots (indices 0 to 11).
		assertEquals(" 1. Alpha 2!", title(b));
		// With IS_FULLSCR on and IS_NOTE_SHOWN off, the activity starts with only the list; the
		// item tap then swaps to the note and hides the list.
		assertEquals(View.GONE, shown(b, R.id.layoutNote));
		b.notesGrid.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, shown(b, R.id.layoutNote));
		assertEquals(View.GONE, shown(b, R.id.layoutList));
		assertEquals("Beta\nmore", b.noteEditor.getText().toString());
	}

	@Test
	public void addButtonOrganisesAndOpensTheFirstEmptySlot() throws Exception {
		SharedPreferences.Editor e = edit();
		// Fills all 12 slots except slot 1, so organising must shift N2 to N11 up one place and
		// leave index 11, titled 12, as the only empty slot.
		for (int i = 0; i < 12; i++) {
			e.putString("NOTE_" + i, i == 1 ? "" : "N" + i);
		}
		e.commit();
		MainActivity a = start();
		tap(a, R.id.imgAdd);
		assertEquals("N2", a.prefs.getString("NOTE_1", ""));
		assertEquals(" 12. Untitled Note", title(a));
		assertEquals(11, a.notesAdapter.selectedIndex);
		// The slot count stays at 12 because an empty slot already existed.
		assertEquals(12, a.notesGrid.getAdapter().getCount());

		// No empty slot left: the + button adds one and opens it.
		edit().putString("NOTE_11", "N12").commit();
		// Refilling slot 11 leaves no empty slot, so + must grow the grid to 13 and persist
		// NUM_NOTES.
		MainActivity b = start();
		tap(b, R.id.imgAdd);
		assertEquals(13, b.notesGrid.getAdapter().getCount());
		assertEquals(13, b.prefs.getInt("NUM_NOTES", 0));
		assertEquals(" 13. Untitled Note", title(b));
		assertEquals("", b.noteEditor.getText().toString());
	}

	@Test
	public void searchHighlightsSlotsAndHitsAndClears() throws Exception {
		edit().putString("NOTE_0", "Apple pie\napple").putString("NOTE_1", "Banana").putString("NOTE_2", "APPLE").commit();
		MainActivity a = start();
		CustomEditText box = a.searchEdit;
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		// An empty box hides again after 5 s.
		tap(a, R.id.imgSearch);
		assertEquals(View.GONE, shown(a, R.id.imgSearch));
		// Advancing 4 s and then 1 s more brackets the timeout: the box is still visible at 4 s,
		// and at 5 s it is hidden with the search icon back.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, box.getVisibility());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(View.VISIBLE, shown(a, R.id.imgSearch));

		tap(a, R.id.imgSearch);
		box.setText("apple");
		// Matching ignores case: "Apple pie" and "APPLE" match "apple", and Banana does not.
		assertEquals(Arrays.asList(0, 2), a.matchIndices);
		// Matching rows get a coloured background, while a non-matching row still has a
		// ColorDrawable, with colour 0.
		assertEquals(0x99FFFF66, ((ColorDrawable) row(a, 0).getBackground()).getColor());
		assertEquals(0, ((ColorDrawable) row(a, 1).getBackground()).getColor());
		// Only the open note, slot 0, gets spans: two hits, "Apple" and "apple".
		assertEquals(2, hits(a));

		// BACK keeps LAST_SEARCH with CLEAR_SEARCH off and clears it with CLEAR_SEARCH on.
		edit().putBoolean("CLEAR_SEARCH", false).commit();
		a.onBackPressed();
		assertEquals("apple", a.prefs.getString("LAST_SEARCH", ""));
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// The box holds text, so the 5 s timeout does not hide it.
		assertEquals(View.VISIBLE, box.getVisibility());
		edit().putBoolean("CLEAR_SEARCH", true).commit();
		a.onBackPressed();
		assertEquals("", a.prefs.getString("LAST_SEARCH", ""));

		// The search key runs the search again and closes the keyboard.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search action writes the box text back into LAST_SEARCH, which the previous BACK had
		// cleared.
		assertEquals("apple", a.prefs.getString("LAST_SEARCH", ""));
		assertFalse(shadowOf(imm).isSoftInputVisible());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

		// The clear icon at the right edge empties the box and the highlights.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getWidth() - 2, 5, 0));
		assertEquals("", box.getText().toString());
		assertTrue(a.matchIndices.isEmpty());
		assertEquals(0, hits(a));
		assertEquals(0, ((ColorDrawable) row(a, 0).getBackground()).getColor());
		// Once emptied, the box falls back to the 5 s hide timeout.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void fullScreenArrowsBackAddAndTitleTap() throws Exception {
		edit().putString("NOTE_0", "Hello").commit();
		MainActivity a = start();
		// Expanding hides the list and shows a one-time hint dialog, which the positive button
		// dismisses.
		tap(a, R.id.imgExpandNote);
		assertEquals(View.GONE, shown(a, R.id.layoutList));
		assertEquals(View.VISIBLE, shown(a, R.id.layoutNote));
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notes List Minimized!", shadowOf(hint).getTitle().toString());
		hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Tapping the title in full screen toggles the cursor between the end of the note (5 for
		// "Hello") and its start.
		tap(a, R.id.txtNotesList);
		assertEquals(5, a.noteEditor.getSelectionStart());
		tap(a, R.id.txtNotesList);
		assertEquals(0, a.noteEditor.getSelectionStart());

		// BACK with the note alone on screen shows the list again, with no exit prompt.
		a.onBackPressed();
		assertEquals(View.VISIBLE, shown(a, R.id.layoutList));
		assertEquals(View.VISIBLE, shown(a, R.id.layoutNote));
		// exitPending stays false, so this BACK did not arm the exit prompt.
		assertFalse(a.exitPending);

		// + with the note alone opens the new slot there; the hint is shown once only.
		tap(a, R.id.imgExpandNote);
		assertSame(hint, ShadowAlertDialog.getLatestAlertDialog());
		tap(a, R.id.imgAdd);
		// Slot 0 holds Hello, so the first empty slot is index 1, titled 2.
		assertEquals(" 2. Untitled Note", title(a));
		assertEquals(View.GONE, shown(a, R.id.layoutList));
		assertEquals(View.VISIBLE, shown(a, R.id.layoutNote));

		// The toggle arrow gives the list the full screen; + then shows the note.
		a.onBackPressed();
		// The BACK above restored the split view; the toggle then hides the note so the list fills
		// the screen.
		tap(a, R.id.imgToggle);
		assertEquals(View.GONE, shown(a, R.id.layoutNote));
		tap(a, R.id.imgAdd);
		assertEquals(View.VISIBLE, shown(a, R.id.layoutNote));
		assertEquals(View.GONE, shown(a, R.id.layoutList));
	}

	@Test
	public void overflowMenuRunsEachItem() throws Exception {
		edit().putString("NOTE_0", "Alpha beta").commit();
		MainActivity a = start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		tap(a, R.id.imgOverflow);
		assertEquals(View.VISIBLE, a.menuList.getVisibility());
		// clickGuard is the overlay shown with the menu, and a tap on it closes the menu.
		tap(a, R.id.clickGuard);
		assertEquals(View.GONE, a.menuList.getVisibility());
		tap(a, R.id.imgOverflow);
		// BACK while the menu is open only closes the menu and its guard, and does not arm exit.
		a.onBackPressed();
		assertEquals(View.GONE, a.clickGuard.getVisibility());
		assertFalse(a.exitPending);

		// Gives the expected result for each menu position: the started activity's class or
		// action, the title of a newly shown dialog, or a value derived from state. "[ ] Alpha
		// beta" is the editor text after item 5 inserts into the note.
		String[] want = { Intent.ACTION_CHOOSER, "Lock", "Read", "Sort Notes", "Insert Auto Text", "[ ] Alpha beta",
				"Select Notes to Delete", "Import/Export Notes", "Download", "Add Shortcut", "Help", SettingsActivity.class.getName() };
		for (int i = 0; i < 12; i++) {
			tap(a, R.id.imgOverflow);
			assertEquals(12, a.menuList.getAdapter().getCount());
			// The latest dialog before the click lets the loop tell a newly shown dialog from one
			// left over from an earlier item.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			a.menuList.performItemClick(null, i, i);
			ShadowLooper.idleMainLooper();
			assertEquals(View.GONE, a.menuList.getVisibility());
			Intent started = shadowOf(a).getNextStartedActivity();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			String got;
			if (started != null) {
				// An explicit intent reports its class name and an implicit one its action, so
				// share matches ACTION_CHOOSER and settings matches the class name.
				got = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
			} else if (d != before && d.isShowing()) {
				got = shadowOf(d).getTitle().toString();
				d.dismiss();
			} else if (i == 1) {
				assertTrue(a.isReadOnly(0));
				assertEquals("0", a.prefs.getString("READ_ONLY", ""));
				tap(a, R.id.imgOverflow);
				assertEquals("Unlock Note", a.menuList.getAdapter().getItem(1));
				a.menuList.performItemClick(null, 1, 1);
				got = a.isReadOnly(0) ? "?" : "Lock";
			} else if (i == 2) {
				// Item 2 is judged by the activity holding a tts object after the click.
				got = a.tts != null ? "Read" : "?";
			} else {
				got = a.noteEditor.getText().toString();
			}
			assertEquals(want[i], got);
		}
		// Settings, the last item, starts an activity rather than a dialog, so the latest dialog
		// is still the one from Help.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Frequently Asked"));
	}

	@Test
	public void searchRulesCaseEmptyNotesAndOverlaps() throws Exception {
		// Slot 1 holds only a space and must not match; "ANA" has to match "Banana" and "BANANA"
		// regardless of case.
		edit().putString("NOTE_0", "Banana").putString("NOTE_1", " ").putString("NOTE_2", "BANANA split").commit();
		MainActivity a = start();
		tap(a, R.id.imgSearch);
		a.searchEdit.setText("ANA");
		assertEquals(Arrays.asList(0, 2), a.matchIndices);
		// "Banana" holds "ana" at 1 to 3 and at 3 to 5, which share the middle a; finding both
		// means the scan does not jump past each hit.
		ForegroundColorSpan[] spans = a.noteEditor.getText().getSpans(0, 6, ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(0xFFFF0000, spans[0].getForegroundColor());
		// A blank query clears the matches and spans instead of searching for whitespace.
		a.searchEdit.setText("  ");
		assertTrue(a.matchIndices.isEmpty());
		assertEquals(0, hits(a));
	}

	@Test
	public void menuEntryPointsAndLockRefusal() throws Exception {
		// With SHOW_TITLE_BAR off, imgMenu is hidden and the menu is reached through toolbar
		// button 6.
		edit().putBoolean("SHOW_TITLE_BAR", false).commit();
		MainActivity a = start();
		assertEquals(View.GONE, shown(a, R.id.imgMenu));
		assertEquals("menu", a.toolbarAdapter.label[6]);
		a.buttonGrid.performItemClick(null, 6, 6);
		assertEquals(View.VISIBLE, a.menuList.getVisibility());

		// An empty note cannot be locked.
		a.menuList.performItemClick(null, 1, 1);
		assertEquals("Note has no text to lock!", toast());
		assertFalse(a.isReadOnly(0));

		// With both toolbar text and icons off, the toolbar grid is gone and imgMenu must be shown
		// instead.
		edit().putBoolean("SHOW_TOOLBAR_TEXT", false).putBoolean("SHOW_TOOLBAR_ICON", false).commit();
		MainActivity b = start();
		assertEquals(View.GONE, b.buttonGrid.getVisibility());
		tap(b, R.id.imgMenu);
		assertEquals(View.VISIBLE, b.menuList.getVisibility());
	}
}
