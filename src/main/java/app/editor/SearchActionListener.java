package app.editor;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Search box editor action listener: the search key runs the search.
 */
public class SearchActionListener implements TextView.OnEditorActionListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public SearchActionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            MainActivity.runSearch(activity);
            activity.hideKeyboard(view);
            return true;
        }
        return false;
    }
}
