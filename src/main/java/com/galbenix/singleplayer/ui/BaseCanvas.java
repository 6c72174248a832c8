/*
 * Base class for game canvases. Each canvas registers itself as its own command listener and
 * becomes the current screen while it is being constructed. The constructor stores the midlet and
 * its display, then runs the subclass init hook, then sets the listener and shows the canvas. An
 * exception anywhere in that sequence is shown as an alert instead. Subclasses fill commandIds and
 * call addConfiguredCommands to attach commands from the shared table.
 */
package com.galbenix.singleplayer.ui;

import com.galbenix.singleplayer.midlet.BaseMidlet;
import com.galbenix.singleplayer.screen.MoveState;
import com.galbenix.singleplayer.ui.command.CommandTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseCanvas extends Canvas implements CommandListener {

	/**
	 * Indexes into CommandTable.commands; it stays null until a subclass sets it, and
	 * addConfiguredCommands throws until then.
	 */
	protected int[] commandIds = null;
	
	protected BaseMidlet midlet;
	protected Display display;
	protected MoveState state=new MoveState();
	
	public BaseCanvas(BaseMidlet midlet){
		try{
			this.midlet = midlet;
			display = midlet.getDisplay();
			// init runs after midlet and display are set but before the listener is attached and
			// the canvas is shown, so subclasses can set up commands first.
			init();
			this.setCommandListener(this);
			display.setCurrent(this);
		}catch(Exception e){
			display.setCurrent(new Alert("Exception","At basecanvas cons "+e.getMessage(),null,null));
		}
	}
	
	protected abstract void init();
	
	/**
	 * Example: with commandIds {11, 17}, this adds commands[11], then commands[17], then
	 * commands[7].
	 */
	protected void addConfiguredCommands() throws Exception {
		if (commandIds == null)
			throw new Exception("commandConfiguration is not initialized");

		for (int i = 0; i < commandIds.length; i++) {
			this.addCommand(CommandTable.commands[commandIds[i]]);
		}
		// the exit command is always added
		this.addCommand(CommandTable.commands[7]);
	}

	public abstract void commandAction(Command c, Displayable d);
}
