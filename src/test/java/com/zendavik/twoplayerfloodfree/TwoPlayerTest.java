/*
 * Plays the two-player modes, against the CPU and between two people, by tapping the view's colour
 * buttons, then checks the board, whose feld cells hold a colour at index 0 and an owner at index
 * 1, the scores in spielerpunkte, and what the last frame drew. The CPU's move waits on the main
 * looper, so cpuMoves idles it before drawing.
 */
package com.zendavik.twoplayerfloodfree;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class TwoPlayerTest extends AppTestBase {

	/**
	 * Border colours: WHITE marks buttons the side to move may take, DARK the rest.
	 */
	static final int WHITE = Color.WHITE, DARK = Color.rgb(7, 37, 63);

	/** Starts the app and chooses menu button 2, 3 or 4; the next frame sets up the board. */
	void startGame(int menuButton) throws Exception {
		startApp();
		tap(view.button[menuButton]);
		assertEquals(DrawView.TWOPLAYER, view.mMode);
		assertEquals(12, view.blockX);
		// Player 1 starts at cell (1, blockY), player 2 at the opposite corner (blockX, 1).
		assertEquals(1, view.feld[1][view.blockY][1]);
		assertEquals(2, view.feld[view.blockX][1][1]);
	}

	/** Lets the CPU's move, due 700 ms after the last one, run. */
	void cpuMoves() {
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
		draw();
	}

	/** Colour c on the bottom row (player 1) or on the top row (player 2). */
	DButton colourButton(boolean bottom, int c) {
		// Buttons 0 to 3 are colours 1 to 4 for the bottom row, buttons 4 to 7 the same for the
		// top.
		return view.button[bottom ? c - 1 : 3 + c];
	}

	/** Each side picks a colour other than its own last one until the winner board shows. */
	void playToTheWinnerBoard(boolean cpu) {
		// When twoplayerOrder is true the bottom side moves; last % 4 + 1 cycles 1, 2, 3, 4, 1, so
		// a side never repeats its own last colour.
		for (int i = 0; i < 300 && view.Mode != DrawView.WIN; i++) {
			boolean bottom = view.twoplayerOrder;
			tap(colourButton(bottom, view.ChoosenColor[bottom ? 0 : 1] % 4 + 1));
			if (cpu)
				cpuMoves();
		}
		assertEquals(DrawView.WIN, view.Mode);
		// Integer halves: a side must pass half the cells, or both must hold exactly half.
		int cells = view.blockX * view.blockY;
		assertTrue(view.spielerpunkte[1] > cells / 2 || view.spielerpunkte[2] > cells / 2
				|| view.spielerpunkte[1] == cells / 2 && view.spielerpunkte[2] == cells / 2);
	}

	String drawnText() {
		ShadowLegacyCanvas canvas = Shadow.extract(view.bitmapCanvas);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++)
			text.append(canvas.getDrawnTextEvent(i).text).append('\n');
		return text.toString();
	}

	/** The colour of the border last drawn around a colour button. */
	int border(DButton b) {
		ShadowLegacyCanvas canvas = Shadow.extract(view.bitmapCanvas);
		float w = view.ButtonBorderWidth;
		// Scans the newest rect first for one grown by the border width on the left, top and
		// right; that is the border last drawn.
		for (int i = canvas.getRectPaintHistoryCount() - 1; i >= 0; i--) {
			ShadowCanvas.RectPaintHistoryEvent r = canvas.getDrawnRect(i);
			if (r.left == b.x1 - w && r.top == b.y1 - w && r.right == b.x2 + w)
				return r.paint.getColor();
		}
		throw new AssertionError("no border");
	}

	/** Each player owns only the start corner. */
	void assertFreshBoard() {
		int[] owned = new int[3];
		for (int x = 1; x <= view.blockX; x++)
			for (int y = 1; y <= view.blockY; y++)
				owned[view.feld[x][y][1]]++;
		assertEquals(1, owned[1]);
		assertEquals(1, owned[2]);
	}

	int adRequests() {
		// Each loadAd call on the ad object logs one line under this tag.
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	void cpuGameToANewRound(int menuButton, int level, String screen, String name) throws Exception {
		startGame(menuButton);
		assertEquals(level, view.TWOPLAYER_CPU);
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains(screen));
		// One ad request is logged when the game starts, and a second comes with the new round.
		assertEquals(1, adRequests());

		// The CPU, player 2 at the top, opens.
		assertFalse(view.twoplayerOrder);
		cpuMoves();
		assertTrue(view.twoplayerOrder);
		assertTrue(view.spielerpunkte[2] > 1);

		playToTheWinnerBoard(true);
		// The winner board names player 2 by the CPU level with its win count; one round was
		// counted.
		assertTrue(drawnText().contains(name + ": " + view.gameState.winsPlayer2));
		assertEquals(1, view.gameState.winsPlayer1 + view.gameState.winsPlayer2);

		// A tap on the winner board starts a round on a fresh board.
		tap(view.getWidth() / 2f, view.getHeight() / 2f);
		assertEquals(DrawView.RUNNING, view.Mode);
		assertEquals(2, adRequests());
		assertFreshBoard();
		cpuMoves();
		assertTrue(view.spielerpunkte[2] > 1);
	}

	@Test
	public void playerAgainstEasyCpu() throws Exception {
		cpuGameToANewRound(2, DrawView.EASY, "twoplayer-cpu-easy", "Easy CPU");
	}

	@Test
	public void playerAgainstHardCpu() throws Exception {
		cpuGameToANewRound(3, DrawView.HARD, "twoplayer-cpu-hard", "Hard CPU");
	}

	@Test
	public void playerAgainstPlayer() throws Exception {
		// Back from a game against the CPU, which opens, to the menu.
		startGame(2);
		activity.onBackPressed();
		assertEquals(DrawView.MENU, view.mMode);
		tap(view.button[4]);
		assertEquals(DrawView.TWOPLAYER, view.mMode);
		assertEquals(0, view.TWOPLAYER_CPU);
		// Log entry 1, since the CPU game that came first logged entry 0.
		assertTrue(ShadowLog.getLogsForTag("GAv4").get(1).msg.contains("twoplayer-pvp"));
		assertTrue(view.twoplayerOrder);
		assertEquals(WHITE, border(colourButton(true, 1)));
		assertEquals(DARK, border(colourButton(false, 1)));

		tap(colourButton(true, DrawView.GREEN));
		assertFalse(view.twoplayerOrder);
		assertEquals(WHITE, border(colourButton(false, 1)));
		assertEquals(DARK, border(colourButton(true, 1)));
		tap(colourButton(false, DrawView.RED));
		assertTrue(view.twoplayerOrder);
		// Player 1's colour from the last turn keeps the dark border and only beeps.
		assertEquals(DARK, border(colourButton(true, DrawView.GREEN)));
		assertEquals(WHITE, border(colourButton(true, DrawView.RED)));
		tap(colourButton(true, DrawView.GREEN));
		assertTrue(played(5));
		assertTrue(view.twoplayerOrder);

		playToTheWinnerBoard(false);
		assertTrue(drawnText().contains("Player 2: " + view.gameState.winsPlayer2));
		tap(view.getWidth() / 2f, view.getHeight() / 2f);
		assertEquals(DrawView.RUNNING, view.Mode);
		assertFreshBoard();
	}

	@Test
	public void floodClaimsOnlyConnectedCellsOfTheColourAndCountsThem() throws Exception {
		startGame(4);
		int y = view.blockY;
		for (int x = 1; x <= view.blockX; x++)
			for (int j = 1; j <= y; j++)
				view.feld[x][j][0] = DrawView.LILA;
		// Three BLUE cells join player 1's corner at (1, y), and one at (5, y) is cut off by LILA
		// at (4, y), so BLUE claims the corner plus three.
		view.feld[2][y][0] = view.feld[3][y][0] = view.feld[3][y - 1][0] = DrawView.BLUE;
		view.feld[5][y][0] = DrawView.BLUE;

		tap(colourButton(true, DrawView.BLUE));
		assertEquals(4, view.spielerpunkte[1]);
		assertEquals(1, view.feld[3][y - 1][1]);
		assertEquals(0, view.feld[5][y][1]);
		assertEquals(DrawView.BLUE, view.feld[1][y][0]);
		assertEquals(1, view.spielerpunkte[2]);
	}

	@Test
	public void cpuRanksTheColoursByTheCellsTheyTouch() throws Exception {
		startGame(2);
		// Player 1 owns every cell but the CPU's column blockX, and only the six cells cleared
		// below stay free.
		for (int x = 1; x <= view.blockX; x++)
			for (int y = 1; y <= view.blockY; y++)
				view.feld[x][y][1] = x == view.blockX ? 2 : 1;
		// Beside the CPU's column: three cells touch green, two red, one blue.
		int[] colours = { 1, 1, 1, 2, 2, 3 };
		for (int y = 1; y <= colours.length; y++) {
			view.feld[view.blockX - 1][y][0] = colours[y - 1];
			view.feld[view.blockX - 1][y][1] = 0;
		}
		view.TWOPLAYER_CPU = DrawView.HARD;
		// HARD takes the colour touching the most free cells; EASY takes the third ranked, here
		// touching one cell.
		assertEquals(DrawView.GREEN, view.getCPUColor());
		view.TWOPLAYER_CPU = DrawView.EASY;
		assertEquals(DrawView.BLUE, view.getCPUColor());
		// With no third colour to take, EASY falls back to the second.
		view.feld[view.blockX - 1][6][1] = 1;
		assertEquals(DrawView.RED, view.getCPUColor());
	}

	@Test
	public void moreThanHalfWinsAndHalfEachDraws() throws Exception {
		startGame(3);
		int half = view.blockCount / 2;
		view.spielerpunkte[1] = half;
		view.spielerpunkte[2] = half - 1;
		assertFalse(view.checkwinner());
		assertNotEquals(DrawView.WIN, view.Mode);

		view.spielerpunkte[2] = half;
		// Half each is a draw: applause (4) plays and neither win count grows.
		assertTrue(view.checkwinner());
		assertTrue(played(4));
		assertEquals(0, view.gameState.winsPlayer1 + view.gameState.winsPlayer2);

		view.spielerpunkte[1] = half + 1;
		view.spielerpunkte[2] = half - 1;
		// At half + 1 player 1 wins: ta_da (2) plays and the board shows the Hard CPU, player 2
		// from menu button 3, at 0.
		assertTrue(view.checkwinner());
		assertEquals(DrawView.WIN, view.Mode);
		assertEquals(1, view.gameState.winsPlayer1);
		assertTrue(played(2));
		assertTrue(drawnText().contains("Hard CPU: 0"));
	}
}
