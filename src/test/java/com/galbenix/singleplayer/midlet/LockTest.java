/*
 * Runs the lock MIDlet through Phone and follows what pressing DEVAM leads to: with the purchase
 * server up, its reply brings the code entry form; with none, a connection error with a retry
 * command; CIKIS destroys the MIDlet.
 */
package com.galbenix.singleplayer.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galbenix.singleplayer.Phone;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class LockTest {
	static final String CODE_ENTRY = "Sifreniz, oyunun ucretlendirilecegi SMS ile size ulastirilacaktir. "
			+ "Lutfen sifrenizi girerek islemlerinizi tamamlayin.|";

	/** The purchase server stand-in of stubs/, on the port of Purchase-URL. */
	static HttpServer purchaseServer() throws Exception {
		// Loaded by name through reflection, so this class compiles without it; start(int) returns
		// the running HttpServer, which the caller has to stop.
		return (HttpServer) Class.forName("PurchaseServer").getMethod("start", int.class).invoke(null, 8765);
	}

	/** Starts the lock and waits for the code entry that the stand-in's "false" leads to. */
	static Phone toCodeEntry() throws Exception {
		Phone phone = new Phone("lock_gprs");
		HttpServer server = purchaseServer();
		try {
			assertTrue(phone.text().contains("Hosgeldiniz."));
			assertEquals(Arrays.asList("CIKIS", "DEVAM"), phone.labels());
			phone.press("DEVAM");
			assertTrue(phone.text().endsWith("Lutfen bekleyin...|"));
			// The reply comes on PurchaseTask's own thread, so the form text is polled every 50 ms
			// for up to about five seconds.
			for (int i = 0; i < 100 && !phone.text().equals(CODE_ENTRY); i++)
				Thread.sleep(50);
		} finally {
			// Stopped in finally, so port 8765 is free for the next test even when an assertion
			// fails.
			server.stop(0);
		}
		return phone;
	}

	static void assertCodeEntry(Phone phone, String text, String action) throws Exception {
		assertEquals(text, phone.text());
		assertTrue(((Form) phone.current()).get(1) instanceof TextField);
		// The first command's label changes with the state: Devam on first entry, Tekrar dene
		// after a refused code.
		assertEquals(Arrays.asList(action, "Yeni sifre al", "CIKIS"), phone.labels());
	}

	@Test
	public void devamAsksThePurchaseServerAndItsFalseLeadsToCodeEntry() throws Exception {
		assertCodeEntry(toCodeEntry(), CODE_ENTRY, "Devam");
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		Phone phone = toCodeEntry();
		((TextField) ((Form) phone.current()).get(1)).setString("1234567");
		phone.press("Devam");
		assertCodeEntry(phone, "Hatali Sifre!\nLutfen tekrar deneyin.\n|", "Tekrar dene");
		assertTrue(phone.current() instanceof Form);
	}

	@Test
	public void noServerShowsConnectionErrorWithRetry() throws Exception {
		Phone phone = new Phone("lock_gprs");
		phone.text();
		phone.press("DEVAM");
		// No server listens, so the request fails and the reply handed on is the empty string; the
		// error text is polled for in the same way.
		for (int i = 0; i < 100 && !phone.text().contains("Baglanti Hatasi!"); i++)
			Thread.sleep(50);
		assertTrue(phone.text().contains("\nBaglanti Hatasi!\n"));
		assertTrue(phone.labels().contains("Tekrar dene"));
	}

	@Test
	public void restartAfterFalseGoesStraightToCodeEntry() throws Exception {
		Phone phone = toCodeEntry();
		lock_gprs lock = (lock_gprs) phone.midlet;
		lock.pauseApp();
		lock.startApp();
		assertCodeEntry(phone, CODE_ENTRY, "Devam");
	}

	@Test
	public void cikisDestroysTheMidlet() throws Exception {
		Phone phone = new Phone("lock_gprs");
		phone.text();
		phone.press("CIKIS");
		assertTrue(phone.destroyed());
	}
}
