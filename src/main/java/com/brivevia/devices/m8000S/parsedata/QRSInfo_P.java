/*
 * Decodes a QRS information message into three 16-bit values, RR, QRS and R. Each is read high
 * byte first from msgData[1..2], [3..4] and [5..6], and all three go to the listener on the shared
 * instance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class QRSInfo_P {

	private static QRSInfo_P single = null;

	public static QRSInfo_P getInstance() {
		if (single == null) {
			single = new QRSInfo_P();
		}
		return single;
	}

	private int RR_value;
	private int QRS_value;
	private int R_value;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		// For example, bytes 3 and 32 give 3 * 256 + 32 = 800.
		RR_value = getMergeVal(msgData[1], msgData[2]);
		QRS_value = getMergeVal(msgData[3], msgData[4]);
		R_value = getMergeVal(msgData[5], msgData[6]);

		if (this.receive != null) {
			this.receive.receiveQRSInfoData(RR_value, QRS_value, R_value);
		}
	}

	public interface Receive {
		public void receiveQRSInfoData(int RR_value, int QRS_value, int R_value);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
