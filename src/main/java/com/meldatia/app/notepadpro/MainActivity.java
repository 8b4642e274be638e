/*
 * Runs the whole notepad screen. Notes live in numbered slots: they are held in the notes list and
 * mirrored in SharedPreferences as NOTE_<i>, alongside NUM_NOTES, NOTE_INDEX and a READ_ONLY
 * string of locked slot numbers. onCreate builds the views and the toolbar, loads every slot and
 * opens the active one in noteEditor, then handles shortcut, share and import intents and the
 * backup reminder. Edits flow back through saveNote or cacheNote, which keep the list adapter and
 * header in step and call addNoteSlot so a free slot remains. Search, theming, checklists, undo
 * and redo, mail, share, download, import, export, sort and read-aloud all work on the same
 * fields, chiefly notes, readOnlyFlags, currentIndex and matchIndices. Static helpers expose these
 * fields to the listener classes imported from app.editor.
 */
package com.meldatia.app.notepadpro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.editor.AddShortcutListener;
import app.editor.AutoTextListener;
import app.editor.BackupDownloadListener;
import app.editor.BackupReminderOffListener;
import app.editor.ClearSearchListener;
import app.editor.ClipboardReader;
import app.editor.ConfirmClickListener;
import app.editor.ConfirmDeleteListener;
import app.editor.ConvertChecklistListener;
import app.editor.DeleteTickListener;
import app.editor.DeletePromptListener;
import app.editor.DismissClickListener;
import app.editor.DragListener;
import app.editor.EditorTextWatcher;
import app.editor.EnableRunnable;
import app.editor.ExitResetRunnable;
import app.editor.ExportListener;
import app.editor.ExportNeutralListener;
import app.editor.ExportTickListener;
import app.editor.ImportCheckListener;
import app.editor.ImportExportListener;
import app.editor.ImportListener;
import app.editor.ImportNotesListener;
import app.editor.ImportTickListener;
import app.editor.KeyboardListener;
import app.editor.ListTouchListener;
import app.editor.MenuAdapter;
import app.editor.MenuClickListener;
import app.editor.MultiDeleteCheckListener;
import app.editor.MultiDeleteListener;
import app.editor.NoteDownloadListener;
import app.editor.NoteListAdapter;
import app.editor.NoteListClickListener;
import app.editor.ReorderClickListener;
import app.editor.ResumeRunnable;
import app.editor.SearchActionListener;
import app.editor.SearchEditorListener;
import app.editor.SearchHideRunnable;
import app.editor.SearchWatcher;
import app.editor.SearchWatcherListener;
import app.editor.SelectAllRunnable;
import app.editor.SelectionRunnable;
import app.editor.CursorChangeListener;
import app.editor.TtsInitListener;
import app.editor.ToolbarClickListener;
import app.editor.ToolbarGridAdapter;
import app.editor.ToolbarLongClickListener;
import app.editor.UndoChangeListener;
import app.editor.UndoManager;

import com.jmedeisis.draglinearlayout.DragLinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * NOTEPAD Pro for Android
 * 
 *         A notepad application that works like a file cabinet.
 *         Options for customizing font and screen colors are provided.
 * 
 */

@SuppressLint("NewApi")
public class MainActivity extends Activity implements Runnable{

	// Variables to hold shared preference settings.
	public SharedPreferences prefs;

	/**
	 * Captures the text between a [NOTE] line and a [/NOTE] line. DOTALL lets the captured text
	 * span several lines, and the lazy group stops at the first closing tag. For example,
	 * "[NOTE]\nA\n[/NOTE]\n\n[NOTE]\nB\nC\n[/NOTE]" yields "A" and then "B\nC".
	 */
	public static final Pattern NOTE_PATTERN = Pattern.compile(
			"\\[NOTE\\]\n(.+?)\n\\[/NOTE\\]", Pattern.DOTALL);

	/**
	 * Records edits made in noteEditor for undo and redo. Its history is cleared whenever another
	 * note is opened, and onSaveInstanceState writes it to preferences.
	 */
	public UndoManager editHistory;

	public LinedEditText noteEditor; // The editbox for entering notes.

	/**
	 * Kept equal to notes.size() by loadNotes and addNoteSlot, and stored as NUM_NOTES.
	 */
	public int noteCount; // Holds number of available note slots.

	/**
	 * Persisted as NOTE_INDEX. On load it falls back to 0 when it is not below noteCount.
	 */
	public int currentIndex; // Holds index of active note.

	public ListView menuList; // List of menu items.

	public TextView notesListText; // The header text.

	/**
	 * Read from IS_NOTE_SHOWN in updateLayout; it only affects the layout while fullScreen is
	 * true.
	 */
	public boolean noteShown; // Is note shown instead of list in full screen?

	public GridView notesGrid; // The grid of notes.

	public GridView buttonGrid; // The toolbar button grid view.

	public View noteLayout; // The layout holding note related views.

	public View listLayout; // The layout holding notes list.

	public ImageView clickGuard; // The click guard view to hide menu.

	/**
	 * Root content view whose keep-screen-on flag is raised on each interaction and lowered by
	 * run() after a quiet period.
	 */
	public View keepScreenView = null;
	
	/**
	 * Uptime of the last user interaction, compared against keepAwakeTimeoutMs by run().
	 */
	public long lastTouchTime = SystemClock.uptimeMillis();
	/**
	 * How often run() re-checks the idle time: every 10 seconds.
	 */
	public static int pollIntervalMs = 10000;
	/**
	 * Idle time after which the screen may sleep. With the 10-second poll, 120000 ms lets the
	 * screen turn off between 120 and about 130 seconds after the last touch.
	 */
	public static int keepAwakeTimeoutMs = 120000;

	/**
	 * Feeds buttonGrid; applyColors recolors its labels whenever the theme is applied.
	 */
	public ToolbarGridAdapter toolbarAdapter;

	public ImageView toggleArrow; // Arrow to toggle note / list.

	public ImageView expandArrow; // Another arrow to toggle note / list.

	public Typeface monoTypeface; // The monospace font for editor.

	/**
	 * Built by rebuildNotesAdapter, which applySearch calls from loadNotes, so it exists once
	 * loadNotes has run. It receives notes, readOnlyFlags and matchIndices when built.
	 */
	public NoteListAdapter notesAdapter;

	/**
	 * Kept so onDestroy can unregister the same KeyboardListener from the editor's view tree.
	 */
	public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public CustomEditText searchEdit;

	/**
	 * Text of every slot by index. An empty or whitespace-only string marks a free slot.
	 */
	public ArrayList<String> notes = new ArrayList<String>();

	/**
	 * Parallel to notes: true where the slot is locked against editing. Stored as READ_ONLY by
	 * saveReadOnlyFlags.
	 */
	public ArrayList<Boolean> readOnlyFlags = new ArrayList<Boolean>();

	/**
	 * Indices of notes containing the search text, ignoring case. applySearch fills it, and
	 * updateCurrentMatch patches the entry for the active note.
	 */
	public ArrayList<Integer> matchIndices = new ArrayList<Integer>();

	public Context context = this;// Reference to this activity as context.

	/**
	 * Set to the status bar color in applyColors and used as the toast background by showToast.
	 */
	public int toastColor; // Store the color for the toast.

	/**
	 * Read from CUSTOM_THEME_ON in applyColorScheme; getIntPref consults stored colors only while
	 * it is true.
	 */
	public boolean customTheme = false; // Holds whether a custom theme is on?

	/**
	 * Cleared by imgStopClicked; SpeakTask and SpeechMonitorTask keep looping only while it is
	 * set.
	 */
	public boolean speaking = false; // Flag to indicate if TTS Active.

	public TextToSpeech tts; // The text to speech engine.

	/**
	 * Wall-clock millis of the last saveNote; exposed through getLastSaveTime.
	 */
	public long lastSaveTime = 0L; // Time of last save of note.

	public ImageView searchIcon; // The search icon in title bar.

	/**
	 * Held so scheduleSearchHide can cancel the previously posted hide before posting a new one.
	 */
	public SearchHideRunnable searchHide; // The pending hide of the search box.

	/**
	 * Held so imgSearchClicked can remove the previous watcher before adding a fresh one.
	 */
	public SearchWatcherListener searchWatcher; // The watcher added when search opens.

	public boolean fullScreen; // Is Note shown in full screen?

	public boolean portrait; // Is Screen in portrait mode?

	/**
	 * Raised around programmatic setText calls in loadNotes and refreshSearchHighlights, and
	 * lowered straight after.
	 */
	public boolean suppressListener = false; // Suppress updates to active
												// note.

	public boolean checklistPending = false; // Is the cursor on a checklist line?

	/**
	 * Set when a shortcut or shared text opened a note, so the EMPTY_NOTE rule at the end of
	 * onCreate does not swap that note for an empty one.
	 */
	public boolean openedFromIntent; // Is the app opened due to intent?

	/**
	 * Set by the first BACK press; a second press while it is still set exits.
	 */
	public boolean exitPending = false; // Was BACK pressed once already?

	/**
	 * Folder under the app's private files directory that holds mail and share attachments;
	 * emptied at each onCreate.
	 */
	public File tempDir; // The temporary attachment directory.

	/**
	 * Trimmed search text used for list filtering and for highlighting in the editor; persisted as
	 * LAST_SEARCH.
	 */
	public String searchText = ""; // The last searched text.

	/**
	 * Labels parallel to toolbarIcons, one grid column each. The last entry becomes a menu button
	 * when the title bar is hidden.
	 */
	public String[] toolbarLabels = { "copy", "paste", "select", "undo",
			"delete", "redo", "mail" };

	/**
	 * Drawable ids parallel to toolbarLabels; handleToolbarAction dispatches on these ids rather
	 * than on grid positions.
	 */
	public int[] toolbarIcons = { R.drawable.copy, R.drawable.paste,
			R.drawable.select_all, R.drawable.undo, R.drawable.delete,
			R.drawable.redo, R.drawable.mail };

