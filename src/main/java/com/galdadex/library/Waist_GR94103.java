/*
 * Connects a Waist_GR94103Callback, which receives an integer reading, a first-reading flag and a
 * choice string, to a WaistGr94103Reader. It supplies the Serial Port Profile UUID plus a 128-bit
 * GATT service whose one characteristic is both written and notified.
 */
package com.galdadex.library;

import java.util.UUID;

public class Waist_GR94103 extends HFBase {

    public interface Waist_GR94103Callback {
        void onValue(int value, boolean isFirst, String choice) ;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public Waist_GR94103(Waist_GR94103Callback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new WaistGr94103Reader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "0783b03e-8535-b5a0-7140-a304d2495cb7";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0783b03e-8535-b5a0-7140-a304d2495cb8";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0783b03e-8535-b5a0-7140-a304d2495cb8";
    }
}
