package app.editor;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Search box editor action listener; the search key runs the search as in
 * {@link SearchActionListener}.
 */
public class SearchEditorListener extends SearchActionListener {
    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public SearchEditorListener(MainActivity mainActivity) {
        super(mainActivity);
    }
}
