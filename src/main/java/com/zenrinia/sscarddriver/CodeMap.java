/*
 * Fixed table from the integer keys 1, 6, 17 and 18 to integers, filled once in the constructor;
 * the device reference is only stored.
 */
package com.zenrinia.sscarddriver;

import java.util.HashMap;

class CodeMap extends HashMap<Integer, Integer> {
	final SSCardDriver device;

	CodeMap(SSCardDriver device) {
		super();
		this.device = device;
		put(1,  2);
		put(6,  12);
		put(17, 4);
		put(18, 6);
	}
}
