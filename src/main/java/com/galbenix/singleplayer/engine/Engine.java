package com.galbenix.singleplayer.engine;

/**
 * The computer side of GameScreen. It keeps its own copy of the board, cell [col][row] as
 * GameScreen has it, 'E' empty, 'X' the player and 'Y' itself.
 */
public class Engine {
	private char board[][] = new char[8][8];

	public Engine() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				board[i][j] = 'E';
			}
		}
		// Reversi start: two pieces of each side, set diagonally in the centre.
		board[3][3] = 'Y';
		board[3][4] = 'X';
		board[4][3] = 'X';
		board[4][4] = 'Y';
	}

	/**
	 * Takes 64 cells row-major: char i is cell [i / 8][i % 8].
	 */
	public Engine(String board) {
		// A string shorter than 64 chars throws StringIndexOutOfBoundsException.
		for (int i = 0; i < 64; i++) {
			this.board[i / 8][i % 8] = board.charAt(i);
		}
	}

	/**
	 * Plays the player's move, given one-based as GameScreen stores it shifted up by one, then
	 * plays and returns its own reply as 10 * row + col for GameScreen.tryMove(row, col); -1 when
	 * it has no move.
	 */
	public int nextMove(int row, int col) {
		// A player move that turns nothing leaves the board as it was.
		place(row - 1, col - 1, 'X', 'Y', true);
		int best = -1;
		int bestTurned = 0;
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				int turned = place(i, j, 'Y', 'X', false);
				// Strict comparison keeps the first cell in scan order on ties; best stays -1 when
				// no cell turns anything.
				if (turned > bestTurned) {
					bestTurned = turned;
					// Example: i 3 and j 5 give 35.
					best = 10 * i + j;
				}
			}
		}
		if (best >= 0) {
			place(best / 10, best % 10, 'Y', 'X', true);
		}
		return best;
	}

	/**
	 * The rule of GameScreen.tryMove: returns how many pieces a move on cell [col][row] turns,
	 * and with play true makes it.
	 */
	private int place(int row, int col, char mySide, char opSide, boolean play) {
		if (board[col][row] != 'E') {
			return 0;
		}
		int turned = 0;
		for (int i = -1; i < 2; i++) {
			for (int j = -1; j < 2; j++) {
				// For i and j both 0 the start cell is empty, so k stays 1 and nothing counts.
				int k = 1;
				while (inside(col + k * i, row + k * j) && board[col + k * i][row + k * j] == opSide) {
					k++;
				}
				// A run of opponent pieces counts only when it ends on one of mySide's pieces.
				if (k > 1 && inside(col + k * i, row + k * j) && board[col + k * i][row + k * j] == mySide) {
					turned += k - 1;
					if (play) {
						for (int m = 1; m < k; m++) {
							board[col + i * m][row + j * m] = mySide;
						}
					}
				}
			}
		}
		if (play && turned > 0) {
			board[col][row] = mySide;
		}
		return turned;
	}

	private boolean inside(int col, int row) {
		return col >= 0 && col < 8 && row >= 0 && row < 8;
	}
}
