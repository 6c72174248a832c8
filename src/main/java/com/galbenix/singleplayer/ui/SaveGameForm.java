/*
 * Lets the player save the current board into one of five slots, clear a slot, or open a board.
 * Slots live in the record store named by the score prefix plus "games", and each saved record
 * holds "name/board". A slot index maps to a record ID counted back from the store's next record
 * ID, so slot 0 is the most recently added record. Construction attaches commands through BaseForm
 * first, then loadSlots fills slotNames, which become the entries of the exclusive choice group.
 * After a save or delete, a fresh form is built so the labels are read again.
 */
package com.galbenix.singleplayer.ui;

import com.galbenix.singleplayer.midlet.BaseMidlet;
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

public class SaveGameForm extends BaseForm {
	
	private TextField nameField;
	private ChoiceGroup slotChoice;
	/**
	 * Slot labels. Each index matches both the choice group index and the record-ID offset used by
	 * saveGame and deleteGame.
	 */
	private String[] slotNames=new String[5];
	
    SaveGameForm(BaseMidlet m){
    	super(m);
    	// This must run before the choice group is built, because slotChoice takes its entries
    	// from slotNames.
    	loadSlots();
		nameField = new TextField(m.getAppProperty("NAME"), "", 10, TextField.ANY);
    	slotChoice=new ChoiceGroup(m.getAppProperty("SELECTGAME"), ChoiceGroup.EXCLUSIVE,slotNames,null);
    	super.append( nameField);
    	super.append(slotChoice);
    	
    }
    
    protected void initCommandConfig() {
		// These map to the cases in commandAction; the exit case 7 is added by
		// addConfiguredCommands.
		commandIds = new int[] { 11, 17, 13, 19, 12 };
		try {
			addConfiguredCommands();
		} catch (Exception e) {
			display.setCurrent(new Alert(e.getMessage()));
		}
	}
    
