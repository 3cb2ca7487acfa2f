/*
 * Decodes a keyboard message into a key value and passes it to the listener registered on the
 * single shared instance returned by getInstance.
 */
package com.brivevia.devices.m8000S.parsedata;

public class KEYBOARD_KEYS_P {

    private static KEYBOARD_KEYS_P single = null;

    public static KEYBOARD_KEYS_P getInstance() {
        if (single == null) {
            single = new KEYBOARD_KEYS_P();
        }
        return single;
    }

    private int value;

    private int getMergeVal(int high, int low) {
        return (high << 8) + low;
    }


    /**
     * Reads only msgData[1]. With no listener set, the value is just stored. An array shorter than
     * two entries throws.
     */
    public void getDatas(int[] msgData) {
        value = msgData[1];

        if (this.receive != null) {
            this.receive.receiveKEYBOARD_KEYSData(value);

        }
    }


    public interface Receive {
        public void receiveKEYBOARD_KEYSData(int key_value);
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

}
