/*
 * Checks the round trip between MainActivity and SettingsActivity: main starts settings for a
 * result with request code 100, and the test builds SettingsActivity from that same intent. The
 * test then clicks preferences through their list rows and dialogs, feeds a result back to main,
 * and checks that the theme, font, toolbar, ruled lines and custom colours take effect. The fields
 * c, sc and r carry this state between helpers, so open() must run before back(), and open()
 * relies on started() to capture the intent.
 */
package com.meldatia.app.notepadpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.*;
import android.widget.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * c holds main's controller, sc the settings controller from the latest open(), and r the last
	 * intent-for-result captured by started().
	 */
	ActivityController<MainActivity> c;
	ActivityController<SettingsActivity> sc;
	IntentForResult r;

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dlg() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(int button) {
		dlg().getButton(button).performClick();
		idle();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	void started() {
		r = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(100, r.requestCode);
	}

	// Menu > Settings, then the settings screen built from the intent main started.
	ListView open() {
		c.get().findViewById(R.id.imgOverflow).performClick();
		((ListView) c.get().findViewById(R.id.listMenu)).performItemClick(null, 11, 11);
		started();
		// Building settings from main's own intent means it sees whatever extras main sent.
		sc = Robolectric.buildActivity(SettingsActivity.class, r.intent).setup();
		return sc.get().getListView();
	}

	void back() {
		// Returns result code -1, RESULT_OK, with the original intent; main is then expected to
		// apply the changed preferences.
		shadowOf(c.get()).receiveResult(r.intent, -1, null);
		idle();
	}

	// Clicks a preference's item; item >= 0 then picks that entry of its list dialog.
	static void click(ListView lv, String key, int item) {
		// Preferences are looked up by key rather than by position, and an unknown key fails the
		// test with the key as its message.
		for (int i = 0; i < lv.getCount(); i++) {
			if (key.equals(((Preference) lv.getItemAtPosition(i)).getKey())) {
				lv.performItemClick(null, i, i);
				idle();
				if (item >= 0) {
					dlg().getListView().performItemClick(null, item, item);
				}
				idle();
				return;
			}
		}
		fail(key);
	}

	static ListView colors(SettingsActivity s) {
		click(s.getListView(), "CONFIG_COLORS", -1);
		// The colour entries live in a nested PreferenceScreen, whose own dialog holds the list to
		// click in.
		return (ListView) ((PreferenceScreen) s.findPreference("CONFIG_COLORS")).getDialog()
				.findViewById(android.R.id.list);
	}

	static void color(SettingsActivity s, ListView lv, String key, String text) {
		click(lv, key, -1);
		((EditTextPreference) s.findPreference(key)).getEditText().setText(text);
		// Setting the text and then pressing OK saves through the preference's own dialog, as a
		// user would.
		press(AlertDialog.BUTTON_POSITIVE);
	}

	static int bg(MainActivity m) {
		return ((ColorDrawable) m.noteLayout.getBackground()).getColor();
	}

	static TextView row(MainActivity m, int i) {
		return (TextView) m.notesGrid.getAdapter().getView(i, null, m.notesGrid).findViewById(R.id.txtMenuRow);
	}

	@Test
	public void menuAndBackupReminderOffDialogOpenSettingsForResult() throws Exception {
		// LAST_BKUP of 1 makes a backup overdue at launch, so the reminder shows; DON'T ASK then
		// sets BACKUP_FREQUENCY to "0" and leads to a second dialog.
		prefs().edit().putString("NOTE_0", "Shopping").putLong("LAST_BKUP", 1).commit();
		c = Launcher.start(Launcher.launchIntent());
		assertEquals("Backup Reminder", shadowOf(dlg()).getTitle());
		press(AlertDialog.BUTTON_NEUTRAL); // DON'T ASK
		assertEquals("0", prefs().getString("BACKUP_FREQUENCY", ""));
		assertEquals("Backup Reminders OFF", shadowOf(dlg()).getTitle());
		press(AlertDialog.BUTTON_NEUTRAL); // SETTINGS
		started();
		assertNotNull(open());
	}

	@Test
	public void changedSettingsApplyOnReturn() throws Exception {
		prefs().edit().putString("NOTE_0", "Shopping").putBoolean("HELP_SHOWN", true).commit();
		c = Launcher.start(Launcher.launchIntent());
		MainActivity m = c.get();
		// Records the default background and text size before anything changes.
		assertEquals(-128, bg(m));
		assertEquals(18f, m.noteEditor.getTextSize(), 0.1f);
		ListView lv = open();
		click(lv, "THEME", 7); // night
		click(lv, "HIDE_NUMBERS", -1);
		click(lv, "SHOW_TITLE_BAR", -1);
		click(lv, "SHOW_LINES", -1);
		click(lv, "FONT_SIZE", 5); // xxxlarge
		click(lv, "BACKUP_FREQUENCY", 0); // Off
		// Written after the reminder was switched off, so the return must not raise the reminder
		// even though a backup is overdue.
		prefs().edit().putLong("LAST_BKUP", 1).commit(); // a backup long due
		back();
		m = c.get();
		assertEquals(-10395295, bg(m));
		assertEquals(-1, m.noteEditor.getCurrentTextColor());
		// HIDE_NUMBERS drops the number prefix from both the row and the title, and the title
		// keeps its leading space.
		assertEquals("Shopping", row(m, 0).getText().toString());
		assertEquals(" Shopping", m.notesListText.getText().toString());
		// With the title bar off, toolbar slot 6 becomes the menu button.
		assertEquals("menu", m.toolbarAdapter.label[6]);
		assertFalse(m.noteEditor.ruled);
		assertEquals(66f, m.noteEditor.getTextSize(), 0.1f);
		assertFalse(dlg().isShowing()); // no Backup Reminder
	}

	@Test
	public void customColorsApplyAndResetAllClearsThem() throws Exception {
		c = Launcher.start(Launcher.launchIntent());
		click(open(), "CUSTOM_THEME_ON", -1);
		SettingsActivity s = sc.get();
		ListView lv = colors(s);
		color(s, lv, "COLOR_NOTE", "#FF112233");
		color(s, lv, "COLOR_TEXT", "#FF445566");
		// "red" is accepted as a colour name and sets the list text colour checked below.
		color(s, lv, "COLOR_LIST", "red");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("#FF112233", s.findPreference("COLOR_NOTE").getSummary());
		back();
		MainActivity m = c.get();
		assertEquals(0xFF112233, bg(m));
		assertEquals(0xFF445566, m.noteEditor.getCurrentTextColor());
		assertEquals(0xFFFF0000, row(m, 1).getCurrentTextColor());
		open();
		s = sc.get();
		lv = colors(s);
		click(lv, "RESET_COLORS", -1);
		assertEquals("Confirm Reset All", shadowOf(dlg()).getTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("All custom theme colors reset succssfully.", ShadowToast.getTextOfLatestToast());
		// After reset, no stored key contains COLOR_ and the colours dialog has been closed.
		assertFalse(prefs().getAll().keySet().toString().contains("COLOR_"));
		assertNull(((PreferenceScreen) s.findPreference("CONFIG_COLORS")).getDialog());
		back();
		assertEquals(-128, bg(c.get()));
	}

	@Test
	public void colorsNeedTheCustomThemeAndValidTextAndResetCanBeCancelled() throws Exception {
		c = Launcher.start(Launcher.launchIntent());
		click(open(), "THEME", 7);
		SettingsActivity s = sc.get();
		// With the night theme chosen and the custom theme off, colour summaries name the theme
		// default.
		assertEquals("Default of the night theme", s.findPreference("COLOR_MAIN").getSummary());
		ListView lv = colors(s);
		color(s, lv, "COLOR_NOTE", "#FF112233");
		// "nope" stores nothing for COLOR_TEXT, and the empty value leaves the earlier #FF112233
		// stored for COLOR_NOTE.
		color(s, lv, "COLOR_TEXT", "nope");
		color(s, lv, "COLOR_NOTE", "");
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals("Default of the night theme", s.findPreference("COLOR_NOTE").getSummary()); // custom off
		assertFalse(prefs().contains("COLOR_TEXT"));
		click(lv, "RESET_COLORS", -1);
		// Cancelling the reset keeps the stored colours and leaves the colours dialog open.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0xFF112233, prefs().getInt("COLOR_NOTE", 0));
		assertTrue(((PreferenceScreen) s.findPreference("CONFIG_COLORS")).getDialog().isShowing());
		back();
		// Main shows the night-theme background rather than the stored custom colour because the
		// custom theme is off.
		assertEquals(-10395295, bg(c.get()));
	}
}