	/**
	 * Order matters here. The window feature must be requested before setContentView, and views
	 * must be looked up before updateLayout and the theme touch them. loadNotes runs before the
	 * UndoManager is created, and the history is cleared only after all editor listeners are
	 * attached. Intents, the backup reminder, first-run dialogs, temp cleanup and cursor placement
	 * follow once the notes exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup the full screen view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// Set up preferences object.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Hiding the system status bar is opt-in; the default of true keeps it visible.
		if (!prefs.getBoolean("SHOW_SYSTEM_STATUS_BAR", true)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Volume keys adjust the media stream, which TextToSpeech plays on by default.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Load the view from xml.
		setContentView(R.layout.activity_main);

		// Orientation sets the grid column counts in updateLayout and the header text size while
		// search is open.
		portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		// Create all required components.
		noteEditor = (LinedEditText) findViewById(R.id.etNotes);

		buttonGrid = (GridView) findViewById(R.id.gridButtons);

		noteLayout = findViewById(R.id.layoutNote);

		listLayout = findViewById(R.id.layoutList);

		notesGrid = (GridView) findViewById(R.id.listNotes);

		toggleArrow = (ImageView) findViewById(R.id.imgToggle);

		expandArrow = (ImageView) findViewById(R.id.imgExpandNote);

		searchIcon = (ImageView) findViewById(R.id.imgSearch);

		// Loaded once here and reused by applyFontSettings whenever MONOSPACE_FONT is on.
		monoTypeface = Typeface.createFromAsset(getAssets(), "roboto_mono.ttf");

		// Applies the stored full-screen and note-shown state before any note is loaded. Passing
		// false leaves IS_NOTE_SHOWN as stored.
		updateLayout(false);

		// Add the adapter to the grid view.
		boolean showTitleBar = prefs.getBoolean("SHOW_TITLE_BAR", true);

		boolean toolbarText = prefs.getBoolean("SHOW_TOOLBAR_TEXT", true);

		boolean toolbarIcon = prefs.getBoolean("SHOW_TOOLBAR_ICON", true);

		// If title bar and toolbar contents are both disabled, then show the
		// menu icon.
		boolean showMenuIcon = !toolbarText && !toolbarIcon && !showTitleBar;

		// The standalone menu icon appears only when the title bar, toolbar text and toolbar icons
		// are all off, so the overflow menu stays reachable.
		findViewById(R.id.layoutTitleBar).setVisibility(
				showTitleBar ? View.VISIBLE : View.GONE);

		findViewById(R.id.imgMenu).setVisibility(
				showMenuIcon ? View.VISIBLE : View.GONE);

		// The toolbar is shown when it has either text or icons to draw.
		if (toolbarText || toolbarIcon) {
			buttonGrid.setVisibility(View.VISIBLE);
		} else {
			buttonGrid.setVisibility(View.GONE);
		}

		// One column per button keeps all seven buttons on a single row.
		buttonGrid.setNumColumns(toolbarIcons.length);

		String[] buttonTxt = new String[toolbarLabels.length];

		int[] buttonPic = new int[toolbarIcons.length];

		// Copies are edited below so the field arrays keep their default entries for later runs of
		// onCreate.
		System.arraycopy(toolbarLabels, 0, buttonTxt, 0, toolbarLabels.length);

		System.arraycopy(toolbarIcons, 0, buttonPic, 0, toolbarIcons.length);

		// Without the title bar, the last toolbar slot, normally mail, becomes the overflow menu
		// button.
		if (!showTitleBar) {
			buttonTxt[buttonTxt.length - 1] = "menu";

			buttonPic[buttonPic.length - 1] = R.drawable.overflow;
		}

		toolbarAdapter = new ToolbarGridAdapter(context, buttonTxt, buttonPic,
				toolbarText, toolbarIcon);

		buttonGrid.setAdapter(toolbarAdapter);

		// Handle click on the grid item.
		buttonGrid
				.setOnItemClickListener(new ToolbarClickListener(this, buttonPic));

		buttonGrid.setOnItemLongClickListener(new ToolbarLongClickListener(this));

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollNotes);

		// SHOW_LINES turns the ruled lines in the editor on or off.
		boolean showLines = prefs.getBoolean("SHOW_LINES", true);

		noteEditor.setRuled(showLines);

		applyFontSettings();

		applyTheme();

		searchEdit = (CustomEditText) findViewById(R.id.etSearch);

		// Restores the last search so the list comes up filtered; applySearch inside loadNotes
		// reads this box.
		searchText = prefs.getString("LAST_SEARCH", "");
		searchEdit.setText(searchText);

		searchEdit.setImeActionLabel("Search", EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(new SearchEditorListener(this));

		searchEdit.setDrawableClickListener(new ClearSearchListener(this));

		notesListText = (TextView) findViewById(R.id.txtNotesList);

		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		searchEdit
				.setOnEditorActionListener(new SearchActionListener(this));

		searchEdit.addTextChangedListener(new SearchWatcher(this));

		// Fills notes, opens the stored active slot, applies the search and builds the list
		// adapter.
		loadNotes();

		// Setup the editors' undo manager.
		editHistory = new UndoManager(noteEditor);

		editHistory.listeners.add(new UndoChangeListener(this));

		notesGrid.setOnItemClickListener(new NoteListClickListener(this));

		noteEditor.setCursorChangedListener(new CursorChangeListener(this));

		noteEditor.addTextChangedListener(new EditorTextWatcher(this));

		// ADJUST_RESIZE shrinks the window for the soft keyboard instead of panning it. The
		// global-layout listener added next fires on those layout changes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		layoutListener = new KeyboardListener(this);

		noteEditor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		// Reset the undo history so that no change can be undone as yet.
		UndoManager.History.clear(editHistory.history);
		// notifyChange follows the clear so UndoChangeListener, registered above, learns about the
		// emptied history.
		editHistory.notifyChange();

		noteEditor.setOnTouchListener(new ListTouchListener(this));

		clickGuard = (ImageView) findViewById(R.id.clickGuard);

		menuList = (ListView) findViewById(R.id.listMenu);

		// The search box is shown only when restored search text is present.
		updateSearchVisibility();

		// Handle the shortcut intent.
		Intent intent = getIntent();

		String action = intent.getAction();

		String type = intent.getType();

		openedFromIntent = false;

		// If shortcut, open the corresponding note.
		if (intent.getStringExtra("SHORTCUT_TITLE") != null) {
			String shortcutTitle = intent.getStringExtra("SHORTCUT_TITLE");

			// Opens the first slot whose text starts with the shortcut's title. That title is the
			// first line cut to 100 characters, as built by buildNoteHeader without a prefix. If
			// no note matches, the stored active note stays open.
			for (int i = 0; i < notes.size(); i++) {
				if (notes.get(i).startsWith(shortcutTitle)) {
					openedFromIntent = true;

					openNote(i);
					break;
				}
			}
		}

		// Shared plain text goes into the first free slot. When none is free, addNoteSlot appends
		// one, so the second lookup finds it.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);

				if (sharedText != null && !sharedText.trim().isEmpty()) {
					int index = findEmptyNoteIndex();

					if (index == -1) {
						addNoteSlot();

						index = findEmptyNoteIndex();
					}

					saveNote(index, sharedText);

					openedFromIntent = true;

					openNote(index);

					intent.removeExtra(Intent.EXTRA_TEXT);
				}
			}
		}

		applyTheme();

		hideKeyboard(noteEditor);

		hideKeyboard(searchEdit);

		// Add backup date preference if not found.
		if (!prefs.contains("LAST_BKUP")) {
			// LAST_BKUP starts at first launch, so the first reminder comes a full period later.
			prefs.edit().putLong("LAST_BKUP", System.currentTimeMillis())
					.commit();
		}

		// Migrate old preference.
		if (prefs.contains("REMIND_BACKUP")) {
			// An old REMIND_BACKUP=false maps to a frequency of "0", which disables the reminder
			// below. The old key is then removed, so this migration runs once.
			if (!prefs.getBoolean("REMIND_BACKUP", true)) {
				prefs.edit().putString("BACKUP_FREQUENCY", "0").commit();
			}

			prefs.edit().remove("REMIND_BACKUP").commit();
		}

		// If reminder for backup is due, Prompt with a dialog to backup.
		long freq = Integer.parseInt(prefs.getString("BACKUP_FREQUENCY", "7"));

		// BACKUP_FREQUENCY holds days. Multiplying by 86,400,000 gives milliseconds, so the
		// default "7" becomes 604,800,000 ms. A value of zero turns the reminder off.
		freq *= (24 * 60 * 60 * 1000);

		if (freq > 0) {
			long curTime = System.currentTimeMillis();

			// Milliseconds since the last backup or reminder; a missing LAST_BKUP gives zero.
			long lastTime = curTime
					- prefs.getLong("LAST_BKUP", curTime);

			if (lastTime >= freq) {
				// Check if there are any notes.
				boolean hasText = false; // Do we have any texts in notes.

				// At least one non-blank note is required before prompting.
				for (int i = 0; i < notes.size(); i++) {
					if (!notes.get(i).trim().isEmpty()) {
						hasText = true;

						break;
					}
				}

				// Only if we have notes, prompt user for backup.
				if (hasText) {
					// The timestamp is reset as soon as the dialog is shown, whatever the user
					// answers, so the next reminder comes one period later.
					prefs.edit().putLong("LAST_BKUP", curTime).commit();

					String text = "Your daily backup is due.";

					// Whole days elapsed, by integer division. For example, 8.5 days of millis
					// gives 8 and the message "Your last backup was 8 days ago." Anything under
					// two whole days keeps the default wording.
					text = (lastTime / (24 * 60 * 60 * 1000)) > 1 ? "Your last backup was "
							+ "<b>"
							+ (lastTime / (24 * 60 * 60 * 1000))
							+ " days</b> ago."
							: text;

					new AlertDialog.Builder(context)
							.setIcon(getTintedIcon(R.drawable.impex))
							.setTitle("Backup Reminder")
							.setMessage(
									Html.fromHtml(text
											+ "<br><br>Would you like to take a "
											+ "backup now?"
											+ "<br><br><i>Note: You can "
											+ "change the reminder "
											+ "frequency in Settings</i>"))
							.setPositiveButton("YES",
									new ConfirmClickListener(this))
							.setNeutralButton("DON'T ASK",
									new BackupReminderOffListener(this))
							.setNegativeButton("NO", null).show();
				}
			}
		}

		// Starts the keep-awake loop: the screen is held on now, and run() reposts itself every
		// pollIntervalMs.
		keepScreenView = findViewById(android.R.id.content);
		keepScreenView.setKeepScreenOn(true);
		run();
		
		// On first start, ask user to import notes from NOTEPAD.
		if (!prefs.getBoolean("HELP_SHOWN", false)
				&& !prefs.getBoolean("IMPORT_REQUESTED", false)) {
			// The import offer is made once. The flag is stored before the sibling package is
			// checked, so it is not offered again even if that package is absent. The welcome help
			// then appears on a later launch, through the else branch.
			prefs.edit().putBoolean("IMPORT_REQUESTED", true).commit();

			final PackageManager pm = getPackageManager();

			boolean packageHasVersion18 = false; // Version 18 onwards stable.

			String fullName = getPackageName();

			// The sibling package name is this package name minus its last three characters. For
			// example, "com.meldatia.app.notepadpro" becomes "com.meldatia.app.notepad".
			final String pkgName = fullName.substring(0,
					fullName.length() - 3);

			try {
				// A missing sibling package throws NameNotFoundException, which leaves
				// packageHasVersion18 false and skips the dialog.
				PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);

				// Only sibling builds with a versionCode of 18 or more get the import offer.
				packageHasVersion18 = pi.versionCode >= 18;
			} catch (PackageManager.NameNotFoundException e) {
			}

			if (packageHasVersion18) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.ic_launcher)
						.setTitle("Import Notes?")
						.setMessage(
								"Would you like to import your notes from "
										+ "the NOTEPAD (Free) app?")
						.setPositiveButton("Yes, Import",
								new ImportNotesListener(this, pm, pkgName))
						.setNegativeButton("No, Thanks",
								new DismissClickListener(this)).setCancelable(false).show();
			}
		} else {
			// Show help dialog.
			if (!prefs.getBoolean("HELP_SHOWN", false)) {
				// HELP_SHOWN is stored before the dialog opens, so the welcome help appears once.
				prefs.edit().putBoolean("HELP_SHOWN", true).commit();

				showHelpDialog("Welcome to Notepad Pro!", false);
			}

			// Handle notes import intent from NOTEPAD.
			String importData = getIntent().getStringExtra(
					"IMPORT");

			// The IMPORT extra carries export-format text. parseExportedNotes pulls out its notes,
			// and importNotes with a null checked array takes all of them.
			if (importData != null && !importData.isEmpty()) {
				try {
					importNotes(parseExportedNotes(importData),
							null);
				} catch (Exception e) {
					showToast("There were issues importing notes.");
				}
			}

			// The extra is removed after handling, so later reads of this intent find none.
			getIntent().removeExtra("IMPORT");
		}

		// Attachments left by earlier mail or share runs are deleted at each start, and the folder
		// is created when it is missing.
		File tempDir = new File(getFilesDir() + "/TEMP/");

		if (tempDir.exists()) {
			String[] oldFiles = tempDir.list();

			for (int i = 0; i < oldFiles.length; i++) {
				new File(tempDir, oldFiles[i]).delete();
			}
		} else {
			tempDir.mkdir();
		}

		this.tempDir = tempDir;

		// Cursor handling applies only when the opened note has text.
		int len = noteEditor.getText().length();

		// Set the cursor at end for note.
		if (len > 0) {
			// With EMPTY_NOTE on and no intent, a non-empty note is set aside and addNote opens a
			// free slot. Otherwise, with CURSOR_AT_END set, the cursor is moved to the end 1000 ms
			// later.
			if (openedFromIntent || !prefs.getBoolean("EMPTY_NOTE", false)) {
				if (prefs.getBoolean("CURSOR_AT_END", false)) {
					noteEditor.postDelayed(new SelectionRunnable(this, len), 1000L);
				}
			} else {
				// Don't open an empty note so add a note.
				addNote();
			}
		}
	}

	/**
	 * Each return to the foreground counts as interaction for the keep-awake timer, and
	 * ResumeRunnable is posted 200 ms later. Exceptions here are swallowed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try{
			keepScreenView.setKeepScreenOn(true);
			lastTouchTime = SystemClock.uptimeMillis();
			noteEditor.postDelayed(new ResumeRunnable(this), 200L);
		}catch(Exception e){}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save the undo history.
		editHistory.save(prefs.edit(), "notepadpro");
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Restore undo history.
		try {
			editHistory.restore(prefs, "notepadpro");
		} catch (Exception e) {
		}

		applySearch();
	}

	@Override
	public void onPause() {
		imgStopClicked(null);

		saveCurrentNote();

		super.onPause();
	}
	
	/**
	 * Click handler whose only job is to count the click as interaction for the keep-awake timer.
	 */
	public void onClick(View v) {
		try{
			keepScreenView.setKeepScreenOn(true);
			lastTouchTime = SystemClock.uptimeMillis();
		}catch(Exception e){}
	}
	
	@Override
	public void onUserInteraction() {
		try{
			keepScreenView.setKeepScreenOn(true);
			lastTouchTime = SystemClock.uptimeMillis();
			super.onUserInteraction();	
		}catch(Exception e){}
	}
	
	// Lets the screen turn off after a period without user interaction.
	@Override
	public void run() {
		try{
			if(SystemClock.uptimeMillis() - lastTouchTime > keepAwakeTimeoutMs) keepScreenView.setKeepScreenOn(false);
			keepScreenView.postDelayed(this, pollIntervalMs);
		}catch(Exception e){}
	}
	
	@Override
	public void onDestroy() {
		// Stop any speaking and close the engine.
		imgStopClicked(null);

		// Save all changes to the current note.
		saveCurrentNote();

		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				noteEditor.getViewTreeObserver().removeGlobalOnLayoutListener(
						layoutListener);
			} else {
				noteEditor.getViewTreeObserver().removeOnGlobalLayoutListener(
						layoutListener);
			}
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Close the menu if it is open.
		if (clickGuard.getVisibility() == View.VISIBLE) {
			clickGuardClicked(null);
			return;
		}

		// Restore the notes list if it is hidden.
		if (fullScreen && noteShown) {
			imgToggleClicked(null);
			return;
		}

		// With CLEAR_SEARCH on, leaving the screen forgets the stored search; the text in the
		// search box is not touched here.
		if (prefs.getBoolean("CLEAR_SEARCH", true)) {
			prefs.edit().putString("LAST_SEARCH", "").commit();
		}

		// The note is saved explicitly before finish and System.exit, because System.exit ends the
		// process.
		if (prefs.getBoolean("SINGLE_TAP_EXIT", false)) {
			saveCurrentNote();
			finish();
			System.exit(0);
			return;
		}

		if (exitPending) {
			saveCurrentNote();
			finish();
			System.exit(0);
			return;
		}

		exitPending = true;

		showToast("Please click BACK again to exit");

