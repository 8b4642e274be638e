/*
 * Handles a click on the reset-colors preference by asking for confirmation in a dialog. Only the
 * RESET ALL button hands off to a ResetColorsListener built around this listener; CANCEL or
 * dismissing does nothing.
 */
package app.editor;

import android.app.AlertDialog;
import android.preference.Preference;

import com.meldatia.app.notepadpro.SettingsActivity;

/**
 * Settings menu button click listener.
 * <p>
 * Resets all custom theme colors.
 **/
public class ResetColorsClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Façade.
     */
    public final SettingsActivity settings;

    /**
     * Listener constructor.
     *
     * @param settingsActivity settings-activity facade
     */
    public ResetColorsClickListener(SettingsActivity settingsActivity) {
        this.settings = settingsActivity;
    }

    /**
     * Listener callback.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The dialog is built on the settings activity's context field, so that field must be set
        // before a click arrives.
        new AlertDialog.Builder(settings.context)
                .setTitle("Confirm Reset All")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Do you wish to reset all colors?")
                .setCancelable(true)
                .setPositiveButton("RESET ALL", new ResetColorsListener(this)
                ).setNegativeButton("CANCEL", null).show();
        // Returning true marks the click as handled, so the preference's default click behaviour
        // does not run.
        return true;
    }


}
