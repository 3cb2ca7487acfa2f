/*
 * Decodes one packet of nine signed ST readings, scaling each byte by 0.2, and stores them in
 * public fields of a shared instance; only ST1 to ST3 are reported to the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class ST_12_P {

    public float V1_ST;
    public float V2_ST;
    public float V3_ST;
    public float V4_ST;
    public float V5_ST;
    public float V6_ST;
    public float ST1;
    public float ST2;
    public float ST3;

    public ST_12_P() {
    }

    private static ST_12_P single;

    public static ST_12_P getInstance() {
        if (single == null) {
            single = new ST_12_P();
        }
        return single;
    }

    public void getDatas(int[] mdatas) {
        // Casting to byte reads each value as signed: 0xFB becomes -5, which scales to -1.0. ST1
        // to ST3 are stored raw here and scaled further down.
        ST1 = (byte) mdatas[1];
        ST2 = (byte) mdatas[2];
        ST3 = (byte) mdatas[3];
        V1_ST = (byte) mdatas[4] * (float) 0.2;
        V2_ST = (byte) mdatas[5] * (float) 0.2;
        V3_ST = (byte) mdatas[6] * (float) 0.2;
        V4_ST = (byte) mdatas[7] * (float) 0.2;
        V5_ST = (byte) mdatas[8] * (float) 0.2;
        V6_ST = (byte) mdatas[9] * (float) 0.2;

        ST1 = ST1 * (float) 0.2;
        ST2 = ST2 * (float) 0.2;
        ST3 = ST3 * (float) 0.2;

        if (null != receive) {
            receive.receiveST12Data(ST1, ST2, ST3);
        }
    }

    /**
     * Joins a high and a low byte as (vh << 8) + vl; for example, 1 and 2 give 258.
     */
    private int getMergeVal(int vh, int vl) {
        return (vh << 8) + vl;
    }

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    private Receive receive;

    public interface Receive {
        void receiveST12Data(float ST1, float ST2, float ST3);
    }
}
