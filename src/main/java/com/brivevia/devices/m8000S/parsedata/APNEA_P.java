/*
 * Passes the byte at data[1] of an apnea packet, unchanged, to the registered listener.
 * getInstance creates one shared parser on its first call and returns that same instance
 * afterward, so the stored value and the listener persist from packet to packet.
 */
package com.brivevia.devices.m8000S.parsedata;

public class APNEA_P {

    private static APNEA_P single;

    public static APNEA_P getInstance() {
        if (single == null) {
            single = new APNEA_P();
        }
        return single;
    }

    private int warningValue;
    /**
     * Without a listener the value is still stored, but nothing is delivered.
     */
    public void getDatas(int[] data){
        warningValue = data[1];
        if(receive != null){
            receive.receiveAPNEAData(warningValue);
        }
    }

    private int getMergeVal(int dataH,int dataL){
        return (dataH<<8)+dataL;
    }

    private Receive receive;
    public void setReceive(Receive receive){
        this.receive = receive;
    }
    public interface Receive {
        void receiveAPNEAData(int warningValue);
    }
}
