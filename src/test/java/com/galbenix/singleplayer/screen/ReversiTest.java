package com.galbenix.singleplayer.screen;

import static com.galbenix.singleplayer.Phone.command;
import static com.galbenix.singleplayer.Phone.gameKeys;
import static com.galbenix.singleplayer.Phone.keys;
import static com.galbenix.singleplayer.Phone.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galbenix.singleplayer.Phone;
import com.galbenix.singleplayer.midlet.GameMidlet;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ReversiTest {
	/**
	 * Row-major, eight cells per row: rows 3 and 4 hold the four starting pieces in the middle.
	 */
	static final String OPENING = "EEEEEEEE" + "EEEEEEEE" + "EEEEEEEE" + "EEEYXEEE" + "EEEXYEEE" + "EEEEEEEE" + "EEEEEEEE" + "EEEEEEEE";

	/** The 64 cells of a screen's or engine's board as the score store holds them: char 8 * i + j is cell [i][j]. */
	static String cells(Object owner) throws Exception {
		Field field = owner.getClass().getDeclaredField("board");
		field.setAccessible(true);
		char[][] board = (char[][]) field.get(owner);
		StringBuffer cells = new StringBuffer();
		for (int i = 0; i < 8; i++)
			cells.append(new String(board[i], 0, 8));
		return cells.toString();
	}

	static int count(String cells, char side) {
		int n = 0;
		for (int k = 0; k < cells.length(); k++)
			if (cells.charAt(k) == side)
				n++;
		return n;
	}

	static String empty(int n) {
		StringBuffer cells = new StringBuffer();
		for (int k = 0; k < n; k++)
			cells.append('E');
		return cells.toString();
	}

	/** X on 0,0 and Y on 0,1; X closes it from 0,2, and then Y has no move. */
	static String lastMove(String row7) {
		// 2 + 54 + 8 = 64 cells; row7 sets the last row, which decides the result.
		return "XY" + empty(54) + row7;
	}

	static GameScreen start(Phone phone) throws Exception {
		// KEY_NUM5 leaves the splash screen.
		keys(phone.waitFor(SplashCanvas.class), Canvas.KEY_NUM5);
		return phone.show(GameScreen.class);
	}

	/** Opens a saved position, as loading a game does. */
	static GameScreen restore(Phone phone, String cells) throws Exception {
		GameScreen screen = new GameScreen((GameMidlet) phone.midlet, cells);
		// Waits up to 2 seconds, 100 polls of 20 ms, for the screen to show.
		for (int i = 0; i < 100 && phone.current() != screen; i++)
			Thread.sleep(20);
		return screen;
	}

	/** X plays where tryMove(a, b) places it: the cursor goes b right and a down. */
	static void play(GameScreen screen, int a, int b) throws Exception {
		// fireAt takes the rightward steps first, so b comes before a.
		Phone.fireAt(screen, b, a);
	}

	/** Saves the screen's game as Ali into the first slot. */
	static void saveAsAli(Phone phone, GameScreen screen) throws Exception {
		// Command 16 opens the save form and 17 saves into the selected slot, here slot 0.
		command(screen, 16);
		SaveGameScreen form = phone.show(SaveGameScreen.class);
		((TextField) form.get(0)).setString("Ali");
		command(form, 17);
	}

	@Test
	public void startShowsSplashThenGameScreen() throws Exception {
		assertEquals(OPENING, cells(start(new Phone("GameMidlet"))));
	}

	@Test
	public void playAgainstTheEngine() throws Exception {
		GameScreen screen = start(new Phone("GameMidlet"));
		// the cursor starts on 5,5, where X cannot play
		gameKeys(screen, Canvas.FIRE);
		assertEquals(OPENING, cells(screen));
		// 4, 8, 6, 2, down, left, right, up and up end on 5,4, which closes the Y on 4,4
		keys(screen, Canvas.KEY_NUM4, Canvas.KEY_NUM8, Canvas.KEY_NUM6, Canvas.KEY_NUM2);
		gameKeys(screen, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.UP, Canvas.FIRE);
		String cells = cells(screen);
		assertEquals('X', cells.charAt(8 * 5 + 4));
		assertEquals('X', cells.charAt(8 * 4 + 4));
		// the engine answered with a Y that turned an X: 3 X and 3 Y
		assertEquals(3, count(cells, 'X'));
		assertEquals(3, count(cells, 'Y'));
		assertEquals(cells, cells(screen.engine));
		for (int turn = 0; turn < 3; turn++) {
			int empty = count(cells(screen), 'E');
			int a = 0;
			// The first cell, in row-major order, that tryMove accepts is played.
			while (!screen.tryMove(a / 8, a % 8, 1, 2, false))
				a++;
			play(screen, a / 8, a % 8);
			// an X and the engine's Y more, on both boards alike
			assertEquals(empty - 2, count(cells(screen), 'E'));
			assertEquals(cells(screen), cells(screen.engine));
		}
	}

	@Test
	public void finishedGamesShowTheirResultAndAWinIsScored() throws Exception {
		Phone phone = new Phone("GameMidlet");
		command(start(phone), 14);
		assertEquals("Henuz skor yok", phone.alert());
		// After X's move the last row decides: eight Y lose, three Y tie the three X, and none is
		// a win.
		play(restore(phone, lastMove("YYYYYYYY")), 2, 0);
		assertEquals("Kaybettiniz", phone.alert());
		play(restore(phone, lastMove("YYYEEEEE")), 2, 0);
		assertEquals("Berabere", phone.alert());
		GameScreen screen = restore(phone, lastMove(empty(8)));
		play(screen, 2, 0);
		assertEquals("Kazandiniz", phone.alert());
		command(screen, 14);
		assertEquals(Phone.today() + "\n30\n", phone.alert());
		// Only the win wrote a score, so the store holds one record.
		assertEquals(1, RecordStore.openRecordStore("rvsscores", false).getNumRecords());
	}

	@Test
	public void newGameHelpAndExit() throws Exception {
		Phone phone = new Phone("GameMidlet");
		GameScreen screen = start(phone);
		play(screen, 4, 5);
		command(screen, 13);
		GameScreen fresh = phone.show(GameScreen.class);
		assertEquals(OPENING, cells(fresh));
		command(fresh, 12);
		assertEquals(phone.midlet.getAppProperty("GAMEHELP"), phone.alert());
		command(fresh, 7);
		assertTrue(phone.destroyed());
	}

	@Test
	public void saveIntoSlotsDeleteAndTheFormCommands() throws Exception {
		Phone phone = new Phone("GameMidlet");
		GameScreen screen = start(phone);
		play(screen, 4, 5);
		String position = cells(screen);
		saveAsAli(phone, screen);
		SaveGameScreen form = phone.show(SaveGameScreen.class);
		assertEquals(5, slots(form).size());
		assertEquals("Ali", slots(form).getString(0));
		// On a fresh store the next ID is 6, so slot 0 is record 5.
		assertEquals("Ali/" + position, Phone.record("rvsgames", 5));
		// a blank name on an empty slot is refused
		slots(form).setSelectedIndex(1, true);
		command(form, 17);
		assertEquals("Lutfen bir isim girin", phone.alert());
		// Record 4 is slot 1 and keeps its seeded text.
		assertEquals("BOS", Phone.record("rvsgames", 4));
		slots(form).setSelectedIndex(0, true);
		command(form, 19);
		form = phone.show(SaveGameScreen.class);
		assertEquals("BOS", slots(form).getString(0));
		// Deleting slot 0 writes the empty label back into record 5.
		assertEquals("BOS", Phone.record("rvsgames", 5));
		command(form, 12);
		assertEquals(phone.midlet.getAppProperty("MAINHELP"), phone.alert());
		command(form, 11);
		// Continue returns to the position the board had before saving.
		assertEquals(position, cells(phone.show(GameScreen.class)));
		command(phone.current(), 16);
		command(phone.show(SaveGameScreen.class), 13);
		assertEquals(OPENING, cells(phone.show(GameScreen.class)));
	}

	@Test
	public void aSaveThatIsNotWrittenIsNotReportedAsSaved() throws Exception {
		Phone phone = new Phone("GameMidlet");
		Phone.brokenSlots("rvsgames");
		saveAsAli(phone, start(phone));
		assertEquals("Oyun kaydedilemedi", phone.alert());
		// The failed save returns to the same form, so the typed name is still there.
		assertEquals("Ali", ((TextField) phone.show(SaveGameScreen.class).get(0)).getString());
	}

	@Test
	public void loadTheChosenSlotAndTheFormCommands() throws Exception {
		Phone phone = new Phone("GameMidlet");
		// an uneven position, so that a cell read in the wrong order shows
		String position = "EEEEEEEE" + "EEEEEEEE" + "EEEXEEEE" + "EEEXXEEE" + "EEEXYEEE" + "EEEYEEEE" + "EEEEEEEE" + "EEEEEEEE";
		saveAsAli(phone, restore(phone, position));
		command(phone.show(SaveGameScreen.class), 13);
		command(phone.show(GameScreen.class), 15);
		GameListScreen list = phone.show(GameListScreen.class);
		assertEquals("Ali", slots(list).getString(0));
		assertEquals("BOS", slots(list).getString(1));
		// an empty slot opens nothing
		slots(list).setSelectedIndex(1, true);
		command(list, 18);
		// Gives any opened board time to appear before checking that the list is still shown.
		Thread.sleep(300);
		assertTrue(phone.current() == list);
		slots(list).setSelectedIndex(0, true);
		command(list, 18);
		GameScreen loaded = phone.show(GameScreen.class);
		assertEquals(position, cells(loaded));
		assertEquals(position, cells(loaded.engine));
		// X closes the Y on 4,4 from 5,5; the engine answers from the loaded position alike
		play(loaded, 5, 5);
		assertEquals('X', cells(loaded).charAt(8 * 5 + 5));
		assertEquals(cells(loaded), cells(loaded.engine));
		// Six pieces before, plus the X and the engine's Y: 64 minus 8 cells are empty.
		assertEquals(64 - 8, count(cells(loaded), 'E'));
		command(loaded, 15);
		list = phone.show(GameListScreen.class);
		String current = cells(loaded);
		command(list, 11);
		assertEquals(current, cells(phone.show(GameScreen.class)));
		command(phone.current(), 15);
		list = phone.show(GameListScreen.class);
		command(list, 12);
		assertEquals(phone.midlet.getAppProperty("MAINHELP"), phone.alert());
		command(list, 13);
		assertEquals(OPENING, cells(phone.show(GameScreen.class)));
		command(phone.current(), 15);
		command(phone.show(GameListScreen.class), 7);
		assertTrue(phone.destroyed());
	}

	@Test
	public void gameOverOnAFullOrBlockedBoard() throws Exception {
		Phone phone = new Phone("GameMidlet");
		start(phone);
		String full = "";
		for (int k = 0; k < 32; k++)
			full += "XY";
		// Thirty-two X and thirty-two Y fill the board, which is a draw.
		assertTrue(restore(phone, full).checkGameOver());
		assertEquals("Berabere", phone.alert());
		// X on 0,1 cannot close the Y on 0,0, but Y can close X from 0,2
		GameScreen blocked = restore(phone, "YX" + empty(62));
		assertFalse(blocked.checkGameOver());
		assertTrue(blocked.checkNoMovesLeft());
		assertEquals("Kaybettiniz", phone.alert());
		// Y played 0,2 and turned the X, leaving three Y in the first cells.
		assertEquals("YYY" + empty(61), cells(blocked));
	}
}
