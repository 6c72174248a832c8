/*
 * Adds nothing to BaseCanvas beyond passing the midlet to its constructor.
 */
package com.galbenix.singleplayer.ui;

import com.galbenix.singleplayer.midlet.BaseMidlet;

public abstract class CanvasScreen extends BaseCanvas {

	public CanvasScreen(BaseMidlet m) {
		super(m);
		
	}

}
