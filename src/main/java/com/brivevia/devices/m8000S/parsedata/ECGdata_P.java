/*
 * Decodes an ECG packet into three signed 16-bit samples from byte pairs 1-2, 3-4 and 5-6, plus
 * two status bits from data[7]. All five values are forwarded to the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

/**
 * ECG 心电包
 */
public class ECGdata_P {
    private static ECGdata_P single;

    public static ECGdata_P getInstance() {
        if (single == null) {
            single = new ECGdata_P();
        }
        return single;
    }

    private int ECG1,ECG2,ECG3,ECG_State1,ECG_State2;
    public void getDatas(int[] data){
        // The short cast turns values of 32768 and above negative, so 0x80 and 0x00 become -32768.
        ECG1 = (short)getMergeVal(data[1],data[2]);
        ECG2 = (short)getMergeVal(data[3],data[4]);
        ECG3 = (short)getMergeVal(data[5],data[6]);
        ECG_State1 = (data[7] >> 1) & 0x0001;
        ECG_State2 = (data[7] >> 0) & 0x0001;

        if(receive != null){
            receive.receiveEcgData(ECG1,ECG2,ECG3,ECG_State1,ECG_State2);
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
        void receiveEcgData(int ECG1, int ECG2, int ECG3,int ECG_State1, int ECG_State2);
    }
}
