/*
 * Connects a pulse oximeter to a PulseOximeter2000Reader and returns the fixed link UUID strings.
 * No commands are exposed, so everything the device reports arrives through BO_BM2000ACallback.
 */
package com.galdadex.library;

import java.util.UUID;

public class BO_BM2000A extends HFBase {

    public BO_BM2000A(BO_BM2000ACallback cb, IOReaderSender notifier) {
        mMyThread = new PulseOximeter2000Reader(cb, notifier);
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "49535343-fe7d-4ae5-8fa9-9fafd205e455";
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000ffb2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "49535343-1e4d-4bd9-ba61-23c647249616";
    }


    public interface BO_BM2000ACallback {
        /**
         * Parameters arrive as strings, while the waveform sample and temp are ints, and z is a
         * boolean flag. All of them are delivered together in one call.
         */
        void onGetSpO2ParamAndWave(String blus, String param, String spo2, boolean z, int waveData, int temp);
    }
}
