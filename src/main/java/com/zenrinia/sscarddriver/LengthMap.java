/*
 * Fixed table from the integer keys 1, 6, 17 and 18 to integers, filled in the constructor; it
 * keeps the device reference without using it.
 */
package com.zenrinia.sscarddriver;

import java.util.HashMap;

class LengthMap extends HashMap<Integer, Integer> {
	final SSCardDriver device;

	LengthMap(SSCardDriver device) {
		super();
		this.device = device;
		put(1,  3);
		put(6,  11);
		put(17, 5);
		put(18, 7);

	}

}
