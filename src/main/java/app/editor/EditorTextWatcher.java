package app.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Note editor text watcher.
 *
 * Keeps the open note saved as typed, updates the search match of the note, drops pasted
 * formatting and continues checklists.
 */
public class EditorTextWatcher implements TextWatcher {
    /**
     * Notes are written to preferences at most this often while typing; in between they are
     * only cached.
     */
    public static final long SAVE_INTERVAL_MS = 5000L;

    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Was a single new line typed?
     */
    public boolean newLine;

    /**
     * Was text deleted?
     */
    public boolean deleted;

    /**
     * Where the last change started.
     */
    public int changeStart;

    /**
     * Watcher constructor.
     *
     * @param mainActivity main activity
     */
    public EditorTextWatcher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        newLine = before == 0 && count == 1 && s.charAt(start) == '\n';
        deleted = before > 0 && count == 0;
        changeStart = start;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.suppressListener) {
            return;
        }
        // The flags are read first: the search colouring below sets the text again.
        boolean typedNewLine = newLine;
        boolean typedDelete = deleted;
        boolean replay = activity.editHistory.ignoreChanges;
        String text = s.toString();
        activity.removeMetricSpans(s);
        if (System.currentTimeMillis() - MainActivity.getLastSaveTime(activity) > SAVE_INTERVAL_MS) {
            activity.saveCurrentNote();
        } else {
            MainActivity.cacheCurrentNote(activity);
        }
        MainActivity.updateCurrentMatch(activity);

        // An undo or redo replays its edit as it was: no checkbox is added or removed.
        if (replay) {
            return;
        }
        if (typedNewLine) {
            // A new line after a checklist line starts with a checkbox too.
            String line = text.substring(activity.findLineStart(text, changeStart));
            if (line.startsWith("[ ] ") || line.startsWith("[×] ")) {
                MainActivity.insertCheckboxFrom(activity);
            }
        } else if (typedDelete) {
            // A checkbox that lost its space is removed whole.
            MainActivity.stripCheckboxFrom(activity);
        }
    }
}
