package app.editor;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Undo history of a text view.
 *
 * Records each edit of the view as its start with the text before and after, unless
 * ignoreChanges is set. MainActivity applies the edits for undo and redo.
 */
public class UndoManager implements TextWatcher {
    /**
     * Told whenever the history changes.
     */
    public interface ChangeListener {
        void onHistoryChanged(UndoManager manager);
    }

    /**
     * The edited view.
     */
    public final TextView textView;
    /**
     * The recorded edits.
     */
    public final History history = new History();
    /**
     * History change listeners.
     */
    public final ArrayList<ChangeListener> listeners = new ArrayList<ChangeListener>();
    /**
     * Set while an edit must not be recorded, such as undo itself.
     */
    public boolean ignoreChanges;

    /**
     * Text replaced by the edit under way.
     */
    public CharSequence beforeChange;

    /**
     * Manager constructor; starts recording the view's edits.
     *
     * @param view edited view
     */
    public UndoManager(TextView view) {
        this.textView = view;
        view.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!ignoreChanges) {
            beforeChange = s.subSequence(start, start + count).toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!ignoreChanges) {
            history.add(new Edit(start, beforeChange, s.subSequence(start, start + count).toString()));
            notifyChange();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Tells the listeners that the history changed.
     */
    public void notifyChange() {
        for (ChangeListener listener : listeners) {
            listener.onHistoryChanged(this);
        }
    }

    /**
     * Stores the history under the given key prefix.
     *
     * @param editor preferences editor, committed here
     * @param prefix key prefix
     */
    public void save(SharedPreferences.Editor editor, String prefix) {
        editor.putInt(prefix + ".position", history.position);
        editor.putInt(prefix + ".size", history.items.size());
        for (int i = 0; i < history.items.size(); i++) {
            Edit edit = history.items.get(i);
            editor.putInt(prefix + "." + i + ".start", edit.start);
            editor.putString(prefix + "." + i + ".before", edit.before.toString());
            editor.putString(prefix + "." + i + ".after", edit.after.toString());
        }
        editor.commit();
    }

    /**
     * Reads back a history stored by save; a missing one leaves the history empty.
     *
     * @param prefs preferences
     * @param prefix key prefix
     */
    public void restore(SharedPreferences prefs, String prefix) {
        History.clear(history);
        int size = prefs.getInt(prefix + ".size", 0);
        for (int i = 0; i < size; i++) {
            history.items.add(new Edit(prefs.getInt(prefix + "." + i + ".start", 0),
                    prefs.getString(prefix + "." + i + ".before", ""),
                    prefs.getString(prefix + "." + i + ".after", "")));
        }
        history.position = prefs.getInt(prefix + ".position", 0);
        notifyChange();
    }

    /**
     * Edits in order; position counts those applied.
     */
    public static class History {
        /**
         * Number of edits currently applied.
         */
        public int position;
        /**
         * Recorded edits.
         */
        public final ArrayList<Edit> items = new ArrayList<Edit>();

        /**
         * Records an edit, dropping the edits that were undone.
         *
         * @param edit new edit
         */
        public void add(Edit edit) {
            while (items.size() > position) {
                items.remove(items.size() - 1);
            }
            items.add(edit);
            position++;
        }

        /**
         * Empties a history.
         *
         * @param history the history
         */
        public static void clear(History history) {
            history.position = 0;
            history.items.clear();
        }
    }

    /**
     * One edit: the text before and after it at start.
     */
    public static class Edit {
        public final int start;
        public final CharSequence before;
        public final CharSequence after;

        public Edit(int start, CharSequence before, CharSequence after) {
            this.start = start;
            this.before = before;
            this.after = after;
        }
    }
}
