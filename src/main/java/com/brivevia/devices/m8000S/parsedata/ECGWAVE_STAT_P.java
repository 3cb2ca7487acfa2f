/*
 * Reads five lead-status bits from data[1] and one warning bit from data[2]. It sends them to the
 * listener in the order V2 through V6, then the warning.
 */
package com.brivevia.devices.m8000S.parsedata;

public class ECGWAVE_STAT_P {
    private static ECGWAVE_STAT_P single;

    public static ECGWAVE_STAT_P getInstance() {
        if (single == null) {
            single = new ECGWAVE_STAT_P();
        }
        return single;
    }

    private int info_v6, info_v5, info_v4, info_v3, info_v2;
    /**
     * ECG 輔聯心電圖導聯狀態
     */
    public void getDatas(int[] data) {
        // Bits 4 to 0 of data[1] hold V6 down to V2. For example, 0x11 sets V6 and V2 only.
        info_v6 = (data[1] >> 4) & 0x0001;
        info_v5 = (data[1] >> 3) & 0x0001;
        info_v4 = (data[1] >> 2) & 0x0001;
        info_v3 = (data[1] >> 1) & 0x0001;
        info_v2 = (data[1] >> 0) & 0x0001;
        // Only bit 4 of data[2] is read, so a value of 0x10 gives warning 1.
        warning = (data[2] >> 4) & 0x0001;
        if (receive != null) {
            receive.receiveECGWAVE_STATData(info_v2, info_v3, info_v4, info_v5, info_v6, warning);
        }
    }

    private int warning;

    private int getMergeVal(int dataH, int dataL) {
        return (dataH << 8) + dataL;
    }

    private Receive receive;

    public void setReceive(Receive receive) {
        this.receive = receive;
    }

    public interface Receive {
        void receiveECGWAVE_STATData(int info_v2, int info_v3, int info_v4, int info_v5, int info_v6, int warning);
    }
}
