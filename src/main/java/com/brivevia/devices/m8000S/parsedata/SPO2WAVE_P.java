/*
 * Decodes an SPO2 wave message into one wave sample from msgData[1] and five status fields from
 * msgData[2], and passes them to the listener registered on the shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class SPO2WAVE_P {

	private static SPO2WAVE_P single = null;

	public static SPO2WAVE_P getInstance() {
		if (single == null) {
			single = new SPO2WAVE_P();
		}
		return single;
	}

	private int spo2Wave;
	private int measureState1;
	private int measureState2;
	private int measureState3;
	private int measureState4;
	private int measureState5;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		spo2Wave = msgData[1];
		// The top four bits of msgData[2], from bit 7 down to bit 4, become measureState1 to
		// measureState4, and the low four bits become measureState5. For example, 0xA3 yields 1,
		// 0, 1, 0 and 3.
		measureState1 = (msgData[2] >> 7) &1;
		measureState2 = (msgData[2] >> 6) &1;
		measureState3 = (msgData[2] >> 5) &1;
		measureState4 = (msgData[2] >> 4) &1;
		measureState5 = msgData[2] &0x0F;

		if (this.receive != null) {
			this.receive.receiveSPO2WAVEData(spo2Wave, measureState1, measureState2, measureState3, measureState4, measureState5);
		}
	}

	public interface Receive {
		public void receiveSPO2WAVEData(int spo2Wave, int measureState1, int measureState2, int measureState3, int measureState4, int measureState5);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
