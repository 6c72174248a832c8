/*
 * Gates the game behind an unlock code kept in two record stores. One store holds the lock state
 * ("true", "Connect" or "NotConnect") and the other holds the expected code. On start,
 * checkLicense reads the state and either starts the game through MainMidlet or fills a form,
 * generating a fresh code from the clock when needed. The continue command shows a wait message
 * and starts a PurchaseTask with the expected code, handleResponse acts on a result string, and
 * the action command checks the typed code. All store access goes through openStore followed by
 * readRecord or writeRecord, which share the store field.
 */
package com.galbenix.singleplayer.midlet;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/** 
 * This midlet ask user to enter a code if application have not been payed/unlocked
 */
public class lock_gprs extends MainMidlet implements CommandListener {
	/**
	 * Set in showForm to this MIDlet's display, and the lock form is shown through it.
	 */
	public static Display display2;

	// forms, commands and textFields
	private Form form;
	/**
	 * commandAction tells commands apart by identity, so each screen method removes the old
	 * instances before it creates and adds new ones.
	 */
	private Command exitCommand;
	private Command actionCommand;
	private Command nextCommand;
	private TextField codeField;

	/**
	 * Holds the code the typed code is checked against, which checkLicense reads from the
	 * lock-code store or generates fresh, and is also passed to PurchaseTask.
	 */
	private static String expectedCode;
	private static String enteredCode;
	/**
	 * Names of the two record stores: the first holds the lock state and the second the expected
	 * code.
	 */
	private static String unlockKey = "rms_isUnlock";
	private static String lockCodeKey = "rms_lockCode";

	/**
	 * Store opened by the latest openStore call; readRecord and writeRecord act on whatever it
	 * holds.
	 */
	private RecordStore store;
	/**
	 * Once true, commandAction ignores every command.
	 */
	private boolean unlocked = false;

	// methods
	private void showForm() {
		// Creates the form with only the exit command; checkLicense fills it afterwards.
		display2 = Display.getDisplay(this);
		form = new Form(" KEYIF ALANI ");

		exitCommand = new Command("CIKIS", Command.EXIT, 0);

		form.addCommand(exitCommand);

		form.setCommandListener(this);
		display2.setCurrent(form);
	}


	// Derives a code from the given digits and appends a check digit.
	private String generateCode(String dt) {


		String finalCode = "";

		try {

			// The last three digits go to dt2 and the rest to dt1, so for "83" plus three time
			// digits dt1 is "83"; x, y and z are dt2's last, middle and first digits.
			int splitLocation = dt.length() - 3;

			String dt1 = dt.substring(0, splitLocation);

			String dt2 = dt.substring(splitLocation); 

			int x = Integer.parseInt( dt2.substring( dt2.length()-1 ) );
			int y = Integer.parseInt( dt2.substring( dt2.length()-2, dt2.length()-1 ) );
			int z = Integer.parseInt( dt2.substring( dt2.length()-3, dt2.length()-2 ) );

			// Each digit of dt1 is added, mod 10, to the dt2 digit at the same distance from the
			// end, and the result is x, then those sums, then dt2; for "83457", x=7 and y=5 give
			// (5+8)%10=3 and (7+3)%10=0, so the code is "730457".
			switch (dt1.length()) {

			case 1:

				int yy11 = Integer.parseInt( dt1 );

				int yy22 = ( x + yy11 ) % 10 ;

				finalCode = finalCode + x + yy22 + dt2;

				break;

			case 2:

				int aa = Integer.parseInt(dt1.substring(0,1));

				int bb = Integer.parseInt(dt1.substring(1) );				

				int yy1 = ( y + aa ) % 10 ;

				int yy2 = ( x + bb ) % 10; 

				finalCode = finalCode + x + yy1 + yy2 + dt2;

				break;

			case 3:

				int abc1 = Integer.parseInt(dt1.substring(0,1));

				int abc2 = Integer.parseInt(dt1.substring(1,2));

				int abc3 = Integer.parseInt(dt1.substring(2));				

				int xy1 = ( z + abc1 ) % 10 ;

				int xy2 = ( y + abc2 ) % 10; 

				int xy3 = ( x + abc3 ) % 10; 

				finalCode = finalCode + x + xy1 + xy2 + xy3 + dt2;

				break;

			}

			// drop the last digit and append the digit sum modulo 10
			StringBuffer sb=new StringBuffer(finalCode);
			// "730457" becomes "73045", whose digit sum 19 gives the check digit 9 and the result
			// "730459"; when no case matched, finalCode is empty and deleteCharAt throws, so the
			// catch returns it unchanged.
			sb.deleteCharAt(finalCode.length()-1);
			finalCode = sb.toString();

			int total = 0;
			for ( int i=0; i < finalCode.length();i++) {

				int a = Integer.parseInt( finalCode.charAt(i) + "");

				total = total + a;

			}

			int ha = total % 10 ;

			finalCode = finalCode + ha;

		} catch (Exception e){

		}

		return finalCode;

	}


