/*
 * Base for form screens that are titled by the TITLE application property and keep the midlet's
 * display and score store. Each form registers itself as its own command listener and shows itself
 * when constructed. Its commands come from the ids that subclasses set in initCommands and add
 * through addCommands.
 */
package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.midlet.GameMidlet;
import com.galbenix.singleplayer.records.ScoreStore;
import com.galbenix.singleplayer.ui.command.CommandTable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public abstract class BaseForm extends Form implements CommandListener {
	protected GameMidlet midlet;

	protected Display display;

	protected ScoreStore scores;

	protected int[] commandIds = null;

	protected BaseForm(GameMidlet midlet) {
		super(midlet.getAppProperty("TITLE"));
		this.midlet = midlet;
		this.display = midlet.getDisplay();
		// The score store is set before initCommands, so subclasses may use it there.
		scores = midlet.getScores();
		// This is called from this constructor, before any subclass field initializers have run.
		initCommands();
		setCommandListener(this);
		display.setCurrent(this);
	}

	protected abstract void initCommands();

	protected void addCommands() throws Exception {
		if (commandIds == null)
			throw new Exception("commandConfiguration is not initialized");

		for (int i = 0; i < commandIds.length; i++)
			addCommand(CommandTable.commands[commandIds[i]]);
		// Entry 7 is added last, after the subclass ids.
		addCommand(CommandTable.commands[7]);
	}

	public abstract void commandAction(Command command, Displayable displayable);

}
