package com.galbenix.singleplayer.midlet;

import com.galbenix.singleplayer.ui.SplashCanvas;
import com.galbenix.singleplayer.ui.command.CommandTable;
import com.galbenix.singleplayer.records.ScoreStore;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Base MIDlet holding the display and the score store. 
 */

public class BaseMidlet extends MIDlet {
   protected Display display;

   private ScoreStore scores;
   private CommandTable commands = new CommandTable();
   
   
   public BaseMidlet() {

	   display = Display.getDisplay(this);

	   // Game-ID becomes the prefix of this game's record store names.
	   scores = new ScoreStore(this.getAppProperty("Game-ID"));
   }
   
   
   public Display getDisplay() {
	   return display;
   }
   
   
   public ScoreStore getScores() {
	   return scores;
   }
   
    /**
     * MIDP calls startApp again after a pause, so each resume shows a new splash.
     */
    public void startApp() {
    	this.getDisplay().setCurrent(new SplashCanvas(this));
    }
    
    public void pauseApp() {
    }
    
	public void destroyApp(boolean unconditional) {
		System.gc();
		// getDisplay returns null after this point.
		display = null;
		notifyDestroyed();
	}

	/**
	 * Destroys the app two seconds from now. The wait runs on a thread of its own, so the event
	 * thread shows the farewell alert before the app is destroyed.
	 */
	public void destroyLater() {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Runs on the waiting thread, not the event thread.
				destroyApp(false);
			}
		}.start();
	}
	
}
