/*
 * Exercises the overflow menu and dialog flows of MainActivity under Robolectric. These are read
 * aloud, shortcuts, multi-delete, export and import through mail text and the clipboard, downloads
 * to public storage, sharing, start-up intents and backup reminders. Each test seeds notes and the
 * space-separated READ_ONLY slot list into preferences, starts past the first-start dialogs, and
 * then drives menus by item position and dialogs through their buttons. Receiving apps are
 * registered in the shadow package manager so that send intents can resolve.
 */
package com.meldatia.app.notepadpro;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_NEUTRAL;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogsTest {

	/**
	 * The permission the download menu item requests before saving.
	 */
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Stores the notes and the READ_ONLY list, then starts the app past its first-start dialogs. */
	static MainActivity start(Intent intent, String locked, String... notes) throws Exception {
		// HELP_SHOWN and IMPORT_REQUESTED are preset so the first-start dialogs stay closed. Notes
		// go to NOTE_0, NOTE_1 and so on in argument order, and empty strings are stored too.
		SharedPreferences.Editor e = prefs().edit().putBoolean("HELP_SHOWN", true)
				.putBoolean("IMPORT_REQUESTED", true).putString("READ_ONLY", locked);
		for (int i = 0; i < notes.length; i++) {
			e.putString("NOTE_" + i, notes[i]);
		}
		e.commit();
		return Launcher.start(intent).get();
	}

	static MainActivity start(String locked, String... notes) throws Exception {
		return start(Launcher.launchIntent(), locked, notes);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title() {
		return shadowOf(dialog()).getTitle().toString();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		// Drains the whole main looper, unlike the timed idling in the editor tests.
		ShadowLooper.idleMainLooper();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtToast))
				.getText().toString();
	}

	/** Opens the overflow menu from the title bar and picks an item by its position. */
	static void menu(MainActivity a, int item) {
		// The item is clicked with a null view. The positions the tests use are 0 share, 2 read
		// aloud, 6 delete several, 7 export or import, 8 download and 9 add shortcut.
		a.findViewById(R.id.imgOverflow).performClick();
		a.menuList.performItemClick(null, item, item);
		ShadowLooper.idleMainLooper();
	}

	/** Installs an app whose activity takes ACTION_SEND of the given type. */
	static void sendApp(String pkg, String type) throws Exception {
		// The activity gets an ACTION_SEND filter for the given MIME type plus the DEFAULT
		// category, which implicit activity resolution requires.
		ComponentName c = new ComponentName(pkg, pkg + ".Compose");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND, type);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(c, f);
	}

	static String read(File f) throws Exception {
		// The bytes are decoded with the platform default charset.
		return new String(Files.readAllBytes(f.toPath()));
	}

	static void clip(MainActivity a, String text) {
		((ClipboardManager) a.getSystemService(ClipboardManager.class))
				.setPrimaryClip(ClipData.newPlainText("t", text));
	}

	@Test
	public void readAloudSpeaksTheNoteLineByLineUntilStopped() throws Exception {
		// With AsyncTask work paused on this executor, speaking happens only at runAll. onInit is
		// called by hand because the shadow engine does not report initialisation.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		MainActivity a = start("", "Hello\nWorld");
		View stop = a.findViewById(R.id.imgStop);

		menu(a, 2);
		ShadowTextToSpeech tts = shadowOf(a.tts);
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(View.VISIBLE, stop.getVisibility());
		background.runAll();
		// Each line of the note is spoken as a separate utterance. The stop button stays visible
		// until it is pressed, and pressing it both stops and shuts down the engine.
		assertEquals(Arrays.asList("Hello", "World"), tts.getSpokenTextList());
		assertEquals(View.VISIBLE, stop.getVisibility());

		stop.performClick();
		assertEquals(View.GONE, stop.getVisibility());
		assertTrue(tts.isStopped() && tts.isShutdown());
	}

	@Test
	public void addShortcutOpensItsNoteWhenTheAppStartsFromIt() throws Exception {
		MainActivity a = start("", "Alpha", "Beta\nmore");
		// The shortcut is made for slot 1, and its label is the note's first line, "Beta".
		a.notesGrid.performItemClick(null, 1, 1);
		menu(a, 9);
		assertEquals("Add Shortcut", title());
		press(BUTTON_POSITIVE);
		List<ShortcutInfo> shortcuts = a.getSystemService(ShortcutManager.class).getDynamicShortcuts();
		assertEquals(1, shortcuts.size());
		assertEquals("Beta", shortcuts.get(0).getShortLabel().toString());

		// Slot 0 is opened before starting from the shortcut, so landing on slot 1 shows that the
		// intent chooses the note.
		a.notesGrid.performItemClick(null, 0, 0);
		MainActivity b = Launcher.start(shortcuts.get(0).getIntent()).get();
		assertEquals(1, b.currentIndex);
		assertEquals("Beta\nmore", b.noteEditor.getText().toString());
	}

	@Test
	public void multiDeleteRemovesTheTickedNotesOnceConfirmed() throws Exception {
		// Slot 2, "Locked", is read-only and slot 1 is empty. Only notes that are neither empty
		// nor locked are offered, under their one-based slot numbers.
		MainActivity a = start("2", "Alpha", "", "Locked", "Gamma");
		menu(a, 6);
		assertEquals("[1. Alpha, 4. Gamma]", Arrays.toString(shadowOf(dialog()).getItems()));
		// NEUTRAL ticks all the offered notes and relabels itself "TICK NONE". Pressed again, it
		// unticks them all.
		press(BUTTON_NEUTRAL);
		assertEquals(2, dialog().getListView().getCheckedItemCount());
		assertEquals("TICK NONE", dialog().getButton(BUTTON_NEUTRAL).getText().toString());
		press(BUTTON_NEUTRAL);
		assertEquals(0, dialog().getListView().getCheckedItemCount());

		shadowOf(dialog()).clickOnItem(0);
		press(BUTTON_POSITIVE);
		assertTrue(message().startsWith("You have chosen to delete 1 note."));
		press(BUTTON_POSITIVE);
		assertEquals("1 note deleted", toast());
		// After Alpha is deleted, the empty slot is gone as well and the remaining notes move
		// down: Locked goes to slot 0 and Gamma to slot 1. The lock index follows, from 2 to 0.
		assertEquals("Locked", prefs().getString("NOTE_0", null));
		assertEquals("Gamma", prefs().getString("NOTE_1", null));
		assertFalse(prefs().contains("NOTE_3"));
		assertEquals("0", prefs().getString("READ_ONLY", null));
	}

	@Test
	public void exportMailsTheTickedNotesAndImportTakesTheTickedOnesBack() throws Exception {
		sendApp("com.google.android.gm", "message/rfc822");
		MainActivity a = start("1", "Alpha", "Beta");
		menu(a, 7);
		// In the first dialog NEUTRAL picks export. In the note list NEUTRAL ticks all and
		// POSITIVE mails them to the one registered mail app.
		press(BUTTON_NEUTRAL);
		assertEquals("Select Notes to Export", title());
		press(BUTTON_NEUTRAL);
		press(BUTTON_POSITIVE);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
		String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		// A locked note is exported with a "[READONLY]" prefix.
		assertEquals(Arrays.asList("Alpha", "[READONLY]Beta"), MainActivity.parseExportedNotes(text));

		clip(a, text);
		menu(a, 7);
		// POSITIVE in the first dialog imports from the clipboard. The chosen note is appended
		// after the existing two, at slot 2, and is locked because of its prefix. READ_ONLY
		// becomes "1 2" and the editor moves to the new note.
		press(BUTTON_POSITIVE);
		assertEquals("Select Notes to Import", title());
		assertEquals("[1. Alpha, 2. Beta]", Arrays.toString(shadowOf(dialog()).getItems()));
		shadowOf(dialog()).clickOnItem(1);
		press(BUTTON_POSITIVE);
		assertEquals("Beta", prefs().getString("NOTE_2", null));
		assertFalse(prefs().contains("NOTE_3"));
		assertEquals("1 2", prefs().getString("READ_ONLY", null));
		assertEquals(2, a.currentIndex);
	}

	@Test
	public void downloadAsksForStorageThenSavesTheNoteAndABackup() throws Exception {
		MainActivity a = start("1", "Alpha\nline", "Beta");
		menu(a, 8);
		// Without storage permission, the first attempt only requests it, with request code 100,
		// and opens no dialog. The dialog appears from the permission result.
		assertEquals(100, shadowOf(a).getLastRequestedPermission().requestCode);
		assertEquals(WRITE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(dialog());

		shadowOf(a.getApplication()).grantPermissions(WRITE);
		a.onRequestPermissionsResult(100, new String[] { WRITE }, new int[] { 0 });
		assertEquals("Download", title());
		// NEUTRAL saves the current note to Downloads/Notepad Pro/Notes under a name that starts
		// with "NOTE 1 " and the note's first line.
		press(BUTTON_NEUTRAL);
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File[] files = new File(downloads, "Notepad Pro/Notes").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("NOTE 1 Alpha "));
		assertEquals("Alpha\nline", read(files[0]));

		// Resetting LAST_BKUP lets the later assertion see that a new backup time was recorded.
		a.prefs.edit().putLong("LAST_BKUP", 0).commit();
		menu(a, 8);
		// POSITIVE writes every note, in the same [NOTE] block format used for export, to the
		// Backups folder.
		press(BUTTON_POSITIVE);
		files = new File(downloads, "Notepad Pro/Backups").listFiles();
		assertEquals("[NOTE]\nAlpha\nline\n[/NOTE]\n\n[NOTE]\n[READONLY]Beta\n[/NOTE]\n\n", read(files[0]));
		assertTrue(a.prefs.getLong("LAST_BKUP", 0) > 0);
	}

	/** The share chooser carries the note, its "[NOTE n] title" subject and its TEMP file. */
	static void assertShared(MainActivity a) throws Exception {
		// The chooser wraps the send intent, which carries the subject, the text and a content
		// Uri. The Uri's last segment names a copy of the note under files/TEMP.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[NOTE 2] Beta", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Beta\nline", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.meldatia.app.notepadpro.files", file.getAuthority());
		assertEquals("Beta\nline", read(new File(a.getFilesDir(), "TEMP/" + file.getLastPathSegment())));
	}

	@Test
	public void mailAndSendNoteShareTheNoteWithItsFileAttached() throws Exception {
		MainActivity a = start("", "Alpha", "Beta\nline");
		a.notesGrid.performItemClick(null, 1, 1);
		// Toolbar position 6 mails the note. With no app taking message/rfc822, it shows a toast
		// and starts nothing.
		a.buttonGrid.performItemClick(null, 6, 6);
		assertEquals("No Mail apps found. Install GMail App.", toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		sendApp("com.example.mail", "message/rfc822");
		a.buttonGrid.performItemClick(null, 6, 6);
		assertShared(a);
		menu(a, 0);
		assertShared(a);
	}

	@Test
	public void startUpTakesSharedTextAndImportsAndRemindsOfBackups() throws Exception {
		// Shared plain text is placed in the first free slot, slot 1 here, opened, and saved.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.setClass(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(Intent.EXTRA_TEXT, "Shared");
		MainActivity a = start(share, "", "Alpha");
		assertEquals(1, a.currentIndex);
		assertEquals("Shared", a.noteEditor.getText().toString());
		assertEquals("Shared", prefs().getString("NOTE_1", null));

		// An IMPORT extra in the export format appends its notes, at slots 2 and 3. The
		// "[READONLY]" prefix is stripped from the stored text and the slot, 3, is added to
		// READ_ONLY.
		Launcher.start(Launcher.launchIntent().putExtra("IMPORT",
				"[NOTE]\nX\n[/NOTE]\n\n[NOTE]\n[READONLY]Y\n[/NOTE]\n\n"));
		assertEquals("X", prefs().getString("NOTE_2", null));
		assertEquals("Y", prefs().getString("NOTE_3", null));
		assertEquals("3", prefs().getString("READ_ONLY", null));

		// One day in milliseconds, 86,400,000. Nine days back is past the reminder threshold in
		// use.
		long day = 24 * 60 * 60 * 1000L;
		prefs().edit().putLong("LAST_BKUP", System.currentTimeMillis() - 9 * day).commit();
		Launcher.start(Launcher.launchIntent());
		assertEquals("Backup Reminder", title());
		assertTrue(message().startsWith("Your last backup was 9 days ago."));
		// POSITIVE opens the export list with all four notes already ticked.
		press(BUTTON_POSITIVE);
		assertEquals("Select Notes to Export", title());
		assertEquals(4, dialog().getListView().getCheckedItemCount());

		prefs().edit().putLong("LAST_BKUP", System.currentTimeMillis() - 9 * day).commit();
		Launcher.start(Launcher.launchIntent());
		// NEGATIVE closes the reminder and resets LAST_BKUP to about now.
		press(BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertTrue(System.currentTimeMillis() - prefs().getLong("LAST_BKUP", 0) < day);

		prefs().edit().putLong("LAST_BKUP", System.currentTimeMillis() - 9 * day).commit();
		Launcher.start(Launcher.launchIntent());
		// NEUTRAL turns reminders off by storing BACKUP_FREQUENCY "0" and opens a follow-up dialog
		// with a SETTINGS button.
		press(BUTTON_NEUTRAL);
		assertEquals("0", prefs().getString("BACKUP_FREQUENCY", null));
		assertEquals("Backup Reminders OFF", title());
		assertEquals("SETTINGS", dialog().getButton(BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void exportTextImportsBackWithTheSameTextsAndLocks() throws Exception {
		MainActivity a = start("0 2", "Locked\ntwo lines", "Open", " Padded ");
		String text = a.buildExportText(null);
		// The store is cleared so the import starts from slot 0. Multi-line text, leading and
		// trailing spaces and the locks "0 2" must come back unchanged.
		prefs().edit().clear().commit();

		start("").importNotes(MainActivity.parseExportedNotes(text), null);
		assertEquals("Locked\ntwo lines", prefs().getString("NOTE_0", null));
		assertEquals("Open", prefs().getString("NOTE_1", null));
		assertEquals(" Padded ", prefs().getString("NOTE_2", null));
		assertEquals("0 2", prefs().getString("READ_ONLY", null));
		assertEquals("3 notes imported", toast());
	}

	@Test
	public void exportTakesTheTickedNoteAfterABlankOneWithItsMarkup() throws Exception {
		sendApp("com.google.android.gm", "message/rfc822");
		// The whitespace-only note is not offered. The markup note keeps its slot number, 2, and
		// its text is exported verbatim.
		MainActivity a = start("", "  ", "<b>Beta</b>&amp;");
		menu(a, 7);
		press(BUTTON_NEUTRAL);
		assertEquals("[2. <b>Beta</b>&amp;]", Arrays.toString(shadowOf(dialog()).getItems()));
		shadowOf(dialog()).clickOnItem(0);
		press(BUTTON_POSITIVE);
		String text = shadowOf(a).getNextStartedActivity().getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertEquals(Arrays.asList("<b>Beta</b>&amp;"), MainActivity.parseExportedNotes(text));
	}

	@Test
	public void parsingSkipsBlankBlocksAndKeepsEachBlockApart() {
		// Text before the first marker is ignored and a whitespace-only block is skipped. A marker
		// must stand on its own line, so a block written on one line yields nothing.
		assertEquals(Arrays.asList("A\nB", "[READONLY]C"), MainActivity.parseExportedNotes(
				"mail text\n[NOTE]\nA\nB\n[/NOTE]\n\n[NOTE]\n  \n[/NOTE]\n[NOTE]\n[READONLY]C\n[/NOTE]"));
		assertTrue(MainActivity.parseExportedNotes("[NOTE] A [/NOTE]").isEmpty());
	}

	@Test
	public void eachActionExplainsWhenThereIsNothingToWorkOn() throws Exception {
		MainActivity a = start("");
		menu(a, 2);
		// This toast has no custom view, so its plain text is read. No speech engine is created
		// for an empty note.
		assertEquals("Active note has no text!", ShadowToast.getTextOfLatestToast());
		assertNull(a.tts);
		menu(a, 9);
		assertEquals("Note requires a unique title to add as shortcut.", toast());
		menu(a, 6);
		assertEquals("No notes to delete", toast());
		a.buttonGrid.performItemClick(null, 6, 6);
		assertEquals("Nothing to mail", toast());
		menu(a, 0);
		assertEquals("No text to Share!", toast());
		menu(a, 7);
		press(BUTTON_NEUTRAL);
		assertEquals("No notes to export", toast());

		// An empty clipboard and text with no markers both give the same "No import data found"
		// message.
		for (String clipboard : new String[] { "", "no notes here" }) {
			clip(a, clipboard);
			menu(a, 7);
			press(BUTTON_POSITIVE);
			assertTrue(message().startsWith("No import data found in Clipboard!"));
		}

		// With the permission already granted, download opens its dialog at once. NEUTRAL then
		// finds no current text and shows a toast.
		shadowOf(a.getApplication()).grantPermissions(WRITE);
		menu(a, 8);
		press(BUTTON_NEUTRAL);
		assertEquals("No text to Download!", toast());
	}
}
