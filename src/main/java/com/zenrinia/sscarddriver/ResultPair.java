/*
 * Holds a name and an int value, both set only by the constructor and exposed through getters.
 */
package com.zenrinia.sscarddriver;

class ResultPair {
	private String name;
	private int value;

	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public ResultPair(final String name, final int value) {
		this.name = name;
		this.value = value;
		}
	 

}
