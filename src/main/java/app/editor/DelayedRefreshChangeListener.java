/*
 * Accepts every preference change and schedules a ThemeRefreshRunnable to reload the settings
 * activity's preferences 200 ms later.
 */
package app.editor;

import android.os.Handler;
import android.preference.Preference;

import com.meldatia.app.notepadpro.SettingsActivity;

public class DelayedRefreshChangeListener implements Preference.OnPreferenceChangeListener {
    public final SettingsActivity settings;

    public DelayedRefreshChangeListener(SettingsActivity settingsActivity) {
        settings = settingsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The delay lets the framework store the accepted value, which happens after this returns
        // true, before the refresh reads it.
        new Handler().postDelayed(new ThemeRefreshRunnable(this), 200);
        return true;
    }
}
