package app.editor;

import com.meldatia.app.notepadpro.CustomEditText;
import com.meldatia.app.notepadpro.MainActivity;

/**
 * Search box drawable listener: the clear icon empties the box and clears the search.
 */
public class ClearSearchListener implements CustomEditText.DrawableClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public ClearSearchListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(Directions.Direction target) {
        MainActivity.getSearchEdit(activity).setText("");
        activity.resetSearch();
    }
}
