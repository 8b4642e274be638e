package app.editor;

import android.view.MotionEvent;
import android.view.View;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * MainActivity list touch listener.
 *
 * On touch will make sure active note is visible in the grid.
 **/
public class ListTouchListener implements View.OnTouchListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public ListTouchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Scrolls only on the initial press, not on moves or release.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MainActivity.getNotesGrid(activity).smoothScrollToPosition(MainActivity.getCurrentIndex(activity));
        }
        // Returning false leaves the event unconsumed, so the view still handles its own scrolling
        // and clicks.
        return false;
    }
}
