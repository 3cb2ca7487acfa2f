/*
 * Connects a TEMP_DICCallback to a TempDicDataReader and gives HFBase the Serial Port Profile UUID
 * and a GATT service with separate write and notify characteristics. Each callback delivers unit
 * and type codes together with five float temperature and time values in one call.
 */
package com.galdadex.library;

import java.util.UUID;

public class TEMP_DIC extends HFBase {

    public interface TEMP_DICCallback {
        void onValue(int unit, int dt_type, float temp_expTime, float temp_exp, float temp_measured, float temp_tipTemperature, float temp_setTemperature);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB") ;
    }

    public TEMP_DIC(TEMP_DICCallback my_cb, IOReaderSender my_ioReaderSender) {
        mMyThread = new TempDicDataReader(my_cb, my_ioReaderSender);
    }

    @Override
    public String getUUID_SERVICE() {
        return "00001000-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "00001001-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "00001002-0000-1000-8000-00805f9b34fb";
    }
}
