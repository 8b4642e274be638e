package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

import java.util.ArrayList;

/**
 * Multi delete dialog DELETE button: asks to confirm the ticked notes.
 */
public class MultiDeleteListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final boolean[] checked;
    public final ArrayList<Integer> indices;

    /**
     * Click listener constructor.
     */
    public MultiDeleteListener(MainActivity myActivity, boolean[] myChecked, ArrayList<Integer> myIndices) {
        this.activity = myActivity;
        this.checked = myChecked;
        this.indices = myIndices;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmDelete(checked, indices);
    }
}
