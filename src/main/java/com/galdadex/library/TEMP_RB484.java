/*
 * Connects a TEMP_RB484Callback, which receives each reading as a single string, to an
 * Rb484Reader. It supplies the Serial Port Profile UUID and a GATT service with separate write and
 * notify characteristics, the same identifiers TEMP_AOJ20A uses.
 */
package com.galdadex.library;

import java.util.UUID;

//温度计
public class TEMP_RB484 extends HFBase {

    public interface TEMP_RB484Callback {
        public void onValue(String value);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_RB484(TEMP_RB484Callback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new Rb484Reader(my_cb, my_ioReaderSender);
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
