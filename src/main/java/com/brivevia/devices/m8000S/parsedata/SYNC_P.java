/*
 * Reads one 16-bit sync value from a byte pair, keeps it in a field and passes it to the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class SYNC_P {
    public int syncValuel;

    public SYNC_P() {
    }

    private static SYNC_P single;

    public static SYNC_P getInstance() {
        if (single == null) {
            single = new SYNC_P();
        }
        return single;
    }

    public void getDatas(int[] mdatas) {
        // The short cast makes the result signed: 0x01, 0x2C gives 300, while 0xFF, 0xFF gives
        // 65535, which becomes -1.
        syncValuel = (short) getMergeVal(mdatas[1], mdatas[2]);
        if (null != receive) {
            receive.receiveSYNCData(syncValuel);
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
        void receiveSYNCData(int syncValuel);
    }
}
