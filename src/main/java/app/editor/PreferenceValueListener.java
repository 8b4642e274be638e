package app.editor;

import android.preference.Preference;

import com.meldatia.app.notepadpro.SettingsActivity;

/**
 * Preference change listener.
 * <p>
 * Passes the new value to the settings activity.
 **/
public class PreferenceValueListener implements Preference.OnPreferenceChangeListener {
    /**
     * Façade.
     */
    public final SettingsActivity settings;

    /**
     * Listener constructor.
     *
     * @param option The settings façade.
     */
    public PreferenceValueListener(SettingsActivity option) {
        this.settings = option;
    }

    /**
     * Listener callback.
     */
    @Override

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast requires a string-valued preference; any other value type throws
        // ClassCastException.
        settings.refreshPreferences((String) newValue);
        // Returning true lets the preference store the new value.
        return true;
    }
}
