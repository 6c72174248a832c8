package com.galbenix.singleplayer.midlet;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends the lock's code to the purchase server (the Purchase-URL property) in its own thread and
 * hands the trimmed reply to the lock; any failure is handed on as "".
 */
public class PurchaseTask implements Runnable {
	private lock_gprs lock;
	private String code;

	public PurchaseTask(lock_gprs lock, String code) {
		this.lock = lock;
		this.code = code;
		// The thread starts as soon as the task is made, so callers never start it themselves.
		new Thread(this).start();
	}

	public void run() {
		String reply = "";
		HttpConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpConnection) Connector.open(lock.getAppProperty("Purchase-URL") + code);
			connection.setRequestMethod(HttpConnection.GET);
			// Any other response code leaves reply as "".
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				in = connection.openInputStream();
				StringBuffer body = new StringBuffer();
				int c;
				while ((c = in.read()) != -1) {
					// Each byte becomes one char, so only single-byte text comes through
					// unchanged.
					body.append((char) c);
				}
				reply = body.toString().trim();
			}
		} catch (Exception e) {
			reply = "";
		}
		// Runs after the catch, so streams are closed whether or not reading failed.
		try {
			if (in != null)
				in.close();
			if (connection != null)
				connection.close();
		} catch (Exception e) {
		}
		// Called on this worker thread, not the event thread.
		lock.handleResponse(reply);
	}
}