		new Handler().postDelayed(new ExitResetRunnable(this), 2000L);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			showDownloadDialog();
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// Referred from AutoTextPreference & SettingActivity
	public void openSettings() {
		saveCurrentNote();

		startActivityForResult(new Intent(MainActivity.this,
				SettingsActivity.class), 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Settings changed. Update layout.
		if (requestCode == 100) {
			recreate();
		}
	}

	// Reads all notes from preferences.
	public void loadNotes() {
		noteCount = prefs.getInt("NUM_NOTES", 12);

		currentIndex = prefs.getInt("NOTE_INDEX", 0);

		// A stale index past the slot count, for example NOTE_INDEX 15 with 12 slots, falls back
		// to the first slot.
		if (currentIndex >= noteCount)
			currentIndex = 0;

		notes.clear();

		for (int i = 0; i < noteCount; i++) {
			String content = prefs.getString("NOTE_" + i, "");
			notes.add(content);
		}

		suppressListener = true;
		noteEditor.setText(notes.get(currentIndex));
		suppressListener = false;

		notesGrid.smoothScrollToPosition(currentIndex);

		applySearch();

		loadReadOnlyFlags();

		refreshEditorState();

		// Position 0 is where the cursor sits after loading, so checklistPending reflects the
		// note's first line.
		checkChecklistContinuation(0);

		updateNotesListTitle();
	}

	/**
	 * Persists the new index, enables or locks the editor and selects the note in the list. Undo
	 * history is cleared so undo cannot reach into the previous note, and search highlights are
	 * re-applied to the new text.
	 */
	public void openNote(int index) {
		currentIndex = index;

		prefs.edit().putInt("NOTE_INDEX", currentIndex).commit();

		noteEditor.setText(notes.get(currentIndex));

		refreshEditorState();

		notesAdapter.selectedIndex = currentIndex;

		notesAdapter.notifyDataSetChanged();

		// A new note starts with an empty undo history.
		UndoManager.History.clear(editHistory.history);
		editHistory.notifyChange();

		noteEditor.setSelection(0);

		refreshSearchHighlights();

		notesGrid.smoothScrollToPosition(currentIndex);

		checkChecklistContinuation(0);

		updateNotesListTitle();
	}

	/**
	 * Saves current note contents to the internal store.
	 */
	public void saveCurrentNote() {
		saveNote(currentIndex, noteEditor.getText().toString());
	}

	/**
	 * Writes a slot to preferences and to memory together, and stamps lastSaveTime. addNoteSlot
	 * runs last, so filling the final free slot appends a new empty one. For example, saving text
	 * into the only blank slot of 12 makes NUM_NOTES 13.
	 */
	public void saveNote(int index, String content) {
		lastSaveTime = System.currentTimeMillis();
		prefs.edit().putString("NOTE_" + index, content).commit();

		notes.set(index, content);

		// The adapter may be absent or hold fewer entries. Any failure here is ignored, and the
		// stored value still stands.
		try {
			notesAdapter.values.set(index, content);

			notesAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

		updateNotesListTitle();

		addNoteSlot();
	}

	/**
	 * Updates the note in memory and in the list without storing it.
	 */
	public final void cacheNote(int index, String content) {
		notes.set(index, content);

		try {
			notesAdapter.values.set(index, content);

			notesAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

		updateNotesListTitle();

		addNoteSlot();
	}

	/**
	 * Collects each captured note body in order. Whitespace-only bodies are dropped, but kept
	 * bodies are not trimmed, so a leading [READONLY] survives for importNotes.
	 */
	public static ArrayList<String> parseExportedNotes(String input) {
		ArrayList<String> list = new ArrayList<String>();

		Matcher m = NOTE_PATTERN.matcher(input);

		while (m.find()) {
			// Only import non-blank notes.
			if (!m.group(1).trim().isEmpty()) {
				list.add(m.group(1));
			}
		}

		return list;
	}

	/**
	 * Returns the lowest slot whose text is blank after trimming, or -1 when every slot holds
	 * text.
	 */
	public int findEmptyNoteIndex() {
		for (int i = 0; i < notes.size(); i++) {
			if (notes.get(i).trim().isEmpty()) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the selected text or all text from note editor if there is no
	 * selection.
	 * 
	 * @return String: the text to be actioned upon.
	 */
	public String getSelectedOrAllText() {
		String allText = noteEditor.getText().toString();

		String selText = "";

		// substring throws when the selection is absent (-1) or reversed. selText then stays
		// empty, and the trimmed whole note is returned. A real selection is returned untrimmed.
		try {
			selText = allText.substring(noteEditor.getSelectionStart(),
					noteEditor.getSelectionEnd());
		} catch (Exception e) {
		}

		return selText.equals("") ? allText.trim() : selText;
	}

	/**
	 * Any index outside readOnlyFlags counts as unlocked.
	 */
	public boolean isReadOnly(int index) {
		try {
			return readOnlyFlags.get(index);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The night theme switches the default search highlight color in refreshSearchHighlights.
	 */
	public boolean isNightTheme() {
		return prefs.getString("THEME", "yellow").equals("night");
	}

	/**
	 * Inserts current date & time based on user preferences.
	 */
	public static void showAutoTextDialog(final MainActivity ma) {
		DateFormat shortDate = android.text.format.DateFormat
				.getDateFormat(ma.context);

		DateFormat shortTime = android.text.format.DateFormat
				.getTimeFormat(ma.context);

		Date d = new Date();

		String date = shortDate.format(d);

		String time = shortTime.format(d);

		// Custom patterns from Settings override the locale formats. An invalid pattern throws,
		// and the locale result is kept.
		try {
			String tempDate = ma.prefs.getString("DATE_FORMAT", "");

			if (!tempDate.trim().isEmpty())
				date = "" + android.text.format.DateFormat.format(tempDate, d);
		} catch (Exception e) {
		}

		try {
			String tempTime = ma.prefs.getString("TIME_FORMAT", "");

			if (!tempTime.trim().isEmpty())
				time = "" + android.text.format.DateFormat.format(tempTime, d);
		} catch (Exception e) {
		}

		// DATE_TIME_FORMAT, when set, replaces the joined date and time with a single pattern.
		String dateTime = date + " " + time;

		try {
			String tempDT = ma.prefs.getString("DATE_TIME_FORMAT", "");

			if (!tempDT.trim().isEmpty())
				dateTime = "" + android.text.format.DateFormat.format(tempDT, d);
		} catch (Exception e) {
		}

		String[] options = { "Date", "Time", "Date & Time", "Signature" };

		// results is parallel to options and is handed to AutoTextListener together with the
		// dialog items.
		String[] results = { date, time, dateTime,
				ma.prefs.getString("SIGNATURE", "") };

		// Show entries as sample text to user.
		for (int i = 0; i < options.length; i++) {
			// Each entry shows its value in parentheses. The signature preview is its first 10
			// characters with newlines turned into spaces: "Regards\nTeam" shows as "Signature
			// (Regards Te...)", and an empty signature as "Signature (...)".
			if (i != 3) {
				options[i] += " ("
						+ results[i]
						+ ")";
			} else {
				options[i] += " ("
						+ results[i].replace('\n', ' ').substring(0,
								Math.min(results[i].length(), 10)) + "...)";
			}
		}

		// Locked notes refuse the insert with a toast instead of opening the dialog.
		if (ma.isReadOnly(ma.currentIndex)) {
			ma.showToast("Note is read-only. Unlock first.");
		} else {
			new AlertDialog.Builder(ma.context).setTitle("Insert Auto Text")
					.setItems(options, new AutoTextListener(ma, results))
					.show();
		}
	}

	/**
	 * Loads and applies font settings to note editor.
	 */
	public void applyFontSettings() {
		// A throwaway TextView supplies the platform's Large text size as the base for the bigger
		// settings. With a 24 px base, xlarge is 30 px, xxlarge 48 px and xxxlarge 72 px.
		TextView tv = new TextView(context);

		applyTextAppearance(tv, android.R.style.TextAppearance_Large);

		float baseSize = tv.getTextSize();

		String fontSize = prefs.getString("FONT_SIZE", "medium");

		if (fontSize.equals("small")) {
			applyTextAppearance(noteEditor, android.R.style.TextAppearance_Small);
		} else if (fontSize.equals("medium")) {
			applyTextAppearance(noteEditor, android.R.style.TextAppearance_Medium);
		} else {
			applyTextAppearance(noteEditor, android.R.style.TextAppearance_Large);

			if (fontSize.equals("xlarge")) {
				noteEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						baseSize * 1.25f);
			} else if (fontSize.equals("xxlarge")) {
				noteEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						baseSize * 2f);
			} else if (fontSize.equals("xxxlarge")) {
				noteEditor.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						baseSize * 3f);
			}
		}

		boolean monoFont = prefs.getBoolean("MONOSPACE_FONT", true);

		noteEditor.setTypeface(monoFont ? monoTypeface : Typeface.DEFAULT);
	}

	/**
	 * Loads and applies color settings to note list.
	 */
	public void applyColorSettings() {
		// Colors apply only once the list adapter exists; before then the call does nothing.
		if (notesAdapter != null) {
			int headerColor = getIntPref("COLOR_LIST", 0xFF444444);
			int pickedColor = getIntPref("COLOR_LIST_SELECTED", 0xFFCC0000);
			int searchBgColor = getIntPref("COLOR_LIST_SEARCH_BKG", 0x99FFFF66);

			notesAdapter.textColor = headerColor;
			notesAdapter.selectedTextColor = pickedColor;
			notesAdapter.selectedBackground = searchBgColor;

			notesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a slot's list entry as HTML: an optional bold number, a lock image or bold title, and
	 * a grey preview of the later lines. Example: "Shop\n[ ] milk\n\n[×] eggs" gives the title
	 * "Shop" and the preview "milk |  eggs", since checkbox marks are removed and each run of
	 * newlines becomes " | ". Previews stop at 200 characters, and a blank note shows a grey
	 * <EMPTY>.
	 */
	public Spanned buildNoteTitle(int index) {
		String body = "";
		String title = "";
		String temp = "";

		try {
			body = notes.get(index).trim();

			title = body.split("\n")[0];

			// Only multi-line notes get a preview; title.length() + 1 skips the first line and its
			// newline.
			if (body.length() > title.length()) {
				// Preview of the remaining lines without checkboxes.
				temp = body.substring(title.length() + 1)
						.replace("[ ]", "")
						.replace("[×]", "")
						.trim().replaceAll("\\n+", " | ");
				temp = temp.substring(0, Math.min(200, temp.length()));
			}
		} catch (Exception e) {
		}

		title = title.trim().isEmpty() ? "<font color='#999999'>&lt;EMPTY&gt;</font>"
				: title;

		// HIDE_NUMBERS drops the "1. " style prefix. lock_small is resolved by
		// ResourceImageGetter.
		return Html.fromHtml((!prefs.getBoolean("HIDE_NUMBERS", false) ? "<b>"
				+ (index + 1) + ". </b>" : "")
				+ (isReadOnly(index) ? "<img src='lock_small'>" : "<b>")
				+ title
				+ "</b>"
				+ (!temp.trim().isEmpty() ? "<br><font color='#999999'>&nbsp;&nbsp;&nbsp;&nbsp;"
						+ temp + "</font>" : ""),
				new ResourceImageGetter(), null);
	}

	/**
	 * SHOW_FORCED opens the keyboard only after the view has accepted focus.
	 */
	public void showKB(View v) {
		// Show keyboard on specified view.
		if (v.requestFocus()) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * A stored color overrides the default only while a custom theme is on. A stored 0 counts as
	 * unset, so fully transparent black cannot be chosen. A value of the wrong type throws and
	 * also falls back to the default.
	 */
	public int getIntPref(String key, int defColor) {
		if (customTheme) {
			try {
				int value = prefs.getInt(key, 0);
				if (value != 0) {
					return value;
				}
			} catch (Exception e) {
			}
		}

		return defColor;
	}

	public void setBackgroundColorById(int id, int color) {
		findViewById(id).setBackgroundColor(color);
	}

	/**
	 * SRC_ATOP paints the color over the opaque pixels, keeping each image's shape.
	 */
	public void tintImageViews(int color, int... ids) {
		for (int id : ids) {
			((ImageView) findViewById(id)).setColorFilter(color,
					PorterDuff.Mode.SRC_ATOP);
		}
	}

	/**
	 * CLEAR mode erases the image pixels, so the arrows vanish while their views stay in the
	 * layout and still take clicks.
	 */
	public void clearImageTints(int color, int... ids) {
		for (int id : ids) {
			((ImageView) findViewById(id)).setColorFilter(color,
					PorterDuff.Mode.CLEAR);
		}
	}

	public void setViewBackground(View v, int color) {
		v.setBackgroundColor(color);
	}

	// Apply the color scheme settings.
	public void applyTheme() {
		String theme = prefs.getString("THEME", "yellow");

		if (theme.equals("day")) {
			applyColorScheme(0xFF666666, 0xFF999999, 0xFFE0E0E0, 0xFFFFFFFF, 0xFF616131, 0x447F3300, false);
		} else if (theme.equals("green")) {
			applyColorScheme(0xFF33691E, 0xFF8BC34A, 0xFFDCEDC8, 0xFFF1F8E9, 0xFF616131, 0x447F3300, false);
		} else if (theme.equals("blue")) {
			applyColorScheme(0xFF0D47A1, 0xFF1565C0, 0xFFBBDEFB, 0xFFE3F2FD, 0xFF000E5E, 0x447F3300, false);
		} else if (theme.equals("red")) {
			applyColorScheme(0xFFBC1C1C, 0xFFF44336, 0xFFFFCDD2, 0xFFFFEBEE, 0xFF616131, 0x447F3300, false);
		} else if (theme.equals("purple")) {
			applyColorScheme(0xFF4A148C, 0xFF9C27B0, 0xFFE1BEE7, 0xFFF3E5F5, 0xFF616131, 0xFFCCCCCC, false);
		} else if (theme.equals("brown")) {
			applyColorScheme(0xFF3E2723, 0xFF795548, 0xFFD7CCC8, 0xFFEFEBE9, 0xFF3E2723, 0xFFCCCCCC, false);
		} else if (theme.equals("night")) {
			applyColorScheme(0xFF212121, 0xFF424242, 0xFFBDBDBD, 0xFF616161, 0xFFFFFFFF, 0xFF999999, true);
		} else {
			applyColorScheme(0xFFE65100, 0xFFEF6C00, 0xFFFFFFFF, 0xFFFFFF80, 0xFF616131, 0x447F3300, false);
		}

		applyColorSettings();
	}

	/**
	 * With a custom theme on, each stored color replaces its theme value where one is set. The
	 * toolbar has no theme color of its own: it falls back to the menu color, and it is the menu
	 * color whenever no custom theme is on.
	 */
	public void applyColorScheme(int colorStatus, int colorMenu,
			int colorList, int colorNote, int colorText, int colorLine,
			boolean nightMode) {
		customTheme = prefs.getBoolean("CUSTOM_THEME_ON", false);

		if (customTheme) {
			// If custom toolbar is not set, it acts as one with menu.
			applyColors(getIntPref("COLOR_STATUS", colorStatus),
					getIntPref("COLOR_MENU", colorMenu),
					getIntPref("COLOR_TOOLBAR", colorMenu),
					getIntPref("COLOR_MAIN", colorList),
					getIntPref("COLOR_NOTE", colorNote),
					getIntPref("COLOR_TEXT", colorText),
					getIntPref("COLOR_LINE", colorLine), nightMode);
		} else {
			applyColors(colorStatus, colorMenu, colorMenu, colorList,
					colorNote, colorText, colorLine, nightMode);
		}
	}

	public void applyColors(int colorStatus, int colorMenu,
			int colorToolbar, int colorList, int colorNote, int colorText,
			int colorLine, boolean nightMode) {
		Window window = getWindow();

		// The window background takes the list color so areas outside the layouts match it.
		window.setBackgroundDrawable(new ColorDrawable(colorList));

		// Status bar coloring needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
		// translucency cleared for setStatusBarColor to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.setStatusBarColor(colorStatus);
		}

		// Use this color for the toast.
		toastColor = colorStatus;

		setBackgroundColorById(R.id.layoutMain, colorList);

		setBackgroundColorById(R.id.layoutTitleBar, colorMenu);

		setBackgroundColorById(R.id.listMenu, colorMenu);

		setViewBackground(noteLayout, colorNote);

		noteEditor.setTextColor(colorText);

		noteEditor.setLineColor(colorLine);

		// The arrows are either erased or tinted with the toolbar color; in night mode the expand
		// arrow is retinted with the list color.
		boolean hideArrows = prefs.getBoolean("HIDE_ARROWS", false);

		if (hideArrows) {
			clearImageTints(colorToolbar, R.id.imgExpandNote, R.id.imgToggle);
		} else {
			tintImageViews(colorToolbar, R.id.imgExpandNote, R.id.imgToggle);

			if (nightMode) {
				tintImageViews(colorList, R.id.imgExpandNote);
			}
		}

		// Night mode draws the toolbar text and the menu icon in the list color rather than the
		// toolbar color.
		if (toolbarAdapter != null) {
			toolbarAdapter.textColor = nightMode ? colorList : colorToolbar;

			toolbarAdapter.notifyDataSetChanged();
		}

		tintImageViews(nightMode ? colorList : colorToolbar, R.id.imgMenu);
	}

	/**
	 * Shows the lock icon for a locked note and the active title in the header, numbered from 1
	 * unless HIDE_NUMBERS is set. Unlocked titles get a leading space in place of the lock icon.
	 */
	public final void updateNotesListTitle() {
		int index = currentIndex;

		boolean locked = readOnlyFlags.get(index);

		findViewById(R.id.imgLock).setVisibility(
				locked ? View.VISIBLE : View.GONE);

		String title = getNoteTitle();

		if (!prefs.getBoolean("HIDE_NUMBERS", false)) {
			title = "" + (index + 1) + ". " + title;
		}

		notesListText.setText((locked ? "" : " ") + title);
	}

	/**
	 * Returns the first line of the active note, or "Untitled Note" when it is blank, capped at
	 * 100 characters. Any failure gives an empty string.
	 */
	public String getNoteTitle() {
		try {
			String title = notes.get(currentIndex).trim().split("\n")[0].trim();

			if (title.isEmpty()) {
				title = "Untitled Note";
			}

			return title.length() > 100 ? title.substring(0, 100) : title;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Replaces the adapter so the grid picks up new matches, the selection and HIDE_NUMBERS, then
	 * reapplies the list colors to it.
	 */
	public final void rebuildNotesAdapter() {
		notesAdapter = new NoteListAdapter(this, notes, readOnlyFlags, currentIndex,
				1, matchIndices, prefs.getBoolean("HIDE_NUMBERS", false));

		notesGrid.setAdapter(notesAdapter);

		applyColorSettings();
	}

	/**
	 * Unlocking is always allowed, but locking needs text: an empty note shows a toast and stays
	 * unlocked. The new flag is saved, and the editor is enabled or disabled to match.
	 */
	public void toggleReadOnly() {
		boolean readOnly = isReadOnly(currentIndex);

		String content = noteEditor.getText().toString();

		if (readOnly || !content.trim().isEmpty()) {
			readOnlyFlags.set(currentIndex, !readOnly);

			saveReadOnlyFlags();

			refreshEditorState();
		} else {
			showToast("Note has no text to lock!");
		}
	}

	/**
	 * Moves the history position back one and reverts that edit. The span from start to start +
	 * after.length is replaced by before, and the cursor lands after the restored text. Example:
	 * an edit at 5 that turned "cat" into "dog!" replaces 5..9 with "cat" and puts the cursor at
	 * 8. The note is saved afterwards.
	 */
	public void undo() {
		UndoManager.History history = editHistory.history;

		if (history.position > 0) {
			UndoManager.Edit edit;

			if (history.position == 0) {
				edit = null;
			} else {
				history.position--;

				edit = history.items.get(history.position);
			}

			if (edit != null) {
				Editable text = editHistory.textView.getEditableText();

				int start = edit.start;

				CharSequence after = edit.after;

				int end = (after != null ? after.length() : 0) + start;

				// ignoreChanges brackets the replace so the revert is flagged as not being a fresh
				// edit.
				editHistory.ignoreChanges = true;
				text.replace(start, end, edit.before);
				editHistory.ignoreChanges = false;

				// Remove the composing underline left behind by the keyboard.
				UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);

				for (int i = 0; i < spans.length; i++) {
					text.removeSpan(spans[i]);
				}

				CharSequence before = edit.before;

				Selection.setSelection(text, before != null ? start + before.length() : start);

				editHistory.notifyChange();
			}

			saveCurrentNote();
		} else {
			showToast("Nothing to Undo");
		}
	}

	/**
	 * Mirror of undo: applies the edit at the current position and moves past it, replacing
	 * start..start + before.length with after. In the example above, 5..8 ("cat") becomes "dog!"
	 * and the cursor goes to 9.
	 */
	public void redo() {
		UndoManager.History history = editHistory.history;

		if (history.position < history.items.size()) {
			UndoManager.Edit edit;

			if (history.position >= history.items.size()) {
				edit = null;
			} else {
				edit = history.items.get(history.position);

				history.position++;
			}

			if (edit != null) {
				Editable text = editHistory.textView.getEditableText();

				int start = edit.start;

				CharSequence before = edit.before;

				int end = (before != null ? before.length() : 0) + start;

				editHistory.ignoreChanges = true;
				text.replace(start, end, edit.after);
				editHistory.ignoreChanges = false;

				// Remove the composing underline left behind by the keyboard.
				UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);

				for (int i = 0; i < spans.length; i++) {
					text.removeSpan(spans[i]);
				}

				CharSequence after = edit.after;

				Selection.setSelection(text, after != null ? start + after.length() : start);

				editHistory.notifyChange();
			}

			saveCurrentNote();
		} else {
			showToast("Nothing to Redo");
		}
	}

	/**
	 * Handles outside clicks for the menu dialog.
	 * 
	 * @param v
	 *            - the view that was clicked.
	 */
	public void clickGuardClicked(View v) {
		// Closes the menu; BACK also calls this while the guard is visible.
		clickGuard.setVisibility(View.GONE);
		menuList.setVisibility(View.GONE);
	}

	/**
	 * Handles the clicks from the add and menu buttons.
	 * 
	 * @param view
	 *            - The clicked view object.
	 */
	public void doAction(View view) {
		switch (view.getId()) {
		case R.id.imgMenu:
		case R.id.imgOverflow:
			showOverflowMenu();
			break;

		case R.id.imgAdd:
			addNote();
			break;
		}
	}

	/**
	 * Non-empty search text keeps the box open with a clear icon and shrinks the header in
	 * portrait to make room. Empty text hides the box and keyboard and shows the search icon
	 * instead.
	 */
	public void updateSearchVisibility() {
		boolean visible = !searchEdit.getText().toString().isEmpty();

		if (visible) {
			searchEdit.setVisibility(View.VISIBLE);

			searchIcon.setVisibility(View.GONE);

			searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.clear_small, 0);

			notesListText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					portrait ? 16 : 20);
		} else {
			hideKeyboard(searchEdit);

			searchEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.search_small, 0);

			searchEdit.setVisibility(View.GONE);

			searchIcon.setVisibility(View.VISIBLE);

			notesListText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		}
	}

	/**
	 * Persists the trimmed search text and lists every non-empty note that contains it, ignoring
	 * case; "Milk" matches "oat milk". An empty search leaves matchIndices empty. Highlights are
	 * refreshed before the adapter is rebuilt with the new matches.
	 */
	public final void applySearch() {
		searchText = searchEdit.getText().toString().trim();

		prefs.edit().putString("LAST_SEARCH", searchText).commit();

		matchIndices.clear();

		if (!searchText.isEmpty()) {
			String lowerText = searchText.toLowerCase();

			for (int i = 0; i < notes.size(); i++) {
				String note = notes.get(i);

				if (!note.isEmpty()
						&& note.toLowerCase().contains(lowerText)) {
					matchIndices.add(i);
				}
			}
		}

		refreshSearchHighlights();

		rebuildNotesAdapter();
	}

	/**
	 * Colors all occurrences of the search text in the note editor.
	 */
	public final void refreshSearchHighlights() {
		// The selection is recorded first because setText below resets it, and it is restored at
		// the end. The undo flag and suppressListener are raised while the spans are rebuilt and
		// lowered before the selection is restored.
		int selectionStart = noteEditor.getSelectionStart();

		if (editHistory != null) {
			editHistory.ignoreChanges = true;
		}

		suppressListener = true;

		// Old highlights are removed first so a cleared search leaves no colored text.
		clearForegroundSpans(noteEditor);

		if (!searchText.isEmpty()) {
			String text = noteEditor.getText().toString().toLowerCase();

			String lowerSearch = searchText.toLowerCase();

			int index = text.indexOf(lowerSearch, 0);

			Spannable spannable = new SpannableString(noteEditor.getText());

			boolean night = isNightTheme();

			// Finds and colors each case-insensitive match. Example: text "abcab" with search "AB"
			// marks 0..2, resumes at 1, marks 3..5, resumes at 4 and stops. The scan resumes one
			// past each match start, so overlapping matches are each colored.
			for (int i = 0; i < text.length() && index != -1; i = index + 1) {
				index = text.indexOf(lowerSearch, i);

				if (index == -1) {
					break;
				}

				int color = getIntPref("COLOR_SEARCH", night ? 0xFFFFFF00 : 0xFFFF0000);

				spannable.setSpan(new ForegroundColorSpan(color), index,
						searchText.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			// Setting the copied spannable as the editor text applies all the highlight spans at
			// once.
			noteEditor.setText(spannable, TextView.BufferType.SPANNABLE);
		}

		suppressListener = false;

		if (editHistory != null) {
			editHistory.ignoreChanges = false;
		}

		noteEditor.setSelection(selectionStart);

		applyColorSettings();
	}

	/**
	 * Local time as "yyyy-MM-dd HH:mm:ss". It is used in file names, where sanitizeFileName turns
	 * the colons into underscores.
	 */
	public String getTimestamp() {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Calendar calobj = Calendar.getInstance();

		return df.format(calobj.getTime());
	}

	public String buildNoteHeader(String content, boolean showPrefix) {
		try {
			String title = content.trim().split("\n")[0];

			return (showPrefix ? "[NOTE " + (currentIndex + 1) + "] "
					: "")
					+ title.substring(0, Math.min(100, title.length()));
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * Clears the stored search and matches, then redraws the list, colors and highlights; the text
	 * in the search box is not changed here.
	 */
	public void resetSearch() {
		searchText = "";

		prefs.edit().putString("LAST_SEARCH", searchText).commit();

		matchIndices.clear();

		rebuildNotesAdapter();

		applyTheme();

		refreshSearchHighlights();
	}

	/**
	 * Lists only non-empty, unlocked notes. noteIndices maps each dialog row back to its slot.
	 * checked starts as toggle for every row, and that same array is handed to all three
	 * listeners.
	 */
	public void showMultiDeleteDialog(boolean toggle) {
		ArrayList<String> options = new ArrayList<String>();
		ArrayList<Integer> noteIndices = new ArrayList<Integer>();

		for (int i = 0; i < notes.size(); i++) {
			String content = notes.get(i).trim();

			if (!content.isEmpty() && !isReadOnly(i)) {
				String temp = content.split("\n")[0];

				if (temp.length() > 50)
					temp = temp.substring(0, 50) + "…";

				options.add("" + (i + 1) + ". " + temp);
				noteIndices.add(i);
			}
		}

		if (options.isEmpty()) {
			showToast("No notes to delete");
		} else {
			String[] optionArray = new String[options.size()];
			boolean[] checked = new boolean[options.size()];

			for (int i = 0; i < options.size(); i++) {
				optionArray[i] = options.get(i);

				checked[i] = toggle;
			}

			new AlertDialog.Builder(this)
					.setIcon(getTintedDrawable(R.drawable.delete_white, 0xFFCC0000))
					.setTitle("Select Notes to Delete")
					.setMultiChoiceItems(optionArray, checked,
							new MultiDeleteCheckListener(this, checked))
					.setPositiveButton("DELETE",
							new MultiDeleteListener(this, checked, noteIndices))
					.setNeutralButton(toggle ? "TICK NONE" : "TICK ALL",
							new DeleteTickListener(this, toggle))
					.setNegativeButton("CANCEL", null).show();
		}
	}

	/**
	 * Deletes the checked notes that are not read-only.
	 */
	public void deleteNotes(boolean[] checked, ArrayList<Integer> indices) {
		// indices and checked are parallel: checked[i] says whether slot indices.get(i) is
		// deleted. Each slot is checked again for text and lock before removal. organizeNotes then
		// compacts the rest and reloads, so the first note becomes active.
		saveCurrentNote();

		SharedPreferences.Editor editor = prefs.edit();

		int deleted = 0;

		for (int i = 0; i < indices.size(); i++) {
			int index = indices.get(i);

			if (!notes.get(index).isEmpty() && !isReadOnly(index) && checked[i]) {
				notes.set(index, "");

				editor.remove("NOTE_" + index);

				deleted++;
			}
		}

		editor.commit();

		organizeNotes();

		showToast("" + deleted + (deleted == 1 ? " note deleted" : " notes deleted"));
	}

	/**
	 * Moves all non-empty notes to the front and removes the gaps.
	 * 
	 * @return true if any note was moved.
	 */
	public boolean organizeNotes() {
		// Compacts non-empty notes to the front in their existing order, carrying each lock flag
		// along, and deletes the trailing keys. The slot count becomes 12 when fewer than 12 notes
		// remain, and otherwise one more than the number of notes, so 14 notes give 15 slots with
		// one free. The active index resets to 0, and loadNotes rebuilds everything from
		// preferences.
		SharedPreferences.Editor editor = prefs.edit();

		ArrayList<Boolean> flags = new ArrayList<Boolean>();

		for (int i = 0; i < readOnlyFlags.size(); i++) {
			flags.add(false);
		}

		int target = 0;

		boolean moved = false;

		for (int i = 0; i < notes.size(); i++) {
			String note = notes.get(i);

			// A note is rewritten only when gaps come before it; notes already in place are left
			// as stored.
			if (!note.trim().isEmpty()) {
				if (i != target) {
					editor.putString("NOTE_" + target, note);

					moved = true;
				}

				flags.set(target, readOnlyFlags.get(i));

				target++;
			}
		}

		for (int i = target; i < notes.size(); i++) {
			editor.remove("NOTE_" + i);
		}

		editor.putInt("NUM_NOTES", target >= 12 ? target + 1 : 12);

		editor.putInt("NOTE_INDEX", 0);

		editor.commit();

		// The flags are replaced as a whole, so a moved note keeps its lock at its new index.
		readOnlyFlags = flags;

		saveReadOnlyFlags();

		loadNotes();

		return moved;
	}

	/**
	 * Strips every span that changes text size or metrics; errors are ignored.
	 */
	public void removeMetricSpans(Editable editable) {
		try {
			MetricAffectingSpan[] spans = editable.getSpans(0, editable.length(),
					MetricAffectingSpan.class);

			for (int i = 0; i < spans.length; i++) {
				editable.removeSpan(spans[i]);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes all ForegroundColorSpan objects, which this class uses for search highlights.
	 */
	public void clearForegroundSpans(TextView v) {
		SpannableStringBuilder editable = (SpannableStringBuilder) v.getText();

		// Seek and destroy all foreground color spans.
		ForegroundColorSpan[] spans = editable.getSpans(0, v.getText()
				.length(), ForegroundColorSpan.class);

		for (int i = 0; i < spans.length; i++) {
			editable.removeSpan(spans[i]);
		}
	}

	/**
	 * Packages and sends the provided text via mail.
	 * 
	 * @param content
	 *            - the note to be mailed, or null for the active note.
	 */
	public void mailNote(String content, String subject) {
		// Null content means the active note's selection or whole text, with the subject built
		// from it; given content keeps the given subject.
		String text = (content != null) ? content : getSelectedOrAllText();

		if (text.isEmpty()) {
			showToast("No text to Mail!");

			return;
		}

		if (content == null) {
			subject = buildNoteHeader(text, true);
		}

		Uri attached = null;

		// saveAttachment returns null when ATTACH_TO_MAIL is off or the write fails, and the mail
		// then goes without a file. The file is exposed through the app's FileProvider authority.
		String filePath = saveAttachment(text);

		if (filePath != null) {
			File attachedFile = new File(filePath);

			attached = FileProvider.getUriForFile(this,
					"com.meldatia.app.notepadpro.files", attachedFile);
		}

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setType("message/rfc822");

		intent.putExtra(Intent.EXTRA_EMAIL, "");

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		if (attached != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attached);

			// Every app able to handle the intent gets read and write access to the attachment
			// URI, because the target activity is chosen only later.
			for (ResolveInfo resInfo : getPackageManager()
					.queryIntentActivities(intent, 0)) {
				grantUriPermission(resInfo.activityInfo.packageName,
						attached, Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}

		String mailPackage = prefs.getString("MAIL_PACKAGE", "").trim();

		// With a configured mail package the body is plain text. Otherwise, when the monospace
		// font is on, the text is HTML-escaped, spaces become &nbsp; and newlines <br> inside a
		// monospace font tag, so columns line up in HTML mail.
		if (!mailPackage.isEmpty()) {
			// With a configured mail package the body is plain text. With the monospace font on,
			// the text is HTML-escaped, spaces become &nbsp; and newlines become <br>, all inside
			// a monospace font tag, so columns line up in HTML mail. Without the monospace font
			// the text is sent as it is.
			intent.putExtra(Intent.EXTRA_TEXT, text);
		} else {
			if (prefs.getBoolean("MONOSPACE_FONT", true)) {
				intent.putExtra(
						Intent.EXTRA_TEXT,
						Html.fromHtml("<font face=monospace>"
								+ TextUtils.htmlEncode(text).replace("\n", "<br>")
										.replace(" ", "&nbsp;") + "</font>"));
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, text);
			}
		}

		// Target choice runs in order. With MAIL_PACKAGE set, the first activity whose package
		// contains it is used. Otherwise the first package ending in ".gm" is used, then the first
		// activity whose class name contains the literal checked below. A chosen activity is
		// started directly. If none is found or the start fails, shareNote sends the same text and
		// attachment through a chooser.
		PackageManager pm = getPackageManager();

		// No activity at all for message/rfc822 ends with a toast and no fallback.
		if (intent.resolveActivity(pm) == null) {
			showToast("No Mail apps found. Install GMail App.");
		} else {
			List<ResolveInfo> possibleActivities = pm
					.queryIntentActivities(intent, 0);

			ResolveInfo chosenActivity = null;

			// Prefer the configured mail package.
			if (!mailPackage.isEmpty()) {
				for (ResolveInfo activity : possibleActivities) {
					if (activity.activityInfo.packageName.contains(mailPackage)) {
						chosenActivity = activity;

						break;
					}
				}
			}

			if (chosenActivity == null) {
				if (!mailPackage.isEmpty()) {
					showToast("Configured mail client not found.");
				}

				// Otherwise look for the GMail package.
				for (ResolveInfo activity : possibleActivities) {
					if (activity.activityInfo.packageName.endsWith(".gm")) {
						chosenActivity = activity;

						break;
					}
				}
			}

			if (chosenActivity == null) {
				// Otherwise look for an activity named like GMail.
				for (ResolveInfo activity : possibleActivities) {
					if (activity.activityInfo.name.toLowerCase().contains(
							"gmail")) {
						chosenActivity = activity;

						break;
					}
				}
			}

			// Run the class with package and class name.
			if (chosenActivity != null) {
				intent.setClassName(chosenActivity.activityInfo.packageName,
						chosenActivity.activityInfo.name);

				try {
					startActivity(intent);

					return;
				} catch (Exception e) {
				}
			}

			// If we cannot start mail using intent, then pass on to send.
			shareNote(content, subject, attached);
		}
	}

	/**
	 * Saves a copy of the provided note text as a temporary attachment.
	 * 
	 * @param content
	 *            - the note to be attached.
	 * @return the file path, or null if no attachment was made.
	 */
	public final String saveAttachment(String content) {
		// Returns null when ATTACH_TO_MAIL is off, so callers send text only. The file name joins
		// the header and timestamp and is cleaned by sanitizeFileName. Content is written in the
		// platform default charset, and any write error returns null.
		if (!prefs.getBoolean("ATTACH_TO_MAIL", true)) {
			return null;
		}

		String fileName = buildNoteHeader(content, true) + " " + getTimestamp();

		fileName = sanitizeFileName(fileName);

		File file = new File(tempDir, fileName);

		try {
			try (FileOutputStream fos = new FileOutputStream(file)) {
				fos.write(content.getBytes());
			}

			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Saves the selected or whole note as a text file in Downloads.
	 */
	public static void downloadNote(MainActivity ma) {
		// Writes the selection, or the whole trimmed note, under Downloads/Notepad Pro/Notes with
		// a name built from the header and the timestamp.
		String content = ma.getSelectedOrAllText();

		if (content.isEmpty()) {
			ma.showToast("No text to Download!");
		} else {
			String fileName = ma.buildNoteHeader(content, true)
					+ " "
					+ ma.getTimestamp();

			fileName = fileName.replaceAll("\\[|\\]", "");

			fileName = ma.sanitizeFileName(fileName);

			try {
				try (FileOutputStream fos = new FileOutputStream(new File(
						ma.getNotesDirectory(false), fileName))) {
					fos.write(content.getBytes());
				}

				ma.showToast("Downloaded to Notepad Pro folder in Downloads.");
			} catch (Exception e) {
				ma.showToast("Unable to download note!");
			}
		}
	}

	/**
	 * Saves all notes as a backup file in Downloads.
	 */
	public static void backupNotes(MainActivity ma) {
		// LAST_BKUP is updated before writing, so the reminder resets even when no notes exist or
		// the write fails.
		ma.prefs.edit().putLong("LAST_BKUP", System.currentTimeMillis()).commit();

		// buildExportText(null) takes every non-blank note in export format, so the backup file
		// can be pasted back through Import.
		String data = ma.buildExportText(null);

		if (data.isEmpty()) {
			ma.showToast("No notes to export");
		} else {
			String fileName = ma.sanitizeFileName("NOTEPAD Pro Backup " + ma.getTimestamp());

			try {
				try (FileOutputStream fos = new FileOutputStream(new File(
						ma.getNotesDirectory(true), fileName))) {
					fos.write(data.getBytes());
				}

				ma.showToast("Backed up to Notepad Pro folder in Downloads.");
			} catch (Exception e) {
				ma.showToast("Unable to download backup!");
			}
		}
	}

	/**
	 * Returns the download folder for notes or backups, creating it if needed.
	 */
	public File getNotesDirectory(boolean isBackup) {
		// Returns Downloads/Notepad Pro/Backups or Downloads/Notepad Pro/Notes and creates missing
		// folders. A failed mkdirs is not reported here; it surfaces as a write error in the
		// caller.
		File notesDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				isBackup ? "/Notepad Pro/Backups/" : "/Notepad Pro/Notes/");

		if (!notesDir.isDirectory()) {
			notesDir.mkdirs();
		}

		return notesDir;
	}

	/**
	 * Removes brackets, replaces every character other than a space, an ASCII letter, a digit, a
	 * dot or a hyphen with "_", and appends ".txt". Example: "[NOTE 3] To/do 12:30" becomes "NOTE
	 * 3 To_do 12_30.txt".
	 */
	public String sanitizeFileName(String name) {
		name = name.replaceAll("\\[|\\]", "");

		name = name.replaceAll("[^ a-zA-Z0-9.-]", "_");

		return name + ".txt";
	}

	/**
	 * Packages and sends the provided text via a share intent.
	 * 
	 * @param content
	 *            - the note to be shared, or null for the active note.
	 */
	public void shareNote(String content, String subject, Uri attached) {
		// Same input rules as mailNote. An attachment passed in from mailNote is reused; otherwise
		// one is saved here. Any exception ends in a toast.
		String text = (content != null) ? content : getSelectedOrAllText();

		if (text.isEmpty()) {
			showToast("No text to Share!");

			return;
		}

		if (content == null) {
			subject = buildNoteHeader(text, true);
		}

		try {
			if (attached == null) {
				String filePath = saveAttachment(text);

				if (filePath != null) {
					File attachedFile = new File(filePath);

					attached = FileProvider.getUriForFile(this,
							"com.meldatia.app.notepadpro.files", attachedFile);
				}
			}

			Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setType("text/plain");

			intent.putExtra(Intent.EXTRA_SUBJECT, subject);

			intent.putExtra(Intent.EXTRA_TEXT, text);

			if (attached != null) {
				intent.putExtra(Intent.EXTRA_STREAM, attached);

				// MATCH_DEFAULT_ONLY limits the grants to activities that accept implicit intents.
				for (ResolveInfo resInfo : getPackageManager()
						.queryIntentActivities(intent,
								PackageManager.MATCH_DEFAULT_ONLY)) {
					grantUriPermission(resInfo.activityInfo.packageName,
							attached, Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
			}

			startActivity(Intent.createChooser(intent, "Share via"));
		} catch (Exception e) {
			showToast("Unable to share note");
		}
	}

	/**
	 * Prompts the user to confirm note deletion.
	 */
	public void confirmDelete(final boolean[] checked, final ArrayList<Integer> indices) {
		// Counts the ticked rows to word the message: one gives "1 note.", three give "3 notes.",
		// and zero reads "0 notes.".
		int count = 0;

		for (int i = 0; i < checked.length; i++) {
			count += checked[i] ? 1 : 0;
		}

		String msg = count == 1 ? "1 note." : (count + " notes.");

		msg = "You have chosen to delete " + msg
				+ "\n\nAre you sure? The action cannot be undone.";

		new AlertDialog.Builder(this)
				.setIcon(getTintedDrawable(R.drawable.delete_white, 0xFFCC0000))
				.setTitle("Confirm Delete").setMessage(msg)
				.setPositiveButton("DELETE", new ConfirmDeleteListener(this, checked, indices))
				.setNegativeButton("CANCEL", null).show();
	}

	/**
	 * Reads the clipboard, parses the export blocks and lists each note by its first line, without
	 * any [READONLY] prefix and cut to 50 characters plus an ellipsis. toggle pre-ticks every row
	 * and is passed to ImportTickListener for the TICK ALL / TICK NONE button. A missing clipboard
	 * or one without blocks shows instructions instead.
	 */
	public void importNotesFromClipboardOrList(boolean toggle) {
		saveCurrentNote();

		String clipText = new ClipboardReader().readClipboardText(this);

		// Prompt the user to paste into clipboard.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(getTintedIcon(R.drawable.impex));

		builder.setTitle("Import Notes");

		if (clipText == null || clipText.equals("")) {
			String msg = "No import data found in Clipboard!\n\n"
					+ "To import previously exported notes:\n\n"
					+ "1. Open the mail with exported notes\n" +
					"2. Long press to Select All & Copy\n"
					+ "3. Open this import dialog again";

			builder.setMessage(msg).setNegativeButton("CLOSE", null);
		} else {
			final ArrayList<String> importNotes = parseExportedNotes(clipText);

			if (importNotes.isEmpty()) {
				String msg = "No import data found in Clipboard!\n\n"
						+ "To import previously exported notes:\n\n"
						+ "1. Open the mail with exported notes\n" +
						"2. Long press to Select All & Copy\n"
						+ "3. Open this import dialog again";

				builder.setMessage(msg).setNegativeButton("CLOSE", null);
			} else {
				String[] list = new String[importNotes.size()];

				final boolean[] checked = new boolean[importNotes.size()];

				for (int i = 0; i < importNotes.size(); i++) {
					String temp = importNotes.get(i).trim();

					// Clean up text for preview.
					if (temp.startsWith("[READONLY]")) {
						// "[READONLY]" is 10 characters long, so substring(10) leaves the text
						// after it.
						temp = temp.substring(10);
					}

					String title = temp.split("\n")[0];

					title = title.length() > 50 ? title.substring(0, 50) + "…"
							: title;

					list[i] = "" + (i + 1) + ". " + title;

					checked[i] = toggle;
				}

				builder.setTitle("Select Notes to Import")
						.setMultiChoiceItems(list, checked,
								new ImportCheckListener(this, checked))
						.setPositiveButton("IMPORT",
								new ImportListener(this, importNotes, checked))
						.setNeutralButton(toggle ? "TICK NONE" : "TICK ALL",
								new ImportTickListener(this, toggle))
						.setNegativeButton("CANCEL", null);
			}
		}

		builder.show();
	}

	/**
	 * Puts each chosen note in the next free slot; a null checked array imports all of them.
	 * addNoteSlot appends a slot whenever none is free, so a slot is found each time. A leading
	 * [READONLY] becomes the note's lock and is stripped. The first slot filled is opened at the
	 * end, or the current slot when nothing was imported.
	 */
	public void importNotes(ArrayList<String> importNotes, boolean[] checked) {
		int imported = 0;

		int lastSelected = -1;

		for (int i = 0; i < importNotes.size(); i++) {
			if (checked == null || checked[i]) {
				int index = findEmptyNoteIndex();

				if (index == -1) {
					addNoteSlot();

					index = findEmptyNoteIndex();
				}

				if (lastSelected == -1)
					lastSelected = index;

				String note = importNotes.get(i);

				// Restore read-only status.
				boolean readOnly = note.startsWith("[READONLY]");

				if (readOnly)
					note = note.substring(10);

				saveNote(index, note);

				// The flag is set after saveNote, which may have appended a slot along with its
				// false flag.
				readOnlyFlags.set(index, readOnly);

				imported++;
			}
		}

		saveReadOnlyFlags();

		if (imported == 0) {
			showToast("No notes imported!");
		} else if (imported == 1) {
			showToast("1 note imported");
		} else {
			showToast(imported + " notes imported");
		}

		openNote(lastSelected == -1 ? currentIndex : lastSelected);
	}

	/**
	 * Saves first so the active note's latest text is exported. Rows list non-blank notes in slot
	 * order, which buildExportText's exportIndex relies on to map ticked rows back to slots. With
	 * toggle set, every row is ticked on the shown dialog's ListView.
	 */
	public void exportNotes(boolean toggle) {
		saveCurrentNote();

		ArrayList<String> noteList = new ArrayList<String>();

		for (int i = 0; i < notes.size(); i++) {
			String temp = notes.get(i).trim();

			if (!temp.isEmpty()) {
				temp = temp.split("\n")[0];

				temp = temp.length() > 50 ? temp.substring(0, 50) + "…"
						: temp;

				noteList.add("" + (i + 1) + ". " + temp);
			}
		}

		if (noteList.isEmpty()) {
			showToast("No notes to export");
		} else {
			String[] export = new String[noteList.size()];

			for (int i = 0; i < noteList.size(); i++) {
				export[i] = noteList.get(i);
			}

			final AlertDialog dlg = new AlertDialog.Builder(this)
					.setIcon(getTintedIcon(R.drawable.impex))
					.setTitle("Select Notes to Export")
					.setMultiChoiceItems(export, null, null)
					.setPositiveButton("EXPORT", new ExportListener(this))
					.setNeutralButton(toggle ? "TICK NONE" : "TICK ALL",
							new ExportTickListener(this, toggle))
					.setNegativeButton("CANCEL", null).show();

			if (toggle) {
				ListView list = dlg.getListView();

				for (int i = 0; i < export.length; i++) {
					list.setItemChecked(i, true);
				}
			}
		}
	}

	/**
	 * Each exported note is written as "[NOTE]\n", then "[READONLY]" if locked, then the text,
	 * then "\n[/NOTE]\n\n". NOTE_PATTERN reads this shape back on import, so backups and mails can
	 * be pasted into Import. exportIndex counts the notes the export dialog lists, in slot order, and
	 * selectedItems is looked up by that count. A null selection exports every such note.
	 */
	public String buildExportText(SparseBooleanArray selectedItems) {
		StringBuilder exportData = new StringBuilder();

		int exportIndex = -1;

		for (int i = 0; i < notes.size(); i++) {
			String note = notes.get(i);

			if (!note.trim().isEmpty()) {
				exportIndex++;

				if (selectedItems == null || selectedItems.get(exportIndex)) {
					String header = isReadOnly(i) ? "[READONLY]" : "";

					exportData.append("[NOTE]\n" + header + note + "\n[/NOTE]\n\n");
				}
			}
		}

		return exportData.toString();
	}

	/**
	 * Adds a new empty note slot when no empty slot is left.
	 */
	public void addNoteSlot() {
		int unused = countEmptyNotes();

		if (unused <= 0) {
			for (int i = 0; i < 1; i++) {
				notes.add("");
				readOnlyFlags.add(false);
			}

			noteCount = notes.size();

			prefs.edit().putInt("NUM_NOTES", noteCount).commit();
		}
	}

	/**
	 * Counts blank slots among the first noteCount entries, so it relies on noteCount matching
	 * notes.size().
	 */
	public int countEmptyNotes() {
		int count = 0;

		for (int i = 0; i < noteCount; i++)
			if (notes.get(i).trim().isEmpty())
				count++;

		return count;
	}

	/**
	 * Shows a short toast in the status bar color.
	 */
	public void showToast(CharSequence txt) {
		// Builds the toast from custom_toast. Its text background must be a GradientDrawable,
		// which takes toastColor so toasts match the status bar.
		Toast toast = new Toast(context);

		toast.setDuration(Toast.LENGTH_SHORT);

		View view = View.inflate(context, R.layout.custom_toast, null);

		TextView msgs = ((TextView) view.findViewById(R.id.txtToast));

		((GradientDrawable) msgs.getBackground()).setColor(toastColor);

		msgs.setText(txt);

		toast.setView(view);

		toast.show();
	}

	public final Drawable getTintedDrawable(int res, int color) {
		Drawable drawable;

		// API 21 and later use getDrawable with a null theme; older versions use the
		// single-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			drawable = getResources().getDrawable(res, null);
		} else {
			drawable = getResources().getDrawable(res);
		}

		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

		return drawable;
	}

	/**
	 * Returns the icon tinted in grey.
	 */
	public final Drawable getTintedIcon(int res) {
		// 0xFF888888 is an opaque mid grey, used for dialog icons.
		return getTintedDrawable(res, 0xFF888888);
	}

	/**
	 * Load read-only flags from shared preferences.
	 */
	public void loadReadOnlyFlags() {
		readOnlyFlags.clear();

		String readOnly = padWithSpaces(prefs.getString("READ_ONLY", ""));

		for (int i = 0; i < notes.size(); i++) {
			boolean flag = readOnly.contains(padWithSpaces("" + i));

			readOnlyFlags.add(flag);
		}
	}

	/**
	 * Save read-only flags to shared preferences.
	 */
	public void saveReadOnlyFlags() {
		// Writes the locked slot indices joined by spaces: flags [false, true, false, true] give
		// "1 3", and no locks give an empty string.
		ArrayList<String> lockedIndices = new ArrayList<String>();

		for (int i = 0; i < readOnlyFlags.size(); i++) {
			if (readOnlyFlags.get(i)) {
				lockedIndices.add("" + i);
			}
		}

		prefs.edit().putString("READ_ONLY",
				!lockedIndices.isEmpty() ? TextUtils.join(" ", lockedIndices) : "").commit();
	}

	public String padWithSpaces(String source) {
		return " " + source + " ";
	}

	/**
	 * Disables the editor for a locked slot, then refreshes the header, theme colors and list.
	 * notesAdapter must already exist.
	 */
	public final void refreshEditorState() {
		boolean locked = readOnlyFlags.get(currentIndex);

		noteEditor.setEnabled(!locked);

		updateNotesListTitle();

		applyTheme();
		
		notesAdapter.notifyDataSetChanged();
	}

	/**
	 * Resolves an <img src> name such as lock_small to the drawable of that name in this package,
	 * and gives it its intrinsic size so Html can lay the image out.
	 */
	private class ResourceImageGetter implements Html.ImageGetter {
		public ResourceImageGetter() {
		}

		@Override
		public Drawable getDrawable(String fileName) {
			int resId = context.getResources().getIdentifier(fileName,
					"drawable", context.getPackageName());

			Drawable d = context.getResources().getDrawable(resId);

			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

			return d;
		}
	}

	public static void runSearch(MainActivity ma) {
		ma.applySearch();
	}

	/**
	 * Cancels any pending hide and posts a new SearchHideRunnable on the search icon, so the hide
	 * comes delay ms after the latest call.
	 */
	public static void scheduleSearchHide(MainActivity ma, int delay) {
		ma.searchIcon.removeCallbacks(ma.searchHide);

		ma.searchIcon.postDelayed(ma.searchHide = new SearchHideRunnable(ma), delay);
	}

	public static CustomEditText getSearchEdit(MainActivity ma) {
		return ma.searchEdit;
	}
	
	/**
	 * Opens the search box with the keyboard and schedules a hide in 5 seconds. It then removes
	 * the previous SearchWatcherListener before adding a new one, so one such watcher is attached.
	 */
	public void imgSearchClicked(View view) {
		searchEdit.setVisibility(View.VISIBLE);

		searchIcon.setVisibility(View.GONE);

		notesListText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				portrait ? 16 : 20);

		showKB(searchEdit);

		scheduleSearchHide(this, 5000);

		searchEdit.removeTextChangedListener(searchWatcher);

		searchEdit
				.addTextChangedListener(searchWatcher = new SearchWatcherListener(this));
	}

	/**
	 * Adds a shortcut that opens the note with the given title.
	 */
	public final void addShortcut(String title) {
		// The shortcut relaunches this activity with SHORTCUT_TITLE, which onCreate matches
		// against the start of each note.
		Intent intent = new Intent(context, MainActivity.class);

		intent.setAction(Intent.ACTION_MAIN);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("SHORTCUT_TITLE", title);

		try {
			// API 26 and later use dynamic shortcuts. Older versions send the legacy launcher
			// install broadcast, which returns no result, so its success toast is shown
			// regardless.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

				List<ShortcutInfo> shortcuts = shortcutManager.getDynamicShortcuts();

				if (shortcuts != null) {
					// Remove duplicates and any older shortcut with this title.
					ArrayList<String> labels = new ArrayList<String>();

					// Keeps the first shortcut for each lowercase label and removes later
					// duplicates, plus any shortcut with the new title, so adding a title again
					// replaces the old shortcut.
					for (ShortcutInfo info : shortcuts) {
						String label = ((String) info.getShortLabel()).toLowerCase();

						if (!labels.contains(label) && !label.equalsIgnoreCase(title)) {
							labels.add(label);

							continue;
						}

						shortcutManager.removeDynamicShortcuts(Arrays.asList(info.getId()));
					}

					// Make room by dropping the oldest shortcut.
					List<ShortcutInfo> remaining = shortcutManager.getDynamicShortcuts();

					// When the remaining count is one below the per-activity maximum, the first
					// listed shortcut is dropped. With a maximum of 5, at most 4 remain after
					// adding, matching the "max." count shown by showAddShortcutDialog.
					if (remaining.size() == shortcutManager.getMaxShortcutCountPerActivity() - 1) {
						shortcutManager.removeDynamicShortcuts(Arrays.asList(remaining.get(0).getId()));
					}
				}

				// Ids are built from the current time, so each added shortcut gets a new id.
				String id = "id" + System.currentTimeMillis();

				shortcutManager.addDynamicShortcuts(Arrays.asList(new ShortcutInfo.Builder(context, id)
						.setShortLabel(title).setLongLabel(title)
						.setIcon(Icon.createWithResource(context, R.drawable.ic_launcher))
						.setIntent(intent).build()));

				showToast("Shortcut added. Long click app icon.");
			} else {
				Intent installIntent = new Intent();

				installIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);

				installIntent.putExtra("android.intent.extra.shortcut.NAME", title);

				installIntent.putExtra("duplicate", false);

				installIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
						Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));

				installIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

				sendBroadcast(installIntent);

				showToast("Shortcut added successfully");
			}
		} catch (Exception e) {
			showToast("Unable to add shortcut to home screen!");
		}
	}

	public static void addShortcutFrom(MainActivity ma, String title) {
		ma.addShortcut(title);
	}

	/**
	 * The title is the note's first line, up to 100 characters, without the slot prefix. On API 26
	 * and later the dialog states the shortcut limit.
	 */
	public static void showAddShortcutDialog(final MainActivity ma) {
		String title = ma.buildNoteHeader(
				ma.notes.get(ma.currentIndex).trim(), false);

		if (title.isEmpty()) {
			ma.showToast("Note requires a unique title to add as shortcut.");
		} else {
			String msg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? "Do you wish to add a dynamic shortcut (max. "
							+ (ma.getSystemService(ShortcutManager.class)
									.getMaxShortcutCountPerActivity() - 1)
							+ ") for this note to the app icon?"
							+ "\n\nYou can long click the app icon to view added "
							+ "shortcuts."
					: "Do you wish to create a shortcut for this note "
							+ "on your home screen?";

			new AlertDialog.Builder(ma.context)
					.setIcon(ma.getTintedIcon(R.drawable.shortcut))
					.setTitle("Add Shortcut")
					.setMessage(msg)
					.setPositiveButton("ADD SHORTCUT",
							new AddShortcutListener(ma, title))
					.setNegativeButton("CANCEL", null).show();
		}
	}

	/**
	 * Runs off the UI thread and queues one line at a time with QUEUE_ADD, so the lines play in
	 * order. Lines over 4000 characters are cut to 4000. The loop ends after the last line, when
	 * speaking is cleared, or at the first failure to speak.
	 */
	private class SpeakTask extends AsyncTask<Void, Void, Void> {
		public String[] sentences;

		public SpeakTask(String text) {
			sentences = text.split("\n");
		}

		@Override
		protected Void doInBackground(Void... params) {
			int i = 0;

			while (i < sentences.length && isSpeaking(MainActivity.this)) {
				String message = sentences[i];

				if (message.length() > 4000) {
					message = message.substring(0, 4000);
				}

				try {
					getTts(MainActivity.this).speak(message, TextToSpeech.QUEUE_ADD, null);

					i++;
				} catch (Exception e) {
					break;
				}
			}

			return null;
		}
	}

	/**
	 * Waits until speaking has finished, then stops the engine.
	 */
	public class SpeechMonitorTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Polls every 500 ms while speaking is set and the engine still reports speech.
		 * onPostExecute then runs on the UI thread and stops and shuts down the engine.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			while (isSpeaking(MainActivity.this) && getTts(MainActivity.this) != null
					&& getTts(MainActivity.this).isSpeaking()) {
				try {
					Thread.sleep(500L);
				} catch (Exception e) {
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			MainActivity.this.imgStopClicked(null);
		}
	}

	/**
	 * Returns true when storage writes may go ahead. On API 23 and later without the permission,
	 * it requests it with code 100 and returns false, and onRequestPermissionsResult reopens the
	 * download dialog if access is granted.
	 */
	public boolean checkStoragePermission() {
		// Storage permission has to be granted at runtime on Android 6.0+.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 100);

				return false;
			}
		}

		return true;
	}

	/**
	 * Works on the line that holds the earlier end of the selection. A ticked "[×]" becomes "[ ]",
	 * an open "[ ]" becomes "[×]", and any other line gets "[ ] " inserted at its start. An empty
	 * note simply receives "[ ] ". Errors are ignored.
	 */
	public final void toggleCheckboxAtLine() {
		try {
			int start = noteEditor.getSelectionStart();

			int end = noteEditor.getSelectionEnd();

			// Negative selection values, which mean there is no selection, are clamped to 0.
			start = Math.max(start, 0);

			end = Math.max(end, 0);

			int pos = Math.min(start, end);

			String text = noteEditor.getText().toString();

			if (text.length() == 0) {
				noteEditor.getText().replace(0, 0, "[ ] ", 0, 4);
			} else {
				pos = findLineStart(text, pos);

				String line = text.substring(pos);

				if (line.startsWith("[×]")) {
					noteEditor.getText().replace(pos, pos + 3, "[ ]", 0, 3);
				} else if (line.startsWith("[ ]")) {
					noteEditor.getText().replace(pos, pos + 3, "[×]", 0, 3);
				} else {
					noteEditor.getText().replace(pos, pos, "[ ] ", 0, 4);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes a checkbox at line start that is not followed by a space.
	 */
	public final void removeBareCheckbox() {
		// Deletes a checkbox at the start of a line when no space follows it. On later lines the
		// newline before it goes too, joining the rest to the previous line: "a\n[ ]b" becomes
		// "ab".
		try {
			int pos = Math.min(Math.max(noteEditor.getSelectionStart(), 0),
					Math.max(noteEditor.getSelectionEnd(), 0));

			String text = noteEditor.getText().toString();

			// Text shorter than a checkbox cannot hold one.
			if (text.length() < 3) {
				return;
			}

			int lineStart = findLineStart(text, pos);

			String line = text.substring(lineStart);

			if ((line.startsWith("[×]") || line.startsWith("[ ]"))
					&& (line.length() == 3 || line.charAt(3) != ' ')) {
				if (lineStart == 0) {
					noteEditor.getText().delete(lineStart, 3);
				} else {
					noteEditor.getText().delete(lineStart - 1, lineStart + 3);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Insert a checkbox at the start of the current line if it has none.
	 */
	public final void insertCheckbox() {
		// Sets checklistPending first, then adds "[ ] " at the start of the cursor's line unless
		// the line already begins with a checkbox.
		try {
			checklistPending = true;

			int start = noteEditor.getSelectionStart();

			int end = noteEditor.getSelectionEnd();

			start = Math.max(start, 0);

			end = Math.max(end, 0);

			int pos = Math.min(start, end);

			String text = noteEditor.getText().toString();

			if (text.length() == 0) {
				noteEditor.getText().replace(0, 0, "[ ] ", 0, 4);
			} else {
				pos = findLineStart(text, pos);

				String line = text.substring(pos);

				if (!(line.startsWith("[×]") || line.startsWith("[ ]"))) {
					noteEditor.getText().replace(pos, pos, "[ ] ", 0, 4);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Prefixes every non-empty line that has no checkbox with one.
	 */
	public final String convertToChecklist(String content) {
		// Each non-blank line that does not start with "[ ] " or "[×] " loses its leading bullet
		// marks and gains "[ ] ". For example, "- milk" becomes "[ ] milk" and "=> eggs" becomes
		// "[ ] eggs". Blank lines and lines that already have a checkbox pass through. Every line
		// gets a trailing newline, so the result ends with "\n".
		try {
			String[] lines = content.split("\n");

			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < lines.length; i++) {
				if (lines[i].trim().length() != 0 && !lines[i].startsWith("[×] ")
						&& !lines[i].startsWith("[ ] ")) {
					// Strip bullet marks before adding the checkbox.
					lines[i] = lines[i].trim().replaceFirst("^->", "").replaceFirst("^=>", "")
							.replaceFirst("^[-*>!?=#$%]{1,2}", "").trim();

					builder.append("[ ] " + lines[i] + "\n");
				} else {
					builder.append(lines[i] + "\n");
				}
			}

			content = builder.toString();
		} catch (Exception e) {
		}

		return content;
	}

	/**
	 * Returns the index where the line containing the given position starts.
	 */
	public int findLineStart(String text, int start) {
		int pos = 0;

		try {
			for (int i = start - 1; i >= 0; i--) {
				if (text.charAt(i) == '\n') {
					pos = i + 1;

					break;
				}
			}
		} catch (Exception e) {
		}

		return pos;
	}

	/**
	 * Checks whether the cursor is on a checklist line and toggles the
	 * checkbox when it is tapped.
	 */
	public void checkChecklistContinuation(int pos) {
		// Sets checklistPending when the line holding pos begins with a checkbox and a space;
		// notes shorter than 4 characters never do. A cursor at offset 1 or 2 of such a line,
		// between the brackets, toggles that box. The editor is disabled, the cursor moves just
		// past the checkbox and its space, the box flips, and EnableRunnable is posted 50 ms
		// later.
		try {
			if (noteEditor.getText().length() >= 4) {
				String text = noteEditor.getText().toString();

				String line = text.substring(findLineStart(text, pos));

				if (!line.startsWith("[×] ") && !line.startsWith("[ ] ")) {
					checklistPending = false;
				} else {
					checklistPending = true;
				}
			} else {
				checklistPending = false;
			}

			if (checklistPending) {
				int lineStart = findLineStart(noteEditor.getText().toString(), pos);

				int offset = pos - lineStart;

				// Cursor placed inside the checkbox brackets.
				if (offset > 0 && offset < 3) {
					noteEditor.setEnabled(false);

					noteEditor.setSelection(lineStart + 4);

					toggleCheckboxAtLine();

					noteEditor.postDelayed(new EnableRunnable(this), 50L);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles pressing the checklist button. Converts a selection into a
	 * checklist, removes the checkbox of an active checklist line, or inserts
	 * a new checkbox.
	 */
	public void imgChecklistClicked(View view) {
		// Locked notes only show a message. A selection over 3 characters offers to convert the
		// text into a checklist. On a checklist line, the button removes that line's checkbox and
		// space; otherwise a checkbox is inserted.
		if (isReadOnly(currentIndex)) {
			showReadOnlyMessage();
		} else {
			int selStart = Math.max(noteEditor.getSelectionStart(), 0);

			int selEnd = Math.max(noteEditor.getSelectionEnd(), 0);

			int start = Math.min(selStart, selEnd);

			int end = Math.max(selStart, selEnd);

			if (end - start > 3) {
				new AlertDialog.Builder(this)
						.setIcon(getTintedIcon(R.drawable.checkbox))
						.setTitle("Convert to Checklist?")
						.setMessage(
								"Would you like to auto convert the selected "
										+ "text into a checklist?"
										+ "\n\nYou can undo the change if required.")
						.setPositiveButton("CONVERT",
								new ConvertChecklistListener(this, start, end))
						.setNegativeButton("CANCEL", null).show();
			} else if (checklistPending) {
				try {
					checklistPending = false;

					int pos = Math.min(Math.max(noteEditor.getSelectionStart(), 0),
							Math.max(noteEditor.getSelectionEnd(), 0));

					String text = noteEditor.getText().toString();

					if (text.length() >= 3) {
						pos = findLineStart(text, pos);

						String line = text.substring(pos);

						if (line.startsWith("[×] ")
								|| line.startsWith("[ ] ")) {
							noteEditor.getText().delete(pos, pos + 4);
						}
					}
				} catch (Exception e) {
				}
			} else {
				insertCheckbox();
			}
		}
	}

	public void showReadOnlyMessage() {
		showToast("This note is read-only.");
	}

	/**
	 * Handles the click from expand arrow in note view.
	 * 
	 * @param view
	 *            - The button that was clicked.
	 */
	public void imgExpandNoteClicked(View view) {
		// Flips IS_FULLSCR and forces the note to be shown. updateLayout then rereads both keys,
		// so fullScreen afterwards holds the new state. The hint dialog shows once, the first time
		// the list is minimised.
		fullScreen = prefs.getBoolean("IS_FULLSCR", false);
		prefs.edit().putBoolean("IS_FULLSCR", !fullScreen)
				.putBoolean("IS_NOTE_SHOWN", true).commit();

		updateLayout(false);

		// Show hint dialog the first time the list gets minimized.
		if (fullScreen && prefs.getBoolean("FIRST_MAXIMIZE", true)) {
			prefs.edit().putBoolean("FIRST_MAXIMIZE", false).commit();

			String msg = "The list of notes has been minimized."
					+ "<br><br>"
					+ "Please click the <b><font color='#aa0000'>∧</font></b> "
					+ "arrow in the bottom right corner of the note anytime to "
					+ "restore the notes list.";

			new AlertDialog.Builder(context)
					.setIcon(R.drawable.down)
					.setTitle("Notes List Minimized!")
					.setMessage(Html.fromHtml(msg)).setCancelable(false)
					.setPositiveButton("GOT IT!", null).show();
		}
	}

	/**
	 * Reads the layout keys and shows or hides the note and the list. Outside full screen both are
	 * shown; in full screen only the note is shown when noteShown is set, and only the list
	 * otherwise. toggle flips and stores noteShown first. Grid columns are 1 in portrait and 2 in
	 * landscape in full screen, otherwise 2 and 3.
	 */
	public final void updateLayout(boolean toggle) {
		fullScreen = prefs.getBoolean("IS_FULLSCR", false);

		noteShown = prefs.getBoolean("IS_NOTE_SHOWN", true);

		if (toggle) {
			noteShown = !noteShown;

			prefs.edit().putBoolean("IS_NOTE_SHOWN", noteShown).commit();
		}

		noteLayout.setVisibility((fullScreen && !noteShown) ? View.GONE
				: View.VISIBLE);

		listLayout.setVisibility((fullScreen && noteShown) ? View.GONE
				: View.VISIBLE);

		toggleArrow.setImageResource(fullScreen ? R.drawable.down : R.drawable.up);

		expandArrow.setVisibility((fullScreen && !noteShown) ? View.GONE
				: View.VISIBLE);

		expandArrow.setImageResource(fullScreen ? R.drawable.up : R.drawable.down);

		hideKeyboard(noteEditor);

		// Number of columns in grid based on portrait mode and full screen.
		notesGrid.setNumColumns(fullScreen ? (portrait ? 1 : 2)
				: (portrait ? 2 : 3));
	}

	/**
	 * Hides the keyboard using IMM for the specified view.
	 * 
	 * @param v
	 *            - the view on which the keyboard is to be hidden.
	 */
	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Handles a click from the arrow button in bottom right of screen.
	 * 
	 * @param view
	 *            - The button that was clicked.
	 */
	public void imgToggleClicked(View view) {
		// Flips IS_FULLSCR like the expand arrow but marks the note hidden. Entering full screen
		// here shows only the list; leaving it shows both.
		fullScreen = prefs.getBoolean("IS_FULLSCR", false);

		prefs.edit().putBoolean("IS_FULLSCR", !fullScreen)
				.putBoolean("IS_NOTE_SHOWN", false).commit();

		updateLayout(false);
	}

	/**
	 * Stops the speaking processing.
	 * 
	 * @param view
	 *            - The button that was clicked.
	 */
	public void imgStopClicked(View view) {
		// speaking is cleared first so running tasks stop queueing lines. With no engine created
		// yet, nothing else happens. shutdown releases the engine, and startReadAloud builds a new
		// one next time.
		speaking = false;

		if (tts == null)
			return;

		tts.stop();

		tts.shutdown();

		findViewById(R.id.imgStop).setVisibility(View.GONE);
	}

	/**
	 * Handles a click from the title bar text of the note list.
	 * 
	 * @param view
	 *            - the title TextView that got clicked.
	 */
	public void txtNotesListClicked(View view) {
		// Scroll to show active note in the list.
		notesGrid.smoothScrollToPosition(currentIndex);

		// Alternate between top and bottom of active note.
		int len = noteEditor.getText().toString().length();

		// Each tap alternates the cursor: at the end it jumps to 0, and from anywhere else it goes
		// to the end.
		if (len > 0) {
			int start = noteEditor.getSelectionStart();

			noteEditor.setSelection(start == len ? 0 : len);
		}
	}

	/**
	 * Shows the overflow menu sized to its widest item.
	 */
	public final void showOverflowMenu() {
		// Saves first, since menu actions read notes directly. For a locked note, Lock Note at
		// position 1 becomes Unlock Note. Rows are measured with unspecified size specs, reusing
		// one view, and the list width is the widest row times 1.2, so 250 px becomes 300 px.
		saveCurrentNote();

		String[] labels = { "Send Note", "Lock Note", "Read Aloud", "Sort Notes",
				"Auto Text", "Checklist", "Multi Delete", "Import/Export",
				"Download", "Add Shortcut", "Help", "Settings" };

		int[] icons = { R.drawable.send, R.drawable.lock, R.drawable.speak,
				R.drawable.sort, R.drawable.date, R.drawable.checkbox,
				R.drawable.delete_white, R.drawable.impex, R.drawable.download,
				R.drawable.shortcut, R.drawable.help, R.drawable.settings };

		hideKeyboard(noteEditor);

		if (isReadOnly(currentIndex)) {
			labels[1] = "Unlock Note";

			icons[1] = R.drawable.unlock;
		}

		MenuAdapter adapter = new MenuAdapter(context, labels, icons);

		menuList.setAdapter(adapter);

		ViewGroup.LayoutParams params = menuList.getLayoutParams();

		FrameLayout measureParent = new FrameLayout(context);

		int count = adapter.getCount();

		View itemView = null;

		int maxWidth = 0;

		for (int i = 0; i < count; i++) {
			itemView = adapter.getView(i, itemView, measureParent);

			itemView.measure(0, 0);

			int width = itemView.getMeasuredWidth();

			if (width > maxWidth) {
				maxWidth = width;
			}
		}

		params.width = (int) (maxWidth * 1.2);

		menuList.setOnItemClickListener(new MenuClickListener(this, icons));

		clickGuard.setVisibility(View.VISIBLE);

		menuList.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true and shows the message if the note editor is empty.
	 */
	public final boolean isNoteEmpty(String message) {
		// Returns true after showing the message when the editor has no characters at all;
		// whitespace counts as text.
		if (noteEditor.getText().toString().isEmpty()) {
			showToast(message);

			return true;
		}

		return false;
	}

	/**
	 * Handles a toolbar button identified by its icon.
	 */
	public void handleToolbarAction(int icon) {
		// Editing actions on a locked note stop with a message, while copy, select, mail and the
		// menu still work.
		if ((icon == R.drawable.delete || icon == R.drawable.paste
				|| icon == R.drawable.undo || icon == R.drawable.redo)
				&& isReadOnly(currentIndex)) {
			showReadOnlyMessage();

			return;
		}

		switch (icon) {
		case R.drawable.copy: {
			String text = getSelectedOrAllText();

			if (text.equals("")) {
				showToast("Nothing to Copy");
				break;
			}

			// The clip label names the app and the 1-based note number.
			String label = getString(R.string.app_name) + " Note #" + (currentIndex + 1);

			boolean copied = true;

			try {
				((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
						.setPrimaryClip(ClipData.newPlainText(label, text));
			} catch (Exception e) {
				copied = false;
			}

			if (copied) {
				showToast("Text Copied");
				break;
			}

			showToast("Unable to Copy Text!");
			break;
		}

		case R.drawable.delete: {
			if (isNoteEmpty("Nothing to delete")) {
				return;
			}

			int start = Math.max(noteEditor.getSelectionStart(), 0);

			int end = Math.max(noteEditor.getSelectionEnd(), 0);

			// With a selection, the selected text is deleted at once. Without one, the whole note
			// is cleared, after a prompt unless DELETE_PROMPT is off.
			if (start != end) {
				noteEditor.getText().delete(Math.min(start, end), Math.max(start, end));

				saveCurrentNote();

				showToast("Selected text deleted");

				return;
			}

			if (prefs.getBoolean("DELETE_PROMPT", true)) {
				LinearLayout layout = new LinearLayout(this);

				layout.setOrientation(LinearLayout.HORIZONTAL);

				layout.setGravity(Gravity.CENTER_HORIZONTAL);

				CheckBox box = new CheckBox(context);

				box.setText("Do not ask again");

				layout.addView(box);

				new AlertDialog.Builder(this)
						.setIcon(getTintedDrawable(R.drawable.delete, 0xFFCC0000))
						.setTitle("Confirm Delete")
						.setMessage("Do you wish to delete the note? You can undo if required.\n")
						.setView(layout)
						.setPositiveButton("DELETE", new DeletePromptListener(this, box))
						.setNegativeButton("CANCEL", null).show();
				break;
			}

			noteEditor.setText("");

			saveCurrentNote();
			break;
		}

		case R.drawable.mail:
			if (isNoteEmpty("Nothing to mail")) {
				return;
			}

			mailNote(null, null);
			break;

		case R.drawable.overflow:
			showOverflowMenu();
			break;

		case R.drawable.paste: {
			String clipText = new ClipboardReader().readClipboardText(this);

			if (clipText != null && !clipText.equals("")) {
				// Clipboard text replaces the selection, or is inserted at the cursor when nothing
				// is selected.
				int start = Math.max(noteEditor.getSelectionStart(), 0);

				int end = Math.max(noteEditor.getSelectionEnd(), 0);

				noteEditor.getText().replace(Math.min(start, end), Math.max(start, end),
						clipText, 0, clipText.length());

				saveCurrentNote();
				break;
			}

			showToast("Nothing to Paste");
			break;
		}

		case R.drawable.redo:
			redo();
			break;

		case R.drawable.select_all:
			if (isNoteEmpty("Nothing to select")) {
				return;
			}

			// The editor gets focus and a cursor at 0 first, and SelectAllRunnable runs 300 ms
			// later.
			noteEditor.requestFocus();

			noteEditor.setSelection(0);

			noteEditor.postDelayed(new SelectAllRunnable(this), 300L);
			break;

		case R.drawable.undo:
			undo();
			break;

		default:
			break;
		}
	}

	public static void insertCheckboxFrom(MainActivity ma) {
		ma.insertCheckbox();
	}

	public static View getNoteLayout(MainActivity ma) {
		return ma.noteLayout;
	}

	public static View getListLayout(MainActivity ma) {
		return ma.listLayout;
	}

	public static GridView getNotesGrid(MainActivity ma) {
		return ma.notesGrid;
	}

	public static LinedEditText getNoteEditor(MainActivity ma) {
		return ma.noteEditor;
	}

	public static String convertToChecklistFor(final MainActivity ma,
			String content) {
		return ma.convertToChecklist(content);
	}

	public static boolean isSpeaking(MainActivity ma) {
		return ma.speaking;
	}

	public static TextToSpeech getTts(MainActivity ma) {
		return ma.tts;
	}

	/**
	 * Speaks the given text line by line.
	 */
	public final void readAloud(String text) {
		new SpeakTask(text).execute();
	}

	public static void readAloudFor(final MainActivity ma, String content) {
		ma.readAloud(content);
	}

	/**
	 * Invokes the speech engine prepare routine for the Text. Handles actual
	 * Speaking once engine is initialised.
	 */
	public static void startReadAloud(MainActivity ma) {
		// A blank active note gives a plain toast. Otherwise a new engine is created, and
		// TtsInitListener is called once its initialisation finishes.
		if (ma.noteEditor.getText().toString().trim().isEmpty()) {
			Toast.makeText(ma.context, "Active note has no text!",
					Toast.LENGTH_SHORT).show();
		} else {
			ma.tts = new TextToSpeech(ma.getApplicationContext(),
					new TtsInitListener(ma));
		}
	}

	public static long getLastSaveTime(MainActivity ma) {
		return ma.lastSaveTime;
	}
	
	/**
	 * Re-checks only the active note against the search instead of scanning every note. Its index
	 * is removed as an Integer object, not as a list position, and added back if the note still
	 * matches.
	 */
	public static void updateCurrentMatch(MainActivity ma) {
		// Show/Hide current note based on search text.
		if (!ma.searchText.isEmpty()) {
			String lowerSearch = ma.searchText.toLowerCase();

			String temp = ma.notes.get(ma.currentIndex);

			ma.matchIndices.remove((Integer) ma.currentIndex);

			if (!temp.isEmpty() && temp.toLowerCase().contains(lowerSearch)) {
				ma.matchIndices.add(ma.currentIndex);
			}
		}

		// Update the view and highlights.
		ma.notesAdapter.notifyDataSetChanged();

		ma.applyTheme();

		ma.refreshSearchHighlights();
	}

	public static boolean setSpeaking(MainActivity ma, boolean speaking) {
		ma.speaking = speaking;

		return speaking;
	}

	public static boolean isFullScreen(MainActivity ma) {
		return ma.fullScreen;
	}

	public static int getCurrentIndex(MainActivity ma) {
		return ma.currentIndex;
	}

	public static void stripCheckboxFrom(MainActivity ma) {
		ma.removeBareCheckbox();
	}

	public static SharedPreferences getPrefs(MainActivity ma) {
		return ma.prefs;
	}

	public static void showImportExportDialogFrom(MainActivity ma) {
		ma.showImportExportDialog();
	}

	public static void showDownloadDialogFrom(MainActivity ma) {
		ma.showDownloadDialog();
	}

	public static void cacheCurrentNote(MainActivity ma) {
		// Updates memory and the list with the editor text without writing preferences.
		ma.cacheNote(ma.currentIndex, ma.noteEditor.getText().toString());
	}

	public static void updateLayoutFrom(MainActivity ma, boolean toggle) {
		ma.updateLayout(toggle);
	}

	/**
	 * Opens the first empty note, adding a slot if required.
	 */
	public final void addNote() {
		// Saves and compacts first, so the free slot found is the first one after all notes. A
		// note hidden in full screen is shown again before the slot opens.
		saveCurrentNote();

		organizeNotes();

		int index = findEmptyNoteIndex();

		if (index == -1) {
			addNoteSlot();

			index = findEmptyNoteIndex();
		}

		if (fullScreen && !noteShown) {
			updateLayout(true);
		}

		openNote(index);
	}

	/**
	 * Builds the help HTML, appending the FAQ when showFaq is set. The message view is looked up
	 * after show() so its links can be made clickable.
	 */
	public void showHelpDialog(String title, boolean showFaq) {
		String info = "The NOTEPAD Pro app works like a file "
				+ "cabinet. There are several slots provided where you "
				+ "can store your notes. More slots are automatically "
				+ "added as you use up the empty slots."
				+ "<br><br>"
				+ "Clicking each slot makes the associated notepad active "
				+ "for editing. Changes are saved automatically as you type."
				+ "<br><br>"
				+ "The first line of the note will be shown as the title. "
				+ "Use it to organize your notes. You can bookmark a note or "
				+ "create a virtual category header by placing the title line "
				+ "between @ symbols, eg. @SHOPPING@"
				+ "<br><br>"
				+ "Click the checklist button to start a new checklist or "
				+ "to convert selected lines into a checklist."
				+ (!showFaq ? ""
						: "<br><br><b>Frequently Asked Questions (FAQ)</b>"
								+ "<br><br>"
								+ "<b>1. <i>I see only 12 note slots. Isn't it "
								+ "unlimited?</i></b>"
								+ "<br><br>"
								+ "It is unlimited. More slots will automatically "
								+ "get added when all empty slots are used. To jump "
								+ "to the first empty slot, click the plus (add) "
								+ "button."
								+ "<br><br>"
								+ "<b>2. <i>Where are my notes stored?</i></b>"
								+ "<br><br>"
								+ "All notes are stored internal to the app. Do not "
								+ "clear the apps' data or cache as the notes would be "
								+ "lost. To take care of accidental clearing of data "
								+ "or eventualities such as losing your phone, it is "
								+ "recommended that you periodically backup all the "
								+ "important notes to your mailbox using the Export "
								+ "option in Menu. Further, the app will give you a "
								+ "weekly reminder to take a backup, but you may "
								+ "disable this prompt in Settings. While it is "
								+ "recommended that you take backup to mail, you can "
								+ "also take a full backup as a local text file in "
								+ "your phone using the Download option in Menu."
								+ " Downloaded notes are stored in the <i>Notepad Pro</i> "
								+ "folder of your <i>Downloads</i> folder."
								+ "<br><br>"
								+ "<b>3. <i>I deleted a note. Can I get it back?"
								+ "</i></b>" + "<br><br>"
								+ "To get back the note, press the undo " + "button."
								+ " Do not switch the notes as it will reset "
								+ "the history. You can keep the DELETE PROMPT "
								+ "setting enabled to ask confirmation before "
								+ "deleting notes. If you forgot to UNDO,"
								+ "you can restore the note only from "
								+ "previous backups that you did."
								+ "<br><br>"
								+ "<b>4. <i>Can I open a text file with it?</i></b>"
								+ "<br><br>"
								+ "Not directly. It is not a text editor and "
								+ "cannot open external files. This applies to text "
								+ "files downloaded using the app as well. You may, "
								+ "however, send (share) text from external apps to "
								+ "it or copy paste the text."
								+ "<br><br>"
								+ "<b>5. <i>Can I sync my notes with my PC or another "
								+ "phone?</i></b>"
								+ "<br><br>"
								+ "All the notes data is local to your phone and not "
								+ "accessible remotely. In case you want to access your "
								+ "notes in another phone or PC, use the Mail or Send "
								+ "Note option to send it through mail or online drives. "
								+ "Alternatively, use the Download option to get a text "
								+ "file you can share."
								+ "<br><br>"
								+ "<b>6. <i>Can I have a TO-DO type list where I can mark "
								+ "completed items?</i></b>"
								+ "<br><br>"
								+ "Yes you can. Use the Checklist option from toolbar "
								+ "or Menu to start a new checklist. You can also convert "
								+ "multiple lines already typed in bullet form into "
								+ "a checklist, by selecting the lines and then choosing "
								+ "the checklist option."
								+ "<br><br>"
								+ "<b>7. <i>Can I automatically insert a date and/or "
								+ "time into my notes?</i></b>"
								+ "<br><br>"
								+ "Yes, use the Insert Auto Text option in Menu. "
								+ "Alternatively, you can long click the PASTE button. "
								+ "You can override the default format under the "
								+ "AUTO TEXT section of Settings. If you are not "
								+ "familiar with the various date and time formats, "
								+ "refer to <a href='https://developer.android.com/reference/java/text/SimpleDateFormat.html'>Google's Page.</a>"
								+ "<br><br>"
								+ "<b>8. <i>I got a new phone. How can I get my old notes "
								+ "into it?</i></b>"
								+ "<br><br>"
								+ "From your old phone, use the Export option to send all "
								+ "Notes via mail. Access the mail in your new phone, copy "
								+ "the mail content to the clipboard, then choose the Import "
								+ "option from the Menu. To copy mail content in Android, "
								+ "long touch the text, then choose <i>Select All</i> option "
								+ "from the copy-paste popup toolbar, followed by the "
								+ "<i>Copy button</i>."
								+ "<br><br>"
								+ "<b>9. <i>I don't like the colors. Can I change it?</i></b>"
								+ "<br><br>"
								+ "Several color theme options are provided in the Settings. "
								+ "Choose one or set your own custom colors. You may also "
								+ "hide the lines and minimize arrows from the screen."
								+ "<br><br>"
								+ "<b>10. <i>Can I create folders or categories to group "
								+ "my notes?</i></b>"
								+ "<br><br>"
								+ "The notes, as such, do not support categorisation. However, "
								+ "you can sort your notes into groups and then bookmark each set "
								+ "by placing a dummy note in between and bookmarking it. "
								+ "Bookmarking is done by placing the title between '@' symbols "
								+ "to make it look like a sub-header within the notes listing. "
								+ "When using category headers, it might be good to hide the "
								+ "serial numbers using the HIDE NUMBERS option in Settings."
								+ "<br><br>"
								+ "<b>11. <i>I am not able to see the list of notes! "
								+ "Where is it?</i></b>"
								+ "<br><br>"
								+ "Chances are that you minimized the list and the "
								+ "note covers the full screen. Just click the up "
								+ "arrow at the bottom right corner of the note to "
								+ "restore the list. The arrow may not be visible if "
								+ "you have chosen to hide it in Settings or due to "
								+ "the color scheme. You can still click the bottom "
								+ "right corner to maximize."
								+ "<br><br>"
								+ "<b>12. <i>I don't want to press back twice to exit?</i>"
								+ "</b>"
								+ "<br><br>"
								+ "The double tap exit is intended to prevent "
								+ "accidental exits. You can change it into "
								+ "single tap exit in Settings if required."
								+ "<br><br>"
								+ "<b>13. <i>Can I do highlighting of text or have more "
								+ "font and formatting options?</i></b>"
								+ "<br><br>"
								+ "This utility app was built with plain text entry in "
								+ "mind just like the Notepad for PC. Currently, it uses "
								+ "Android's default fonts for maximum compatibility. "
								+ "Hence formatting options are not provided. Please use "
								+ "the traditional dashes, stars etc. to denote headers "
								+ "and dividers. This allows the app to be ultra quick though."
								+ "<br><br>"
								+ "<b>14. <i>Can I print my notes?</i></b>"
								+ "<br><br>"
								+ "To print you will need to install a printer share "
								+ "utility app. Sometimes it would be available from "
								+ "your printer manufacturers. You can then use the "
								+ "Send Note option and pick your Printer Sharing app "
								+ "to send text to it."
								+ "<br><br>"
								+ "<b>15. <i>I lost my phone or was formatted. "
								+ "Will installing the app restore the notes?</i></b>"
								+ "<br><br>"
								+ "No, the data will be lost in such case. Refer to "
								+ "the first question to understand how you can "
								+ "always be prepared for such situations."
								+ "<br><br>"
								+ "<b>16. <i>Can I protect some notes with a "
								+ "password?</i></b>"
								+ "<br><br>"
								+ "No, but we have a specialised notepad app, just "
								+ "for storing private notes with password protection. "
								+ "You can get this tiny, ad-free <a href='market://details?id=com.example.safenotes'>Safe Notes</a> app."
								+ "<br><br>"
								+ "<b>17. <i>Can I save the note as a text file?</i></b>"
								+ "<br><br>"
								+ "Yes, use the <i>Download</i> "
								+ "option in the menu. The files would be saved in "
								+ "the default download folder (usually named as Download) "
								+ "of your phone under the <i>Notepad Pro</i> sub folder. "
								+ "To download all the notes in one go, choose the <i>"
								+ "Backup</i> option when prompted. Please use a Text "
								+ "Viewer such as <a href='http://apps.example/go/itext'>iText</a> to open the text files."
								+ "<br><br>"
								+ "<b>18. <i>Can I take backup of all notes locally "
								+ "instead of a mail?</i></b>"
								+ "<br><br>"
								+ "Yes, use the <i>Download</i> option in the menu "
								+ "followed by the <i>Backup</i> option. The backup "
								+ "would be saved in the default download folder "
								+ "(usually named as Download) of your phone under "
								+ "the <i>Notepad Pro</i> sub folder. A mail backup "
								+ "is recommended to handle cases such as the phone "
								+ "getting lost or broken."
								+ "<br><br>"
								+ "<b>19. <i>When mailing a note, the columns in my "
								+ "text loses alignment. Why?</i></b>"
								+ "<br><br>"
								+ "By default, notes are displayed in Mono Space font, "
								+ "i.e., all letters have same width. Your mail client "
								+ "may not use monospace fonts. Hence the misalignment. "
								+ "You can get back the alignment when you view it in "
								+ "a viewer that supports monospace fonts."
								+ "<br><br>" + "<b>20. <i>Is there a "
								+ "way to quickly move to start or end of a note?</i></b>"
								+ "<br><br>"
								+ "Yes, you can scroll to top (HOME) or bottom (END) "
								+ "of the active note by tapping the title text of "
								+ "the note window."
								+ "<br><br>"
								+ "Have more questions? Please mail us at "
								+ "<a href='mailto:"
								+ "support@apps.example?subject="
								+ getString(R.string.app_name) + "'>"
								+ "support@apps.example</a>");

		TextView msgText = (TextView) new AlertDialog.Builder(this)
				.setTitle(title).setIcon(R.drawable.ic_launcher)
				.setMessage(Html.fromHtml(info)).setCancelable(true)
				.setPositiveButton("CLOSE", null).show()
				.findViewById(android.R.id.message);

		msgText.setMovementMethod(new LinkMovementMethod());
	}

	public static void restartActivity(MainActivity ma) {
		ma.recreate();
	}

	/**
	 * setTextAppearance(int) exists from API 23; older versions need the form that takes a
	 * context.
	 */
	public final void applyTextAppearance(TextView v, int style) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			v.setTextAppearance(context, style);
		} else {
			v.setTextAppearance(style);
		}
	}

	/**
	 * Builds one draggable row per slot, with indices starting as 0..n-1 for DragListener to
	 * reorder. locks is a clone, so moving flags inside the dialog leaves readOnlyFlags as it is.
	 * The organize checkbox starts from AUTO_ORGANISE and goes to ReorderClickListener with the
	 * order.
	 */
	public void showSortDialog() {
		RelativeLayout dragLayout = (RelativeLayout) View.inflate(context, R.layout.sort_layout,
				null);

		final CheckBox organize = (CheckBox) dragLayout.findViewById(R.id.chkOrganize);

		organize.setChecked(prefs.getBoolean("AUTO_ORGANISE", false));

		final DragLinearLayout dragger = (DragLinearLayout) dragLayout
				.findViewById(R.id.dragLayout);

		dragger.setContainerScrollView((ScrollView) dragLayout
				.findViewById(R.id.scrollLayout));

		final ArrayList<Integer> indices = new ArrayList<Integer>();

		// Clone so that we don't effect current read only list.
		final ArrayList<Boolean> locks = (ArrayList<Boolean>) readOnlyFlags.clone();

		for (int i = 0; i < notes.size(); i++) {
			indices.add(i);

			LinearLayout layout = (LinearLayout) View.inflate(context,
					R.layout.sort_cell, null);

			TextView title = ((TextView) layout.findViewById(R.id.text));

			title.setText(buildNoteTitle(i));

			String note = notes.get(i).trim();

			// The whole trimmed note must be one line between @ marks: "@SHOPPING@" shows as a
			// bold white "SHOPPING" header, while "@A@\nmore" does not match, because the pattern
			// excludes newlines.
			if (note.matches("^@[^\\n]+@$")) {
				title.setText(Html.fromHtml("<b>" + note.replace("@", "") + "</b>"));

				layout.findViewById(R.id.base).setBackgroundResource(R.drawable.header_bkg);

				title.setTextColor(0xFFFFFFFF);
			}

			dragger.addDragView(layout, layout.findViewById(R.id.icon));
		}

		// Watch for drag events and update the indices list for swaps.
		dragger.setOnViewSwapListener(new DragListener(this, indices, locks));

		new AlertDialog.Builder(this)
				.setIcon(getTintedIcon(R.drawable.sort))
				.setTitle("Sort Notes")
				.setView(dragLayout)
				.setPositiveButton("APPLY",
						new ReorderClickListener(this, indices, locks, organize))
				.setNegativeButton("CANCEL", null).show();
	}

	public final void showDownloadDialog() {
		// Without storage permission the dialog is not shown here; it reopens from
		// onRequestPermissionsResult once access is granted.
		if (!checkStoragePermission()) {
			return;
		}

		new AlertDialog.Builder(this)
				.setTitle("Download")
				.setIcon(getTintedIcon(R.drawable.download))
				.setMessage(
						Html.fromHtml("<b><i>Download</i></b> current note as a text file."
								+ "<br><br>To download a backup of all notes, choose "
								+ "<b><i>Backup</i></b> button."))
				.setNeutralButton("DOWNLOAD", new NoteDownloadListener(this))
				.setPositiveButton("BACKUP", new BackupDownloadListener(this))
				.setNegativeButton("CANCEL", null).show();
	}

	public final void showImportExportDialog() {
		// The IMPORT and EXPORT buttons hand off to ImportExportListener and
		// ExportNeutralListener.
		new AlertDialog.Builder(this)
				.setIcon(getTintedIcon(R.drawable.impex))
				.setTitle("Import/Export Notes")
				.setMessage(
						"The import/export facility allows you to send or backup "
								+ "multiple notes to the same or another device via mail."
								+ "\n\nPlease choose an action.")
				.setPositiveButton("IMPORT", new ImportExportListener(this))
				.setNeutralButton("EXPORT", new ExportNeutralListener(this))
				.setNegativeButton("CANCEL", null).show();
	}
}
