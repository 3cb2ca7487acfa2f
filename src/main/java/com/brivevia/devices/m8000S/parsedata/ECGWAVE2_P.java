/*
 * Decodes a waveform packet the same way as ECGWAVE1_P, producing samples four to six from byte
 * pairs 1-2, 3-4 and 5-6. It passes them to its own listener interface.
 */
package com.brivevia.devices.m8000S.parsedata;

/**
 * ECG心电波形包2
 */
public class ECGWAVE2_P {
    private static ECGWAVE2_P single;

    public static ECGWAVE2_P getInstance() {
        if (single == null) {
            single = new ECGWAVE2_P();
        }
        return single;
    }

    private int waveValue4, waveValue5, waveValue6;

    public void getDatas(int[] data) {
        waveValue4 = getMergeVal(data[1], data[2]);
        waveValue5 = getMergeVal(data[3], data[4]);
        waveValue6 = getMergeVal(data[5], data[6]);
        if (receive != null) {
            receive.receiveECGWAVE2Data(waveValue4, waveValue5, waveValue6);
        }
    }

    private int getMergeVal(int dataH, int dataL) {
        // Example: dataH 0x01 and dataL 0x2C give 256 + 44 = 300, and the value stays unsigned.
        return (dataH << 8) + dataL;
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public interface Receive {
        void receiveECGWAVE2Data(int waveValue4, int waveValue5, int waveValue6);
    }
}
