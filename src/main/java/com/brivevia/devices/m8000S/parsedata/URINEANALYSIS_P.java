/*
 * Passes the single value in mdatas[1] to the listener unchanged and keeps the last one in a
 * private field.
 */
package com.brivevia.devices.m8000S.parsedata;

public class URINEANALYSIS_P {

    private int value;

    public URINEANALYSIS_P() {
    }

    private static URINEANALYSIS_P single;

    public static URINEANALYSIS_P getInstance() {
        if (single == null) {
            single = new URINEANALYSIS_P();
        }
        return single;
    }

    public void getDatas(int[] mdatas) {
        // No masking or scaling is applied, so the listener receives whatever int the caller
        // placed there.
        value = mdatas[1];

        if (null != receive) {
            receive.receiveURINEANALYSISData(value);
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
        void receiveURINEANALYSISData(int value);
    }
}
