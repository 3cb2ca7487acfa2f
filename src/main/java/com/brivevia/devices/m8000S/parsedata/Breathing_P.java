/*
 * Combines data[1] and data[2], high byte first, into a 16-bit value and delivers it to the
 * registered listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class Breathing_P {
    private static Breathing_P single;

    public static Breathing_P getInstance() {
        if (single == null) {
            single = new Breathing_P();
        }
        return single;
    }

    private int RR_value;
    public void getDatas(int[] data){
        // The short cast makes the value signed, so bytes 0xFF and 0xFE give 65534, which becomes
        // -2.
        RR_value = (short)getMergeVal(data[1],data[2]);
        if(receive != null){
            receive.receiveBreathingData(RR_value);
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
        void receiveBreathingData(int RR_value);
    }
}
