package app.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;
import com.meldatia.app.notepadpro.R;

/**
 * Export dialog EXPORT button: mails the ticked notes in the export format.
 */
public class ExportListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Click listener constructor.
     */
    public ExportListener(MainActivity myActivity) {
        this.activity = myActivity;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = activity.buildExportText(((AlertDialog) dialog).getListView().getCheckedItemPositions());
        activity.mailNote(text, activity.getString(R.string.app_name) + " Export " + activity.getTimestamp());
    }
}