	public void commandAction(Command c, Displayable d) {
		
		GameCommand gc=(GameCommand)c;
		
		switch (gc.getId()) {
		
		case 7:
			midlet.destroyApp(false);
			break;
		
		case 11:	
			// continue with the current game state
			new BoardCanvas(midlet,scores.getBoard());
			break;
			
		case 12:
			display.setCurrent(new Alert(midlet.getAppProperty("HELP"), midlet.getAppProperty("MAINHELP"), null, null));
			break;
			
		case 13:
			// Opens a board without passing any stored board, unlike case 11.
			new BoardCanvas(midlet);
			break;
			
		case 17:
			saveGame();
			break;
		
		case 19:
			deleteGame();
			break;
		
		default:
			break;
		}
	}
    
	
	public void loadSlots(){
		//Check the previous saved games
		
	    RecordStore rs = null;
	    try {                 
	        // The true flag creates the store if it does not exist yet.
	        rs = RecordStore.openRecordStore(scores.getPrefix() + "games", true);
	       
	        int numRecords=rs.getNumRecords();
	       
	        
	        try{
	        	for(int i=0;i<5;i++){
	        		slotNames[i]=midlet.getAppProperty("EMPTY");
	        	}
	        }catch(Exception ee){
	        	ee.printStackTrace();
	        }
	        // A brand-new store is seeded with five EMPTY records, so the ID arithmetic below has
	        // records to read.
	        if(numRecords==0){
	        	for(int i=0;i<5;i++){
		        	rs.addRecord(slotNames[i].getBytes(), 0, slotNames[i].getBytes().length);
		        }	
	        }
	       
	        rs.closeRecordStore();

	        rs = RecordStore.openRecordStore(scores.getPrefix() + "games", true);
	        if(rs.getNumRecords() >= 1){
	            // Example: if the five records got IDs 1 to 5, the next ID is 6, so slot 0 reads
	            // ID 5 and slot 4 reads ID 1.
	            int id = rs.getNextRecordID();

	                if(rs.getRecord(id-1) != null){    
	                    byte[] recData = rs.getRecord(id-1);  
	                    slotNames[0]=extractName(new String(recData));
	                }else{
	                	slotNames[0]=midlet.getAppProperty("EMPTY");
	                }
	                if(rs.getRecord(id-2) != null){    
	                    byte[] recData = rs.getRecord(id-2);  
	                    slotNames[1]=extractName(new String(recData));
	                }else{
	                	slotNames[1]=midlet.getAppProperty("EMPTY");
	                }
	                if(rs.getRecord(id-3) != null){    
	                    byte[] recData = rs.getRecord(id-3);  
	                    slotNames[2]=extractName(new String(recData));
	                }else{
	                	slotNames[2]=midlet.getAppProperty("EMPTY");
	                }
	                if(rs.getRecord(id-4) != null){    
	                    byte[] recData = rs.getRecord(id-4);  
	                    slotNames[3]=extractName(new String(recData));
	                }else{
	                	slotNames[3]=midlet.getAppProperty("EMPTY");
	                }
	                if(rs.getRecord(id-5) != null){    
	                    byte[] recData = rs.getRecord(id-5);  
	                    slotNames[4]=extractName(new String(recData));
	                }else{
	                	slotNames[4]=midlet.getAppProperty("EMPTY");
	                }
	               
	            rs.closeRecordStore();
	        }else{
	        	System.out.println("no previous records");
	        }
	    }catch(RecordStoreException e){
	    	e.printStackTrace();
	    	// Slots not reached before the failure keep the labels already written into slotNames.
	    	ScoreStore.closeStore(rs);
	    }  

	}
	public void saveGame(){
		// With a blank name, an empty slot triggers an alert asking for a name. An occupied slot
		// instead reuses its current label, so an overwrite keeps the name.
		if(nameField.getString().trim().equals("")){
			if(getSelectedSlot().equals(midlet.getAppProperty("EMPTY"))){
				display.setCurrent(new Alert( midlet.getAppProperty("TYPENAMETITLE"), midlet.getAppProperty("TYPENAME"),null,null));
				return;
			} else {
				nameField.setString(getSelectedSlot());
			}
		}
		String data=nameField.getString()+"/"+scores.getBoard();
		
		RecordStore rs=null;
		try{
			rs=RecordStore.openRecordStore( scores.getPrefix() + "games", true);
			int numRecords=rs.getNumRecords();
			int nextId=rs.getNextRecordID();
		
			// This writes only when at least five records exist. Example: with next ID 6 and slot
			// 2 selected, it writes to record 3.
			if(numRecords>=5){
				rs.setRecord(nextId-slotChoice.getSelectedIndex()-1, data.getBytes(), 0, data.getBytes().length);
			}
			
			rs.closeRecordStore();
		}catch(RecordStoreException rse){
			rse.printStackTrace();
			ScoreStore.closeStore(rs);
			display.setCurrent( new Alert(midlet.getAppProperty("NOTSAVED"), midlet.getAppProperty("NOTSAVED"),null,null));
			return;
		}
		// After the alert closes, a new form is shown, which reloads the slot labels.
		display.setCurrent( new Alert(midlet.getAppProperty("GAMESAVED"), midlet.getAppProperty("GAMESAVED"),null,null),new SaveGameForm(midlet));	
	}
	public String getSelectedSlot(){
		return slotNames[slotChoice.getSelectedIndex()];
	}
	
	/**
	 * Each of the first two fields overwrites data in turn. Two or more fields return field 1's
	 * first value, a single field returns field 0's, and none returns EMPTY. A failing getValue
	 * keeps the previous value.
	 */
	public String extractName(String s){
		String data=midlet.getAppProperty("EMPTY");
		StringSplitter ss=new StringSplitter(s,2,'/');
		ParsedField[] fields=ss.split();
		for(int i=0;i<fields.length;i++){
			try{
				data=fields[i].getValue(0);
			}catch(Exception e){
				e.printStackTrace();
			}
			if(i==1)
				break;
		}
		return data;
	}
	
	public void deleteGame(){
		RecordStore rs=null;
		try{
			rs=RecordStore.openRecordStore( scores.getPrefix() + "games", true);
			String data=midlet.getAppProperty("EMPTY");
			int nextId=rs.getNextRecordID();
			// This overwrites the selected slot's record with the EMPTY label, using the same ID
			// mapping as saveGame but without the record-count check.
			rs.setRecord(nextId-slotChoice.getSelectedIndex()-1, data.getBytes(), 0, data.getBytes().length);
		
			rs.closeRecordStore();
		}catch(Exception e){
			e.printStackTrace();
			ScoreStore.closeStore(rs);
			display.setCurrent( new Alert(midlet.getAppProperty("NOTDELETED"), midlet.getAppProperty("NOTDELETED"),null,null));
			return;
		}
		display.setCurrent( new Alert(midlet.getAppProperty("DELETED"), midlet.getAppProperty("DELETED"),null,null),new SaveGameForm(midlet));
	}
}
