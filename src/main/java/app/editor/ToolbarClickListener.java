package app.editor;

import android.view.View;
import android.widget.AdapterView;

import com.meldatia.app.notepadpro.MainActivity;

/**
 * Toolbar grid click listener: runs the action of the clicked button's icon.
 */
public class ToolbarClickListener implements AdapterView.OnItemClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    /**
     * Icon of each toolbar button.
     */
    public final int[] icons;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     * @param buttonIcons icon of each button
     */
    public ToolbarClickListener(MainActivity mainActivity, int[] buttonIcons) {
        this.activity = mainActivity;
        this.icons = buttonIcons;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.handleToolbarAction(icons[position]);
    }
}
