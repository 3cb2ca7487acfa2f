/*
 * Checked exception that BFRecord's parsers throw, with a message naming the rejected input.
 */
package com.galdadex.library.LpBloodFatLibrary;

public class BFException extends Exception {
	public BFException(String message) {
		super(message);
	}
}
