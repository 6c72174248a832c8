/*
 * Base for canvas screens that register themselves as their own command listener and become the
 * current display as soon as they are built. Subclasses set commandIds in initCommands and call
 * addCommands, which adds those CommandTable entries and then entry 7.
 */
package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.midlet.GameMidlet;
import com.galbenix.singleplayer.ui.command.CommandTable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class BaseCanvas extends Canvas  implements CommandListener{
	protected GameMidlet midlet;

	protected Display display;
	protected int[] commandIds=null;
	protected MoveState state;

	public BaseCanvas(GameMidlet midlet) {
		// Created before the try, so the move state exists even when the rest of setup fails.
		state = new MoveState();
		try {
			this.midlet = midlet;
			this.display = midlet.getDisplay();
			// This runs inside the superclass constructor, so a subclass's own field initializers
			// have not run yet when initCommands is called.
			initCommands();
			setCommandListener(this);
			display.setCurrent(this);

		} catch (Exception e) {
			// On any setup failure an alert carrying the exception message is shown in place of
			// this canvas.
			display.setCurrent(new Alert("Exception", "At basecanvas cons "
					+ e.getMessage(), null, null));
		}
	}

	protected abstract void initCommands();

	protected void addCommands() throws Exception {
		// A null array means initCommands never set the ids, and the caller gets an Exception.
		if (commandIds == null)
			throw new Exception("commandConfiguration is not initialized");

		for (int i = 0; i < commandIds.length; i++)
			addCommand(CommandTable.commands[commandIds[i]]);
		// Entry 7 is appended after the subclass ids on every screen, whatever commandIds holds.
		addCommand(CommandTable.commands[7]);
	}

	public abstract void commandAction(Command command, Displayable displayable);

	 
} // class basecanvas
