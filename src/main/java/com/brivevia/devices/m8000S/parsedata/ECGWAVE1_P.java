/*
 * Splits a waveform packet into three unsigned 16-bit samples from byte pairs 1-2, 3-4 and 5-6,
 * high byte first. All three are delivered to the listener together.
 */
package com.brivevia.devices.m8000S.parsedata;

public class ECGWAVE1_P {
    private static ECGWAVE1_P single;

    public static ECGWAVE1_P getInstance() {
        if (single == null) {
            single = new ECGWAVE1_P();
        }
        return single;
    }

    private int waveValue1,waveValue2,waveValue3;
    public void getDatas(int[] data){// 波形包
        waveValue1 = getMergeVal(data[1],data[2]);
        waveValue2 = getMergeVal(data[3],data[4]);
        waveValue3 = getMergeVal(data[5],data[6]);
        if(receive != null){
            receive.receiveECGWAVE1Data(waveValue1, waveValue2, waveValue3);
        }
    }

    private int getMergeVal(int dataH,int dataL){
        // No short cast is applied, so 0xFF and 0xFF give 65535, not -1.
        return (dataH<<8)+dataL;
    }

    private Receive receive;
    public void setReceive(Receive receive){
        this.receive = receive;
    }
    public interface Receive {
        void receiveECGWAVE1Data(int waveValue1, int waveValue2, int waveValue3);
    }
}
