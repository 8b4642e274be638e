/*
 * Handles the DELETE button of the delete confirmation dialog by handing its stored tick array and
 * index list to the activity's deleteNotes, which does the deleting.
 */
package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

import java.util.ArrayList;

/**
 * Confirm delete dialog DELETE button: deletes the ticked notes.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    /**
     * The constructor stores these references without copying, so any change made to them before
     * the click is what deleteNotes receives.
     */
    public final boolean[] checked;
    public final ArrayList<Integer> indices;

    /**
     * Click listener constructor.
     */
    public ConfirmDeleteListener(MainActivity myActivity, boolean[] myChecked, ArrayList<Integer> myIndices) {
        this.activity = myActivity;
        this.checked = myChecked;
        this.indices = myIndices;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index which is not checked, so any button this listener is attached to
        // triggers deletion.
        activity.deleteNotes(checked, indices);
    }
}
