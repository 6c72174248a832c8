/*
 * Plays a reversi-style game on a canvas, with the user as 'X' against an Engine that places 'Y'.
 * The board grid holds 'E', 'X' or 'Y', and a parallel highlight grid holds the cursor mark 'A';
 * paint draws both through the pixel helpers. keyPressed moves the cursor. FIRE places a disc
 * through tryMove and stores the move in the score store's note, then calls waitForOpponent unless
 * checkGameOver finds the engine without a legal move. waitForOpponent's receiveMove asks the
 * engine for a reply from that note and plays it. When a side has no legal move, the game-over
 * checks fill the board, count discs, show the result and save a winning score.
 */
package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.engine.Engine;
import com.galbenix.singleplayer.midlet.GameMidlet;
import com.galbenix.singleplayer.records.ScoreStore;
import com.galbenix.singleplayer.ui.command.GameCommand;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends MenuCanvas{
	private StringItem movementLabel = new StringItem("Received Movement", "empty");
	private Image boardImage;
	private Image piece1Image;
	private Image piece2Image;
	private Image hintImage;
	private Image opponentImage;
	private Image playerPieceImage;
	private Image opponentPieceImage;
	/**
	 * Pixel layout values set in initialize; columnToPixelX and rowToPixelY combine them into cell
	 * positions.
	 */
	private int boardX;
	private int boardY;
	private int offsetX;
	private int offsetY;
	private int cellSize;
	private int cursorY;
	private int cursorX;
	private int spacing;


	/**
	 * Cursor cell in the highlight grid, kept within 0 to 7 by the key handlers; initialize and
	 * clearBoard both place it at (5, 5).
	 */
	private int cursorRow;
	private int cursorCol;

		/**
		 * Sized 9 by 9, but drawing and the move scans use indices 0 to 7 only. tryMove reads the
		 * board as board[col][row] for its row and col arguments.
		 */
		private char board[][] = new char[9][9];
		private char highlight[][] = new char[9][9];

		/**
		 * Side 1 plays 'X', and tryMove maps side numbers to marks the same way; initialize fixes
		 * playerSide at 1.
		 */
		private int playerSide;
		private int opponentSide;
		private char playerMark;
		private char opponentMark;
		private String resultText;
		boolean canMove;
		boolean gameOver;
		boolean imagesLoaded = false;
		private boolean locked = false;
		boolean active = true;

		Engine engine;
		ScoreStore scores;

		/**
		 * Disc tallies added up by the game-over checks; the stored score is xCount times 10.
		 */
		int xCount = 0;
		int yCount = 0;

		/**
		 * Starts a new game: tags the shared score store with this game's prefix, label and
		 * version, builds a fresh Engine, sets the opening board and shows the start alert.
		 */
		public GameScreen(GameMidlet midlet) {
			super(midlet);

			scores = midlet.getScores();
			engine = new Engine();
			scores.setPrefix("rvs");
			scores.setLabel("player");
			scores.setVersion("1");

			loadImages();
			initialize();
			startGame();
		}


		/**
		 * Resumes from a saved board string, which needs at least 64 characters; the engine is
		 * built from the same string.
		 */
		public GameScreen(GameMidlet midlet, String savedGame) {
			super(midlet);
			display.setCurrent(this);
			char[] previousBoard = savedGame.toCharArray();

			this.scores = midlet.getScores();
			scores.setPrefix("rvs");
			this.engine = new Engine(savedGame);
			scores.setLabel("player");
			scores.setVersion("1");

			loadImages();
			initialize();

			//load previous game
			for (int i = 0; i < 64; i++) {
				// Characters fill eight cells per first index, so character 11 goes to
				// board[1][3].
				this.board[i / 8][i % 8] = previousBoard[i];
			}
			// The game counts as over until a legal player move is found; the break leaves only
			// the inner loop, so later rows are scanned without changing the flags.
			gameOver = true;
			canMove = false;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (tryMove(i, j, playerSide, opponentSide, false)) {
						gameOver = false;
						canMove = true;
						break;
					}
				}
			}
			repaint();
		}


		/**
		 * Resets layout, cursor and sides, then the board. With playerSide 1 the opponent is side
		 * 2, the player's mark is 'X' and the opponent's is 'Y'.
		 */
		public void initialize() {
			boardX = 15;
			boardY = 0;
			offsetX = 7;
			offsetY = 9;
			cellSize = 9;
			cursorY = 8;
			cursorX = 10;
			cursorRow = 5;
			cursorCol = 5;
			spacing = 1;
			playerSide = 1;
			opponentSide = ((playerSide == 1) ? 2 : 1);
			clearBoard();
			playerMark = (playerSide == 1) ? 'X' : 'Y';
			opponentMark = (playerSide == 1) ? 'Y' : 'X';
			gameOver = false;
		}

		protected void initCommands() {
			// help, new game, scores, load game, save game
			commandIds = new int[] { 12, 13, 14, 15, 16 };
			try {
				addCommands();
			} catch (Exception e) {
				display.setCurrent(new Alert(e.getMessage()));
			}
		}

		@Override
		public void commandAction(Command c, Displayable d) {
			switch (((GameCommand) c).getId()) {

				case 15:
					// The board is handed to the score store first so the next screen can read or
					// save it.
					scores.storeBoard(board);
					new GameListScreen(midlet);
					break;
				case 16:
					// As with loading, the board goes to the score store first so the save screen
					// can read it.
					scores.storeBoard(board);
					new SaveGameScreen(midlet);
					break;
				case 13:
					// A new game discards the current board without storing it.
					new GameScreen(midlet);
					break;

				case 12:
					display.setCurrent(new Alert(midlet.getAppProperty("HELP"),midlet.getAppProperty("GAMEHELP"), null, null));
					break;

				case 14:
					display.setCurrent(new Alert(midlet.getAppProperty("SCORES"),loadScores(), null, null));
					break;

				case 7:
					display.setCurrent(new Alert(midlet.getAppProperty("EXIT"),midlet.getAppProperty("GOODLUCK"), null, null));
					repaint();
					midlet.destroyLater();
					break;
			}
		}




		/**
		 * Sets all 81 cells of both grids to 'E', places the four centre discs with equal marks on
		 * each diagonal, and puts the cursor mark at (5, 5).
		 */
		public void clearBoard() {
			try{
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					board[i][j] = 'E';
					highlight[i][j] = 'E';
				}
			}
			board[3][3] = 'Y';
			board[3][4] = 'X';
			board[4][3] = 'X';
			board[4][4] = 'Y';
			highlight[5][5] = 'A';
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		public void loadImages() {

			// The flag belongs to each instance, so every new GameScreen loads its images again.
			if(imagesLoaded)
				return;
			try {
				boardImage = Image.createImage("/tahta.png");
				piece1Image= Image.createImage("/OTH_tas03_01.png");
				piece2Image= Image.createImage("/OTH_tas03_02.png");
				opponentImage = Image.createImage("/opp.png");
				playerPieceImage = (playerSide == 1) ? piece1Image : piece2Image;
				opponentPieceImage = (playerSide == 1) ? piece2Image : piece1Image;
				hintImage = Image.createImage("/OTH_ok03.png");
				imagesLoaded = true;
			} catch (IOException e) {
				// A missing image ends construction with an unchecked exception.
				throw new RuntimeException("Unable to load Image: " + e);
			}

		}


		public void startGame() {
			System.out.println("starting the game");
			String players[] = new String[2];
			players[0] = "Oyuncu";
			players[1] = "Bilgisayar";
			// The alert shows first, then the display returns to this canvas.
			display.setCurrent(new Alert("Oyun Basliyor", players[0] + " vs " + players[1], null, null), this);
			scores.setVersion("2");
			canMove = true;
			repaint();

		}


		public void receiveMove() {
			//move would be an integer of length two, first character is the x of coordinate, second is the y.
			if(checkGameOver())
				return;
			// The note holds the player's last move as 10 * column + row, and each digit is raised
			// by one for the engine: a note of "32" gives nextMove(4, 3).
			int move = engine.nextMove(Integer.parseInt(scores.getNote()) / 10 + 1, Integer.parseInt(scores.getNote()) % 10 + 1);

			canMove = false;
			String mv = String.valueOf(move);
			System.out.println(mv);
			movementLabel.setText("Move received-" + mv + "-Get commit for first..");
			try{
				// The tens digit of the reply becomes tryMove's row argument and the ones digit
				// its col argument, so a move of 52 tries board[2][5] for the opponent.
				if(tryMove(Integer.parseInt(mv) / 10, Integer.parseInt(mv) % 10, opponentSide, playerSide, true)){
					// After the opponent plays, checkNoMovesLeft decides whether the player can
					// still move.
					if (!checkNoMovesLeft()){
						canMove = true;
						System.out.println("go on");
					}else{
						canMove = false;
						setGameOver(true);
					}
				}
			repaint();

			}catch (NumberFormatException e){
				receiveMove();
			}
		}



		protected void paint(Graphics g) {

			try{
			// Images are loaded here on demand if construction has not loaded them yet.
			if(!imagesLoaded){
				System.out.println("images not loaded yet");
				loadImages();
				while(!imagesLoaded){

				}
			}
			}catch (Exception e){
				e.printStackTrace();
			}
			try{
				// Nothing is drawn until all four needed images exist, and hints appear only on
				// the player's turn.
				if(boardImage != null && hintImage != null && piece1Image != null && piece2Image != null){
					// draw board and pieces
					g.drawImage(boardImage, boardX, boardY, 0);
					drawPieces(g, board);
					//draw hints if it is our turn.
					if (canMove) {
						drawHighlights(g);
					}
				}else{
					System.out.println("image null");
				}

		} catch (Exception e){
			System.out.println("exception");
			e.printStackTrace();
		}
		}

		@Override
		public void keyPressed(int keyCode) {
			// move the cursor or place a piece while it is our turn
			if (canMove) {

				try {
				// Highlight and board are drawn with the first index on the x axis, so cursorRow
				// moves the mark sideways and cursorCol moves it up or down; that is why UP and
				// DOWN change cursorCol.
				switch(getGameAction(keyCode))
				{
					// Game action 0 means the key has no game action, so number keys are read
					// directly: 2, 4, 6 and 8 step the mark up, left, right and down, like the
					// arrow actions.
					case 0:
						// number keys that are not mapped to a game action
						switch (keyCode) {
							case KEY_NUM2:
								if(cursorCol>0)
								{
									cursorX = cursorX - cellSize;
									highlight[cursorRow][cursorCol] = 'E';
									highlight[cursorRow][cursorCol-1] = 'A';
									cursorCol--;
								}
								break;
							case KEY_NUM4:
								if(cursorRow>0)
								{
									cursorY = cursorY - cellSize;
									highlight[cursorRow][cursorCol] = 'E';
									highlight[cursorRow-1][cursorCol] = 'A';
									cursorRow--;
								}
								break;
							case KEY_NUM5:
								System.out.println("YOU ARE FIRED AGAIN!");
								break;
							case KEY_NUM6:
								if(cursorRow<7)
								{
									cursorY = cursorY + cellSize;
									highlight[cursorRow][cursorCol] = 'E';
									highlight[cursorRow+1][cursorCol] = 'A';
									cursorRow++;
								}
								break;
							case KEY_NUM8:
								if(cursorCol<7)
								{
									cursorX = cursorX - cellSize;
									highlight[cursorRow][cursorCol] = 'E';
									highlight[cursorRow][cursorCol+1] = 'A';
									cursorCol++;
								}
								break;
						}
						break;
					case UP:
						if(cursorCol>0)
						{
							cursorY = cursorY - (cellSize + spacing);
							highlight[cursorRow][cursorCol] = 'E';
							highlight[cursorRow][cursorCol-1] = 'A';
							cursorCol--;
						}
						break;
					case DOWN:
						if(cursorCol<7)
						{
							cursorY = cursorY + (cellSize + spacing);
							highlight[cursorRow][cursorCol] = 'E';
							highlight[cursorRow][cursorCol+1] = 'A';
							cursorCol++;
						}
						break;
					case LEFT:
						if(cursorRow>0)
						{
							cursorX = cursorX - (cellSize + spacing);
							highlight[cursorRow][cursorCol] = 'E';
							highlight[cursorRow-1][cursorCol] = 'A';
							cursorRow--;
						}
						break;
					case RIGHT:
						if(cursorRow<7)
						{
							cursorX = cursorX - (cellSize + spacing);
							highlight[cursorRow][cursorCol] = 'E';
							highlight[cursorRow+1][cursorCol] = 'A';
							cursorRow++;
						}
						break;
					case FIRE:
					{
						System.out.println("at index " + cursorRow+cursorCol);
						// The row and col arguments are swapped here so tryMove tests
						// board[cursorRow][cursorCol], the cell under the highlight mark.
						if (tryMove(cursorCol, cursorRow, playerSide, opponentSide, true)) {
							//save player's move
							String playerMove = String.valueOf(10 * cursorCol + cursorRow);
							scores.setNote(playerMove);

							canMove = false;

							// check whether the opponent has any move left
							if (checkGameOver()) {
								setGameOver(true);
							} else {
								// The engine's reply is played inside this same key press.
								waitForOpponent();
							}
							repaint();
						}
					}

				}

			}catch (Exception e){
				e.printStackTrace();
			}

			repaint();

			}
		}

		/**
		 * Flushes pending paints, pauses a second and plays the engine's reply. It then hides the
		 * hints for another second by clearing canMove, and restores whatever value receiveMove
		 * left. Both pauses run on the thread that delivered the key press.
		 */
		public void waitForOpponent() {
			serviceRepaints();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			receiveMove();
			boolean flag=canMove;
			if(canMove) {
				canMove=false;
			}
			serviceRepaints();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			canMove = flag;
			repaint();
		}

		/**
		 * Tests a disc for the given side at board[col][row], and with flip set also plays it. For
		 * each direction (i, j) it steps over a run of opponent discs, and the move is legal in
		 * that direction when the run has at least one disc and ends on the mover's own disc. On
		 * the opening board, side 1 at row 2, col 3 steps from board[3][3] ('Y') to board[3][4]
		 * ('X'), so k is 2 and board[3][3] flips. Without flip the board is left unchanged.
		 */
		public boolean tryMove(int row, int col, int playerSide, int opponentSide, boolean flip) {
			char mySide = ' ';
			char opSide = ' ';
			boolean result = false;
			if (board[col][row] != 'E') {
				return result;
			}
			//select the sides
			if (playerSide == 1) {
				mySide = 'X';
				opSide = 'Y';
			} else if (playerSide == 2) {
				mySide = 'Y';
				opSide = 'X';
			}
			// Direction (0, 0) stops at k = 1 because the start cell is empty, so the k > 1 test
			// skips it.
			for (int i = -1; i < 2; i++) {
				for (int j = -1; j < 2; j++) {
					int k = 0;
					do {
						k++;

					} while (col + k * i >= 0 && col + k * i < 9 && row + k * j >= 0 && row + k * j < 9 && board[col + k * i][row + k * j] == opSide);
					// The bounds accept index 8 because the array is 9 wide.
					if (col + k * i >= 0 && col + k * i < 9 && row + k * j >= 0 && row + k * j < 9 && k > 1 && board[col + k * i][row + k * j] == mySide) {
						result = true;
						if (flip) {
							for (int m = 1; m < k; m++) {
								board[col + i * m][row + j * m] = mySide;
							}
							repaint();
						}
					}
				}
			}
			if (result && flip) {
				System.out.println("Congrats!!you have made a legal move");
				board[col][row] = mySide;
				repaint();
				return true;
			} else if (result && !flip) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Checks whether the player has any legal move. If not, the opponent plays each cell still
		 * legal for it in row-by-row scan order and the discs are counted, with 'X' as the
		 * player's. The result is then shown, a score of xCount * 10 is set, and a winning score
		 * is saved. Returns true when the game ended.
		 */
		public boolean checkNoMovesLeft() {
			gameOver = true;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (tryMove(i, j, playerSide, opponentSide, false)) {
						gameOver = false;
					}
				}
			}
			if (gameOver) {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						tryMove(i, j, opponentSide, playerSide, true);
					}
				}

				for(int i = 0; i < 8; i++){
					for(int j = 0; j < 8; j++){
						if(board[i][j] == 'X'){
							xCount++;
						}
						if(board[i][j] == 'Y'){
							yCount++;
						}
					}
				}
				System.out.println("xcount:" + xCount);
				System.out.println("ycount:" + yCount);
				if(xCount > yCount){
					resultText = midlet.getAppProperty("YOUWON");
				} else if(yCount > xCount){
					resultText = midlet.getAppProperty("YOULOST");
				} else if(xCount == yCount){
					resultText = midlet.getAppProperty("DRAW");
				}
				scores.setScore(xCount*10);
				display.setCurrent(new Alert(midlet.getAppProperty("GAMEOVER"), resultText, null, null));

				//save score if player won the game
				if(xCount > yCount){
					saveScore();
				}
			}
			return gameOver;
		}


		/**
		 * Mirror of checkNoMovesLeft: tests the opponent's moves and, when there are none, fills
		 * the remaining legal cells for the player before counting.
		 */
		public boolean checkGameOver() {
			gameOver = true;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (tryMove(i, j, opponentSide, playerSide, false)) {
						gameOver = false;
					}
				}
			}
			if (gameOver) {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						tryMove(i, j, playerSide, opponentSide, true);
					}
				}

				for(int i = 0; i < 8; i++){
					for(int j = 0; j < 8; j++){
						if(board[i][j] == 'X'){
							xCount++;
						}
						if(board[i][j] == 'Y'){
							yCount++;
						}
					}
				}
				if(xCount > yCount){
					resultText = midlet.getAppProperty("YOUWON");
				} else if(yCount > xCount){
					resultText = midlet.getAppProperty("YOULOST");
				} else if(xCount == yCount){
					resultText = midlet.getAppProperty("DRAW");
				}
				scores.setScore(xCount*10);
				display.setCurrent(new Alert(midlet.getAppProperty("GAMEOVER"), resultText, null, null));

				//save score if player won the game
				if(xCount > yCount){
					saveScore();
				}
			}
			return gameOver;
		}


		/**
		 * The first index gives the x position and the second the y; 'X' uses piece1Image and 'Y'
		 * piece2Image.
		 */
		public void drawPieces(Graphics g,  char[][] board){
			try{
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						if(board[i][j] == 'X'){
							g.drawImage(piece1Image, columnToPixelX(i), rowToPixelY(j), 0);
						} else if(board[i][j] == 'Y'){
							g.drawImage(piece2Image, columnToPixelX(i), rowToPixelY(j), 0);
						}
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			repaint();
		}


		/**
		 * Draws the hint image wherever highlight holds 'A', which the key handlers keep to the
		 * cursor cell.
		 */
		public void drawHighlights(Graphics g) {
			if(canMove){
				try{
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						if(highlight[i][j] == 'A'){
							g.drawImage(hintImage, columnToPixelX(i), rowToPixelY(j), 0);
						}
					}
				}
				}catch (Exception e){
					e.printStackTrace();
				}
				repaint();
			}
		}

		/**
		 * Column 2 gives 2 * (1 + 9) + 15 + 1 + 7 = 43.
		 */
		public int columnToPixelX(int column)// convert column number to X pixel position
		{
			return (column * (spacing + cellSize) + boardX + spacing + offsetX);
		}

		/**
		 * Row 2 gives 2 * 10 + 0 + 1 + 9 = 30.
		 */
		public int rowToPixelY(int row)// convert row number to Y pixel position
		{
			return (row * (spacing + cellSize) + boardY + spacing + offsetY);
		}

		public void setGameOver(boolean gameOver){
			this.gameOver = gameOver;
		}

		/**
		 * Joins up to five of the newest score records, oldest first, from the IDs one to five
		 * below the next free ID; each record already ends with a newline. With three records and
		 * next ID 4, IDs 1, 2 and 3 fill third, fourth and fifth.
		 */
		public String loadScores() {
			RecordStore rs = null;
			String text = " ";
			try {
				// One store per game prefix, created on first use.
				rs = RecordStore.openRecordStore(scores.getPrefix() + "scores", true);
				int num = rs.getNumRecords();

				if(rs.getNumRecords() == 0){
					return midlet.getAppProperty("NOAVAILSCORE");
				}
				if(num < 1){
					//no scores
					return midlet.getAppProperty("NOSCORE");
				}else{

					int newID = rs.getNextRecordID();
					String first = "", second = "", third = "", fourth = "", fifth = "";

					if(num >= 5){
						byte[] record = rs.getRecord(newID - 5);
						first = new String(record);
					}
					if(num >= 4){
						byte[] record = rs.getRecord(newID - 4);
						second = new String(record);
					}
					if(num >= 3){
						byte[] record = rs.getRecord(newID - 3);
						third = new String(record);
					}
					if(num >= 2){
						byte[] record = rs.getRecord(newID - 2);
						fourth = new String(record);
					}
					if(num >= 1){
						byte[] record = rs.getRecord(newID - 1);
						fifth = new String(record);
					}

					text = first + second + third + fourth + fifth;

				}

			} catch (RecordStoreException e1) {
				e1.printStackTrace();
			} finally {
				// Runs on the early returns too, so the store is closed on every path.
				ScoreStore.closeStore(rs);
			}


			return text;
		}

		/**
		 * Appends a record of the date and the current score, then trims the store to five
		 * records.
		 */
		public void saveScore(){
			RecordStore rs = null;
			try {
			 rs = RecordStore.openRecordStore(scores.getPrefix() + "scores", true);

			 // score to save
			 String score = "" + scores.getScore();

			 // get date
			 Calendar c = Calendar.getInstance();
			 String date = "";
			 int day = c.get(Calendar.DATE);
			 // Calendar.MONTH counts from 0.
			 int month = c.get(Calendar.MONTH) + 1;
			 int year = c.get(Calendar.YEAR);

			 date += day + "/" + month + "/" + year + "\n";

				String record = date + score + "\n";

				rs.addRecord(record.getBytes(), 0, record.getBytes().length);

				if(rs.getNumRecords() > 5){
					// Deletes the record added six saves back, keeping the five IDs that
					// loadScores reads: after the sixth save the next ID is 7, so ID 1 goes and 2
					// to 6 remain.
					rs.deleteRecord(rs.getNextRecordID() - 6);
				}

				rs.closeRecordStore();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the store is closed through ScoreStore.closeStore, since the close
				// above was skipped.
				ScoreStore.closeStore(rs);
			}
		}
	}
