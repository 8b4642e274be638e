package app.editor;

import android.preference.Preference;

import com.meldatia.app.notepadpro.SettingsActivity;

/**
 * Preference change listener. Recreates activity when a preference change is saved.
 */
public class RecreateOnChangeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Settings activity
     */
    public final SettingsActivity settings;

    /**
     * Listener constructor.
     *
     * @param settingsActivity activity facade
     */
    public RecreateOnChangeListener(SettingsActivity settingsActivity) {
        this.settings = settingsActivity;
    }

    /**
     * Listener callback.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The settings screen is recreated on every change. Returning true accepts the change, so
        // the preference stores the new value.
        settings.recreate();
        return true;
    }
}
