/*
 * Connects a TEMP_UFR118Callback, which gets a channel number with each text value, to a
 * TempUfr118Reader. It supplies the Serial Port Profile UUID and a GATT service in the 16-bit
 * Bluetooth base-UUID form, with separate write and notify characteristics.
 */
package com.galdadex.library;

import java.util.UUID;

public class TEMP_UFR118 extends HFBase {

    public interface TEMP_UFR118Callback {
        public void onValue(int channel, String value);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_UFR118(TEMP_UFR118Callback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempUfr118Reader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }
}
