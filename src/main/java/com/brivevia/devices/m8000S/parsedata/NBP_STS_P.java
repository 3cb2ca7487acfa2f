/*
 * Decodes a status message whose first data byte packs two fields. It passes those fields, plus
 * the cycle, the error code and a two-byte end time, to the listener registered on the shared
 * instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class NBP_STS_P {

	private static NBP_STS_P single = null;

	public static NBP_STS_P getInstance() {
		if (single == null) {
			single = new NBP_STS_P();
		}
		return single;
	}

	private int nbp_patient;
	private int nbp_state;
	private int measureCycle;
	private int measureErre;
	private int endTime;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		// Bits 4-5 of msgData[1] give nbp_patient and bits 0-3 give nbp_state, so 0x35 yields 3
		// and 5. Bits 6-7 are dropped.
		nbp_patient = (msgData[1] >> 4) & 3;
		nbp_state = msgData[1] & 0x0F;
		measureCycle = msgData[2];
		measureErre = msgData[3];
		endTime = getMergeVal(msgData[4], msgData[5]);

		if (this.receive != null) {
			this.receive.receiveNBP_STSData(nbp_patient, nbp_state, measureCycle, measureErre, endTime);
		}
	}

	public interface Receive {
		public void receiveNBP_STSData(int nbp_patient, int nbp_state, int measureCycle, int measureErre, int endTime);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
