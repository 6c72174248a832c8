package com.galbenix.singleplayer.util;

import java.util.Vector;

/**
 * Cuts a text at every separator and groups the pieces, in order, into parts of fieldsPerPart
 * pieces; the last part may be shorter.
 */
public class StringSplitter {
	private String text;
	private int fieldsPerPart;
	private char separator;

	public StringSplitter(String text, int fieldsPerPart, char separator) {
		this.text = text;
		this.fieldsPerPart = fieldsPerPart;
		this.separator = separator;
	}

	public ParsedField[] split() {
		Vector pieces = new Vector();
		int start = 0;
		int end;
		// Adjacent separators give empty pieces: "a//b" splits into "a", "" and "b".
		while ((end = text.indexOf(separator, start)) != -1) {
			pieces.addElement(text.substring(start, end));
			start = end + 1;
		}
		// The tail is always added, so even empty text gives one piece and split never returns an
		// empty array.
		pieces.addElement(text.substring(start));

		// Ceiling division: five pieces at two per part make three parts; fieldsPerPart must be at
		// least one.
		ParsedField[] parts = new ParsedField[(pieces.size() + fieldsPerPart - 1) / fieldsPerPart];
		for (int i = 0; i < parts.length; i++) {
			String[] values = new String[Math.min(fieldsPerPart, pieces.size() - i * fieldsPerPart)];
			for (int j = 0; j < values.length; j++)
				values[j] = (String) pieces.elementAt(i * fieldsPerPart + j);
			parts[i] = new ParsedField(values);
		}
		return parts;
	}
}
