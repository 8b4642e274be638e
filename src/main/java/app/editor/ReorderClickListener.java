package app.editor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.meldatia.app.notepadpro.MainActivity;

import java.util.ArrayList;

/**
 *
 * Reorder dialog positive button click listener.
 *
 * Acknowledges changes and stores in application preferences.
 *
 */
public class ReorderClickListener implements DialogInterface.OnClickListener {
    /**
     *  Facade
     */
    public final MainActivity activity;
    /**
     * New order as indexes into the previous note list.
     */
    public final ArrayList order;
    /**
     * Notes read-only flags in the new order.
     */
    public final ArrayList locks;
    /**
     * Auto organise notes check box.
     */
    public final CheckBox autoOrganise;

    /**
     * Click listener constructor.
     *
     * @param myActivity main activity
     * @param myOrder sorting order list
     * @param myLocks read-only flags list
     * @param myCheckBox 'auto-organise' notes check box
     */
    public ReorderClickListener(MainActivity myActivity, ArrayList myOrder, ArrayList myLocks, CheckBox myCheckBox) {
        this.activity = myActivity;
        this.order = myOrder;
        this.locks = myLocks;
        this.autoOrganise = myCheckBox;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A copy is taken because notes are overwritten in place; reading the live list would pick
        // up already-moved notes. With order [1, 0], slot 0 gets old note 1 and slot 1 gets old
        // note 0.
        ArrayList oldnotes = (ArrayList) activity.notes.clone();
        SharedPreferences.Editor ed = MainActivity.getPrefs(activity).edit();
        // Acknowledge changes
        for (int i = 0; i < oldnotes.size(); i++) {
            // order must hold one Integer per note, each a valid index into the old list.
            String note = (String) oldnotes.get((Integer) order.get(i));
            activity.notes.set(i, note);
            // The editor shows whichever note now occupies the current index.
            if (i == MainActivity.getCurrentIndex(activity)) {
                MainActivity.getNoteEditor(activity).setText(note);
            }
            // Each note is saved under its new position.
            ed.putString("NOTE_" + i, note);
        }
        ed.commit();

        // Read-only settings persist after the reorder operation
        activity.readOnlyFlags = (ArrayList) locks.clone();
        // The flags already arrive in the new order, so they replace the old list instead of being
        // permuted.
        activity.saveReadOnlyFlags();

        // Recreate the menu
        activity.loadNotes();

        boolean organiseNotes = autoOrganise.isChecked();
        // The editor is reused after its first commit, and AUTO_ORGANISE is written on every
        // confirm.
        ed.putBoolean("AUTO_ORGANISE", organiseNotes).commit();
        if (organiseNotes) {
            activity.organizeNotes();
        }
    }
}
