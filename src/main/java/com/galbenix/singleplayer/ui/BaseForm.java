/*
 * Base class for forms titled from the TITLE application property. The constructor stores the
 * midlet, its display and its score store, then calls the subclass hook initCommandConfig, and
 * only then attaches the listener and makes the form current. Subclasses set commandIds and call
 * addConfiguredCommands to attach table commands.
 */
package com.galbenix.singleplayer.ui;

import com.galbenix.singleplayer.records.ScoreStore;
import com.galbenix.singleplayer.midlet.BaseMidlet;
import com.galbenix.singleplayer.ui.command.CommandTable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class BaseForm extends Form implements CommandListener {
	protected int[] commandIds = null;
	protected BaseMidlet midlet;
	protected Display display;
	protected ScoreStore scores;
	protected BaseForm(BaseMidlet m){
		super(m.getAppProperty("TITLE"));
		midlet=m;
		display=midlet.getDisplay();
		scores=midlet.getScores();
		// This runs inside the superclass constructor, so the subclass's field initializers and
		// constructor body have not run yet.
		initCommandConfig();
		this.setCommandListener(this);
		display.setCurrent(this);
	}
	protected abstract void initCommandConfig();
	
	protected void addConfiguredCommands() throws Exception{
		// Throws if the subclass never set commandIds; otherwise it adds each listed command, then
		// commands[7].
		if(commandIds==null)
			throw new Exception("commandConfiguration is not initialized");
		
		for(int i=0;i<commandIds.length;i++){
			this.addCommand(CommandTable.commands[commandIds[i]]);
		}
		// the exit command is always added
		this.addCommand(CommandTable.commands[7]);
	}
	
	public abstract void commandAction(Command c, Displayable d);
}
