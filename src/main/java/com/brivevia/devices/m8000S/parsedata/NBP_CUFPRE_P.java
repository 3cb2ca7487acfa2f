/*
 * Decodes a cuff-pressure message into a pressure, a cuff type and a measurement type, and passes
 * all three to the listener registered on the shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class NBP_CUFPRE_P {

	private static NBP_CUFPRE_P single = null;

	public static NBP_CUFPRE_P getInstance() {
		if (single == null) {
			single = new NBP_CUFPRE_P();
		}
		return single;
	}

	private int cuffPressure;
	private int cuffType;
	private int mearsureType;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		// The pressure is two bytes, high first: msgData[1] = 1 and msgData[2] = 44 give (1 << 8)
		// + 44 = 300.
		cuffPressure = getMergeVal(msgData[1], msgData[2]);
		cuffType = msgData[3];
		mearsureType = msgData[4];

		if (this.receive != null) {
			this.receive.receiveNBP_CUFPREData(cuffPressure, cuffType, mearsureType);
		}
	}

	public interface Receive {
		public void receiveNBP_CUFPREData(int cuffPressure, int cuffType, int mearsureType);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
