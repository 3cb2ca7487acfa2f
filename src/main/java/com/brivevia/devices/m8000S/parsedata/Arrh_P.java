/*
 * Decodes an arrhythmia packet in which bit 7 of data[1] flags an event. Only flagged packets
 * reach the listener, carrying the low seven bits of data[1] as the type and data[2..3] as a
 * 16-bit position.
 */
package com.brivevia.devices.m8000S.parsedata;

public class Arrh_P {
    private static Arrh_P single;

    public static Arrh_P getInstance() {
        if (single == null) {
            single = new Arrh_P();
        }
        return single;
    }

    public boolean isDisorder;
    public int disoType;
    public int position;

    public void getDatas(int[] data){
        // When the flag is clear, the public disoType and position fields keep the values from the
        // last flagged packet.
        isDisorder = ((data[1]>>7)&0x0001)==0x01;
        if(isDisorder){
            disoType = data[1]&0x7f;
            position = getMergeVal(data[2],data[3]);
            if(receive != null) {
                receive.receiveArrhData(disoType, position);
            }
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
        void receiveArrhData(int disoType, int position);
    }
}
