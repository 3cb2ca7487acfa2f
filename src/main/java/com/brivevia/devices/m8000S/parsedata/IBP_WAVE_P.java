/*
 * Merges byte pairs 1-2 and 3-4, high byte first, into two unsigned 16-bit wave samples and hands
 * both to the listener for each packet.
 */
package com.brivevia.devices.m8000S.parsedata;

/**
 * IBP signal waveform packet
 */
public class IBP_WAVE_P {
    private static IBP_WAVE_P single;

    public static IBP_WAVE_P getInstance() {
        if (single == null) {
            single = new IBP_WAVE_P();
        }
        return single;
    }

    private int wave1, wave2;

    public void getDatas(int[] data) {
        // No short cast is applied, so 0xFF and 0xFF give 65535 rather than -1. The array needs at
        // least five elements.
        wave1 = getMergeVal(data[1], data[2]);
        wave2 = getMergeVal(data[3], data[4]);
        if (receive != null) {
            receive.receiveIBP_WAVEData(wave1, wave2);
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
        void receiveIBP_WAVEData(int wave1, int wave2);
    }
}
