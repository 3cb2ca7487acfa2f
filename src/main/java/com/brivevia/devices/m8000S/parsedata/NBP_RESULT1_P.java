/*
 * Decodes a result message holding three 16-bit values, each stored high byte first across
 * msgData[1] to msgData[6], and passes them to the listener registered on the shared instance from
 * getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class NBP_RESULT1_P {

	private static NBP_RESULT1_P single = null;

	public static NBP_RESULT1_P getInstance() {
		if (single == null) {
			single = new NBP_RESULT1_P();
		}
		return single;
	}

	private int IBP_shrinkage;
	private int IBP_diastolic;
	private int IBP_average;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {

		IBP_shrinkage = getMergeVal(msgData[1], msgData[2]);
		IBP_diastolic = getMergeVal(msgData[3], msgData[4]);
		IBP_average = getMergeVal(msgData[5], msgData[6]);

		if (this.receive != null) {
			// The listener takes its arguments as shrinkage, average, diastolic, so the value from
			// msgData[5] and msgData[6] goes second.
			this.receive.receiveNBP_RESULT1Data(IBP_shrinkage, IBP_average, IBP_diastolic);
		}
	}

	public interface Receive {
		public void receiveNBP_RESULT1Data(int IBP_shrinkage, int IBP_average, int IBP_diastolic);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
