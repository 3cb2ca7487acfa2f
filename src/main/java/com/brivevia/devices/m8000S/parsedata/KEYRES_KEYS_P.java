/*
 * Turns a key-result message into a key index from 1 to 9 and delivers it to the listener held by
 * the shared instance from getInstance. The code comes from msgData[2], and indexes 0 and 1 are
 * not read.
 */
package com.brivevia.devices.m8000S.parsedata;

public class KEYRES_KEYS_P {

    private static KEYRES_KEYS_P single = null;

    public static KEYRES_KEYS_P getInstance() {
        if (single == null) {
            single = new KEYRES_KEYS_P();
        }
        return single;
    }

    private int value;

    // Maps the key code to a key index; unknown codes keep the previous index
    public void getDatas(int[] msgData) {
        // Decoding happens only inside this check, so nothing changes while no listener is set. An
        // unknown code reports the last stored index, which is 0 if no known code has arrived yet.
        if (this.receive != null) {
            // For example, msgData[2] = 129 gives 1, 160 gives 6 and 194 gives 9.
            switch (msgData[2]) {
                case 192:
                    value = 7;
                    break;
                case 193:
                    value = 8;
                    break;
                case 194:
                    value = 9;
                    break;
                case 129:
                    value = 1;
                    break;
                case 130:
                    value = 2;
                    break;
                case 132:
                    value = 3;
                    break;
                case 136:
                    value = 4;
                    break;
                case 144:
                    value = 5;
                    break;
                case 160:
                    value = 6;
                    break;
            }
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