	// Checks the entered code against the expected code, using as many last digits as the expected code has.
	private boolean isValidCode(String code) {
		// Multiplies the expected code by 10421, adds 1 and compares the last codeLength digits
		// with the typed number; for expected "12", 12*10421+1=125053 and 125053%100=53, so "53"
		// passes. Non-numeric, empty or too-long input throws and yields false.
		try {
			int codeInt = Integer.parseInt(code);	

			String convertedCode = lock_gprs.expectedCode;

			int codeDiviser = 1;

			int codeLength = convertedCode.length();

			for(int i = 0; i < codeLength ; i++) {
				codeDiviser *= 10;
			}

			long cc = Long.parseLong(convertedCode);

			cc = cc * 10421 + 1;	

			if ( ( cc%codeDiviser) == codeInt ) 
				return true;

		} 
		catch (Exception ex) {
		}

		return false;
	}

	private void checkLicense() {

		try {

			// open rms

			this.openStore(unlockKey);        
			// An empty store reads as no content, so a first run takes the else branch.
			String cnnUL =   this.readRecord() ;

			if (cnnUL.equals("true")) {
				unlocked = true;
				super.startApp();
			}
			else {
				showForm();
				this.openStore(lockCodeKey);
				expectedCode =   this.readRecord() ;

				// A code was already issued and a purchase result of "false" was stored, so the
				// stored code goes straight to code entry.
				if ((cnnUL.equals("Connect")) && (expectedCode.length() > 0)) {
					showCodeEntry(false);
				} else {

					try {
						this.openStore(unlockKey);        

						this.writeRecord("NotConnect");
					} catch (Exception e) {

					}

					// A new code comes from "83" plus the last three millisecond digits, and is
					// saved so later runs reuse it.
					expectedCode = generateCode("83" + getTimeSuffix(3) );

					try {
						this.openStore(lockCodeKey);        

						this.writeRecord(expectedCode);
					} catch (Exception e) {

					}

					// remove all previos form fields 

					while (form.size() > 0) 
						form.delete(0);

					// add title field etc.
					form.append("Capraz Dama");

					// In commandAction this command shows the setup message and starts a
					// PurchaseTask.
					nextCommand = new Command("DEVAM", Command.SCREEN, 1);

					form.append("Hosgeldiniz.");
					form.append("\nOyununuz, Keyif Alani Kilidi ile korunmaktadir. Satin almak icin lutfen DEVAM a tiklayin.");
					form.append("\nDetayli bilgi: www.keyifalani.example");
					form.addCommand(exitCommand);
					form.addCommand(nextCommand);


				}
			}

		}

		catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}


	// returns the last digits of the current time in milliseconds
	private String getTimeSuffix(int skip) {

		// For a clock value ending in ...457 and a skip of 3, the result is "457".
		String date = "";

		long dateLong = (new Date()).getTime() ;

		date = Long.toString(dateLong);

		date = date.substring ( date.length() - skip );

		return date;

	}

	private void showSetupMessage() {
		// remove all previos form fields 

		while (form.size() > 0) 
			form.delete(0);

		// add title field etc.
		form.append("Capraz Dama");

		// add some info
		form.append("\nOyununuzun kurulum islemleri gerceklestiriliyor.\n");
		form.append("\nLutfen bekleyin...");
	}

