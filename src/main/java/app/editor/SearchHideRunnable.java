package app.editor;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Hides the search box when it is left empty.
 */
public class SearchHideRunnable implements Runnable {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Runnable constructor.
     */
    public SearchHideRunnable(MainActivity myActivity) {
        this.activity = myActivity;
    }

    @Override
    public void run() {
        if (MainActivity.getSearchEdit(activity).getText().toString().isEmpty()) {
            activity.updateSearchVisibility();
        }
    }
}
