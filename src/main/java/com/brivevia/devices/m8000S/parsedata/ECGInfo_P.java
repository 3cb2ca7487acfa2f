/*
 * Unpacks lead-connection bits from data[1] and overload bits from data[2]. It then hands the four
 * connection flags to the listener in a map keyed by field name.
 */
package com.brivevia.devices.m8000S.parsedata;

import java.util.HashMap;

public class ECGInfo_P {
    /**
     * ECG信号状态包
     */
    private static ECGInfo_P single;

    public static ECGInfo_P getInstance() {
        if (single == null) {
            single = new ECGInfo_P();
        }
        return single;
    }

    private int ECG_Conn_V, ECG_Conn_AR, ECG_Conn_LR, ECG_Conn_LL, ECG_overload1, ECG_overload2, ECG_overload3;

    public void getDatas(int[] data) {//ECG信号状态包
        // Bits 3 to 0 of data[1] map to V, AR, LR and LL. For example, data[1]=0x0A gives V=1,
        // AR=0, LR=1 and LL=0.
        ECG_Conn_V = (data[1] >> 3) & 0x0001;
        ECG_Conn_AR = (data[1] >> 2) & 0x0001;
        ECG_Conn_LR = (data[1] >> 1) & 0x0001;
        ECG_Conn_LL = (data[1] >> 0) & 0x0001;
        ECG_overload1 = (data[2] >> 0) & 0x0001;
        ECG_overload2 = (data[2] >> 1) & 0x0001;
        ECG_overload3 = (data[2] >> 2) & 0x0001;
        if (receive != null) {
            // A new map is built for each packet, so the parser never changes a map it has already
            // handed out.
            HashMap<String, Integer> map = new HashMap<>();
            map.put("ECG_Conn_V", ECG_Conn_V);
            map.put("ECG_Conn_AR", ECG_Conn_AR);
            map.put("ECG_Conn_LR", ECG_Conn_LR);
            map.put("ECG_Conn_LL", ECG_Conn_LL);
            receive.receiveECGInfoData(map);
        }
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public interface Receive {
        void receiveECGInfoData(HashMap<String, Integer> map);
    }
}
