/*
 * Plays MainMidlet's checkers in the headless emulator through Phone. The tests start from the
 * splash, write positions straight into BoardCanvas.board, and move by tapping cells or pressing
 * keys. They check the computer's answers, the end-of-game alerts, the score list, and the save
 * and load forms over the checkersgames record store. Commands go by id through Phone.command, so
 * these tests fix the ids to their present meanings: 7 exit, 11 back to the game, 12 help, 13 new
 * game, 14 scores, 15 load list, 16 save form, 17 save, 18 load, 19 delete.
 */
package com.galbenix.singleplayer.ui;

import static com.galbenix.singleplayer.Phone.command;
import static com.galbenix.singleplayer.Phone.fireAt;
import static com.galbenix.singleplayer.Phone.gameKeys;
import static com.galbenix.singleplayer.Phone.keys;
import static com.galbenix.singleplayer.Phone.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbenix.singleplayer.Phone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class CheckersTest {

	static int count(BoardCanvas board, int piece) {
		int n = 0;
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				if (board.board[i][j] == piece)
					n++;
		return n;
	}

	/** Rows from y 0 down to y 7; the digit at x is cell [x][y]. */
	static void setUp(BoardCanvas board, String... rows) {
		// Writes straight into the live board, so the next tap or key plays from this position.
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				board.board[i][j] = rows[j].charAt(i) - '0';
	}

	static String rows(BoardCanvas board) {
		// Reads back in the same layout setUp takes, one row per y with a slash after each, so
		// expected strings look like the board.
		StringBuffer rows = new StringBuffer();
		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 8; i++)
				rows.append(board.board[i][j]);
			rows.append('/');
		}
		return rows.toString();
	}

	/** The board as the games store keeps it: cell [i][j] is digit 8 * i + j. */
	static String saved(BoardCanvas board) {
		StringBuffer digits = new StringBuffer();
		// Here x runs in the outer loop, unlike in rows(), so the string matches what follows the
		// name and slash in a checkersgames record.
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				digits.append(board.board[i][j]);
		return digits.toString();
	}

	/** Starts the game from MainMidlet's splash and returns the board it opens. */
	static BoardCanvas start(Phone phone) throws Exception {
		keys(phone.waitFor(SplashCanvas.class), Canvas.KEY_NUM5);
		return phone.show(BoardCanvas.class);
	}

	/** Plays 2,5 to 3,4 on a new board, saves it as Ali into the first slot and returns it. */
	static String saveAsAli(Phone phone) throws Exception {
		BoardCanvas board = start(phone);
		board.onCellTapped(2, 5);
		board.onCellTapped(3, 4);
		// Taken after the computer's answer, which the tap has already played, so the saved
		// position holds both moves.
		String position = saved(board);
		command(board, 16);
		SaveGameForm form = phone.show(SaveGameForm.class);
		((TextField) form.get(0)).setString("Ali");
		command(form, 17);
		return position;
	}

	@Test
	public void startShowsSplashThenBoard() throws Exception {
		BoardCanvas board = start(new Phone("MainMidlet"));
		assertEquals(12, count(board, 1));
		assertEquals(12, count(board, 2));
	}

	@Test
	public void cursorSelectsAndMovesAndTheComputerAnswers() throws Exception {
		BoardCanvas board = start(new Phone("MainMidlet"));
		String before = rows(board);
		// the cursor starts on 3,5: 4, 8 and 2 take it to the man on 2,5, FIRE selects it
		keys(board, Canvas.KEY_NUM4, Canvas.KEY_NUM8, Canvas.KEY_NUM2);
		gameKeys(board, Canvas.FIRE);
		assertTrue(board.pieceSelected);
		// 6, down, up, right, left and 2 end on 3,4, where FIRE moves the man
		keys(board, Canvas.KEY_NUM6);
		gameKeys(board, Canvas.DOWN, Canvas.UP, Canvas.RIGHT, Canvas.LEFT);
		keys(board, Canvas.KEY_NUM2);
		gameKeys(board, Canvas.FIRE);
		assertEquals(0, board.board[2][5]);
		assertEquals(2, board.board[3][4]);
		// the computer has answered with one black step
		assertEquals(2, board.currentPlayer);
		assertEquals(12, count(board, 1));
		int changed = 0;
		String after = rows(board);
		for (int k = 0; k < before.length(); k++)
			if (before.charAt(k) != after.charAt(k))
				changed++;
		// Four cells differ: the white man's start and landing cells and the black man's start and
		// landing cells.
		assertEquals(4, changed);
	}

	@Test
	public void forcedCaptureMultiJumpAndCrowning() throws Exception {
		BoardCanvas board = start(new Phone("MainMidlet"));
		setUp(board, "00000001", "00100000", "00000000", "00100000", "00000000", "00001000", "00000202", "00000000");
		// a step is refused while a capture exists
		board.onCellTapped(7, 6);
		board.onCellTapped(6, 5);
		assertEquals(2, board.board[7][6]);
		assertEquals(0, board.board[6][5]);
		// the capture goes on with the same piece, even when another is tapped
		board.onCellTapped(5, 6);
		board.onCellTapped(3, 4);
		assertEquals(0, board.board[4][5]);
		assertTrue(board.jumping);
		// The tap on 7,6 is ignored while jumping, so the next tap goes on with the man on 3,4,
		// which jumps 2,3 and lands on 1,2.
		board.onCellTapped(7, 6);
		board.onCellTapped(1, 2);
		assertEquals(2, board.board[1][2]);
		assertEquals(0, board.board[2][3]);
		// The last jump, over 2,1, lands on row 0 and crowns the man to 4.
		board.onCellTapped(3, 0);
		// the man crowned on the far row, and the computer stepped its last man
		assertEquals("00040000/00000010/00000000/00000000/00000000/00000000/00000002/00000000/", rows(board));
	}

	@Test
	public void wonGameShowsAndSavesItsScore() throws Exception {
		Phone phone = new Phone("MainMidlet");
		BoardCanvas board = start(phone);
		command(board, 14);
		assertEquals("Henuz skor yok", phone.alert());
		setUp(board, "00000000", "00000000", "00000000", "00100000", "00020000", "00000000", "00000000", "00000000");
		// Selects the white man on 3,4, then jumps black's only man on 2,3 to land on 1,2, which
		// ends the game.
		fireAt(board, 3, 4);
		fireAt(board, 1, 2);
		assertEquals("Kazandiniz\n Skor 10", phone.alert());
		command(board, 14);
		assertEquals(Phone.today() + "\n10\n", phone.alert());
	}

	@Test
	public void lostGameShowsKaybettiniz() throws Exception {
		Phone phone = new Phone("MainMidlet");
		BoardCanvas board = start(phone);
		setUp(board, "00000000", "00000000", "00000000", "00100000", "00000000", "00002000", "00000000", "00000000");
		// The white man steps from 4,5 to 3,4, and black's man on 2,3 jumps it back onto 4,5,
		// taking white's last piece.
		fireAt(board, 4, 5);
		fireAt(board, 3, 4);
		assertEquals(1, board.board[4][5]);
		assertEquals("Kaybettiniz", phone.alert());
	}

	@Test
	public void newGameHelpAndExit() throws Exception {
		Phone phone = new Phone("MainMidlet");
		BoardCanvas board = start(phone);
		board.onCellTapped(2, 5);
		board.onCellTapped(3, 4);
		command(board, 13);
		BoardCanvas fresh = phone.show(BoardCanvas.class);
		// A new canvas object, set to the opening position again.
		assertTrue(fresh != board);
		assertEquals(2, fresh.board[2][5]);
		assertEquals(0, fresh.board[3][4]);
		command(fresh, 12);
		// The board's help is the GAMEHELP property; the forms show MAINHELP.
		assertEquals(phone.midlet.getAppProperty("GAMEHELP"), phone.alert());
		command(fresh, 7);
		assertTrue(phone.destroyed());
	}

	@Test
	public void saveIntoSlotsDeleteAndTheFormCommands() throws Exception {
		Phone phone = new Phone("MainMidlet");
		String position = saveAsAli(phone);
		SaveGameForm form = phone.show(SaveGameForm.class);
		assertEquals(5, slots(form).size());
		assertEquals("Ali", slots(form).getString(0));
		// The first slot of the list is record 5, and an empty slot holds the record BOS, as
		// record 4 shows below.
		assertEquals("Ali/" + position, Phone.record("checkersgames", 5));
		// a blank name on an empty slot is refused
		slots(form).setSelectedIndex(1, true);
		command(form, 17);
		assertEquals("Lutfen bir isim girin", phone.alert());
		assertEquals("BOS", Phone.record("checkersgames", 4));
		// a blank name on a used slot keeps its name
		slots(form).setSelectedIndex(0, true);
		command(form, 17);
		form = phone.show(SaveGameForm.class);
		assertEquals("Ali/" + position, Phone.record("checkersgames", 5));
		command(form, 19);
		form = phone.show(SaveGameForm.class);
		assertEquals("BOS", slots(form).getString(0));
		assertEquals("BOS", Phone.record("checkersgames", 5));
		command(form, 12);
		assertEquals(phone.midlet.getAppProperty("MAINHELP"), phone.alert());
		// Command 11 goes back to the board of the game in play, the position just saved.
		command(form, 11);
		assertEquals(position, saved(phone.show(BoardCanvas.class)));
		command(phone.current(), 16);
		command(phone.show(SaveGameForm.class), 13);
		// Command 13 from the form starts a new game, so 3,4 is empty again.
		assertEquals(0, phone.show(BoardCanvas.class).board[3][4]);
	}

	@Test
	public void aSaveThatIsNotWrittenIsNotReportedAsSaved() throws Exception {
		Phone phone = new Phone("MainMidlet");
		Phone.brokenSlots("checkersgames");
		saveAsAli(phone);
		assertEquals("Oyun kaydedilemedi", phone.alert());
		// The save failed, so the form is shown again with the typed name kept.
		assertEquals("Ali", ((TextField) phone.show(SaveGameForm.class).get(0)).getString());
	}

	@Test
	public void loadTheChosenSlotAndTheFormCommands() throws Exception {
		Phone phone = new Phone("MainMidlet");
		String position = saveAsAli(phone);
		command(phone.show(SaveGameForm.class), 13);
		BoardCanvas board = phone.show(BoardCanvas.class);
		// A move after the new game, so that loading shows the saved position and not the current
		// one.
		board.onCellTapped(6, 5);
		board.onCellTapped(7, 4);
		command(board, 15);
		SavedGamesForm form = phone.show(SavedGamesForm.class);
		assertEquals("Ali", slots(form).getString(0));
		assertEquals("BOS", slots(form).getString(1));
		// an empty slot opens nothing
		slots(form).setSelectedIndex(1, true);
		command(form, 18);
		// There is nothing to wait for, so a fixed pause gives any screen change time to come
		// through the event queue before the check.
		Thread.sleep(300);
		assertTrue(phone.current() == form);
		slots(form).setSelectedIndex(0, true);
		command(form, 18);
		BoardCanvas loaded = phone.show(BoardCanvas.class);
		assertEquals(position, saved(loaded));
		command(loaded, 15);
		form = phone.show(SavedGamesForm.class);
		command(form, 11);
		// Command 11 from the list returns to the loaded game unchanged.
		assertEquals(position, saved(phone.show(BoardCanvas.class)));
		command(phone.current(), 15);
		form = phone.show(SavedGamesForm.class);
		command(form, 12);
		assertEquals(phone.midlet.getAppProperty("MAINHELP"), phone.alert());
		command(form, 13);
		// Command 13 from the list starts a new game, where 7,4 is empty.
		assertEquals(0, phone.show(BoardCanvas.class).board[7][4]);
		command(phone.current(), 15);
		command(phone.show(SavedGamesForm.class), 7);
		assertTrue(phone.destroyed());
	}
}
