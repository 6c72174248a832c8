/*
 * Saves seven checkers scores, 10 up to 70, and checks that loadScores keeps only 30 to 70, oldest
 * first, each as a date line followed by a score line.
 */
package com.galbenix.singleplayer.records;

import static org.junit.Assert.assertEquals;

import com.galbenix.singleplayer.Phone;
import com.galbenix.singleplayer.midlet.BaseMidlet;

import org.junit.Test;

public class ScoreStoreTest {

	@Test
	public void onlyTheFiveNewestScoresAreKeptOldestFirst() {
		BaseMidlet midlet = (BaseMidlet) new Phone("MainMidlet").midlet;
		ScoreStore store = midlet.getScores();
		store.setPrefix("checkers");
		String date = Phone.today() + "\n";
		for (int score = 10; score <= 70; score += 10) {
			store.setScore(score);
			store.saveScore();
		}
		assertEquals(date + "30\n" + date + "40\n" + date + "50\n" + date + "60\n" + date + "70\n", store.loadScores(midlet));
	}
}
