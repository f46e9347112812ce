/*
 * Checks the state right after launch: the map-generation progress dialog was shown, the game view
 * fills the content frame in menu mode with six titled buttons, and the maps table holds 99 rows
 * of set size and status.
 */
package com.zendavik.twoplayerfloodfree;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Starting the app: the README's start command runs this. */
public class StartTest extends AppTestBase {

	@Test
	public void startShowsMenuAndGeneratesMaps() throws Exception {
		startApp();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(DrawView.MENU, view.mMode);
		String[] titles = { "Standard", "Tricky", "Player vs CPU (easy)", "Player vs CPU (hard)",
				"Player vs Player", "Upgrade" };
		assertEquals(6, view.button.length);
		for (int i = 0; i < 6; i++)
			assertEquals(titles[i], view.button[i].getTitle());

		Cursor c = view.myDB.rawQuery("SELECT _id, size, status FROM maps ORDER BY _id", null);
		assertEquals(99, c.getCount());
		while (c.moveToNext()) {
			int id = c.getInt(0);
			// Size grows by one every five maps: maps 1 to 5 have 6, map 6 has 7, map 99 has 6 +
			// 98 / 5 = 25.
			assertEquals(6 + (id - 1) / 5, c.getInt(1));
			int want = (id == 6 || id == 31 || id == 56) ? 1
					: (id >= 7 && id <= 13) || (id >= 32 && id <= 38) || (id >= 57 && id <= 64) ? 0 : 3;
			assertEquals("status of map " + id, want, c.getInt(2));
		}
		c.close();
	}
}
