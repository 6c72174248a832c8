package com.galbenix.singleplayer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galbenix.singleplayer.ui.command.CommandTable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs a MIDlet of the suite in MicroEmulator, headless, and acts on its screens as a user. */
public class Phone {
	public final MIDlet midlet;

	public Phone(String midletClass) {
		// The manifest is passed as the JAD, so getAppProperty answers from its entries.
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", "src/main/MANIFEST.MF",
				"com.galbenix.singleplayer.midlet." + midletClass });
		midlet = MIDletBridge.getCurrentMIDlet();
	}

	public Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the screen shown is of the given type. */
	public <T> T waitFor(Class<T> type) throws InterruptedException {
		Displayable shown = current();
		// Up to 200 polls of 50 ms, about 10 seconds, before the assertion fails.
		for (int i = 0; i < 200 && !type.isInstance(shown); i++) {
			Thread.sleep(50);
			shown = current();
		}
		assertTrue("expected " + type.getSimpleName() + ", shown: " + shown, type.isInstance(shown));
		return type.cast(shown);
	}

	/** The text of the alert shown, which is then dismissed. */
	public String alert() throws Exception {
		Alert alert = waitFor(Alert.class);
		dismiss();
		return alert.getString();
	}

	/** Shows the screen the alert leads to, as its Done key would. */
	private void dismiss() throws Exception {
		Field next = Alert.class.getDeclaredField("nextDisplayable");
		next.setAccessible(true);
		// get(null) reads it as a static field of the emulator's Alert class.
		Displayable screen = (Displayable) next.get(null);
		Display.getDisplay(midlet).setCurrent(screen);
		// Waits up to 2 seconds, 200 polls of 10 ms, for the switch to take effect.
		for (int i = 0; i < 200 && current() != screen; i++)
			Thread.sleep(10);
	}

	/**
	 * Waits for a screen of this type, past the alerts in front of it: a screen shows itself
	 * through the event queue, so its alert may come before or after it.
	 */
	public <T> T show(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			Displayable shown = current();
			if (type.isInstance(shown))
				return type.cast(shown);
			if (shown instanceof Alert)
				dismiss();
			Thread.sleep(50);
		}
		// After about 10 seconds of dismissing, waitFor gives the failure its message.
		return waitFor(type);
	}

	/** The labels of the commands on the screen shown. */
	public List<String> labels() throws Exception {
		List<String> labels = new ArrayList<String>();
		for (Object command : (Vector<?>) call(current(), "getCommands"))
			labels.add(((Command) command).getLabel());
		return labels;
	}

	/** Presses the command with this label on the screen shown, as its soft key would. */
	public void press(String label) throws Exception {
		Displayable screen = current();
		for (Object command : (Vector<?>) call(screen, "getCommands"))
			if (((Command) command).getLabel().equals(label)) {
				((CommandListener) call(screen, "getCommandListener")).commandAction((Command) command, screen);
				return;
			}
		fail("no " + label + " on " + screen);
	}

	private static Object call(Displayable screen, String method) throws Exception {
		Method m = Displayable.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(screen);
	}

	/** The texts of the form shown, item after item. */
	public String text() throws Exception {
		Form form = waitFor(Form.class);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < form.size(); i++)
			if (form.get(i) instanceof StringItem)
				text.append(((StringItem) form.get(i)).getText()).append('|');
		return text.toString();
	}

	/** Presses the keys on the canvas, as the phone's keypad would. */
	public static void keys(Canvas canvas, int... keys) throws Exception {
		Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
		keyPressed.setAccessible(true);
		for (int key : keys)
			keyPressed.invoke(canvas, key);
	}

	/** Presses the keys of these game actions (UP, FIRE, ...). */
	public static void gameKeys(Canvas canvas, int... actions) throws Exception {
		for (int action : actions)
			keys(canvas, canvas.getKeyCode(action));
	}

	/** Takes a board's cursor to the top left corner, then right and down, and presses FIRE. */
	public static void fireAt(Canvas canvas, int right, int down) throws Exception {
		// Seven steps are enough to cross an 8-cell row or column.
		for (int k = 0; k < 7; k++)
			gameKeys(canvas, Canvas.LEFT, Canvas.UP);
		for (int k = 0; k < right; k++)
			gameKeys(canvas, Canvas.RIGHT);
		for (int k = 0; k < down; k++)
			gameKeys(canvas, Canvas.DOWN);
		gameKeys(canvas, Canvas.FIRE);
	}

	public static String record(String storeName, int id) throws Exception {
		// Passing false means a missing store throws instead of being created.
		RecordStore store = RecordStore.openRecordStore(storeName, false);
		String record = new String(store.getRecord(id));
		store.closeRecordStore();
		return record;
	}

	/** Leaves six records in a games store with the newest gone, so that the first slot cannot be written. */
	public static void brokenSlots(String storeName) throws Exception {
		RecordStore store = RecordStore.openRecordStore(storeName, true);
		for (int id = 1; id <= 6; id++)
			store.addRecord("BOS".getBytes(), 0, 3);
		// On a fresh store the ids are 1 to 6; after the delete the next ID stays 7, so slot 0
		// maps to the missing record 6.
		store.deleteRecord(6);
		store.closeRecordStore();
	}

	/** The slot list of a save or load form. */
	public static ChoiceGroup slots(Form form) {
		// The slot list is appended last on both forms.
		return (ChoiceGroup) form.get(form.size() - 1);
	}

	/** Today as the score stores write it. */
	public static String today() {
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the plus one; there is no zero padding.
		return now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
	}

	public static void command(Displayable screen, int id) {
		((CommandListener) screen).commandAction(CommandTable.commands[id], screen);
	}

	public boolean destroyed() throws InterruptedException {
		// Waits up to 5 seconds, 100 polls of 50 ms, for this MIDlet to stop being the current
		// one.
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++)
			Thread.sleep(50);
		return MIDletBridge.getCurrentMIDlet() != midlet;
	}
}
