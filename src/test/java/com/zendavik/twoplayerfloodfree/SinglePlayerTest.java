/*
 * Drives the one-player modes as a player does: open a picker from the menu, pick a cell so its
 * result starts a map in the game view, then tap colour buttons and check the view's fields, the
 * sounds played and the rows of maps and maps2. Tables are read, and planted before a map is
 * picked, through the view's database.
 */
package com.zendavik.twoplayerfloodfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SinglePlayerTest extends AppTestBase {

	/**
	 * Reads column 0 of the first row as an int and closes the cursor; the SQL must return a row.
	 */
	int query(String sql) {
		Cursor c = view.myDB.rawQuery(sql, null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	/** Starts standard map 6, the first playable one, from the menu through the picker, with
	 *  the given record and cells where felder is given. */
	StandardMapsActivity playMap6(int score, String felder) throws Exception {
		startApp();
		// Planting map 6 before the picker opens makes the game load it; with felder null, score
		// goes unused.
		if (felder != null)
			view.myDB.execSQL("UPDATE maps SET score = ?, felder = ? WHERE _id = 6",
					new Object[] { score, felder });
		StandardMapsActivity picker = openPicker(0, StandardMapsActivity.class, 1);
		// Position 5 is map 6: positions count from 0, ids from 1.
		pick(picker, picker.grid, 5);
		assertEquals(DrawView.ONEPLAYER_STANDARD, view.mMode);
		assertEquals(6, view.oneplayerMap);
		return picker;
	}

	/**
	 * Colours are numbered from 1, so colour c is button c - 1.
	 */
	void tapColour(int colour) {
		tap(view.button[colour - 1]);
	}

	@Test
	public void standardPickerShowsEveryMapAndStartsAPlayableOne() throws Exception {
		startApp();
		StandardMapsActivity picker = openPicker(0, StandardMapsActivity.class, 1);
		assertEquals(99, picker.grid.getAdapter().getCount());
		picker.grid.setSelection(0);
		idle();
		View cell = picker.grid.getChildAt(5);
		assertEquals("6", ((TextView) cell.findViewById(R.id.tvNumber)).getText().toString());
		assertEquals(String.valueOf(query("SELECT score FROM maps WHERE _id = 6")),
				((TextView) cell.findViewById(R.id.tvRecord)).getText().toString());
		assertEquals("m", ((TextView) picker.grid.getChildAt(15).findViewById(R.id.tvSize))
				.getText().toString());

		pick(picker, picker.grid, 5);
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains("oneplayer-standard"));
		assertEquals(DrawView.ONEPLAYER_STANDARD, view.mMode);
		assertEquals(6, view.oneplayerMap);
		// Map 6 has size 6 + (6 - 1) / 5 = 7, the width expected.
		assertEquals(7, view.blockX);
	}

	@Test
	public void pickerCellsFollowTheirStatus() throws Exception {
		startApp();
		StandardMapsActivity picker = openPicker(0, StandardMapsActivity.class, 1);
		// Map 6 has status 1 and map 7 status 0; map 1, with status 3, still takes clicks.
		assertTrue(picker.grid.getAdapter().isEnabled(5));
		assertFalse(picker.grid.getAdapter().isEnabled(6));
		assertTrue(picker.grid.getAdapter().isEnabled(0));

		// Picking map 1 keeps the picker open and starts the store page instead.
		pick(picker, picker.grid, 0);
		assertFalse(picker.isFinishing());
		Intent market = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.zendavik.twoplayerfloodfree",
				market.getData().toString());

		// The next picker scrolls back to where this one was left.
		picker.grid.setSelection(80);
		idle();
		// The first picker is paused before a second is built with its intent; position 98 is the
		// last of 99.
		pickerController.pause();
		ActivityController<StandardMapsActivity> next =
				Robolectric.buildActivity(StandardMapsActivity.class, pickerIntent).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(98, next.get().grid.getLastVisiblePosition());
	}

	@Test
	public void winningAStandardMapSavesTheRecordAndMovesOn() throws Exception {
		playMap6(10, "2-".repeat(1000));

		tapColour(DrawView.RED);
		// ta_da (2) plays; the record drops from 10 to the 1 move used, map 6 goes to status 2,
		// map 7 to 1, and play moves to map 7 at 0 moves.
		assertTrue(played(2));
		assertEquals(1, query("SELECT score FROM maps WHERE _id = 6"));
		assertEquals(2, query("SELECT status FROM maps WHERE _id = 6"));
		assertEquals(1, query("SELECT status FROM maps WHERE _id = 7"));
		assertEquals(7, view.oneplayerMap);
		assertEquals(0, view.moves);
	}

	@Test
	public void winningTheLastStandardMapOpensTheTrickyMaps() throws Exception {
		startApp();
		// As in a build where map 99 can be played.
		view.myDB.execSQL("UPDATE maps SET status = 1, score = 10, felder = ? WHERE _id = 99",
				new Object[] { "2-".repeat(1000) });
		StandardMapsActivity picker = openPicker(0, StandardMapsActivity.class, 1);
		pick(picker, picker.grid, 98);
		assertEquals(99, view.oneplayerMap);

		tapColour(DrawView.RED);
		assertEquals(2, query("SELECT status FROM maps WHERE _id = 99"));
		// Winning map 99 starts the tricky picker with request code 2.
		startedPicker(TrickyMapsActivity.class, 2);
	}

	@Test
	public void owningTheBoardOnTheRecordsLastMoveStillWins() throws Exception {
		playMap6(2, "3-" + "2-".repeat(1000));

		tapColour(DrawView.RED);
		assertEquals(1, view.moves);
		// The second move reaches the record of 2 and owns the board, so ta_da plays, not fail,
		// and the record stays 2.
		tapColour(DrawView.BLUE);
		assertTrue(played(2));
		assertFalse(played(3));
		assertEquals(2, query("SELECT score FROM maps WHERE _id = 6"));
		assertEquals(2, query("SELECT status FROM maps WHERE _id = 6"));
		assertEquals(7, view.oneplayerMap);
	}

	@Test
	public void reachingTheRecordLosesAndReloadsTheMap() throws Exception {
		playMap6(2, "1-2-".repeat(500));

		tapColour(DrawView.BLUE);
		assertEquals(1, view.moves);
		// The colour just played only beeps and costs nothing.
		tapColour(DrawView.BLUE);
		assertTrue(played(5));
		assertEquals(1, view.moves);
		// The second costed move meets the record of 2 without owning the board: fail plays and
		// map 6 restarts, its row unchanged.
		tapColour(DrawView.LILA);
		assertTrue(played(3));
		assertEquals(0, view.moves);
		assertEquals(DrawView.RUNNING, view.Mode);
		assertEquals(2, query("SELECT score FROM maps WHERE _id = 6"));
		assertEquals(1, query("SELECT status FROM maps WHERE _id = 6"));
	}

	@Test
	public void restartReloadsTheMap() throws Exception {
		playMap6(0, null);
		tapColour(DrawView.GREEN);
		assertTrue(played(1));
		assertEquals(1, view.moves);
		assertEquals(DrawView.GREEN, view.feld[1][view.blockY][0]);
		// Button 9 restarts: 0 moves, the bottom-left cell WHITE again, and btn_std (0) plays.
		tap(view.button[9]);
		assertEquals(0, view.moves);
		assertEquals(DrawView.WHITE, view.feld[1][view.blockY][0]);
		assertTrue(played(0));
	}

	@Test
	public void trickyPickerWritesItsMapsAndTheFirstIsWon() throws Exception {
		startApp();
		TrickyMapsActivity picker = openPicker(1, TrickyMapsActivity.class, 2);
		// Opening the tricky picker writes eight maps: map 1 at status 1, seven at 3.
		assertEquals(8, query("SELECT COUNT(*) FROM maps2"));
		assertEquals(1, query("SELECT status FROM maps2 WHERE _id = 1"));
		assertEquals(7, query("SELECT COUNT(*) FROM maps2 WHERE status = 3"));
		// As in a build where maps 2 and 3 wait for the one before: the win opens map 2 only.
		view.myDB.execSQL("UPDATE maps2 SET status = 0 WHERE _id IN (2, 3)");
		pick(picker, picker.grid, 0);
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains("oneplayer-tricky"));
		assertEquals(DrawView.ONEPLAYER_TRICKY, view.mMode);
		assertEquals(10, view.blockX);
		assertEquals(11, view.blockY);
		assertEquals(5, view.gameState.credits);

		// The white cell next to the start gives a move back, the gold cell wins.
		int[] moves = { 3, 2, 1, 2, 4, 1, 2 };
		for (int colour : moves)
			tapColour(colour);
		assertTrue(played(2));
		// Six credits remain; map 1 goes to status 2, map 2 to 1, map 3 stays 0, and the tricky
		// picker comes back.
		assertEquals(6, view.gameState.credits);
		assertEquals(2, query("SELECT status FROM maps2 WHERE _id = 1"));
		assertEquals(1, query("SELECT status FROM maps2 WHERE _id = 2"));
		assertEquals(0, query("SELECT status FROM maps2 WHERE _id = 3"));
		startedPicker(TrickyMapsActivity.class, 2);
	}

	@Test
	public void runningOutOfTrickyMovesRestartsTheMap() throws Exception {
		startApp();
		TrickyMapsActivity picker = openPicker(1, TrickyMapsActivity.class, 2);
		pick(picker, picker.grid, 0);
		// Each LILA tap costs one of the 5 credits; the fifth plays fail and restarts the map with
		// 5.
		for (int i = 0; i < 4; i++)
			tapColour(DrawView.LILA);
		assertEquals(1, view.gameState.credits);
		tapColour(DrawView.LILA);
		assertTrue(played(3));
		assertEquals(DrawView.RUNNING, view.Mode);
		assertEquals(5, view.gameState.credits);

		activity.onBackPressed();
		startedPicker(TrickyMapsActivity.class, 2);
	}

	@Test
	public void proMapsAndUpgradeOpenTheStore() throws Exception {
		startApp();
		tap(view.button[5]);
		assertEquals("market://details?id=com.zendavik.twoplayerfloodfree",
				shadowOf(activity).getNextStartedActivity().getData().toString());
		TrickyMapsActivity picker = openPicker(1, TrickyMapsActivity.class, 2);
		// Position 1 is tricky map 2, status 3, so a store view starts.
		pick(picker, picker.grid, 1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(picker).getNextStartedActivity().getAction());
	}

	@Test
	public void backOpensThePickerAndThePickerReturnsToTheMenu() throws Exception {
		StandardMapsActivity picker = playMap6(0, null);
		// Back in a game reopens the standard picker without finishing the activity.
		activity.onBackPressed();
		picker = startedPicker(StandardMapsActivity.class, 1);
		assertFalse(activity.isFinishing());
		picker.onBackPressed();
		// Back in the picker returns no intent, so the result data handed back is null.
		shadowOf(activity).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), null);
		draw();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		assertEquals(DrawView.MENU, view.mMode);
		assertEquals(6, view.button.length);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
