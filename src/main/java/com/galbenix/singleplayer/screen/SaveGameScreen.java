/*
 * Lets the player save the current board into one of five named slots in a record store, clear a
 * slot, or leave for a game screen. On construction the slot names are read into slotNames, and
 * five EMPTY records are seeded first if the store is new. The exclusive choice group is built
 * from slotNames. A saved record is the typed name, a slash, then the board string from the score
 * store. Slot index i maps to record id nextRecordID-1-i, so slot 0 is the highest id. After a
 * save or delete a fresh screen is built, so the list is read again.
 */
package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.midlet.GameMidlet;
import com.galbenix.singleplayer.records.ScoreStore;
import com.galbenix.singleplayer.ui.command.GameCommand;
import com.galbenix.singleplayer.util.ParsedField;
import com.galbenix.singleplayer.util.StringSplitter;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SaveGameScreen extends BaseForm {
	private TextField nameField;
	private ChoiceGroup gameList;
	/**
	 * One name per slot, filled by loadSlots before the choice group is built from it.
	 */
	private String[] slotNames = new String[5];

	SaveGameScreen(GameMidlet midlet) {
		super(midlet);
		
		// This must run before gameList is created, because the ChoiceGroup takes its labels at
		// construction.
		loadSlots();
		nameField = new TextField(midlet.getAppProperty("NAME"), "", 10,
				TextField.ANY);
		gameList = new ChoiceGroup(midlet.getAppProperty("SELECTGAME"),
				ChoiceGroup.EXCLUSIVE, slotNames, null);
		append(nameField);
		append(gameList);

	}

	protected void initCommands() {
		// Ids index CommandTable.commands; id 7 is not listed because addCommands always appends
		// it, and commandAction handles it as exit.
		commandIds = new int[] { 11, 17, 13, 19, 12 };
		// A failure while adding commands is shown as an alert.
		try {
			addCommands();
		} catch (Exception e) {
			display.setCurrent(new Alert(e.getMessage()));
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		// The cast relies on each command here being a GameCommand, and its id selects the action.
		switch (((GameCommand) command).getId()) {
		case 11:
			// Opens a game screen with the board the score store currently holds.
			new GameScreen(midlet, scores.getBoard());
			break;
		case 17:
			saveGame();
			break;
		case 13:
			// Opens a game screen without a stored board.
			new GameScreen(midlet);
			break;
		case 7:
			midlet.destroyApp(false);
			break;
		case 19:
			deleteGame();
			break;
		case 12:
			display.setCurrent(new Alert(midlet.getAppProperty("HELP"),
					midlet.getAppProperty("MAINHELP"), null, null));
			break;
		default:
			break;
		}
	}
	
	
	
	public void loadSlots() {
		RecordStore db = null;
        try {
        	db = RecordStore.openRecordStore(scores.getPrefix()+"games", true);
        	// The count is read before seeding, so an empty store can be told apart from an
        	// existing one.
        	int recordNumber = db.getNumRecords();
            
            try {
            	// Every slot defaults to the EMPTY text until its record is read.
            	for (int i = 0; i < 5; i++) 
                	slotNames[i] = midlet.getAppProperty("EMPTY");				
			} catch (Exception e) {				
				e.printStackTrace();
			}
            
            // A new store gets five EMPTY records. Record ids start at 1, so these become ids 1 to
            // 5 and the next id is 6.
            if (recordNumber == 0) { //filling bytes for empty db
            	for (int i = 0; i < 5; i++) 
                    	db.addRecord(slotNames[i].getBytes(),0,slotNames[i].getBytes().length);             	
        	}
            db.closeRecordStore();
            
            //fills slot names
           db = RecordStore.openRecordStore(scores.getPrefix()+"games", true);
            if (db.getNumRecords() >= 1) {
                // With next id 6, slot 0 reads id 5 and slot 4 reads id 1.
                int nextRecordId = db.getNextRecordID();
                byte[] buf = null;
                // getRecord returns null for a record with no data. An id that does not exist
                // throws, which skips to the catch and leaves the remaining slots at EMPTY.
                if (db.getRecord(nextRecordId - 1) != null) {
                	buf = db.getRecord(nextRecordId - 1);
                	slotNames[0] = extractName(new String(buf));
                }else
                	slotNames[0] = midlet.getAppProperty("EMPTY");
                
                if ( db.getRecord(nextRecordId - 2) != null){
                	buf = db.getRecord(nextRecordId - 2);
                	slotNames[1] = extractName(new String(buf));
                }else
                	slotNames[1] = midlet.getAppProperty("EMPTY");
                
                if ( db.getRecord(nextRecordId - 3) != null){
                	buf = db.getRecord(nextRecordId - 3);
                	slotNames[2] = extractName(new String(buf));
                }else
                	slotNames[2] = midlet.getAppProperty("EMPTY");
                
                if ( db.getRecord(nextRecordId - 4) != null){
                	buf = db.getRecord(nextRecordId - 4);
                	slotNames[3] = extractName(new String(buf));
                }else
                	slotNames[3] = midlet.getAppProperty("EMPTY");
				
				if ( db.getRecord(nextRecordId - 5) != null){
					buf = db.getRecord(nextRecordId - 5);
					slotNames[4] = extractName(new String(buf));
				}else
					slotNames[4] = midlet.getAppProperty("EMPTY");

                db.closeRecordStore();
            }else{
            	// Reached only when the store has no records after seeding.
            	System.out.println("no previous records");
            }
        } catch (
				RecordStoreException e) {
			e.printStackTrace();
			// Closes the store if it is still open after a failure.
			ScoreStore.closeStore(db);
		}
	
	}
	
	 public void saveGame() {
	        // A blank name is allowed only when the selected slot already holds a save.
	        if (nameField.getString().trim()
	                .equals("")) {
	        	
	        	if(getSelectedSlot().equals(midlet.getAppProperty("EMPTY")))
	        	{
	        		display.setCurrent(new Alert(midlet
	    	                .getAppProperty("TYPENAMETITLE"), midlet
	    	                .getAppProperty("TYPENAME"), null, null));
	            
	    	        return;
	        	}else{
	        		// A blank name on a used slot keeps that slot's current name.
	        		nameField.setString(getSelectedSlot());
	        	}
	        }
	        
	        String nameFromUser = nameField.getString();
	        // For example, the name abc gives the record text abc/ followed by the board string.
	        String fieldString = nameFromUser+"/"+scores.getBoard();
	
	        RecordStore db = null;
	 
	        try {
	        	 db = RecordStore.openRecordStore(scores.getPrefix()+"games", true);
	    
	        	int recordNumber = db.getNumRecords();
	            int nextID = db.getNextRecordID(); 
	            
	            // The write happens only when the store holds at least five records.
	            if (recordNumber >= 5) {
	            	// With next id 6 and the third slot selected (index 2), record id 3 is
	            	// overwritten.
	            	db.setRecord(nextID-1-gameList.getSelectedIndex(), fieldString.getBytes(), 0, fieldString.getBytes().length);
	            } 
	            
	        	db.closeRecordStore();
	            
	        } catch (RecordStoreException e) {
	        	e.printStackTrace();
	        	ScoreStore.closeStore(db);
	        	display.setCurrent(new Alert(midlet.getAppProperty("NOTSAVED"),
	        			midlet.getAppProperty("NOTSAVED"), null, null));
	        	return;
			}
	
	        // The alert is followed by a new screen, which reloads the slots so the list shows the
	        // new name.
	        display.setCurrent(new Alert(midlet.getAppProperty("GAMESAVED"),
	        		midlet.getAppProperty("GAMESAVED"), null, null), 
	                        new SaveGameScreen(midlet));
	         
	        
	    }
	  

	public String getSelectedSlot() {
		// Returns the name read at construction, not the record's current contents.
		return slotNames[gameList.getSelectedIndex()];
	}
	


	public String extractName(String s) {
		// This default is returned when the split yields no fields.
		String name = midlet.getAppProperty("EMPTY");
		ParsedField[] res = new StringSplitter(s, 2, '/').split();

		// Each field's value 0 overwrites name, and the loop stops after index 1. With two or more
		// fields the second field's value is returned, and with one field the first field's value.
		// A field whose getValue throws leaves the previous name in place.
		for (int i = 0; i < res.length; i++) {
			try {
				name = res[i].getValue(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (i == 1)
				break;
		}
		return name;
	}
	
	public void deleteGame() {
		RecordStore db = null;
		try {
			 db = RecordStore.openRecordStore(scores.getPrefix()+"games", true);
			String emptySlotName = midlet.getAppProperty("EMPTY");
			int nextID = db.getNextRecordID(); 
			// The record is overwritten with the EMPTY text rather than deleted, so the record ids
			// and the slot mapping stay fixed.
			db.setRecord(nextID-1-gameList.getSelectedIndex(), emptySlotName.getBytes(), 0, emptySlotName.getBytes().length);
			db.closeRecordStore();	
		} catch (Exception e) {
			e.printStackTrace();
			ScoreStore.closeStore(db);
			display.setCurrent(new Alert(midlet.getAppProperty("NOTDELETED"),
					midlet.getAppProperty("NOTDELETED"), null, null));
			return;
		}
		
		
        // The new screen reloads the slots, so the cleared slot shows as EMPTY.
        display.setCurrent(new Alert(midlet.getAppProperty("DELETED"),
        		midlet.getAppProperty("DELETED"), null, null), 
                        new SaveGameScreen(midlet)); 
		
		
	}
}
