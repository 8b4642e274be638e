/*
 * Runnable that moves the note editor's cursor to a position stored at construction.
 */
package app.editor;

import com.meldatia.app.notepadpro.MainActivity;

public class SelectionRunnable implements Runnable {
    public final MainActivity activity;
    public final int position;

    public SelectionRunnable(MainActivity main, int position) {
        this.activity = main;
        this.position = position;
    }

    @Override
    public void run() {
        // A position outside the current text throws, and the exception is swallowed, so the
        // cursor simply stays where it was.
        try {
            MainActivity.getNoteEditor(activity).setSelection(position);
        } catch (Exception e) {
        }
    }
}
