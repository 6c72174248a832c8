/*
 * Keeps one shared GameCommand per id at the array index equal to that id, so a screen or test
 * finds a command by its id alone; indices 0 to 6 and 8 to 10 stay null.
 */
package com.galbenix.singleplayer.ui.command;

import javax.microedition.lcdui.Command;

/**
 * The commands of both games, indexed by their id.
 */
public class CommandTable {
	/**
	 * Length 20 leaves room for the highest id, 19, and looking up any larger id throws.
	 */
	public static GameCommand[] commands = new GameCommand[20];

	static {
		// All ten commands get priority 1; only the type differs: EXIT for 7, HELP for 12 and
		// SCREEN for the rest.
		commands[7] = new GameCommand("Cikis", Command.EXIT, 1, 7);
		commands[11] = new GameCommand("Devam", Command.SCREEN, 1, 11);
		commands[12] = new GameCommand("Yardim", Command.HELP, 1, 12);
		commands[13] = new GameCommand("Yeni Oyun", Command.SCREEN, 1, 13);
		commands[14] = new GameCommand("Skorlar", Command.SCREEN, 1, 14);
		commands[15] = new GameCommand("Oyun Yukle", Command.SCREEN, 1, 15);
		commands[16] = new GameCommand("Oyunu Kaydet", Command.SCREEN, 1, 16);
		commands[17] = new GameCommand("Kaydet", Command.SCREEN, 1, 17);
		commands[18] = new GameCommand("Yukle", Command.SCREEN, 1, 18);
		commands[19] = new GameCommand("Sil", Command.SCREEN, 1, 19);
	}
}
