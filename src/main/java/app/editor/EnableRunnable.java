/*
 * Runnable that re-enables the main activity's note editor on the thread it is posted to.
 */
package app.editor;

import com.meldatia.app.notepadpro.MainActivity;

public class EnableRunnable implements Runnable {
    public final MainActivity activity;

    public EnableRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getNoteEditor(activity).setEnabled(true);
    }
}
