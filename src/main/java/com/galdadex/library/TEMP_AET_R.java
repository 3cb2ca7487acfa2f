/*
 * Binds a TEMP_TEMP_AET_RCallback, which receives either a float reading or one of two signals
 * named LO and HI, to a TempTokenReader. It supplies the Serial Port Profile UUID plus a GATT
 * service whose single characteristic is used for both writing and notifications.
 */
package com.galdadex.library;

import java.util.UUID;

public class TEMP_AET_R extends HFBase {

    public interface TEMP_TEMP_AET_RCallback {
        void onValue(float value);
        void onValue_LO();
        void onValue_HI();
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_AET_R(TEMP_TEMP_AET_RCallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempTokenReader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

}
