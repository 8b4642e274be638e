/*
 * Dispatches a tap on an overflow menu row to a MainActivity action chosen by the drawable id
 * stored for that row rather than by its position, so rows can be reordered or left out as long as
 * icons matches the shown rows.
 */
package app.editor;

import android.view.View;
import android.widget.AdapterView;

import com.meldatia.app.notepadpro.MainActivity;
import com.meldatia.app.notepadpro.R;

/**
 * Overflow menu click listener: closes the menu and runs the clicked item by its icon.
 */
public class MenuClickListener implements AdapterView.OnItemClickListener {
    /**
     * Façade.
     */
    public final MainActivity activity;
    /**
     * Icon of each menu item.
     */
    public final int[] icons;

    /**
     * Listener constructor.
     *
     * @param mainActivity main activity
     * @param menuIcons icon of each item
     */
    public MenuClickListener(MainActivity mainActivity, int[] menuIcons) {
        this.activity = mainActivity;
        // icons must line up with the adapter's rows; icons[position] is read without a bounds
        // check, so a shorter array throws ArrayIndexOutOfBoundsException.
        this.icons = menuIcons;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Runs before the switch on every tap, even when the icon matches no case.
        activity.clickGuardClicked(null);
        // Example: if icons[2] is R.drawable.sort, tapping row 2 opens the sort dialog.
        switch (icons[position]) {
            case R.drawable.send:
                activity.shareNote(null, null, null);
                break;
            // Lock and unlock fall through to one case, so either icon toggles read-only.
            case R.drawable.lock:
            case R.drawable.unlock:
                activity.toggleReadOnly();
                break;
            case R.drawable.speak:
                MainActivity.startReadAloud(activity);
                break;
            case R.drawable.sort:
                activity.showSortDialog();
                break;
            case R.drawable.date:
                MainActivity.showAutoTextDialog(activity);
                break;
            case R.drawable.checkbox:
                activity.imgChecklistClicked(null);
                break;
            case R.drawable.delete_white:
                // The delete dialog's tick button reaches this same method with the inverse of its
                // toggle.
                activity.showMultiDeleteDialog(false);
                break;
            case R.drawable.impex:
                MainActivity.showImportExportDialogFrom(activity);
                break;
            case R.drawable.download:
                MainActivity.showDownloadDialogFrom(activity);
                break;
            case R.drawable.shortcut:
                MainActivity.showAddShortcutDialog(activity);
                break;
            case R.drawable.help:
                activity.showHelpDialog("Help", true);
                break;
            case R.drawable.settings:
                activity.openSettings();
                break;
            default:
                break;
        }
    }
}
