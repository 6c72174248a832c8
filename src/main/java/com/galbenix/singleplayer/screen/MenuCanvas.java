/*
 * Abstract canvas that adds nothing to BaseCanvas, so subclasses still supply initCommands and
 * commandAction.
 */
package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.midlet.GameMidlet;

public abstract class MenuCanvas extends BaseCanvas {
	public MenuCanvas(GameMidlet midlet) {
		super(midlet);
	}

 
} // class menucanvas
