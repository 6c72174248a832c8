package com.galbenix.singleplayer.screen;

import static org.junit.Assert.assertEquals;

import com.galbenix.singleplayer.Phone;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ReversiTest {

	static char[][] board(GameScreen screen) throws Exception {
		Field field = GameScreen.class.getDeclaredField("board");
		field.setAccessible(true);
		return (char[][]) field.get(screen);
	}

	static String cells(GameScreen screen) throws Exception {
		StringBuffer cells = new StringBuffer();
		for (int i = 0; i < 8; i++)
			cells.append(new String(board(screen)[i], 0, 8));
		return cells.toString();
	}

	static final String OPENING = "EEEEEEEE" + "EEEEEEEE" + "EEEEEEEE" + "EEEYXEEE" + "EEEXYEEE" + "EEEEEEEE" + "EEEEEEEE" + "EEEEEEEE";

	@Test
	public void startShowsSplashThenGameScreen() throws Exception {
		Phone phone = new Phone("GameMidlet");
		phone.waitFor(SplashCanvas.class).keyPressed(Canvas.KEY_NUM5);
		assertEquals(OPENING, cells(phone.show(GameScreen.class)));
	}
}
