/*
 * Checks what a first launch produces when no preferences are stored yet. The note grid holds
 * twelve numbered empty rows and the toolbar holds seven buttons. A backup time is recorded, the
 * import flag is set and help is not yet marked as shown. No alert dialog is open.
 */
package com.meldatia.app.notepadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void firstStartShowsTwelveEmptySlotsAndTheToolbar() throws Exception {
		MainActivity activity = Launcher.start(Launcher.launchIntent()).get();

		GridView grid = (GridView) activity.findViewById(R.id.listNotes);
		assertEquals(12, grid.getAdapter().getCount());
		for (int i = 0; i < 12; i++) {
			TextView row = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtMenuRow);
			// Slots are indexed from zero but rows are numbered from one, so slot 0 reads "1.
			// <EMPTY>" and slot 11 reads "12. <EMPTY>".
			assertEquals((i + 1) + ". <EMPTY>", row.getText().toString());
		}
		assertEquals(7, ((GridView) activity.findViewById(R.id.gridButtons)).getAdapter().getCount());

		SharedPreferences prefs = activity.prefs;
		assertTrue(prefs.contains("LAST_BKUP"));
		assertTrue(prefs.getBoolean("IMPORT_REQUESTED", false));
		assertFalse(prefs.getBoolean("HELP_SHOWN", false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
