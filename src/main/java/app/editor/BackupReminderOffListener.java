package app.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Backup reminder click listener that turns reminders off.
 *
 * Disables reminder and saves this selection in application preferences.
 */
public class BackupReminderOffListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Click listener constructor.
     *
     * @param myActivity main activity
     */
    public BackupReminderOffListener(MainActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Backup frequency is stored as a string; "0" is the value this listener writes to turn
        // reminders off.
        // commit writes synchronously, so the setting is saved before the dialog appears.
        MainActivity.getPrefs(activity).edit().putString("BACKUP_FREQUENCY", "0").commit();
        // SETTINGS opens the settings screen where reminders can be re-enabled; CLOSE only
        // dismisses the dialog.
        new AlertDialog.Builder(activity.context)
                .setTitle("Backup Reminders OFF")
                .setMessage("There will be no more backup reminders.\n\nBacking up your notes regularly is a good practice to guard against eventualities such as losing or breaking your phone or data corruption.\n\nBackup reminders can be enabled anytime in Settings.")
                .setNeutralButton("SETTINGS", new NeutralClickListener(this))
                .setPositiveButton("CLOSE", null)
                .show();
    }
}
