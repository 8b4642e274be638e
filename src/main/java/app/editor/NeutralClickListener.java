package app.editor;

import android.content.DialogInterface;

/**
 * Settings button click listener for backup reminder off.
 */
public class NeutralClickListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final BackupReminderOffListener listener;

    /**
     * Click listener constructor.
     *
     * @param myListener backup reminder off listener
     */
    public NeutralClickListener(BackupReminderOffListener myListener) {
        this.listener = myListener;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reaches the activity through the backup reminder listener, so this button on the
        // reminders-off dialog opens the settings screen.
        listener.activity.openSettings();
    }
}
