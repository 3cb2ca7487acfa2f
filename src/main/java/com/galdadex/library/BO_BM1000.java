/*
 * Connects a pulse oximeter to a PulseOximeter1000Reader and returns the fixed service, write and
 * notify strings for its link. The class has no command methods. Data flows one way, from the
 * reader into BO_BM1000Callback.
 */
package com.galdadex.library;

import java.util.UUID;

public class BO_BM1000 extends HFBase {

    public BO_BM1000(BO_BM1000Callback cb, IOReaderSender notifier) {
        mMyThread = new PulseOximeter1000Reader(cb, notifier);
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

    public interface BO_BM1000Callback {
        /**
         * Each update carries two parameter ints, one waveform sample and a status int, all in a
         * single call.
         */
        void onGetSpO2ParamAndWave(int primary, int secondary, int waveData, int status);
    }
}
