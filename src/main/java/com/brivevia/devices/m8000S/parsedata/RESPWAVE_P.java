/*
 * Decodes one RESP wave sample per call from msgData[1] and passes it to the listener registered
 * on the shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class RESPWAVE_P {

	private static RESPWAVE_P single = null;

	public static RESPWAVE_P getInstance() {
		if (single == null) {
			single = new RESPWAVE_P();
		}
		return single;
	}

	private int waveValue;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		waveValue = msgData[1];

		// Without a listener, the sample is only kept in the field, and the next call overwrites
		// it.
		if (this.receive != null) {
			this.receive.receiveRESPWAVEData(waveValue);
		}
	}

	public interface Receive {
		public void receiveRESPWAVEData(int waveValue);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
