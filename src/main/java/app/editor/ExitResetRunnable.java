package app.editor;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Forgets a first BACK press once its time is up.
 */
public class ExitResetRunnable implements Runnable {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Runnable constructor.
     */
    public ExitResetRunnable(MainActivity myActivity) {
        this.activity = myActivity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
