/*
 * Decodes two temperature channels, each a status bit plus a signed 16-bit raw value, and reports
 * them unscaled.
 */
package com.brivevia.devices.m8000S.parsedata;

public class TEMP_P {

    private int STATUS1;
    private int channelValue1;
    private int STATUS2;
    private int channelValue2;

    public TEMP_P() {
    }

    private static TEMP_P single;

    public static TEMP_P getInstance() {
        if (single == null) {
            single = new TEMP_P();
        }
        return single;
    }

    public void getDatas(int[] mdatas) {
        // The status bits are bit 0 and bit 1 of mdatas[1].
        STATUS1 = (mdatas[1] >> 0) & 0b1;
        STATUS2 = (mdatas[1] >> 1) & 0b1;
        // Each big-endian pair is cast to short: 0x01, 0x6D gives 365, and high bytes of 0x80 and
        // above yield negative values.
        channelValue1 = (short) getMergeVal(mdatas[2], mdatas[3]);
        channelValue2 = (short) getMergeVal(mdatas[4], mdatas[5]);

        if (null != receive) {
            receive.receiveTEMPData(STATUS1, channelValue1, STATUS2, channelValue2);
        }
    }

    private int getMergeVal(int vh, int vl) {
        return (vh << 8) + vl;
    }

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    private Receive receive;

    public interface Receive {
        void receiveTEMPData(int status1, int channelValue1, int status2, int channelValue2);
    }
}
