/*
 * Draws a splash image at the canvas origin and opens a new game screen on the first key press.
 */
package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.midlet.GameMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
	private GameMidlet midlet;

	private Display display;
	private Image splashImage;

	private Image image = null;
	/**
	 * paint waits while this is true, and the constructor clears it before requesting a repaint.
	 */
	private boolean loading = true;
	private int keyCount=0;
	public SplashCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		this.display = midlet.getDisplay();
		try {
			// Loaded from the application's resources; if loading fails, splashImage stays null.
			splashImage = Image.createImage("/dama_giris.png");

		} catch (IOException e) {
			loading = false;
			e.printStackTrace();
		}

		// Cleared on both the success and failure paths, so paint never waits after construction.
		loading = false;
		image = splashImage;
		repaint();
	}

 
	// only the first key press opens the game screen
	protected void keyPressed (int keyCode) {
		if(keyCount==0)
		  new GameScreen(midlet);
		
		// The count keeps growing, but only its zero value is checked.
		keyCount++;
	} // keyPressed
	

	protected void paint(Graphics g) {
		while (loading) {
		}
		// An anchor of 0 is treated as top-left, so the image sits at the canvas origin.
		g.drawImage(image, 0, 0, 0);
	}

}
