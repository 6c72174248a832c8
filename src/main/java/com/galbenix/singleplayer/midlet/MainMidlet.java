package com.galbenix.singleplayer.midlet;

import com.galbenix.singleplayer.ui.SplashCanvas;

/**
 * MIDlet that starts with the splash canvas. 
 */

public class MainMidlet extends BaseMidlet {
    /**
     * One splash is made with the MIDlet and shown again on each startApp.
     */
    private SplashCanvas splash = new SplashCanvas(this);
    
    public void startApp() {
    	getDisplay().setCurrent(splash);
    }
    

}
