package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Add shortcut dialog button: adds a shortcut for the note with the given title.
 */
public class AddShortcutListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final String title;

    /**
     * Click listener constructor.
     */
    public AddShortcutListener(MainActivity myActivity, String myTitle) {
        this.activity = myActivity;
        this.title = myTitle;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.addShortcutFrom(activity, title);
    }
}
