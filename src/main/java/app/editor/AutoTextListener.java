package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.LinedEditText;
import com.meldatia.app.notepadpro.MainActivity;

/**
 * Auto text dialog item listener: inserts the chosen text at the cursor, replacing a selection.
 */
public class AutoTextListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final String[] results;

    /**
     * Click listener constructor.
     */
    public AutoTextListener(MainActivity myActivity, String[] myResults) {
        this.activity = myActivity;
        this.results = myResults;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LinedEditText editor = MainActivity.getNoteEditor(activity);
        int start = Math.max(editor.getSelectionStart(), 0);
        int end = Math.max(editor.getSelectionEnd(), 0);
        editor.getText().replace(Math.min(start, end), Math.max(start, end), results[which]);
    }
}
