/*
 * Dialog button handler that calls exportNotes(true) on the main activity, whichever dialog or
 * button fired it.
 */
package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

public class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ConfirmClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exportNotes(true);
    }
}
