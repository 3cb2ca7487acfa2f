/*
 * Decodes a message into the 16-bit value pi, with the high byte in msgData[1] and the low byte in
 * msgData[2], and passes it to the listener registered on the shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class SPO2_PI_P {

	private static SPO2_PI_P single = null;

	public static SPO2_PI_P getInstance() {
		if (single == null) {
			single = new SPO2_PI_P();
		}
		return single;
	}

	private int pi;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		// For example, bytes 1 and 0 give 256.
		pi = getMergeVal(msgData[1], msgData[2]);

		if (this.receive != null) {
			this.receive.receiveSPO2_PIData(pi);
		}
	}

	public interface Receive {
		public void receiveSPO2_PIData(int pi);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
