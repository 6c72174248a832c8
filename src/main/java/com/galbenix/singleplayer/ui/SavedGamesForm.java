/*
 * Reads up to five of the newest records from the record store named by the scores prefix plus
 * "games". It lists their name parts in an exclusive choice group and opens a BoardCanvas with the
 * board string of the chosen entry. loadSavedGames fills the two parallel arrays that the
 * constructor and command 18 then read by the same index.
 */
package com.galbenix.singleplayer.ui;

import com.galbenix.singleplayer.midlet.BaseMidlet;
import com.galbenix.singleplayer.records.ScoreStore;
import com.galbenix.singleplayer.util.ParsedField;
import com.galbenix.singleplayer.util.StringSplitter;
import com.galbenix.singleplayer.ui.command.GameCommand;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SavedGamesForm extends BaseForm {

  
  private ChoiceGroup gameChoice;
  /**
   * Parallel to savedBoards by index, with slot 0 holding the newest record; a slot still equal to
   * the EMPTY property keeps a null board.
   */
  private String[] savedNames=new String[5];
  private String savedBoards[] = new String[5];

  public SavedGamesForm(BaseMidlet midlet) {
	  super(midlet);
	  
	  // Must run before the choice group is built on the next line, since its entries come from
	  // savedNames.
	  loadSavedGames();

	  gameChoice= new ChoiceGroup(midlet.getAppProperty("SELECTGAME"), ChoiceGroup.EXCLUSIVE, savedNames, null);
	  append(gameChoice);
		
  }


	protected void initCommandConfig() {
		commandIds = new int[] {18, 11, 13, 12 };
		try {
			addConfiguredCommands();
		} catch (Exception e) {
			display.setCurrent(new Alert(e.getMessage()));
		}
	}

  /**
	 * Loads the saved games from the games record store. For display, we only
	 * want to show the name portion of the records (not the board string). We
	 * have to parse the string for the strings separated by '/'.
	 */
	public void loadSavedGames() {

		RecordStore recordStore = null;
		try {
			// Passing true creates the store if it does not yet exist.
			recordStore = RecordStore.openRecordStore(scores.getPrefix() + "games", true);

			int numRecords = recordStore.getNumRecords();

			try {
				for (int i = 0; i < 5; i++) {
					// Every slot starts as the EMPTY placeholder, so any slot not overwritten
					// below still shows it.
					savedNames[i] = midlet.getAppProperty("EMPTY");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If there are no records, make some
			if (numRecords == 0) {
				// Seeds five placeholder records into a new store, so the five reads below find
				// existing ids.
				for (int i = 0; i < 5; i++) {
					recordStore.addRecord(savedNames[i].getBytes(), 0,
							savedNames[i].getBytes().length);

				}
			}
			recordStore.closeRecordStore();

			recordStore = RecordStore.openRecordStore(scores.getPrefix() + "games", true);

			if (recordStore.getNumRecords() >= 1) {
				// The record ids are read downward from the next free id, newest first; with a
				// next id of 8, slots 0 to 4 read ids 7, 6, 5, 4 and 3. getRecord returns null for
				// a record with no data, which takes the else branches. An id that does not exist
				// throws, which ends in the catch below with the later slots left as they were.
				int nextRecordId = recordStore.getNextRecordID();

				if (recordStore.getRecord(nextRecordId - 1) != null) {
					byte[] rec = recordStore.getRecord(nextRecordId - 1);
					savedNames[0] = this.parseName(new String(rec));
					savedBoards[0] = this.parseBoard(new String(rec));

				} else {
					savedNames[0] = midlet.getAppProperty("EMPTY");
				}

				if (recordStore.getRecord(nextRecordId - 2) != null) {
					byte[] rec = recordStore.getRecord(nextRecordId - 2);
					savedNames[1] = this.parseName(new String(rec));
					savedBoards[1] = this.parseBoard(new String(rec));
					
				} else {
					savedNames[1] = midlet.getAppProperty("EMPTY");
				}

				if (recordStore.getRecord(nextRecordId - 3) != null) {
					byte[] rec = recordStore.getRecord(nextRecordId - 3);
					savedNames[2] = this.parseName(new String(rec));
					savedBoards[2] = this.parseBoard(new String(rec));
				} else {
					savedNames[2] = midlet.getAppProperty("EMPTY");
				}

				if (recordStore.getRecord(nextRecordId - 4) != null) {
					byte[] rec = recordStore.getRecord(nextRecordId - 4);
					savedNames[3] = this.parseName(new String(rec));
					savedBoards[3] = this.parseBoard(new String(rec));
				} else {
					savedNames[3] = midlet.getAppProperty("EMPTY");
				}

				if (recordStore.getRecord(nextRecordId - 5) != null) {
					byte[] rec = recordStore.getRecord(nextRecordId - 5);
					savedNames[4] = this.parseName(new String(rec));
					savedBoards[4] = this.parseBoard(new String(rec));
				} else {
					savedNames[4] = midlet.getAppProperty("EMPTY");
				}

				recordStore.closeRecordStore();
			} else {
				System.out.println("no previous records");
			}
		} catch (RecordStoreException e) {
			e.printStackTrace();
			ScoreStore.closeStore(recordStore);
		}
	}
  
  public  void commandAction(Command c, Displayable d) {
	    switch(((GameCommand)c).getId()){

	    case 13:
	    	new BoardCanvas(midlet);
		  	  break;
	    case 11:
	    	new BoardCanvas(midlet, scores.getBoard());
	    	  break;
	   
	    case 12:
	    	display.setCurrent(new Alert(midlet.getAppProperty("HELP"), midlet.getAppProperty("MAINHELP"), null, null));
	      break;
	
	    case 7:{
	      midlet.destroyApp(false);
	        break;
	      }
		    case 18:
		    {
		    	// The selected index picks the same slot in both arrays, and EMPTY slots open
		    	// nothing.
		    	if(!savedNames[gameChoice.getSelectedIndex()].equals(midlet.getAppProperty("EMPTY"))){
		    		new BoardCanvas(midlet, savedBoards[gameChoice.getSelectedIndex()]);
		    	}
		    	break;
		    }
	    }
	  }



	/**
	 * Parses a name out of the given record request string.
	 */
	public String parseName(String recordString) {
		ParsedField[] st;

		String savedName = midlet.getAppProperty("EMPTY");

		st = new StringSplitter(recordString, 2, '/').split();

		// After the loop, the result is the value of the second field when there are at least two
		// fields, otherwise the first. With no fields at all it stays the EMPTY property.
		for (int i = 0; i < st.length; i++) {
			try {
				savedName = st[i].getValue(0);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (i == 1) {
				break;
			}
		}
		return savedName;
	}

	/**
	 * Parses a game board out of the given record request string.
	 */
	public String parseBoard(String recordString) {
		ParsedField[] st;
		String savedGame = "";
		st = new StringSplitter(recordString, 1, '/').split();
		// This uses the same second-field-else-first rule as parseName, and yields an empty string
		// when there are no fields.
		for (int i = 0; i < st.length; i++) {
			try {
				savedGame = st[i].getValue(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (i == 1) {
				break;
			}
		}
		return savedGame;
	}

}
