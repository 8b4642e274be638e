/*
 * Dialog handler that marks the help as shown, then launches another installed app by package name
 * with an "EXPORT" extra and ends this process. On any failure it shows a toast and restarts the
 * main activity instead.
 */
package app.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.meldatia.app.notepadpro.MainActivity;

public class ImportNotesListener implements DialogInterface.OnClickListener {
    public final PackageManager manager;
    public final String packageName;
    public final MainActivity activity;

    public ImportNotesListener(MainActivity activity, PackageManager manager, String packageName) {
        this.activity = activity;
        this.manager = manager;
        this.packageName = packageName;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // Committed synchronously, so the flag is stored before System.exit ends the process a
            // few lines later.
            MainActivity.getPrefs(activity).edit().putBoolean("HELP_SHOWN", true).commit();
            activity.showToast("Importing notes from NOTEPAD (Free)...");
            // getLaunchIntentForPackage returns null when the package is missing or has no launch
            // activity; the resulting NullPointerException is caught below.
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            intent.putExtra("EXPORT", true);
            activity.startActivity(intent);
            activity.finish();
            System.exit(0);
        } catch (Exception e) {
            activity.showToast("Unable to access NOTEPAD (Free) app");
            MainActivity.restartActivity(activity);
        }
    }
}
