/*
 * Copies the channel, calibration result and zero result bytes from data[1..3] unchanged. It
 * delivers them to the listener in that order.
 */
package com.brivevia.devices.m8000S.parsedata;

/**
 * IBP 动脉压校准状态包
 */
public class IBP_CAL_P {
    private static IBP_CAL_P single;

    public static IBP_CAL_P getInstance() {
        if (single == null) {
            single = new IBP_CAL_P();
        }
        return single;
    }

    private int channel, calibrationResult, zeroResult;

    public void getDatas(int[] data) {
        // Each field is a single byte with no merging, so the array needs at least four elements.
        channel = data[1];
        calibrationResult = data[2];
        zeroResult = data[3];
        if (receive != null) {
            receive.receiveIBP_CALData(channel, calibrationResult, zeroResult);
        }
    }

    private int getMergeVal(int dataH, int dataL) {
        return (dataH << 8) + dataL;
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public interface Receive {
        void receiveIBP_CALData(int channel, int calibrationResult, int zeroResult);
    }
}
