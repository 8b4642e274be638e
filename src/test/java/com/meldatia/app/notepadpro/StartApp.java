/*
 * Starts the main activity under Robolectric, prints the title, grid slot labels, note text,
 * toolbar labels and any showing dialog's title, then draws the window into a PNG; nothing is
 * asserted, so it fails only if a step throws.
 */
package com.meldatia.app.notepadpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its launcher would, prints what the main screen shows and saves a picture
 * of it as target/screen.png. Run it by name: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Launcher.start(Launcher.launchIntent()).get();

		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.txtNotesList)).getText());

		GridView grid = (GridView) activity.findViewById(R.id.listNotes);

		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Passing null as the recycled view makes the adapter build each row anew rather than
			// reuse one the grid laid out.
			View row = grid.getAdapter().getView(i, null, grid);

			System.out.println("Slot: " + ((TextView) row.findViewById(R.id.txtMenuRow)).getText());
		}

		System.out.println("Note: " + activity.noteEditor.getText());

		System.out.println("Toolbar: " + String.join(" | ", activity.toolbarAdapter.label));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		// getLatestAlertDialog returns null when no dialog was created, and a dismissed dialog may
		// still be returned, hence both checks.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle());
		}

		View root = activity.getWindow().getDecorView();

		// createBitmap throws if the decor view has zero width or height, so the window must
		// already be laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);

		root.draw(new Canvas(bitmap));

		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		System.out.println("Picture: target/screen.png");
	}
}
