package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Import/export dialog EXPORT button: opens the export dialog.
 */
public class ExportNeutralListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Click listener constructor.
     */
    public ExportNeutralListener(MainActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exportNotes(false);
    }
}
