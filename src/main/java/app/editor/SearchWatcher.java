package app.editor;

import android.text.Editable;
import android.text.TextWatcher;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Search box text watcher: searches the notes as the text changes.
 */
public class SearchWatcher implements TextWatcher {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Watcher constructor.
     *
     * @param mainActivity main activity
     */
    public SearchWatcher(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        MainActivity.runSearch(activity);
        activity.updateSearchVisibility();
    }
}
