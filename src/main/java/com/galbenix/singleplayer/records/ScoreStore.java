/*
 * Keeps the last five game results in a record store named by the prefix plus "scores", and holds
 * the current score and a board snapshot in memory. saveScore appends the current date and score
 * and trims the oldest record. loadScores reads the newest five back, oldest first, as one string.
 * Both methods open their own store, and closeStore is the shared close used on their error and
 * finally paths.
 */
package com.galbenix.singleplayer.records;

import com.galbenix.singleplayer.util.ParsedField;
import com.galbenix.singleplayer.midlet.BaseMidlet;

import java.util.Calendar;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * This class handles the persistent store of the most recent scores.
 * 
 * Each record holds the date of the game and its score, separated and
 * terminated by a newline. Only the 5 most recent records are kept.
 */
public class ScoreStore {


	private RecordStore recordStore = null;	

	private String label = new String("");
	private String playerName = new String("");

	private String opponent = new String("");

	private String gameType = new String("");


	/** Game ID prefixed to the names of the game's record stores. */
	private String prefix = new String("");
	
	
	private String note = new String("");
	private String mode = new String("");
	private String result = new String("");

	private ParsedField recent[] = null;
	private ParsedField top[] = null;



	private String version = new String("1");
	/**
	 * 64 characters, as many as storeBoard produces from an 8x8 grid.
	 */
	private String layout = new String("00000000BBBBBBBBBBBBBBBB0000000000000000WWWWWWWWWWWWWWWW00000000");

	private int count = 0;
	private int score = 0;
	private String board = "";

	
	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * BaseMidlet passes its "Game-ID" application property as the prefix.
	 */
	public ScoreStore(String prefix) {
		this.prefix = prefix;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	

	
	public String getPrefix() {
		return prefix;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	} 
	
	public void saveScore (){
		RecordStore store = null;
		try{

			store = RecordStore.openRecordStore(this.getPrefix() + "scores", true);

			String storedScore = "" + getScore();

			Calendar currentDate = Calendar.getInstance();
			// Calendar months count from zero, hence the +1; the date is day/month/year without
			// zero padding.
			String now = currentDate.get(Calendar.DAY_OF_MONTH) + "/" + (currentDate.get(Calendar.MONTH) + 1) + "/" + currentDate.get(Calendar.YEAR);
			
			storedScore = now + "\n" + storedScore + "\n";
			
			store.addRecord(storedScore.getBytes(), 0, storedScore.getBytes().length);

			//store only 5 most recent
			if (store.getNumRecords() > 5) {
				// Relies on record IDs being consecutive: after the sixth save IDs 1 to 6 exist
				// and the next ID is 7, so 7-6 deletes record 1.
				store.deleteRecord(store.getNextRecordID() - 6);
			}

			store.closeRecordStore();
		}catch (Exception e) {
			e.printStackTrace();           
			closeStore(store);
		}
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}

	public String loadScores(BaseMidlet midlet) {
		String returnData = " ";
		RecordStore store = null;
		try{

			store = RecordStore.openRecordStore(this.getPrefix() + "scores", true);

			// The early return still runs the finally block, so the store is closed.
			int numRecords = store.getNumRecords();
			if (numRecords == 0)
				return midlet.getAppProperty("NOAVAILSCORE");
			
			if(numRecords >= 1){
				// score[0] is the newest record, at next ID minus 1, and the concatenation lists
				// the oldest first; with next ID 9 and five records, IDs 4 to 8 come out in that
				// order.
				int recordID = store.getNextRecordID();
				String score[] = {"", "", "", "", ""};

				// concatenates the up to five most recent records, oldest first
				if(numRecords >= 5) {
					byte[] record = store.getRecord(recordID - 5);
					score[4] = new String(record);
				}
				
				if(numRecords >= 4){
					byte[] record = store.getRecord(recordID - 4);
					score[3] = new String(record);
				}
				
				if(numRecords >= 3){
					byte[] record = store.getRecord(recordID - 3);
					score[2] = new String(record);
				}
				
				if(numRecords >= 2){
					byte[] record = store.getRecord(recordID - 2);
					score[1] = new String(record);
				}
				if(numRecords >= 1){
					byte[] record = store.getRecord(recordID - 1);
					score[0] = new String(record);
				}
				returnData = score[4] + score[3] + score[2] + score[1] + score[0];
				
			}else{
				returnData = midlet.getAppProperty("NOSCORE");
			}

		}catch (RecordStoreException ex) {
			// On a store error the method returns the initial single space.
			ex.printStackTrace();
		} finally {
			closeStore(store);
		}
		return returnData;
	}
	
	
	/**
	 * Closes a record store left open by a failed read or write; nothing happens for null.
	 */
	public static void closeStore(RecordStore store) {
		try {
			if (store != null) store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	/**
	 * Flattens the first 8 rows and columns row by row into a 64-character string, so cells must
	 * be at least 8 by 8.
	 */
	public void storeBoard(char[][] cells) {
		StringBuffer buffer = new StringBuffer();
		for (int i=0;i<8;i++) {
			for (int k=0;k<8;k++) {
				System.out.print(cells[i][k]);
				buffer.append(cells[i][k]);
			}
		}
		this.board = buffer.toString();
        System.out.println("aa  " + this.board);
	}

	public String getBoard() { 
		return this.board;
	}

}
