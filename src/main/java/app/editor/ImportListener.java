/*
 * Handles the IMPORT button of the import dialog by passing its stored note list and tick array to
 * the activity's importNotes, which does the importing.
 */
package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

import java.util.ArrayList;

/**
 * Import dialog IMPORT button: imports the ticked notes.
 */
public class ImportListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final ArrayList<String> notes;
    /**
     * The constructor keeps references rather than copies, so ticks changed before the click are
     * seen.
     */
    public final boolean[] checked;

    /**
     * Click listener constructor.
     */
    public ImportListener(MainActivity myActivity, ArrayList<String> myNotes, boolean[] myChecked) {
        this.activity = myActivity;
        this.notes = myNotes;
        this.checked = myChecked;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The index which is ignored.
        activity.importNotes(notes, checked);
    }
}
