package app.editor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.meldatia.app.notepadpro.SettingsActivity;

/**
 * Settings-menu button click listener.
 * <p>
 * Resets all custom theme colors.
 **/
public class ResetColorsListener implements DialogInterface.OnClickListener {
    /**
     * Façade.
     */
    public final ResetColorsClickListener parent;

    /**
     * Listener constructor.
     *
     * @param clickListener settings button click listener
     */
    public ResetColorsListener(ResetColorsClickListener clickListener) {
        this.parent = clickListener;
    }

    /**
     * Listener callback.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The keys are removed rather than overwritten, so each colour falls back to its default
        // on the next read.
        SharedPreferences.Editor ed = SettingsActivity.getPrefs(parent.settings).edit();
        for (String pref : SettingsActivity.COLOR_KEYS) {
            ed.remove(pref);
        }
        // Committing before the refresh ensures the reload reads the defaults and not the old
        // custom colours.
        ed.commit();
        // Reload all color preferences in the UI
        parent.settings.refreshPreferences(null);
        Toast.makeText(parent.settings.context, "All custom theme colors reset succssfully.", Toast.LENGTH_SHORT).show();
        // Closes the colour sub-screen dialog, returning the user to the parent settings list.
        PreferenceScreen configColorsParent = (PreferenceScreen) parent.settings.findPreference("CONFIG_COLORS");
        configColorsParent.getDialog().dismiss();
    }
}
