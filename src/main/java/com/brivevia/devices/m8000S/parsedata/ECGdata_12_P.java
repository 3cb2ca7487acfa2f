/*
 * Decodes a 12-lead packet carrying eight 12-bit samples and two status bits. Each pair of samples
 * shares one byte that holds both of their high nibbles, and with bytes in 0 to 255 every sample
 * stays within 0 to 4095.
 */
package com.brivevia.devices.m8000S.parsedata;

/**
 * ECG 12 导联数据包
 */
public class ECGdata_12_P {
    private static final String TAG = "ECGdata_12_P";
    private static ECGdata_12_P single;

    public static ECGdata_12_P getInstance() {
        if (single == null) {
            single = new ECGdata_12_P();
        }
        return single;
    }

    private int ECG1,ECG2,V1,V2,V3,V4,V5,V6,ECG_State1,ECG_State2;
    public void getDatas(int[] data){
        // getMergeVal1 takes the low nibble of the shared byte and getMergeVal2 takes the high
        // nibble. For example, data[1]=0x3A, data[2]=0x10 and data[3]=0x20 give ECG1=0xA10=2576
        // and ECG2=0x320=800.
        ECG1 = (short)getMergeVal1(data[1],data[2]);
        ECG2 = (short)getMergeVal2(data[1],data[3]);
        V1 = (short)getMergeVal1(data[4],data[5]);
        V2 = (short)getMergeVal2(data[4],data[6]);
        V3 = (short)getMergeVal1(data[7],data[8]);
        V4 = (short)getMergeVal2(data[7],data[9]);
        V5 = (short)getMergeVal1(data[10],data[11]);
        V6 = (short)getMergeVal2(data[10],data[12]);
        // Bits 1 and 0 of data[13] become ECG_State1 and ECG_State2.
        ECG_State1 = (data[13] >> 1) & 0x0001;
        ECG_State2 = (data[13] >> 0) & 0x0001;

        if(receive != null){
            receive.receiveEcgData(ECG1,ECG2,V1,V2,V3,V4,V5,V6,ECG_State1,ECG_State2);
        }
    }

    private int getMergeVal1(int dataH,int dataL){
        return ((dataH&0x0f)<<8)+dataL;
    }
    private int getMergeVal2(int dataH,int dataL){
        return ((dataH&0xf0)<<4)+dataL;
    }

    private Receive receive;
    public void setReceive(Receive receive){
        this.receive = receive;
    }
    public interface Receive {
        void receiveEcgData(int ECG1, int ECG2, int V1, int V2, int V3, int V4, int V5, int V6, int ECG_State1, int ECG_State2);
    }

}
