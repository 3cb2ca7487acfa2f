/*
 * Binds a TEMP_BiolandITCallback to a ThermometerDataReader and supplies the Serial Port Profile
 * UUID and a GATT service with distinct write and notify characteristics. It exposes one command,
 * a time synchronisation that forwards a caller-chosen option byte.
 */
package com.galdadex.library;

import java.util.UUID;

public class TEMP_BiolandIT extends HFBase {

    public interface TEMP_BiolandITCallback {
        void onValue(String _unit, String _val) ;

        void onDeviceInfo(String sw_rev, int hw_option) ;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_BiolandIT(TEMP_BiolandITCallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new ThermometerDataReader(my_cb, my_ioReaderSender) ;
    }

    @Override
    public String getUUID_SERVICE() {
        return "00001000-0000-1000-8000-00805f9b34fb" ;
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001001-0000-1000-8000-00805f9b34fb" ;
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb" ;
    }


    /**
     * Casts the inherited field, which the constructor fills with a ThermometerDataReader.
     */
    public ThermometerDataReader getThread() {
        return (ThermometerDataReader) mMyThread ;
    }


    /**
     * send time synchronization command
     */
    public void syncDeviceDate(byte _option) {
        // The option byte is passed through unchanged; when no reader is set the call does
        // nothing.
        if (getThread() != null)
            getThread().sendTimeCommand(_option) ;
    }

}
