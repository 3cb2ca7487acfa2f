/*
 * Decodes a PVCs message by storing msgData[1] and passing it to the listener registered on the
 * shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class PVCs_P {

    private static PVCs_P single = null;

    public static PVCs_P getInstance() {
        if (single == null) {
            single = new PVCs_P();
        }
        return single;
    }

    /**
     * Because this field is public, the last decoded count can be read without a listener. It
     * stays 0 until the first message.
     */
    public int pvcsValue;

    public void getDatas(int[] msgData) {
        pvcsValue = msgData[1];

        if (this.receive != null) {
            this.receive.receivePVCsData(pvcsValue);

        }
    }


    public interface Receive {
        public void receivePVCsData(int pvcsValue);
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

}
