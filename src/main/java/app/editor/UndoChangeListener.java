package app.editor;

import android.widget.GridView;

import com.meldatia.app.notepadpro.MainActivity;
import com.meldatia.app.notepadpro.R;

/**
 * Undo history listener of MainActivity.
 *
 * Dims the toolbar's undo and redo buttons while there is nothing to undo or redo.
 */
public class UndoChangeListener implements UndoManager.ChangeListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public UndoChangeListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Listener callback.
     */
    @Override
    public void onHistoryChanged(UndoManager manager) {
        GridView grid = activity.buttonGrid;
        for (int i = 0; i < grid.getChildCount(); i++) {
            int icon = activity.toolbarAdapter.icon[grid.getFirstVisiblePosition() + i];
            boolean enabled = icon == R.drawable.undo ? manager.history.position > 0
                    : icon != R.drawable.redo || manager.history.position < manager.history.items.size();
            grid.getChildAt(i).setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
