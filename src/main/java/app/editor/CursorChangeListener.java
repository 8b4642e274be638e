package app.editor;

import com.meldatia.app.notepadpro.LinedEditText;
import com.meldatia.app.notepadpro.MainActivity;

/**
 * Note editor cursor listener.
 *
 * Tracks whether the cursor is on a checklist line and ticks a checkbox tapped inside.
 */
public class CursorChangeListener implements LinedEditText.OnCursorChangedListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public CursorChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCursorChanged(int position) {
        activity.checkChecklistContinuation(position);
    }
}
