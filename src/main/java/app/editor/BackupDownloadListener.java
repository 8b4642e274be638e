package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Download dialog BACKUP button: saves all notes as a backup file.
 */
public class BackupDownloadListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Click listener constructor.
     */
    public BackupDownloadListener(MainActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.backupNotes(activity);
    }
}
