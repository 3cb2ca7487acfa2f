/*
 * Reads two status flags from data[1], IBP1 from bit 0 and IBP2 from bit 1, and forwards them to
 * the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class IBP_State_P {
    private static IBP_State_P single;

    public static IBP_State_P getInstance() {
        if (single == null) {
            single = new IBP_State_P();
        }
        return single;
    }

    private int IBP1, IBP2;

    public void getDatas(int[] data) {
        // Example: data[1]=0x02 gives IBP1=0 and IBP2=1, and higher bits are ignored.
        IBP1 = (data[1] >> 0) & 0x0001;
        IBP2 = (data[1] >> 1) & 0x0001;

        if (receive != null) {
            receive.receiveIBP_StateData(IBP1, IBP2);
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
        void receiveIBP_StateData(int IBP1, int IBP2);
    }
}
