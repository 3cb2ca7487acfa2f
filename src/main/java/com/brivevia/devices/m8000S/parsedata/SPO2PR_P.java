/*
 * Decodes an SPO2 and PR message into status bits, a pulse value and an oxygen value, and passes
 * them to the listener on the shared instance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class SPO2PR_P {

	private static SPO2PR_P single = null;

	public static SPO2PR_P getInstance() {
		if (single == null) {
			single = new SPO2PR_P();
		}
		return single;
	}

	private int oxygen;
	private int searchTimeOut;
	private int signalStren;
	private int oxygenVaue;
	private int pulseVaue;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		// Bit 5 gives oxygen, bit 4 gives searchTimeOut and bits 0-3 give signalStren, so 0x37
		// yields 1, 1 and 7.
		oxygen = (msgData[1] >> 5) & 1;
		searchTimeOut = (msgData[1] >> 4) & 1;
		signalStren = msgData[1] & 0x0F;
		// The byte and short casts make these values signed: msgData[4] = 200 gives -56, and a
		// high and low byte of 255 give 65535, which casts to -1.
		oxygenVaue = (byte) msgData[4];
		pulseVaue = (short) getMergeVal(msgData[2], msgData[3]);

		if (this.receive != null) {
			this.receive.receiveSPO2PRData(oxygen, searchTimeOut, signalStren, oxygenVaue, pulseVaue);
		}
	}

	public interface Receive {
		public void receiveSPO2PRData(int oxygen, int searchTimeOut, int signalStren, int oxygenVaue, int pulseVaue);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
