/*
 * Tests the checkers rules and the move search straight on int boards, with no emulator. In these
 * boards 0 is empty and 1 and 2 are men, crowned to 3 and 4; men of 1 move toward y 7 and men of 2
 * toward y 0.
 */
package com.galbenix.singleplayer.checkers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class CheckersRulesTest {

	/** Rows from y 0 down to y 7; the digit at x is cell [x][y]. */
	static int[][] board(String... rows) {
		// Indexed [x][y], so each string is a row read across; there must be 8 rows of at least 8
		// chars.
		int[][] board = new int[8][8];
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				board[i][j] = rows[j].charAt(i) - '0';
		return board;
	}

	@Test
	public void menStepForwardKingsBothWays() {
		int[][] x = board("00000000", "00000000", "00000000", "00010000", "00000000", "00000400", "00000000", "00000000");
		// checkMove gives 1 for an allowed move and 2 for a refused one; the man of 1 on 3,3 may
		// step only to 4,4, and as a man of 2 only to 4,2.
		assertEquals(1, CheckersRules.checkMove(x, 3, 3, 4, 4, 1));
		assertEquals(2, CheckersRules.checkMove(x, 3, 3, 4, 2, 1));
		x[3][3] = 2;
		assertEquals(1, CheckersRules.checkMove(x, 3, 3, 4, 2, 2));
		assertEquals(2, CheckersRules.checkMove(x, 3, 3, 4, 4, 2));
		assertEquals(1, CheckersRules.checkMove(x, 5, 5, 6, 6, 2));
		assertEquals(1, CheckersRules.checkMove(x, 5, 5, 6, 4, 2));
		assertEquals(2, CheckersRules.checkMove(x, 5, 5, 7, 7, 2));
	}

	@Test
	public void captureIsForcedAndMultiJumpsArePackedAndApplied() {
		int[][] x = board("00000000", "00000000", "00000000", "00100000", "00000000", "00001000", "00000202", "00000000");
		assertTrue(CheckersRules.hasCapture(x, 2));
		// The man on 7,6 could step to 6,5, but the man on 5,6 can capture, so the step is refused
		// and legalMoves offers only that capture.
		assertEquals(2, CheckersRules.checkMove(x, 7, 6, 6, 5, 2));
		Vector moves = CheckersRules.legalMoves(x, 2);
		assertEquals(1, moves.size());
		int[] path = (int[]) moves.elementAt(0);
		// The path begins with the start cell 5,6; the values after it are the two jumps' landings
		// packed exactly as legalMoves packs them.
		assertArrayEquals(new int[] { 5, 6, 13, 24 }, path);
		CheckersRules.applyPath(x, path);
		assertEquals(2, x[1][2]);
		assertEquals(0, x[4][5] + x[2][3] + x[5][6]);
	}

	@Test
	public void aJumpFromAnEmptySquareCapturesNothing() {
		int[][] x = board("00000000", "00000000", "00000000", "00000000", "00010000", "00000000", "00000000", "00000000");
		// applyMove returns 2 for this two-cell move and 1 for a step, and from an empty cell the
		// jumped man on 3,4 stays.
		assertEquals(2, CheckersRules.applyMove(x, 2, 5, 4, 3));
		assertEquals(1, x[3][4]);
	}

	@Test
	public void menCrownOnTheFarRow() {
		int[][] x = board("00000000", "00000000", "00000000", "00000000", "00000000", "00000000", "00100000", "00000000");
		assertEquals(1, CheckersRules.applyMove(x, 2, 6, 1, 7));
		assertEquals(3, x[1][7]);
		x[4][1] = 2;
		CheckersRules.applyMove(x, 4, 1, 3, 0);
		assertEquals(4, x[3][0]);
	}

	@Test
	public void aSideWithoutStepOrCaptureHasNoMoves() {
		// the black man on 0,7 stands on its last row; the white one on 1,0 likewise
		int[][] x = board("02000000", "00000000", "00000000", "00000000", "00000000", "00000000", "00000000", "10000000");
		assertTrue(CheckersRules.hasNoMoves(x, 1));
		assertTrue(CheckersRules.hasNoMoves(x, 2));
		x[0][7] = 3;
		assertFalse(CheckersRules.hasNoMoves(x, 1));
	}

	@Test
	public void searchReturnsASingleMoveAtOnceAndTakesACapture() {
		int[][] x = board("00000000", "10000020", "00000000", "00000000", "00000000", "00000000", "00000000", "00000000");
		int[] best = new int[4];
		// Only black's man on 0,1 can move, to 1,2, and best is filled as from x, from y, to x, to
		// y.
		assertEquals(0, CheckersAi.search(x, 0, 2, best, 1, new int[1]));
		assertArrayEquals(new int[] { 0, 1, 1, 2 }, best);

		// two men can capture, the others could step
		x = board("00000000", "10000001", "00101000", "00020000", "00000000", "00000000", "00000000", "20000000");
		CheckersAi.search(x, 0, 2, best, 1, new int[1]);
		assertEquals(2, Math.abs(best[2] - best[0]));
		// over the white man
		assertEquals(2, x[(best[0] + best[2]) / 2][(best[1] + best[3]) / 2]);
	}

	@Test
	public void searchPlaysAMoveEvenWhenEveryMoveLoses() {
		// either step of the white man on 3,4 is taken by the only capture black then has
		int[][] x = board("00000000", "00000000", "01000100", "00000000", "00020000", "00000000", "00000000", "00000000");
		int[] best = new int[4];
		CheckersAi.search(x, 0, 2, best, 2, new int[1]);
		assertEquals(3, best[0]);
		assertEquals(4, best[1]);
	}
}
