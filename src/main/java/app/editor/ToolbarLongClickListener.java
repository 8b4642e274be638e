package app.editor;

import android.view.View;
import android.widget.AdapterView;

import com.meldatia.app.notepadpro.MainActivity;
import com.meldatia.app.notepadpro.R;

/**
 * Toolbar grid long click listener: a long click on PASTE opens the Auto Text dialog.
 */
public class ToolbarLongClickListener implements AdapterView.OnItemLongClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     */
    public ToolbarLongClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.toolbarAdapter.icon[position] == R.drawable.paste) {
            MainActivity.showAutoTextDialog(activity);
            return true;
        }
        return false;
    }
}
