package app.editor;

import android.view.View;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Shows the notes list again after the keyboard has closed.
 */
public class KeyboardClosedRunnable implements Runnable {
    /**
     * The keyboard listener that posted this.
     */
    public final KeyboardListener listener;

    /**
     * Runnable constructor.
     *
     * @param keyboardListener keyboard listener
     */
    public KeyboardClosedRunnable(KeyboardListener keyboardListener) {
        this.listener = keyboardListener;
    }

    @Override
    public void run() {
        MainActivity.getListLayout(listener.activity).setVisibility(View.VISIBLE);
    }
}
