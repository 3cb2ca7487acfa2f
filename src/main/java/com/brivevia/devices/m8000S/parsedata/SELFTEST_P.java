/*
 * Builds a version string from a self-test message and passes it to the listener registered on the
 * shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class SELFTEST_P {

	private static SELFTEST_P single = null;

	public static SELFTEST_P getInstance() {
		if (single == null) {
			single = new SELFTEST_P();
		}
		return single;
	}

	private String version;

	private int getMergeVal(int high, int low) {
		return (high << 8) + low;
	}

	public void getDatas(int[] msgData) {
		// Joins the two bytes with a dot as decimal numbers: 2 and 5 give "2.5", and 1 and 10 give
		// "1.10".
		version = msgData[1] + "." + msgData[2];
		if (this.receive != null) {
			this.receive.receiveSELFTESTData(version);
		}
	}

	public interface Receive {
		public void receiveSELFTESTData(String version);
	}

	private Receive receive;

	public void setReceive(Receive receive) {
		this.receive = receive;
	}

}
