package com.galbenix.singleplayer.util;

/**
 * One part of a split text: up to fieldsPerPart pieces, in order.
 */
public class ParsedField {
	private String[] values;

	public ParsedField(String[] values) {
		// Stored without copying; StringSplitter builds it with one to fieldsPerPart pieces.
		this.values = values;
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException past the last piece of the part.
	 */
	public String getValue(int i) {
		return values[i];
	}
}
