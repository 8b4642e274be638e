/*
 * Runnable posted by DelayedRefreshChangeListener; when run it reloads all settings preferences by
 * calling refreshPreferences with null through its owner.
 */
package app.editor;

public class ThemeRefreshRunnable implements Runnable {
    public final DelayedRefreshChangeListener owner;

    public ThemeRefreshRunnable(DelayedRefreshChangeListener delayedRefreshChangeListener) {
        owner = delayedRefreshChangeListener;
    }

    @Override
    public void run() {
        owner.settings.refreshPreferences(null);
    }
}
