/*
 * Lists up to five saved games as an exclusive choice and starts a GameScreen from the one picked,
 * from the board held by the score store, or from scratch. The constructor fills gameTitles and
 * gameBoards through loadGameList before it builds the ChoiceGroup from the titles. loadGameList
 * reads the RMS store named by the score store's prefix plus "games", writing five placeholder
 * records into an empty store. It then splits each of the five newest records into a title and a
 * board string with parseTitle and parseDetail.
 */
package com.galbenix.singleplayer.screen;

import com.galbenix.singleplayer.midlet.GameMidlet;
import com.galbenix.singleplayer.records.ScoreStore;
import com.galbenix.singleplayer.ui.command.GameCommand;
import com.galbenix.singleplayer.util.ParsedField;
import com.galbenix.singleplayer.util.StringSplitter;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameListScreen extends BaseForm {
	    private ChoiceGroup gameChoice;
	    /**
	     * Slot 0 holds the newest record; a placeholder slot keeps the EMPTY property text, which
	     * commandAction compares against to ignore it.
	     */
	    private String[] gameTitles = new String[5];
		/**
		 * Parallel to gameTitles; a slot stays null when no record was parsed into it.
		 */
		private String[] gameBoards = new String[5];
	    
	    public GameListScreen(GameMidlet midlet) {
	    		super(midlet);
	    		// Must run before the ChoiceGroup below is built, since that group takes its
	    		// entries from gameTitles.
	    		loadGameList();
	            gameChoice = new ChoiceGroup(midlet.getAppProperty("SELECTGAME"), Choice.EXCLUSIVE, gameTitles, null);
	            append(gameChoice);
	    }
	    
	    protected void initCommands() {
	        // load selected game, resume current game, new game, help
	        commandIds = new int[] {18, 11, 13, 12};
			// If adding the commands throws, the message is shown in an Alert instead of failing
			// construction.
			try {
				addCommands();
			} catch (Exception e) {
				display.setCurrent(new Alert(e.getMessage()));
			}
	    }
	    
	    public void loadGameList() {
	    		RecordStore gamesRecordStore = null;
			try {
								
				// The second argument creates the store when it does not yet exist.
				gamesRecordStore = RecordStore.openRecordStore(scores.getPrefix() + "games", true);
			    int num = gamesRecordStore.getNumRecords();
			    
			    try{
			    	// Every slot starts as the EMPTY text, and the same strings become the seed
			    	// records just below.
			    	for(int i = 0; i < 5; i++){
			    		gameTitles[i] = midlet.getAppProperty("EMPTY");
			    	}
			    } catch (Exception er){
			    	er.printStackTrace();
			    }
				
			  //init records with 5 empty entries
			    if(num==0){
			    	for(int j = 0; j < 5; j++){
						gamesRecordStore.addRecord(gameTitles[j].getBytes(), 0, gameTitles[j].getBytes().length);
					}
			    }
				gamesRecordStore.closeRecordStore();
				gamesRecordStore = RecordStore.openRecordStore(scores.getPrefix() + "games", true);
				if(gamesRecordStore.getNumRecords() >= 1){				
					// The five lookups take the IDs one to five below the next free ID, newest
					// first, so they expect contiguous IDs. After seeding a fresh store the IDs
					// run 1 to 5 and the next is 6, so slot 0 reads ID 5 and slot 4 reads ID 1.
					int newID = gamesRecordStore.getNextRecordID();
					
					String game;
					if(gamesRecordStore.getRecord(newID-1) != null){
						byte[] record = gamesRecordStore.getRecord(newID-1);
						game = new String(record);		
						gameTitles[0] = parseTitle(game);
						gameBoards[0] = parseDetail(game);
					} else
						gameTitles[0] = midlet.getAppProperty("EMPTY");
					if(gamesRecordStore.getRecord(newID-2) != null){
						byte[] record = gamesRecordStore.getRecord(newID-2);
						game = new String(record);
						gameTitles[1] = parseTitle(game);
						gameBoards[1] = parseDetail(game);
					} else
						gameTitles[1] = midlet.getAppProperty("EMPTY");
					if(gamesRecordStore.getRecord(newID-3) != null){
						byte[] record = gamesRecordStore.getRecord(newID-3);
						game = new String(record);
						gameTitles[2] = parseTitle(game);
						gameBoards[2] = parseDetail(game);
					} else
						gameTitles[2] = midlet.getAppProperty("EMPTY");
					if(gamesRecordStore.getRecord(newID-4) != null){
						byte[] record = gamesRecordStore.getRecord(newID-4);
						game = new String(record);
						gameTitles[3] = parseTitle(game);
						gameBoards[3] = parseDetail(game);
					} else
						gameTitles[3] = midlet.getAppProperty("EMPTY");
					if(gamesRecordStore.getRecord(newID-5) != null){
						byte[] record = gamesRecordStore.getRecord(newID-5);
						game = new String(record);
						gameTitles[4] = parseTitle(game);
						gameBoards[4] = parseDetail(game);
					} else
						gameTitles[4] = midlet.getAppProperty("EMPTY");
										
					gamesRecordStore.closeRecordStore();
				} else{
					System.out.println("no previous records");
				}
			} catch (RecordStoreException e) {
				e.printStackTrace();
				ScoreStore.closeStore(gamesRecordStore);
			}
	    	
	    	
	    }

	    /** 
	     * Called when action should be handled
	     */
		@Override
		public void commandAction(Command c, Displayable d) {
			switch (((GameCommand) c).getId()) {
			case 18:
				// A slot still holding the EMPTY text has no board, so choosing it does nothing.
				if(!gameTitles[gameChoice.getSelectedIndex()].equals(midlet.getAppProperty("EMPTY")))
					new GameScreen(midlet, gameBoards[gameChoice.getSelectedIndex()]);
        		break;

			case 11:
				// Resumes from the board the score store holds, which GameScreen sets before it leaves
				// for this list.
				new GameScreen(midlet, scores.getBoard());
				break;

			case 13:
				new GameScreen(midlet);
				break;
				
			case 7:
				midlet.destroyApp(false);
				break;
				
			case 12:
				display.setCurrent(new Alert(midlet.getAppProperty("HELP"), midlet.getAppProperty("MAINHELP"), null, null));
				break;
			}
		}

		/**
		 * Splits on '/' and keeps the value of field 1, or of field 0 when there is only one
		 * field, because the loop overwrites on each pass and stops after index 1. With no fields
		 * the EMPTY text is returned, and a field whose getValue throws leaves the previous value
		 * in place.
		 */
		public String parseTitle(String game){
			String gameTitle = midlet.getAppProperty("EMPTY");
    		ParsedField[] stringList = new StringSplitter(game, 2, '/').split();
		    for( int i = 0; i < stringList.length; i++ ){
		    	try {
		    		gameTitle = stringList[i].getValue(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
		     	if(i==1){
		     		break;
		     	} 
		     }
			return gameTitle;
		}
		
		/**
		 * Same scan as parseTitle, but with 1 instead of 2 passed to StringSplitter and an empty
		 * string as the default.
		 */
		public String parseDetail(String game){
			String board = "";
    		ParsedField[] stringList = new StringSplitter(game, 1, '/').split();
		    for( int i = 0; i < stringList.length; i++ ){
		    	try {
		    		board = stringList[i].getValue(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
		     	if(i==1){
		     		break;
		     	} 
		     }
			return board;
		}
	
}
