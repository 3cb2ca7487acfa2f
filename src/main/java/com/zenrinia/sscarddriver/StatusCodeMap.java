/*
 * Maps 16-bit status words to driver return codes. 0x9000 and 0xFF21 both map to 0. Several 0xFFxx
 * words share a code; for example 0xFF05, 0xFFC0, 0xFFC3 and 0xFFC4 all give -2.
 */
package com.zenrinia.sscarddriver;

import java.util.HashMap;

class StatusCodeMap extends HashMap<Integer, Integer> {
	final SSCardDriver device;

	StatusCodeMap(SSCardDriver device) {
		super();
		this.device = device;
		put(0x9000,   0);
		put(0xFF12,  -4);
		put(0xFF05,  -2);
		put(0xFF00,  -4); 
		put(0xFF03, -13);
		put(0xFF11, -13);
		put(0xFF02, -14);
		put(0xFF06, -15); 
		put(0xFF80, -18);
		put(0xFF30, -16);
		put(0xFF20,  -3);
		put(0xFFC0,  -2);
		put(0xFFC3,  -2);
		put(0xFFC4,  -2);
		put(0xFF21,   0);
	}
}
