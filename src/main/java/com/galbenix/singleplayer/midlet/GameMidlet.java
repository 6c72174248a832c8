package com.galbenix.singleplayer.midlet;

import com.galbenix.singleplayer.screen.SplashCanvas;

/**
 * MIDlet of the Reversi game that starts with the splash canvas.
 */

public class GameMidlet extends BaseMidlet {
    /**
     * One splash is made with the MIDlet and shown again on each startApp.
     */
    private SplashCanvas splash = new SplashCanvas(this);
    
    public void startApp() {
    	getDisplay().setCurrent(splash);
    }
}