	private void showCodeEntry(boolean wrongCode) {
		// remove all previos form fields 
		while (form.size() > 0) 
			form.delete(0);

		// remove all previos commands 
		try {
			// Each removal sits in its own try so that one failure does not keep the later
			// commands from being removed.
			form.removeCommand(actionCommand);
		} catch (Exception e) {

		}

		try {
			form.removeCommand(nextCommand);
		} catch (Exception e) {

		}

		try {
			form.removeCommand(exitCommand);
		} catch (Exception e) {

		}

		if (wrongCode) {
			// add some info
			form.append("Hatali Sifre!\nLutfen tekrar deneyin.\n");

			// add commands

			actionCommand = new Command("Tekrar dene", Command.SCREEN, 0);

		} else {
			// add some info
			form.append("Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. " +
					"Lutfen sifrenizi girerek islemlerinizi tamamlayin.");

			// add commands (first time)
			actionCommand = new Command("Devam", Command.SCREEN, 0);
		}
		// add generic code field
		codeField = new TextField("Sifre : ", "", 10, TextField.NUMERIC);
		form.append(codeField);

		// add (next) increase key command and draw
		nextCommand = new Command("Yeni sifre al", Command.SCREEN, 1);
		// Recreated as a SCREEN command, unlike the EXIT command made in showForm.
		exitCommand = new Command("CIKIS", Command.SCREEN, 2);
		form.addCommand(actionCommand);
		form.addCommand(nextCommand);
		form.addCommand(exitCommand);

	}
	/**
	 * "true" stores the unlocked state and starts the game, "false" stores "Connect" and asks for
	 * the code, and any other value stores "NotConnect" and shows the connection error.
	 */
	public  void handleResponse(String value) {

		if (value.equals("true")) {

			try {

				this.openStore(unlockKey);
				this.writeRecord("true");

			} catch (Exception e) {

			}

			unlocked = true;
			try {
				super.startApp();
			} catch (Exception e) {

			}


		} else if (value.equals("false"))  {
			try {

				this.openStore(unlockKey);
				this.writeRecord("Connect");

			} catch (Exception e) {

			}
			showCodeEntry(false);
		} else {
			try {

				this.openStore(unlockKey);
				this.writeRecord("NotConnect");

			} catch (Exception e) {

			}
			showConnectionError();
		}

	}

	// inhereted methods
	public void startApp() {checkLicense();
	}

	public void pauseApp() {
		super.pauseApp();
	}

	public void destroyApp(boolean unconditional) {
		super.destroyApp(unconditional);
	}

	public void exitApp() {
		destroyApp(true);
		this.notifyDestroyed();
	}

	/**
	 * Commands are compared with the current field instances, which each screen method replaces.
	 */
	public void commandAction(Command c, Displayable d) {

		// if this applcition is unlocked then no action
		if (unlocked) {
			return;
		}

		// quit ?
		if (c == exitCommand) {
			exitApp();

		} else if (c == actionCommand){

			// The field is numeric and allows at most 10 characters.
			enteredCode = codeField.getString();

			if (isValidCode(enteredCode)) {

				try {

					this.openStore(unlockKey);
					this.writeRecord("true");

				} catch (Exception e) {

				}

				unlocked = true;
				try {
					super.startApp();
				} catch (Exception e) {

				}

			} else {
				showCodeEntry(true);
			}
		} else if (c == nextCommand) {

			showSetupMessage();

			new PurchaseTask(this, expectedCode);


		}
	}

	/**
	 * The retry command replaces nextCommand, so choosing it runs the purchase branch again with
	 * the same expected code.
	 */
	public void showConnectionError() {

		while (form.size() > 0) 

			form.delete(0);

		form.append("Capraz Dama");

		form.append("\nBaglanti Hatasi!\n");


		form.append("\nGPRS baglanti ve ayarlarinizi kontrol ederek tekrar deneyin.");

		try {
			form.removeCommand(nextCommand);
		} catch (Exception e) {

		}

		nextCommand = new Command("Tekrar dene", Command.SCREEN, 1);

		form.addCommand(nextCommand);

	}


	/**
	 * Creates the store when it does not exist; if opening fails, store keeps the previous store.
	 */
	private void openStore(String recordStoreName) {

		// open the RMS store
		try {
			store = RecordStore.openRecordStore(recordStoreName, true);
		} 

		catch (Exception ex) {			
		}        
	}

	/**
	 * Overwrites record 1 when any record exists, otherwise adds one. The store is then closed, so
	 * each write needs a fresh openStore.
	 */
	private boolean writeRecord(String data) throws Exception {
		boolean result = true;

		// write to the store
		byte[] bytes = data.getBytes();

		if (store.getNumRecords() > 0) {
			// set the 1st record
			store.setRecord(1, bytes, 0, bytes.length);          
		}

		else {    
			// add as a 1st record
			store.addRecord(bytes, 0, bytes.length);            
		}

		closeStore();
		return result;        
	}

	/**
	 * Concatenates every record in ID order, reading each into a 100-byte buffer.
	 */
	private String readRecord() throws Exception {

		// read the store

		String content = "";       
		byte[] bytes = new byte[100];
		int len;

		if (store.getNumRecords() > 0) {

			for (int i = 1; i <= store.getNumRecords(); i++) {

				len = store.getRecord(i, bytes, 0);           
				content += new String(bytes, 0, len);
			}
		}

		else {
			closeStore();
		}

		return content;      
	}

	private void closeStore() {
		// close the store
		try {
			store.closeRecordStore();
		} catch (Exception ex) {
		}        
	}
}
