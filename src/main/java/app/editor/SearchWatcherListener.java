package app.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Search box text watcher added when the box is opened: keeps it open while typing and hides
 * it again once it is left empty.
 */
public class SearchWatcherListener implements TextWatcher {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Watcher constructor.
     *
     * @param mainActivity main activity
     */
    public SearchWatcherListener(MainActivity mainActivity) {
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
        MainActivity.getSearchEdit(activity).setVisibility(View.VISIBLE);
        activity.searchIcon.setVisibility(View.GONE);
        MainActivity.scheduleSearchHide(activity, 5000);
    }
}
