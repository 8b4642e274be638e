/*
 * Exercises the Sort Notes dialog opened from overflow item 3. Its drag list shows one row per
 * slot, and a drag on a row's handle moves that row. The positive button writes the new order back
 * to the NOTE_n keys and READ_ONLY, while the negative one discards it. The activity is created by
 * the first open() call in a test, and later calls reuse it.
 */
package com.meldatia.app.notepadpro;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SortNotesTest {

	/**
	 * Set by the first open() and reused afterwards, so a second open() sees whatever the first
	 * dialog saved.
	 */
	MainActivity a;

	AlertDialog d;

	ViewGroup open() throws Exception {
		if (a == null) {
			// READ_ONLY "0" locks slot 0, and "@HDR@" in slot 2 is expected to show as a white,
			// unnumbered HDR row.
			NotesGridTest.edit().putString("NOTE_0", "A").putString("NOTE_2", "@HDR@").putString("NOTE_3", "B")
					.putString("READ_ONLY", "0").commit();
			a = NotesGridTest.start();
		}
		NotesGridTest.tap(a, R.id.imgOverflow);
		a.menuList.performItemClick(null, 3, 3);
		ShadowLooper.idleMainLooper();
		d = ShadowAlertDialog.getLatestAlertDialog();
		return (ViewGroup) d.findViewById(R.id.dragLayout);
	}

	static String text(ViewGroup rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.text)).getText().toString();
	}

	/** Drags row i by its handle one neighbour down (+1) or up (-1). */
	static void drag(ViewGroup rows, int i, int dir) {
		View handle = rows.getChildAt(i).findViewById(R.id.icon);
		// The move is 0.6 of the neighbour row's height in the drag direction; for a 100 px row
		// with dir -1 that gives y = -60.
		float y = dir * rows.getChildAt(i + dir).getHeight() * 0.6f;
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, 1, y, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 1, y, 0));
	}

	void apply(int button) {
		d.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void dragAndApplyWritesTheNewOrder() throws Exception {
		ViewGroup rows = open();
		assertEquals(12, rows.getChildCount());
		assertEquals("1. \uFFFCA", text(rows, 0));
		assertEquals("HDR", text(rows, 2));
		assertEquals(0xFFFFFFFF, ((TextView) rows.getChildAt(2).findViewById(R.id.text)).getCurrentTextColor());
		assertEquals("4. B", text(rows, 3));

		drag(rows, 0, 1);
		assertEquals("1. \uFFFCA", text(rows, 1));
		// Applying moves A and its lock to slot 1, so READ_ONLY becomes "1" and the open slot 0 is
		// left empty and titled Untitled Note.
		apply(AlertDialog.BUTTON_POSITIVE);

		assertEquals("", a.prefs.getString("NOTE_0", "x"));
		assertEquals("A", a.prefs.getString("NOTE_1", ""));
		assertEquals("1", a.prefs.getString("READ_ONLY", ""));
		assertEquals("2. \uFFFCA", NotesGridTest.row(a, 1).getText().toString());
		assertEquals("", a.noteEditor.getText().toString());
		assertEquals(" 1. Untitled Note", NotesGridTest.title(a));
	}

	@Test
	public void cancelKeepsTheOrderAndAutoOrganiseMovesEmptySlotsToTheEnd() throws Exception {
		drag(open(), 0, 1);
		apply(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("A", a.prefs.getString("NOTE_0", ""));
		assertEquals("1. \uFFFCA", NotesGridTest.row(a, 0).getText().toString());

		ViewGroup rows = open();
		// Dragging B above the header gives A, empty, B, HDR; organise then moves the empty slot
		// to the end, giving A, B, HDR, empty.
		drag(rows, 3, -1);
		d.findViewById(R.id.chkOrganize).performClick();
		apply(AlertDialog.BUTTON_POSITIVE);
		String order = "";
		for (int i = 0; i < 4; i++) {
			order += a.prefs.getString("NOTE_" + i, "") + "|";
		}
		assertEquals("A|B|@HDR@||", order);
		// A stays in slot 0, so READ_ONLY stays "0" and the open note still shows A.
		assertEquals("0", a.prefs.getString("READ_ONLY", ""));
		assertEquals(true, a.prefs.getBoolean("AUTO_ORGANISE", false));
		assertEquals("A", a.noteEditor.getText().toString());
	}
}
