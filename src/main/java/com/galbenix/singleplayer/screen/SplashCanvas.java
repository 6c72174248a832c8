package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.midlet.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one image; the first key press opens a GameScreen.
 */
public class SplashCanvas extends Canvas {
	private GameMidlet midlet;

	private Display display;
	private Image splashImage;

	private Image image = null;
	private boolean loaded = true;
	private int keyCount=0;
	public SplashCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		this.display = midlet.getDisplay();
		try {
			splashImage = Image.createImage("/dama_giris.png");

		} catch (IOException e1) {
			loaded = false;
			e1.printStackTrace();
		}

		// Set false regardless of load outcome, so paint's wait loop ends at once.
		loaded = false;
		image = splashImage;
		repaint();
	}

 
	// only the first key press opens the game screen
	protected void keyPressed (int keyCode) {
		if(keyCount==0)
		  new GameScreen(midlet);
		
		// Counting on keeps later presses from opening more game screens.
		keyCount++;
	} // keyPressed
	

	protected void paint(Graphics g) {
		while (loaded) {
		}
		g.drawImage(image, 0, 0, 0);
	}

}
