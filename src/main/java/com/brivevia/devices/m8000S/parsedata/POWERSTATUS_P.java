/*
 * Splits a single power-status byte, msgData[1], into a type, a state and a descriptor, and passes
 * them to the listener registered on the shared instance from getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class POWERSTATUS_P {


    private static POWERSTATUS_P single = null;

    public static POWERSTATUS_P getInstance() {
        if (single == null) {
            single = new POWERSTATUS_P();
        }
        return single;
    }

    private int powerType;
    private int powerState;
    private int powerDescript;

    private int getMergeVal(int high, int low) {
        return (high << 8) + low;
    }

    public void getDatas(int[] msgData) {
        // Bit 6 gives powerType, bits 4-5 give powerState and bits 0-3 give powerDescript. For
        // 0x5A that is 1, 1 and 10, and bit 7 is ignored.
        powerType = (msgData[1] >> 6) & 1;
        powerState = (msgData[1] >> 4) & 3;
        powerDescript = msgData[1] & 0x0F;

        if (this.receive != null) {
            this.receive.receivePOWERSTATUSData(powerType, powerState, powerDescript);
        }
    }

    public interface Receive {
        public void receivePOWERSTATUSData(int powerType, int powerState, int powerDescript);
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

}
