package com.brivevia.devices.m8000S.parsedata;

/**
 * IBP signal data packet
 */
public class IBP_DATA_P {
    private static IBP_DATA_P single;

    public static IBP_DATA_P getInstance() {
        if (single == null) {
            single = new IBP_DATA_P();
        }
        return single;
    }

    private int channel, IBP_shrinkage, IBP_average, IBP_diastolic;

    /**
     * The channel, then three 16-bit pressures, each high byte then low byte.
     */
    public void getDatas(int[] data) {
        channel = data[1];
        IBP_shrinkage = getMergeVal(data[2], data[3]);
        // The average comes from data[4..5] and the diastolic from data[6..7].
        IBP_average = getMergeVal(data[4], data[5]);
        IBP_diastolic = getMergeVal(data[6], data[7]);
        if (receive != null) {
            receive.receiveIBP_DATAData(channel, IBP_shrinkage, IBP_average, IBP_diastolic);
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
        void receiveIBP_DATAData(int channel, int IBP_shrinkage, int IBP_average, int IBP_diastolic);
    }
}
