/*
 * Connects a TEMP_AOJ20A_USBCallback, which receives each reading as one string, to a
 * TempUsbFrameParser. It reports the same Serial Port Profile UUID and the same GATT service,
 * write and notify characteristics as TEMP_AOJ20A; only the parser and the callback's shape
 * differ.
 */
package com.galdadex.library;

import java.util.UUID;

//温度计
public class TEMP_AOJ20A_USB extends HFBase {

    public interface TEMP_AOJ20A_USBCallback {
        void onValue(String value);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_AOJ20A_USB(TEMP_AOJ20A_USBCallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempUsbFrameParser(my_cb, my_ioReaderSender);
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
