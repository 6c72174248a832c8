/*
 * Shows the splash image from /dama_giris.png and opens a new BoardCanvas on the first key press.
 * The constructor loads the image, clears the loading flag and requests a repaint.
 */
package com.galbenix.singleplayer.ui;

import com.galbenix.singleplayer.midlet.BaseMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas {
	private Image splashImage;
	private boolean loading=true;
	private BaseMidlet midlet;
	private Display display;
	private Image drawnImage=null;
	private int keyCount=0;
	
	public SplashCanvas(BaseMidlet m){
		midlet=m;
		display=midlet.getDisplay();
		try {
			splashImage = Image.createImage("/dama_giris.png");
		} catch (IOException ex) {
			loading=false;
			ex.printStackTrace();
		}
		// This is cleared whether or not the image loaded, because paint waits for as long as
		// loading is true.
		this.loading=false;
		this.drawnImage=splashImage;
		repaint();
	}
	
	protected void keyPressed(int keyCode) {
		// Only the first key press opens a board; later presses just raise the count.
		if(keyCount==0)
			new BoardCanvas(midlet);
		keyCount++;
	}
	
	protected void paint(Graphics g) {
		while(loading){
    		
		}
		g.drawImage(drawnImage,0,0, 0);
		
	}
}
