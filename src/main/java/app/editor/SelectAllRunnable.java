package app.editor;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Selects all of the note editor.
 */
public class SelectAllRunnable implements Runnable {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Runnable constructor.
     */
    public SelectAllRunnable(MainActivity myActivity) {
        this.activity = myActivity;
    }

    @Override
    public void run() {
        MainActivity.getNoteEditor(activity).selectAll();
    }
}
