/*
 * Fixed table from the integer keys 1, 6, 17 and 18 to integers, filled once in the constructor;
 * the device reference is only stored.
 */
package com.zenrinia.sscarddriver;

import java.util.HashMap;

class FlagMap extends HashMap<Integer, Integer> {
	final SSCardDriver device;

	FlagMap(SSCardDriver device) {
		super();
		this.device = device;
		put(1,  1);
		put(6,  11);
		put(17, 1);
		put(18, 1);
	}
}
