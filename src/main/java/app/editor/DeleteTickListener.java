package app.editor;

import android.content.DialogInterface;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Multi delete dialog TICK ALL / TICK NONE button: reopens the dialog with all ticked or none.
 */
public class DeleteTickListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    public final boolean toggle;

    /**
     * Click listener constructor.
     */
    public DeleteTickListener(MainActivity myActivity, boolean myToggle) {
        this.activity = myActivity;
        this.toggle = myToggle;
    }

    /**
     * Click listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showMultiDeleteDialog(!toggle);
    }
}
