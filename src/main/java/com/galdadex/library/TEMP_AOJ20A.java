/*
 * Connects a TEMP_AOJ20ACallback to a TempFrameParser and supplies HFBase with the Serial Port
 * Profile UUID and a GATT service that has separate write and notify characteristics. Each
 * callback gets a time value, a type code, the temperature as text and its unit.
 */
package com.galdadex.library;

import java.util.UUID;

//温度计
public class TEMP_AOJ20A extends HFBase {

    public interface TEMP_AOJ20ACallback {
        void onValue(long time, int type, String temperature, String unit);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_AOJ20A(TEMP_AOJ20ACallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempFrameParser(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ffe0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffe2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ffe1-0000-1000-8000-00805f9b34fb";
    }
}
