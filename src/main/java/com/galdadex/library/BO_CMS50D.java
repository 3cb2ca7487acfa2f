/*
 * Wraps a PulseOximeterCms50dReader held in the inherited mMyThread. Four public methods each
 * forward to one reader request after a null check. Parameters come back as strings through
 * onGetSpO2Param, and the waveform comes back with a beat value through onGetWaveAndPulseBeat.
 */
package com.galdadex.library;

import java.util.UUID;

public class BO_CMS50D extends HFBase {

    public BO_CMS50D(BO_CMS50DCallback cb, IOReaderSender notifier) {
        mMyThread = new PulseOximeterCms50dReader(cb, notifier);
    }

    public PulseOximeterCms50dReader getCms50dThread() {
        // The cast matches the PulseOximeterCms50dReader that the constructor stores.
        return (PulseOximeterCms50dReader) mMyThread;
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
        return "49535343-8841-43f4-a8d4-ecbe34729bb3";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "49535343-1e4d-4bd9-ba61-23c647249616";
    }


    public void sendConnectionAffirmPackage() {
        // Forwards to requestStop on the reader. Each of the four command methods sends exactly
        // one request and does nothing when the reader is null.
        if (getCms50dThread() != null) {
            getCms50dThread().requestStop();
        }
    }

    public void sendConnectionNotificationPackage() {
        if (getCms50dThread() != null) {
            // Forwards to requestReset.
            getCms50dThread().requestReset();
        }
    }

    public void openParamsCmd() {
        if (getCms50dThread() != null) {
            // Forwards to requestVersion.
            getCms50dThread().requestVersion();
        }
    }

    public void openWaveCmd() {
        if (getCms50dThread() != null) {
            // Forwards to requestStart.
            getCms50dThread().requestStart();
        }
    }


    public interface BO_CMS50DCallback {
        void onGetSpO2Param(String primary, String priamry, String secondary);

        void onGetWaveAndPulseBeat(int waveData, boolean z, int beat);
    }
}
