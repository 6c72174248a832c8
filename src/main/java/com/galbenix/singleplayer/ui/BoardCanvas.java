package com.galbenix.singleplayer.ui;

import com.galbenix.singleplayer.checkers.CheckersAi;
import com.galbenix.singleplayer.checkers.CheckersRules;
import com.galbenix.singleplayer.midlet.BaseMidlet;
import com.galbenix.singleplayer.records.ScoreStore;
import com.galbenix.singleplayer.ui.command.GameCommand;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Checkers screen for a human (White, side 2) against the computer (Black, side 1); board cells
 * hold 0 empty, 1 Black, 2 White, 3 Black king, 4 White king.
 */
public class BoardCanvas extends CanvasScreen {
	ScoreStore store;
	int winner = 0;
	public boolean side1Blocked = false;// true when the game don't have any next step for Black
	public boolean side2Blocked = false;// true when the game don't have any next step for White
	// Current turn state: 1 means the Black is thinking, 2 means the White is
	// thinking.
	private int turnState = 2;
	public boolean jumping = false;
	public boolean pieceSelected = false;
	private int selectedI, selectedJ;
	private int targetI, targetJ;
	// Board status: 0 empty, 1 Black, 2 White, 3 Black king, 4 White king
	public int board[][] = new int[8][8];
	private char cursorMarks[][] = new char[8][8];// The map which is used to draw cursor

	/**
	 * The side to move next: 1 means Black, 2 means White.
	 */
	public int currentPlayer = 2;

	private Image boardImage, opponentImage, blackPieceImage, blackKingImage,
			whitePieceImage, whiteKingImage, cursorImage;
	Image bufferImage;
	Graphics bufferGraphics;
	
	public int boardX;
	public int boardY;
	public int cellOriginX;
	public int cellOriginY;
	public int cellSize;
	private int cursorPixelX;
	private int cursorPixelY;
	private int cursorI;
	private int cursorJ;
	public int cellPadding;
	private int cellBaseY;// Cell basement height
	private int cellBaseX;
	
	private char[][] savedBoard = new char[9][9];
	private int imageSetId;// Current image set id.
	private int imageSetVariant;// The current image set variant.
	private String resultText;
	volatile boolean imagesLoaded = false;// true when all the images have been loaded.
	boolean autoContinue;// When true, the computer keeps on playing the next move.
	
	private String computerName = null;
	private String humanName = null;
	private String aiDepth=null;

	
	public BoardCanvas(BaseMidlet midlet, String savedGame){
		
		super(midlet);
		
		char cells[] = savedGame.toCharArray();
		
		store = midlet.getScores();
		store.setLabel("Player");
		store.setVersion("1");
		store.setPrefix("checkers");
		computerName = "Computer";
		humanName = "Human";
		aiDepth = "2";
		// copy the board string into the saved board
		for (int i = 0; i < 64; i++) {
			// Reads exactly 64 characters row by row, e.g. index 13 goes to savedBoard[1][5]; a
			// string shorter than 64 throws here.
			savedBoard[i / 8][i % 8] = cells[i];
		}
		loadImages();
		layoutBoard();
		store.setVersion("2");
		// Must run after layoutBoard, because layoutBoard calls resetBoard and would overwrite the
		// restored position.
		restoreBoard();
		// Each check runs a full AI search and sets winner to the side found without a move, so a
		// restored game can start already finished.
		this.side1Blocked = checkBlocked(1);
		this.side2Blocked = checkBlocked(2);
		this.repaint();
	}

