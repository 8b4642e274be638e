package app.editor;

import android.view.View;
import android.widget.AdapterView;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Notes grid click listener: saves the open note and opens the tapped one.
 */
public class NoteListClickListener implements AdapterView.OnItemClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public NoteListClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.saveCurrentNote();
        activity.openNote(position);
        // In full screen with the list shown, the tapped note is shown instead.
        if (MainActivity.isFullScreen(activity) && !activity.noteShown) {
            MainActivity.updateLayoutFrom(activity, true);
        }
    }
}
