/*
 * Connects a TEMP_XCH01ACallback, which receives readings as strings, to a TempXch01aReader, and
 * gives HFBase the Serial Port Profile UUID and GATT identifiers. The notify characteristic string
 * is the same value as the service string.
 */
package com.galdadex.library;

import java.util.UUID;

public class TEMP_XCH01A extends HFBase {


    public interface TEMP_XCH01ACallback {
        void onValue(String value);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_XCH01A(TEMP_XCH01ACallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempXch01aReader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000ff01-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001001-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000ff01-0000-1000-8000-00805f9b34fb";
    }
}