	/**
	 * Restores the board from the saved board characters of an archived record.
	 */
	private void restoreBoard() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// Every saved character must be a digit; anything else makes Integer.valueOf throw
				// NumberFormatException.
				board[i][j] = Integer.valueOf("" + savedBoard[i][j])
						.intValue();
			}
		}
	}

	public BoardCanvas(BaseMidlet midlet) {
		super(midlet);
		store = midlet.getScores();
		store.setLabel("Player");
		store.setVersion("1");
		store.setPrefix("checkers");
		computerName = "Computer";
		humanName = "Human";
		aiDepth = "2";
		loadImages();
		layoutBoard();
		showStartAlert();
		this.repaint();
	}

	public void layoutBoard() {
		while (!imagesLoaded);
		// Centres the board image on the canvas; the pixel constants that follow are offsets that
		// match that image.
		boardX = this.getWidth() / 2 - boardImage.getWidth()/2;
		boardY = this.getHeight() / 2 - boardImage.getHeight()/2;
		cellOriginX = 18;
		cellOriginY = 0;
		cellSize = 9;
		cursorPixelX = 18;
		cursorPixelY = 0;
		cursorI = 0;
		cursorJ = 0;
		cellPadding = 0;
		cellBaseY = 13;// Cell base height
		cellBaseX = 13;
		
		resetBoard();
		
		
	}

	/**
	 * Initialize the commands.
	 */
	protected void init() {
		commandIds = new int[] { 12, 13, 14, 15, 16 };
		try {
			addConfiguredCommands();
		} catch (Exception e) {
			// Command setup failures are shown to the user as an alert rather than propagated.
			display.setCurrent(new Alert(e.getMessage()), this);
		}

	}

	
	public void commandAction(Command c, Displayable d) {

		switch (((GameCommand) c).getId()){
		
		case 13:
			// The new canvas is not kept here; its constructor shows the start alert with itself
			// as the next screen.
			new BoardCanvas(midlet);
			break;
		case 12:
			Alert alert = new Alert("Yardim", midlet.getAppProperty("GAMEHELP"),
					null, null);
			display.setCurrent(alert, this);
			break;
		case 14:
			Alert alert1 = new Alert("Skorlar",store.loadScores(midlet),
					null, null);
			display.setCurrent(alert1, this);
			break;
		case 7:
			Alert exitAlert = new Alert("Bitti", "Iyi sanslar!",
					null, null);
			display.setCurrent(exitAlert);
			this.repaint();
			midlet.destroyLater();
			break;
		case 15:
			saveBoard();
			// The board is converted to characters first, so the store always receives the current
			// position.
			store.storeBoard(savedBoard);
			new SavedGamesForm(midlet);
			break;
		case 16:
			saveBoard();
			store.storeBoard(savedBoard);
			new SaveGameForm(midlet);
			break;
		}
	}

	/**
	 * Store the current game board. Converts the board from int[][] to char[][]
	 * so it can be written as a string. '0' is an empty space, '1' is a black
	 * checker, '2' is a white checker. Add 2 (e.g., '4') for kings.
	 */
	private void saveBoard() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// Every cell value is a single digit from 0 to 4, so the first character holds the
				// whole value.
				this.savedBoard[i][j] = Integer.toString(this.board[i][j]).charAt(0);
			}
		}
	}

	public void resetBoard() {
		this.pieceSelected = false;
		this.jumping = false;
		this.winner = 0;

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				this.board[i][j] = 0;
				this.cursorMarks[i][j] = 'E';
			}

			// Columns 0 to 2 get Black and columns 5 to 7 get White, only on squares where i + j
			// is odd, giving 12 pieces each.
			for (int j = 0; j < 3; j++) {
				if (isDarkSquare(i, j))
					this.board[i][j] = 1;
			}

			for (int j = 5; j < 8; j++) {
				if (isDarkSquare(i, j))
					this.board[i][j] = 2;
			}
		}

		// White, the human, always moves first after a reset.
		this.currentPlayer = 2;
		this.turnState = 2;
		
	//Set cursor
		this.cursorMarks[3][5] = 'A';
		cursorI = 3;
		cursorJ = 5;
	}

	/**
	 * Loads all the images once.
	 * 
	 * @throws RuntimeException
	 *             if an IOException occurs.
	 */
	public void loadImages() {
		if (this.imagesLoaded)
			return;
		try {
			this.imageSetId = 1;
			this.imageSetVariant = 2;
			this.boardImage = Image.createImage("/dama_board.png");
			this.whitePieceImage = Image.createImage("/dama_tas01.png");
			this.whiteKingImage = Image.createImage("/dama_tas01_X.png");
			this.blackPieceImage = Image.createImage("/dama_tas02.png");
			this.blackKingImage = Image.createImage("/dama_tas02_X.png");
			this.opponentImage = Image.createImage("/opp.png");
			this.cursorImage = Image.createImage("/dama_cursor.png");
			this.imagesLoaded = true;
		} catch (IOException e) {
			// Any missing image resource aborts construction, since painting needs every image.
			throw new RuntimeException("Unable to load Image: " + e);
		}
	}

	/**
	 * Shows an alert announcing the two players.
	 */
	public void showStartAlert() {
		String players[] = new String[2];
		players[0] = "Oyuncu";
		players[1] = "Bilgisayar";
		Alert alert = new Alert("Oyun Basliyor", players[0] + " vs " + players[1],
				null, null);
		display.setCurrent(alert, this);
		this.store.setVersion("2");
		this.repaint();
	}

	/**
	 * Paints the screen.
	 */
	protected void paint(Graphics g) {
		try {
			if (!imagesLoaded) {
				System.out.println("images not loaded yet");
				loadImages();
				while (!imagesLoaded);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			if (this.boardImage == null || this.cursorImage == null) {
				System.out.println("image null");
				return;
			}
			paintBuffer(g);
			// The cursor is only drawn while nobody has won, the game is not blocked and it is
			// White's turn.
			if (this.winner == 0 && !isBlocked() && turnState==2) {
				drawCursor(g);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles key down events.
	 */
	public void keyPressed(int keyCode) {
		// Input is ignored once a winner is set or either side has no moves.
		if (this.winner == 0 && !isBlocked()) {
			try {
				switch (getGameAction(keyCode)) {

				// getGameAction returns 0 for keys with no game action, so numeric keys are
				// matched directly as a second route.
				case 0:
					// No game action: fall back to the numeric keys.
					switch (keyCode) {
					case KEY_NUM2:
						if (this.cursorJ > 0) {
							this.cursorPixelY -= this.cellSize;
							this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
							this.cursorMarks[this.cursorI][this.cursorJ - 1] = 'A';
							this.cursorJ--;
						}
						break;
					case KEY_NUM4:
						if (this.cursorI > 0) {
							this.cursorPixelX -= this.cellSize;
							this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
							this.cursorMarks[this.cursorI - 1][this.cursorJ] = 'A';
							this.cursorI--;
						}
						break;
					case KEY_NUM6:
						if (this.cursorI < 7) {
							this.cursorPixelX += this.cellSize;
							this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
							this.cursorMarks[this.cursorI + 1][this.cursorJ] = 'A';
							this.cursorI++;
						}
						break;
					case KEY_NUM8:
						if (this.cursorJ < 7) {
							this.cursorPixelY -= this.cellSize;
							this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
							this.cursorMarks[this.cursorI][this.cursorJ + 1] = 'A';
							this.cursorJ++;
						}
						break;
					default:
						break;
					}
					break;
				case LEFT:
					if (this.cursorI > 0) {
						this.cursorPixelX -= this.cellSize+cellPadding;
						this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
						this.cursorMarks[this.cursorI - 1][this.cursorJ] = 'A';
						this.cursorI--;
					}
					break;
				case RIGHT:
					if (this.cursorI < 7) {
						this.cursorPixelX -= this.cellSize+cellPadding;
						this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
						this.cursorMarks[this.cursorI+1][this.cursorJ] = 'A';
						this.cursorI++;
					}
					break;
				case DOWN:
					if (this.cursorJ < 7) {
						this.cursorPixelY += this.cellSize+cellPadding;
						this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
						this.cursorMarks[this.cursorI][this.cursorJ + 1] = 'A';
						this.cursorJ++;
					}
					break;
				case UP:
					if (this.cursorJ > 0) {
						this.cursorPixelY -= this.cellSize+cellPadding;
						this.cursorMarks[this.cursorI][this.cursorJ] = 'E';
						this.cursorMarks[this.cursorI][this.cursorJ - 1] = 'A';
						this.cursorJ--;
					}

					break;
				case FIRE:
					// The move is applied first, so checkGameOver sees a winner set by this move
					// or by the computer's reply.
					this.onCellTapped(this.cursorI, this.cursorJ);
					// Packs the cursor cell into one number, e.g. i=3, j=5 gives 53.
					int cell = 10 * this.cursorJ + this.cursorI;
					this.store.setNote("" + cell);
					if (checkGameOver()) {
						String reason = "";
						if (this.winner == 1) {
							// Only a human win shows a score, which checkGameOver has already
							// saved.
							reason = this.resultText + "\n Skor "
									+ computeScore();
						} else {
							reason = this.resultText;
						}
						Alert alert = new Alert("Oyun Bitti", reason, null,
								null);
						display.setCurrent(alert, this);
					}
					repaint();

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			this.repaint();
		}
	}

	// true once either side has no moves left or has been found blocked
	private boolean isBlocked() {
		// Either side with no moves, or a blocked flag set at restore time, ends input.
		if (CheckersRules.hasNoMoves(board, 1)
				|| CheckersRules.hasNoMoves(board, 2) || this.side1Blocked
				|| this.side2Blocked) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Computes the score if game already completed. It's 10 times the number of
	 * the losing side's remaining checkers.
	 */
	private int computeScore() {
		int score = 0;
		// If there is a winner
		if (this.winner != 0) {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// Counts the loser's pieces, kings included; with 4 left the score is 40.
					if (this.winner == 2) {
						if (this.board[i][j] == 1 || this.board[i][j] == 3) {
							score++;
						}
					} else {
						if (this.board[i][j] == 2 || this.board[i][j] == 4) {
							score++;
						}
					}
				}
			}
		}
		return score * 10;
	}

	/**
	 * Sets the resultText describing how the game ended and stores the score
	 * of a win.
	 * 
	 * @return true if the game is over
	 */
	public boolean checkGameOver() {
		// A winner other than 1 or 2 reports a draw; only a win by side 1 is scored and saved.
		if (winner != 0) {
			if (this.winner == 2) {
				this.resultText = "Kaybettiniz";
			} else if (this.winner == 1) {
				this.resultText = "Kazandiniz";
				this.store.setScore(computeScore());
				this.store.saveScore();
			} else {
				this.resultText = "Berabere";
			}
			return true;
		}
		return false;
	}

	/**
	 * Draws the cursor.
	 */
	public void drawCursor(Graphics g) {
		try {
			// Draw cursor according to the map
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// Draws the cursor image on every cell marked 'A'; normally only one is
					// marked.
					if (this.cursorMarks[i][j] == 'A')
					g.drawImage(cursorImage, cellX(i), cellY(j), 0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Requesting a repaint from inside paint keeps the canvas redrawing continuously.
		this.repaint();
	}

	/**
	 * Converts a board X coordinate (0-7) to a pixel coordinate.
	 */
	public int cellX(int x) {
		// Example: with origin 18, base 13, size 9 and padding 0, column 2 maps to 18 + 13 + 18 -
		// 2 = 47.
		return cellOriginX + cellBaseX + cellSize * x + cellPadding * x - 2;
	}

	/**
	 * Converts a board Y coordinate (0-7) to a pixel coordinate.
	 */
	public int cellY(int y) {

		return cellOriginY + cellBaseY + cellSize * y + cellPadding * y;
	}

	/**
	 * Makes a computer move.
	 * 
	 */
	public void computerMove() {
		// bestMove receives the chosen path; {0,0} in its first two entries means no move was
		// found.
		int bestMove[] = new int[4];// In order to accept the best movement
		int nodeCount[] = { 0 };
		this.repaint();// to turn to computer part.
		if (this.currentPlayer == 2
				&& computerName.equals("Computer")) {
			// The side is switched before the search, so the AI searches for Black.
			this.currentPlayer = 1;
			// Get the best move for computer.
			CheckersAi.search(this.board, 0, Integer.parseInt(this.aiDepth),
					bestMove, this.currentPlayer, nodeCount);
			// No move for Black makes the human the winner.
			if (bestMove[0] == 0 && bestMove[1] == 0) {
				this.winner = 1;
			} else {
				try {
					// Pauses before and after applying the move so the player can follow it; this
					// blocks the calling thread.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CheckersRules.applyPath(this.board, bestMove);
				this.repaint();
				serviceRepaints();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (this.autoContinue && this.winner == 0
						&& humanName.equals("Computer")) {
					// Recursion continues only when both players are the computer.
					computerMove();
				}
				this.currentPlayer = 2;
				this.turnState = 2;
			}
		} else if (this.currentPlayer == 1
				&& (humanName.equals("Computer"))) {
			this.currentPlayer = 2;
			CheckersAi.search(this.board, 0, Integer.parseInt(this.aiDepth),
					bestMove, this.currentPlayer, nodeCount);

			if (bestMove[0] == 0 && bestMove[1] == 0) {
				this.winner = 2;
			} else {
				CheckersRules.applyPath(this.board, bestMove);
				if (this.autoContinue && this.winner == 0
						&& computerName.equals("Computer")) {
					computerMove();
				}
				this.currentPlayer = 1;
			}
		} else if (this.currentPlayer == 1) {
			this.currentPlayer = 2;
			this.turnState = 2;
		} else {
			this.currentPlayer = 1;
			this.turnState = 1;
		}

		// After the switch, the side to move with no moves is set as winner.
		if (CheckersRules.hasNoMoves(this.board, this.currentPlayer)) {
			if (this.currentPlayer == 1) {
				this.winner = 1;
			} else {
				this.winner = 2;
			}
		}

		this.repaint();

	}

	/**
	 * Whether the square is one of the playable squares.
	 */
	boolean isDarkSquare(int i, int j) {
		// Playable squares are those where i + j is odd, e.g. (0,1) and (1,0).
		return (i + j) % 2 == 1;
	}

	/*
	 * Selects a piece of the current player, or moves the selected piece to
	 * the specified cell.
	 */
	public boolean onCellTapped(int i, int j) {
		// If it the current player's position of piece.
		if ((this.currentPlayer == 1
				&& (this.board[i][j] == 1 || this.board[i][j] == 3) || this.currentPlayer == 2
				&& (this.board[i][j] == 2 || this.board[i][j] == 4))) {
			// During a multi-jump, another piece cannot be selected; the jumping piece must
			// continue.
			if (!this.jumping) {
				this.pieceSelected = true;

				this.selectedI = i;
				this.selectedJ = j;
				this.repaint();
			}
			// A playable square while a piece is selected
		} else if (this.pieceSelected && (i + j) % 2 == 1) {
			this.targetI = i;
			this.targetJ = j;

			switch (CheckersRules.applyMove(board, selectedI, selectedJ,
					targetI, targetJ)) {
			// Result 1 is a finished turn: the selection is cleared and the board repainted before
			// the computer replies.
			case 1:
				this.turnState = 1;
				this.jumping = false;
				this.pieceSelected = false;
				this.repaint();
				serviceRepaints();
				computerMove();
				break;
			// Result 3 keeps the same piece selected at its new cell so the jump chain continues
			// from there.
			case 3:
				this.jumping = true;
				this.pieceSelected = true;
				this.selectedI = i;
				this.selectedJ = j;
				break;
			default:
				break;
			}
			this.repaint();
		}
		return true;
	}

	/**
	 * Draws the board into an off-screen buffer and then copies the buffer to
	 * the screen.
	 */
	public void paintBuffer(Graphics g) {
		// The buffer is sized to the canvas on first paint and reused afterwards.
		if (bufferImage == null) {
			bufferImage = Image.createImage(this.getWidth(), this.getHeight());
			bufferGraphics = bufferImage.getGraphics();
		}
		drawBoard(bufferGraphics);
		g.drawImage(bufferImage, 0, 0, 0);
	}

	// The following is related to rendering of the screen.

	/**
	 * Draw the board
	 */
	public void drawBoard(Graphics g) {
		try {
			g.drawImage(boardImage, boardX, boardY, 0);
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// Blue marks a selected piece that cannot move legally, because a capture is
					// due elsewhere or it has no step; orange marks a movable one.
					if (this.pieceSelected && i == selectedI && j == selectedJ) {
						if (!CheckersRules.canCaptureFrom(this.board, i, j)
								&& (CheckersRules.hasCapture(this.board,
										this.currentPlayer)
								|| !CheckersRules.canStep(this.board, i, j))) {
							g.setColor(0, 0, 255);
						} else {
							g.setColor(255, 165, 0);
						}
						g.fillRect(cellX(i), cellY(j) - 1 , cellSize+cellPadding,
								 cellSize+cellPadding);
					}
					switch (this.board[i][j]) {
					case 1:
						g.drawImage(this.blackPieceImage, cellX(i), cellY(j), 0);
						break;
					case 2:
						g.drawImage(this.whitePieceImage, cellX(i), cellY(j), 0);
						break;
					case 3:
						g.drawImage(this.blackKingImage, cellX(i), cellY(j), 0);
						break;
					case 4:
						g.drawImage(this.whiteKingImage, cellX(i), cellY(j), 0);
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean checkBlocked(int side) {
		int nodeCount[] = new int[1];
		int bestMove[] = new int[4];
		nodeCount[0] = 0;
		CheckersAi.search(this.board, 0, Integer.parseInt(this.aiDepth),
				bestMove, side, nodeCount);
		// No move found for the side makes it the winner and marks it as blocked.
		if (bestMove[0] == 0 && bestMove[1] == 0) {
			this.winner = side;
			return true;
		}
		return false;
	}
}
