package com.galbenix.singleplayer.ui.command;

import javax.microedition.lcdui.Command;

/**
 * Command that carries the id the screens switch on.
 */
public class GameCommand extends Command {
	/**
	 * Fixed at construction; handlers switch on it instead of on the label.
	 */
	private int id;

	public GameCommand(String label, int commandType, int priority, int id) {
		super(label, commandType, priority);
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
