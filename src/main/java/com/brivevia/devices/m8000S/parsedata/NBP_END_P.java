/*
 * Decodes an end-of-measurement message, taking the measurement type from msgData[1] and passing
 * it to the listener set on the shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class NBP_END_P {

	private static NBP_END_P single = null;

	public static NBP_END_P getInstance() {
		if (single == null) {
			single = new NBP_END_P();
		}
		return single;
	}

	private int mearsureType;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		mearsureType = msgData[1];

		// Without a listener, the type is only kept in the field until the next call overwrites
		// it.
		if (this.receive != null) {
			this.receive.receiveNBP_ENDData(mearsureType);
		}
	}

	public interface Receive {
		public void receiveNBP_ENDData(int mearsureType);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
