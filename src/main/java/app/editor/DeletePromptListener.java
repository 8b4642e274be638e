package app.editor;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Delete prompt DELETE button: clears and saves the note; "Do not ask again" turns the prompt off.
 */
public class DeletePromptListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final CheckBox doNotAsk;

    /**
     * Click listener constructor.
     */
    public DeletePromptListener(MainActivity myActivity, CheckBox myCheckBox) {
        this.activity = myActivity;
        this.doNotAsk = myCheckBox;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (doNotAsk.isChecked()) {
            MainActivity.getPrefs(activity).edit().putBoolean("DELETE_PROMPT", false).commit();
        }
        MainActivity.getNoteEditor(activity).setText("");
        activity.saveCurrentNote();
    }
}
