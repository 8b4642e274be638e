package app.editor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * MainActivity keyboard layout change listener.
 *
 * Hides the list layout while the soft keyboard is shown over the note layout.
 **/
public class KeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public KeyboardListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Listener callback.
     */
    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        MainActivity.getNoteEditor(activity).getWindowVisibleDisplayFrame(r);

        // The root view height is the full window height, so subtracting the visible frame's
        // bottom gives the strip covered by the keyboard or system bars.
        final int screenHeight = MainActivity.getNoteEditor(activity).getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // The 15% threshold keeps system bars from counting as a keyboard. On a 2000 px screen,
        // only a gap of 300 px or more counts. Nothing changes unless the note layout is visible.
        if (MainActivity.getNoteLayout(activity).getVisibility() == View.VISIBLE && keypadHeight >= screenHeight * 0.15) {
            // keyboard is opened
            MainActivity.getListLayout(activity).setVisibility(View.GONE);
        } else if (MainActivity.getNoteLayout(activity).getVisibility() == View.VISIBLE) {
            // keyboard is closed
            // In full screen the list stays hidden even after the keyboard closes.
            if (MainActivity.isFullScreen(activity)) {
                MainActivity.getListLayout(activity).setVisibility(View.GONE);
            } else {
                // Handle the list layout 200 ms after the keyboard closes
                MainActivity.getListLayout(activity).postDelayed(new KeyboardClosedRunnable(this), 200);
            }
        }
    }
}
