package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Import/export dialog IMPORT button: imports notes from the clipboard.
 */
public class ImportExportListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Click listener constructor.
     */
    public ImportExportListener(MainActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.importNotesFromClipboardOrList(false);
    }
}
