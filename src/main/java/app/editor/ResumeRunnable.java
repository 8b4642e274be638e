package app.editor;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Restores the layout once the resumed activity has settled.
 */
public class ResumeRunnable implements Runnable {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Runnable constructor.
     */
    public ResumeRunnable(MainActivity myActivity) {
        this.activity = myActivity;
    }

    @Override
    public void run() {
        MainActivity.updateLayoutFrom(activity, false);
        // The toolbar has its buttons by now: dim undo and redo as the history says.
        activity.editHistory.notifyChange();
    }
}
