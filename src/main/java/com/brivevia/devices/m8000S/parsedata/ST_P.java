/*
 * Decodes three signed 16-bit ST values from big-endian byte pairs and reports them scaled by
 * 0.01.
 */
package com.brivevia.devices.m8000S.parsedata;

public class ST_P {
    public int ST1;
    public int ST2;
    public int ST3;

    public ST_P() {
    }

    private static ST_P single;

    public static ST_P getInstance() {
        if (single == null) {
            single = new ST_P();
        }
        return single;
    }

    public void getDatas(int[] mdatas) {
        // The high byte is sign-extended and the low byte masked: 0xFF, 0x38 gives -256 + 56 =
        // -200, which is reported as -2.0.
        ST1 = (short) (((byte) mdatas[1] << 8) + (mdatas[2] & 0xFF));
        ST2 = (short) (((byte) mdatas[3] << 8) + (mdatas[4] & 0xFF));
        ST3 = (short) (((byte) mdatas[5] << 8) + (mdatas[6] & 0xFF));

        if (null != receive) {
            receive.receiveSTData(ST1 * (float) 0.01, ST2 * (float) 0.01, ST3 * (float) 0.01);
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
        void receiveSTData(float ST1, float ST2, float ST3);
    }
}
