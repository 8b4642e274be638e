package app.editor;

import android.content.DialogInterface;
import android.text.Editable;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Convert to checklist dialog CONVERT button: turns the selected lines into a checklist.
 */
public class ConvertChecklistListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final int start;
    public final int end;

    /**
     * Click listener constructor.
     */
    public ConvertChecklistListener(MainActivity myActivity, int myStart, int myEnd) {
        this.activity = myActivity;
        this.start = myStart;
        this.end = myEnd;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editable text = MainActivity.getNoteEditor(activity).getText();
        text.replace(start, end, MainActivity.convertToChecklistFor(activity, text.subSequence(start, end).toString()));
    }
}
