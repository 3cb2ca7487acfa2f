/*
 * Wraps a BoKscm01Reader for a pulse oximeter. Its two commands each make one reader call after a
 * null check. Readings return as strings and the waveform returns as an int sample with a flag.
 * The class returns no UUID strings of its own.
 */
package com.galdadex.library;

public class BO_KSCM01 extends HFBase {
    public BO_KSCM01(BO_KSCM01Callback cb, IOReaderSender notifier) {
        mMyThread = new BoKscm01Reader(cb, notifier);
    }

    public BoKscm01Reader getKscm01Thread() {
        return (BoKscm01Reader) mMyThread;
    }

    //   打开波形命令
    public void openWave() {
        if (getKscm01Thread() != null) {
            // Delegates to sendRequest on the reader.
            getKscm01Thread().sendRequest();
        }
    }

    //    关闭波形命令
    public void closeWave() {
        if (getKscm01Thread() != null) {
            // Delegates to requestStatus on the reader.
            getKscm01Thread().requestStatus();
        }
    }

    public interface BO_KSCM01Callback {
        void onGetSpO2Param(String bp, String pr, String pi, boolean y);

        void onGetSpO2Wave(int yValue, boolean ad);
    }
}
