/*
 * Reads a signed 16-bit value from data[1] and data[2], stores it in the public heatValue field
 * and passes it to the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class HeartRate_P {
    private static HeartRate_P single;

    public static HeartRate_P getInstance() {
        if (single == null) {
            single = new HeartRate_P();
        }
        return single;
    }

    public int heatValue;
    public void getDatas(int[] data){
        // Example: 0x00 and 0x48 give 72, while 0xFF and 0xFF give -1 after the short cast.
        heatValue = (short)getMergeVal(data[1],data[2]);
        if(receive != null){
            receive.receiveHeartRateData(heatValue);
        }
    }

    private int getMergeVal(int dataH,int dataL){
        return (dataH<<8)+dataL;
    }

    public Receive receive;
    public void setReceive(Receive receive){
        this.receive = receive;
    }
    public interface Receive {
        void receiveHeartRateData(int heatValue);
    }
}
