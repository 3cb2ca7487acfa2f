/*
 * Decodes a result message into a pulse value, with msgData[1] as the high byte and msgData[2] as
 * the low byte, then passes it to the listener set on the shared instance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class NBP_RESULT2_P {

	private static NBP_RESULT2_P single = null;

	public static NBP_RESULT2_P getInstance() {
		if (single == null) {
			single = new NBP_RESULT2_P();
		}
		return single;
	}

	private int pulseValue;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		// For example, bytes 0 and 72 give 72, and 1 and 4 give 260.
		pulseValue = getMergeVal(msgData[1], msgData[2]);

		if (this.receive != null) {
			this.receive.receiveNBP_RESULT2Data(pulseValue);
		}
	}

	public interface Receive {
		public void receiveNBP_RESULT2Data(int pulseValue);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
