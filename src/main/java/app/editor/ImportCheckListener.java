package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Import dialog item listener: keeps the ticks of the notes to import.
 */
public class ImportCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final boolean[] checked;

    /**
     * Click listener constructor.
     */
    public ImportCheckListener(MainActivity myActivity, boolean[] myChecked) {
        this.activity = myActivity;
        this.checked = myChecked;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
