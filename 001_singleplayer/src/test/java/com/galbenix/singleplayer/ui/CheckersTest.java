package com.galbenix.singleplayer.ui;

import static org.junit.Assert.assertEquals;

import com.galbenix.singleplayer.Phone;

import javax.microedition.lcdui.Canvas;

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

	@Test
	public void startShowsSplashThenBoard() throws Exception {
		Phone phone = new Phone("MainMidlet");
		phone.waitFor(SplashCanvas.class).keyPressed(Canvas.KEY_NUM5);
		assertEquals("Oyuncu vs Bilgisayar", phone.alert());
		BoardCanvas board = phone.waitFor(BoardCanvas.class);
		assertEquals(12, count(board, 1));
		assertEquals(12, count(board, 2));
	}
}
