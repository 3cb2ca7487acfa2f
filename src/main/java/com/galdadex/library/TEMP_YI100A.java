/*
 * Connects a TEMP_YI100ACallback, which receives readings as strings, to a TempYi100aReader. It
 * supplies the Serial Port Profile UUID plus a full 128-bit GATT service whose one characteristic
 * serves for both writing and notifications.
 */
package com.galdadex.library;

import java.util.UUID;

public class TEMP_YI100A extends HFBase {

    public interface TEMP_YI100ACallback {
        void onValue(String value);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_YI100A(TEMP_YI100ACallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempYi100aReader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "cdeacb80-5235-4c07-8846-93a37ee6b86d";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "cdeacb81-5235-4c07-8846-93a37ee6b86d";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "cdeacb81-5235-4c07-8846-93a37ee6b86d";
    }
}
