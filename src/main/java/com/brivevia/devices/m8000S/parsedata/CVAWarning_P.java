/*
 * Forwards data[1] of a packet unchanged to the listener's receiveWarningData. The single lazily
 * created instance keeps the last value and the listener.
 */
package com.brivevia.devices.m8000S.parsedata;

public class CVAWarning_P {
    private static CVAWarning_P single;

    public static CVAWarning_P getInstance() {
        if (single == null) {
            single = new CVAWarning_P();
        }
        return single;
    }

    private int cvaValue;
    public void getDatas(int[] data){
        // There is no bounds check, so callers must pass an array with at least two elements.
        cvaValue = data[1];
        if(receive != null){
            receive.receiveWarningData(cvaValue);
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
        void receiveWarningData(int cvaValue);
    }
}
