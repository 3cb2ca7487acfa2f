/*
 * Wraps a PM6750 device as an HFBase subclass that stores a Pm6750Reader in mMyThread. The three
 * open methods set boolean flags on the reader, and readings come back only through
 * MACHINE_PM6750Callback.
 */
package com.galdadex.library;

import java.util.UUID;

public class MACHINE_PM6750 extends HFBase {
    public interface MACHINE_PM6750Callback {
        void onEcgData(String nibp_p, String nibp_s, String spo2_p, String spo2_s, String spo2_w, int spo2_b, int spo2_r, float temp, String pd);

        void onEcgWave(int ecg, int p_wave, int ir_wave, int spo2, int ecg_s, int spo2_s, int pr_s);

        void onTempResult(boolean temp_get, String tmp);

        void onBoData(String bo_result, int a, int b);

        void onBoWave(int wave);

        void onBPMStatus(String sbp, String dbp, int mbp, int pulse_rate, int spo2, int spo2_slevel);

        void onBreathValue(int breath);
    }

    /**
     * The reader receives both the callback and the sender, so this class itself keeps neither.
     */
    public MACHINE_PM6750(MACHINE_PM6750Callback callback, IOReaderSender sender) {
        mMyThread = new Pm6750Reader(callback, sender);
    }

    @Override
    public String getUUID_WRITE_CHARACTERISTIC() {
        return "0000fff2-0000-1000-8000-00805f9b34fb";
    }

    @Override
    public String getUUID_NOTIFY_CHARACTERISTIC() {
        return "0000fff1-0000-1000-8000-00805f9b34fb";
    }

    public Pm6750Reader getWorkThread() {
        return (Pm6750Reader) mMyThread;
    }

    /**
     * Sets the reader's first flag and returns at once. If the reader is null, nothing changes.
     */
    public void openBoParams(boolean flag) {
        if (getWorkThread() != null) {
            getWorkThread().setFlagA(flag);
        }
    }

    /**
     * This sets the reader's second flag and follows the same null guard as the other open
     * methods.
     */
    public void openStartBPMMeasure(boolean flag) {
        if (getWorkThread() != null) {
            getWorkThread().setFlagB(flag);
        }
    }

    public void openTempParams(boolean flag) {
        if (getWorkThread() != null) {
            getWorkThread().setFlagC(flag);
        }
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public String getUUID_SERVICE() {
        return "0000fff0-0000-1000-8000-00805f9b34fb";
    }
}
