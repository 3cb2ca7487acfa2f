/*
 * Holds one tag and its value bytes. The length is not stored but taken from the value array.
 */
package com.zenrinia.sscarddriver.tlv;

/**
 * One tag-length-value element found by TlvParser.
 */
public class TlvItem {
	private final int tag;
	private final byte[] value;

	/**
	 * Package-private, so only code in this package builds items.
	 */
	TlvItem(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	public int getTag() {
		return tag;
	}

	public int getLength() {
		return value.length;
	}

	public byte[] getValue() {
		return value;
	}
}
