/*
 * Dialog button handler that restarts the main activity through MainActivity.restartActivity,
 * whichever dialog or button fired it.
 */
package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.restartActivity(activity);

    }
}
